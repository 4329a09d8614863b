package com.zenmelin.framework.distributed.service;

import com.zenmelin.framework.util.ServiceFactory;

import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * The shared distributed service (bean distributed.default.service): hands on to the
 * IDistributedService bean "distributed.service.&lt;type&gt;". The distributed:service tags fill
 * the comma-separated lists below, and init exports each of them.
 */
public class DistributedServiceProvider {

	private String distributedServiceName;

	private String interfacenames;

	private String refs;

	private String groups;

	private String isusefilters;

	private String timeouts;

	private String gtxs;

	public void setDistributedService(String type) {
		this.distributedServiceName = "distributed.service." + type;
	}

	public void initService(RootBeanDefinition bean, String interfacename,
			String group, String timeout) {
		getService().initService(bean, interfacename, group, timeout);
	}

	/**
	 * Exports the services of the distributed:service tags.
	 */
	public void init() {
		if (interfacenames == null) {
			return;
		}
		String[] names = interfacenames.split(",");
		for (int i = 0; i < names.length; i++) {
			getService().service(names[i], item(refs, i), item(groups, i),
					item(isusefilters, i), item(timeouts, i), item(gtxs, i));
		}
	}

	private IDistributedService getService() {
		return (IDistributedService) ServiceFactory.getBean(distributedServiceName);
	}

	private static String item(String list, int i) {
		return list == null ? null : list.split(",")[i];
	}

	public void setDistributedServiceName(String distributedServiceName) {
		this.distributedServiceName = distributedServiceName;
	}

	public void setInterfacenames(String interfacenames) {
		this.interfacenames = interfacenames;
	}

	public void setRefs(String refs) {
		this.refs = refs;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public void setIsusefilters(String isusefilters) {
		this.isusefilters = isusefilters;
	}

	public void setTimeouts(String timeouts) {
		this.timeouts = timeouts;
	}

	public void setGtxs(String gtxs) {
		this.gtxs = gtxs;
	}
}
