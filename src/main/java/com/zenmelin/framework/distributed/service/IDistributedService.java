package com.zenmelin.framework.distributed.service;

import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * A distributed service technology (e.g. dubbo): exports local beans and builds references to remote ones.
 */
public interface IDistributedService {

	/**
	 * Exports the bean ref under the interface for the group.
	 */
	void service(String interfacename, String ref, String group,
			String isUseFilter, String timeout, String gtx);

	/**
	 * Turns bean into a reference to the remote service of the interface in the group.
	 */
	void initService(RootBeanDefinition bean, String interfacename,
			String group, String timeout);
}
