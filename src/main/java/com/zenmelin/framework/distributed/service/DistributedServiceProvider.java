package com.zenmelin.framework.distributed.service;

import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * The shared distributed service (bean distributed.default.service): hands on to the
 * IDistributedService bean "distributed.service.&lt;type&gt;". The distributed:service tags fill
 * the comma-separated lists below, and init exports each of them. A distributed:reference read
 * while the context is still loading its bean definitions is finished by init, after the exports.
 */
public class DistributedServiceProvider implements BeanFactoryAware {

	/** references read before the context was up: bean, interface, group, timeout, service bean */
	private static final List<Object[]> pending = new ArrayList<Object[]>();

	private BeanDefinitionRegistry registry;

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
		if (!ready()) {
			synchronized (pending) {
				pending.add(new Object[] { bean, interfacename, group, timeout, distributedServiceName });
			}
			return;
		}
		getService().initService(bean, interfacename, group, timeout);
	}

	/**
	 * True once the context serves beans (not while it reads or re-reads its definitions).
	 */
	private boolean ready() {
		try {
			return ServiceFactory.containsBean(distributedServiceName);
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Exports the services of the distributed:service tags, then finishes the pending references.
	 */
	public void init() {
		if (interfacenames != null) {
			String[] names = interfacenames.split(",");
			for (int i = 0; i < names.length; i++) {
				getService().service(names[i], item(refs, i), item(groups, i),
						item(isusefilters, i), item(timeouts, i), item(gtxs, i));
			}
		}
		synchronized (pending) {
			for (Object[] p : pending) {
				RootBeanDefinition bean = (RootBeanDefinition) p[0];
				((IDistributedService) ServiceFactory.getBean((String) p[4])).initService(bean,
						(String) p[1], (String) p[2], (String) p[3]);
				// registered again, so that the factory drops the copy it made of the unfinished definition
				for (String name : registry.getBeanDefinitionNames()) {
					if (registry.getBeanDefinition(name) == bean) {
						registry.registerBeanDefinition(name, bean);
					}
				}
			}
			pending.clear();
		}
	}

	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		registry = (BeanDefinitionRegistry) beanFactory;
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
