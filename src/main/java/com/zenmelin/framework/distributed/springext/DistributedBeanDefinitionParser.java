/*
 * Turns custom XML tags into Spring bean definitions for a distributed-service setup, picking the
 * behaviour from the tag type given at construction. A "type" or "service" tag makes sure one
 * shared provider bean exists under the default id. Each "service" tag then appends its attributes
 * to comma-joined list properties on that shared bean, so the nth entry of every list belongs to
 * the nth service tag. A "reference" tag registers a singleton bean under its localid, which the
 * static provider fills in. Because the provider is static, the service type set by a type tag
 * carries over to later reference tags parsed by any instance.
 */
package com.zenmelin.framework.distributed.springext;

import com.zenmelin.framework.distributed.service.DistributedServiceProvider;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * 
 *        功能说明： 该类用于把XML的标签转换为Spring的BeanDefinition
 */
public class DistributedBeanDefinitionParser implements
		BeanDefinitionParser {

	/**
	 * 默认的远程服务Bean标签标示
	 */
	public static final String DISTRIBUTED_DEFAULT_BEAN_ID = "distributed.default.service";
	/**
	 * 默认的远程服务类型
	 */
	public static final String DISTRIBUTED_DEFAULT_SERVICE_TYPE = "dubbo";
	/**
	 * 默认的远程服务提供者
	 */
	private static DistributedServiceProvider provider = new DistributedServiceProvider();

	/**
	 * 标签类型：type/registry/service/reference
	 */
	private final String tagType;

	/**
	 * The type string selects the branch in parse and is compared case-insensitively, so "Service"
	 * and "service" act alike.
	 */
	public DistributedBeanDefinitionParser(String type) {
		this.tagType = type;
	}

	/**
	 * 解析元素成Bean
	 */
	public BeanDefinition parse(Element elemnet, ParserContext parserContext) {
		// Only the first type tag creates the shared bean; later ones just switch the static
		// provider's service type.
		if (this.tagType.equalsIgnoreCase("type")) {
			if (!parserContext.getRegistry().containsBeanDefinition(
					"distributed.default.service")) {
				registService(elemnet.getAttribute("type"), parserContext);
			}
			provider.setDistributedService(elemnet.getAttribute("type"));
		} else if (this.tagType.equalsIgnoreCase("registry")) {
			RootBeanDefinition beanDefinition = new RootBeanDefinition();
			beanDefinition.setBeanClass(ZookeeperRegistryConfig.class);
			beanDefinition.setLazyInit(false);
			Object reference = new RuntimeBeanReference("zookeeperServer");
			beanDefinition.getPropertyValues().addPropertyValue(
					"zookeeperServer", reference);
		} else if (this.tagType.equalsIgnoreCase("service")) {
			// A service tag seen before any type tag falls back to the "dubbo" type.
			if (!parserContext.getRegistry().containsBeanDefinition(
					"distributed.default.service")) {
				registService("dubbo", parserContext);
			}
			String interfacename = elemnet.getAttribute("interfacename");
			String ref = elemnet.getAttribute("ref");
			RootBeanDefinition servicebean = getServiceBean(parserContext);

			// Values build up across tags: two service tags with interfacename A and then B leave
			// interfacenames as "A,B".
			if (servicebean.getPropertyValues().getPropertyValue(
					"interfacenames") != null) {
				interfacename = servicebean.getPropertyValues()
						.getPropertyValue("interfacenames").getValue()
						+ "," + interfacename;
				servicebean.getPropertyValues().removePropertyValue(
						"interfacename");
			}
			servicebean.getPropertyValues().addPropertyValue("interfacenames",
					interfacename);

			if (servicebean.getPropertyValues().getPropertyValue("refs") != null) {
				ref = servicebean.getPropertyValues()
						.getPropertyValue("refs").getValue()
						+ "," +ref;
				servicebean.getPropertyValues().removePropertyValue(
						"refs");
			}
			servicebean.getPropertyValues().addPropertyValue("refs",ref);
			
			String isUseFilter = elemnet.getAttribute("isusefilter");
			// A missing attribute comes back from the DOM as an empty string and is stored as the
			// literal "null", which keeps the lists aligned by position. For example, a first tag
			// with isusefilter TRUE and a second without it give "true,null".
			if (isUseFilter == null || isUseFilter.length() == 0) {
				isUseFilter = "null";
			} else {
				isUseFilter = isUseFilter.trim().toLowerCase();
			}
			if (servicebean.getPropertyValues().getPropertyValue(
					"isusefilters") != null) {
				isUseFilter = servicebean.getPropertyValues()
						.getPropertyValue("isusefilters").getValue()
						+ "," + isUseFilter;
				servicebean.getPropertyValues().removePropertyValue(
						"isusefilters");
			}
			servicebean.getPropertyValues().addPropertyValue("isusefilters",
					isUseFilter);
			String group = elemnet.getAttribute("group");
			if (group == null || group.length() == 0) {
				group = "null";
			}
			if (servicebean.getPropertyValues().getPropertyValue("groups") != null) {
				group = servicebean.getPropertyValues()
						.getPropertyValue("groups").getValue()
						+ "," + group;
				servicebean.getPropertyValues().removePropertyValue("groups");
			}
			servicebean.getPropertyValues().addPropertyValue("groups", group);
			String timeout = elemnet.getAttribute("timeout");
			if (timeout == null || timeout.length() == 0) {
				timeout = "null";
			} else {
				timeout = timeout.trim();
			}
			if (servicebean.getPropertyValues().getPropertyValue("timeouts") != null) {
				timeout = servicebean.getPropertyValues().getPropertyValue(
						"timeouts").getValue()
						+ "," + timeout;
				servicebean.getPropertyValues()
						.removePropertyValue("timeouts");
			}
			servicebean.getPropertyValues().addPropertyValue("timeouts",
					timeout);
			String gtx = elemnet.getAttribute("gtx");
			if (gtx == null || gtx.length() == 0) {
				gtx = "null";
			} else {
				gtx = gtx.trim().toLowerCase();
			}
			if (servicebean.getPropertyValues().getPropertyValue("gtxs") != null) {
				gtx = servicebean.getPropertyValues().getPropertyValue("gtxs")
						.getValue()
						+ "," + gtx;
				servicebean.getPropertyValues().removePropertyValue("gtxs");
			}
			servicebean.getPropertyValues().addPropertyValue("gtxs", gtx);

		} else if (this.tagType.equalsIgnoreCase("reference")) {
			String interfacename = elemnet.getAttribute("interfacename");
			String localid = elemnet.getAttribute("localid");
			String group = elemnet.getAttribute("group");
			String timeout = elemnet.getAttribute("timeout");
			// A localid that is already defined keeps its first definition, and the new tag is
			// ignored. Group and timeout are passed untrimmed and may be empty.
			if (!parserContext.getRegistry().containsBeanDefinition(localid)) {
				RootBeanDefinition localbean = new RootBeanDefinition();
				localbean.setScope("singleton");
				provider.initService(localbean, interfacename, group,timeout);
				parserContext.getRegistry()
						.registerBeanDefinition(localid, localbean);
			}
		}
		// All beans are registered straight into the registry, so nothing is returned to Spring.
		return null;
	}

	/**
	 * 注册共用服务
	 * 
	 * @param type
	 */
	public static void registService(String type, ParserContext parserContext) {
		// Registered under the default id, with a dependency on "serviceFactory" so that bean is
		// initialized first. The bean runs "init" after its properties are set. For type "dubbo"
		// the service name becomes "distributed.service.dubbo". Callers check that the id is free
		// before calling this.
		RootBeanDefinition bean = new RootBeanDefinition();
		bean.setDependsOn(new String[] { "serviceFactory" });

		bean.getPropertyValues().addPropertyValue(
				"distributedServiceName", "distributed.service." + type);
		bean.setBeanClassName(DistributedServiceProvider.class.getName());
		bean.setInitMethodName("init");
		parserContext.getRegistry().registerBeanDefinition(
				"distributed.default.service", bean);
		provider.setDistributedService(type);
	}

	/**
	 * 获取默认的分布式服务Bean
	 * 
	 * @param parserContext
	 * @return
	 */
	public static RootBeanDefinition getServiceBean(ParserContext parserContext) {
		// The cast holds for a bean made by registService. The registry lookup throws if no bean
		// is defined under the default id.
		return (RootBeanDefinition) parserContext.getRegistry()
				.getBeanDefinition("distributed.default.service");
	}
}
