/*
 * Looks up beans in a Spring context held in a static field, which setApplicationContext fills and
 * every static method reads, so that call must come first. The name-only lookups build a bean name
 * and fetch it. The appid and group/version lookups first check for a derived bean name. If it is
 * absent, they copy the "interface" and "timeout" values from the existing definition, have the
 * "distributed.default.service" provider fill a new singleton definition, register it, and then
 * fetch it.
 */
package com.zenmelin.framework.util;

import com.zenmelin.framework.component.ComponentService;
import com.zenmelin.framework.distributed.service.DistributedServiceProvider;
import com.zenmelin.framework.springexp.db.DBEnum;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * <pre> 注意要使用ServiceFactory.setApplicationContext(...)初始化上下文参考 </pre>
 */
public class ServiceFactory implements ApplicationContextAware {

	/**
	 * 日志处理
	 */
	private static Log logger = LogFactory.getLog(ServiceFactory.class);

	/**
	 * 服务工厂的上下文接口
	 */
	protected static ApplicationContext ctx = null;

	/**
	 * 获取Spring容器管理的Bean对象(不带打包id的Bean对象)
	 * 
	 * @param beanid
	 *            Bean对象的唯一标识
	 * @return 得到Bean对象
	 */
	public static Object getBean(String beanid) {
		// Has no null check, so calling it before the context is set throws NullPointerException.
		return ctx.getBean(beanid);
	}

	/**
	 * 获取Spring容器管理的Bean对象(带打包id的Bean对象)
	 * 
	 * @param beanid
	 *            Bean对象的唯一标识
	 * @return 得到Bean对象
	 */
	public static Object getBean4DB(String beanid) {
		// For example, "userDao" is looked up as "oracle.userDao".
		return getBean("oracle." + beanid);
	}

	/**
	 * 获取Spring容器管理的Bean对象(带打包id的Bean对象)
	 * 
	 * @param beanid
	 *            Bean对象的唯一标识
	 * @return 得到Bean对象
	 */
	public static Object getBean4DB(DBEnum dbtype, String beanid) {
		// The enum constant's name is lowercased and used as a prefix, so a constant named X with
		// "userDao" gives "x.userDao".
		return getBean(dbtype.name().toLowerCase() + "." + beanid);
	}

	/**
	 * 获取Spring容器管理的Bean对象(带打包id的Bean对象)
	 * 
	 * @param beanid
	 *            Bean对象的唯一标识
	 * @param appid
	 *            作用应用appid
	 * @return 得到Bean对象
	 */
	public static Object getBean(String beanid, String appid) {

		// For example, "orderService" with "app1" gives "orderService_app1", so each pair gets its
		// own definition after the first call.
		String sysbeanid = beanid + "_" + appid;
		if (!ctx.containsBean(sysbeanid)) {
			// The context must be a ConfigurableApplicationContext whose bean factory is a
			// BeanDefinitionRegistry, or these casts throw ClassCastException.
			BeanDefinitionRegistry beanDefinitionRegistry = (BeanDefinitionRegistry) ((ConfigurableApplicationContext) ctx)
					.getBeanFactory();

			// InterfaceType
			String interfacename = (String) beanDefinitionRegistry
					.getBeanDefinition(beanid).getPropertyValues()
					.getPropertyValue("interface").getValue();
			    // The bean named beanid must already define both "interface" and "timeout"
			    // properties, because their values are read without checks.
			    String timeout = beanDefinitionRegistry.getBeanDefinition(beanid).getPropertyValues().getPropertyValue("timeout")
			            .getValue().toString();
			RootBeanDefinition localbean = new RootBeanDefinition();
			localbean.setScope("singleton");

			String group = appid;
			DistributedServiceProvider provider = (DistributedServiceProvider)ServiceFactory.getBean("distributed.default.service");
			// The provider is a shared bean, so its service type is set on it right before it
			// fills the new definition.
			provider.setDistributedService("dubbo");
			provider.initService(localbean, interfacename, group,timeout);

			beanDefinitionRegistry.registerBeanDefinition(sysbeanid, localbean);

		}
		// The first call registers the definition, and this lookup then creates the singleton,
		// which later calls reuse.
		return getBean(sysbeanid);
	}

	/**
	 * 获取Spring容器管理的Bean对象(带打包id的Bean对象) 作为一个规范,static域的第一名母为group
	 * 
	 * @param beanid
	 *            Bean对象的唯一标识
	 * @param group
	 *            作用应用组,server的分组Id
	 * @param version
	 *            作用应用组的版本号
	 * @return 得到Bean对象
	 */
	public static Object getBean(String beanid, String group, String version) {
		return getBean(beanid, group, version, null);
	}

	/**
	 * 获取Spring容器管理的Bean对象(带打包id的Bean对象) 作为一个规范,static域的第一名母为group
	 * 
	 * @param beanid
	 *            Bean对象的唯一标识
	 * @param group
	 *            作用应用组,server的分组Id
	 * @param version
	 *            作用应用组的版本号
	 * @param merger
	 *            是否是分组合并 本项目中不用置空
	 * @return 得到Bean对象
	 */
	public static Object getBean(String beanid, String group, String version, String merger) {

		// A null merger becomes the text "null" in the key, so "svc", "g1", "1.0" with null give
		// "svc.g1.1.0.null".
		String sysbeanid = beanid + "." + group + "." + version + "." + merger;
		if (!ctx.containsBean(sysbeanid)) {
			BeanDefinitionRegistry beanDefinitionRegistry = (BeanDefinitionRegistry) ((ConfigurableApplicationContext) ctx)
					.getBeanFactory();

			// 新bean的接口和超时配置取自原bean
			String interfacename = (String) beanDefinitionRegistry
					.getBeanDefinition(beanid).getPropertyValues()
					.getPropertyValue("interface").getValue();
			String timeout = beanDefinitionRegistry.getBeanDefinition(beanid).getPropertyValues().getPropertyValue("timeout")
			        .getValue().toString();

			RootBeanDefinition localbean = new RootBeanDefinition();
			localbean.setScope("singleton");

			DistributedServiceProvider provider = (DistributedServiceProvider)ServiceFactory.getBean("distributed.default.service");
			provider.setDistributedService("dubbo");
			provider.initService(localbean, interfacename, group,timeout);

			localbean.getPropertyValues().addPropertyValue("group", group);
			// A null merger maps to true and "false" in any case maps to false. Any other text,
			// such as "first", is stored as the string itself.
			if (merger == null) {
				localbean.getPropertyValues().addPropertyValue("merger", true);
			} else if ("false".equalsIgnoreCase(merger)) {
				localbean.getPropertyValues().addPropertyValue("merger", false);
			} else {
				localbean.getPropertyValues().addPropertyValue("merger", merger);
			}

			localbean.getPropertyValues().addPropertyValue("scope", "remote");
			// Both a null version and the literal string "null" leave the version property unset.
			if (version != null && !"null".equals(version))
				localbean.getPropertyValues().addPropertyValue("version", version);
			beanDefinitionRegistry.registerBeanDefinition(sysbeanid, localbean);

		}
		return getBean(sysbeanid);
	}

	/**
	 * 是否配置了该bean
	 * 
	 * @param beanName
	 *            beanName
	 * @return 返回bean是否存在
	 */
	public static boolean containsBean(String beanName) {
		// Returns false rather than failing when no context has been set yet.
		if (ctx == null)
			return false;
		return ctx.containsBean(beanName);
	}

	public void setApplicationContext(org.springframework.context.ApplicationContext newctx) {
		// The field is static, so every instance shares it and the last context set wins.
		ctx = newctx;
	}

	/**
	 * 通过ID获取业务类
	 * 
	 * @param beanName
	 *            spring bean 名称
	 * @return ComponentService object
	 */
	public static ComponentService getComponentBean(String beanName) {
		// Returns null before a context is set, and the cast throws ClassCastException if the bean
		// is not a ComponentService.
		if (ctx == null)
			return null;
		return (ComponentService) ctx.getBean(beanName);
	}

}
