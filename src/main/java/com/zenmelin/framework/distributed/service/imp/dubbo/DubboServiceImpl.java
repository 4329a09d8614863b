/*
 * Configures Dubbo for this server and either exports local beans as remote services or fills
 * Spring bean definitions that Spring later turns into remote references. init reads ports and the
 * multicast address from system settings or from defaults. It then builds the application,
 * protocol and provider, plus a multicast registry when no ZooKeeper address property is set.
 * service and initService both run init lazily. service builds a ServiceConfig per interface,
 * picks registry, group, version and filters by interface name, and exports it. initService writes
 * the same kind of choices into a RootBeanDefinition for ReferenceBean instead.
 */
package com.zenmelin.framework.distributed.service.imp.dubbo;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ProtocolConfig;
import com.alibaba.dubbo.config.ProviderConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.config.RegistryConfig;
import com.alibaba.dubbo.config.ServiceConfig;
import com.alibaba.dubbo.config.spring.ReferenceBean;
import com.alibaba.dubbo.registry.multicast.MulticastRegistry;
import com.zenmelin.framework.communication.service.impl.Communication;
import com.zenmelin.framework.distributed.service.IDistributedService;
import com.zenmelin.framework.distributed.service.ServerArguments;
import com.zenmelin.framework.distributed.service.SystemsetService;
import com.zenmelin.framework.distributed.springext.ZookeeperRegistryConfig;
import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.gtx.util.GTXUtil;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.FUDSClusterUtil;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.XCHServerUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * 
 *     功能说明： dubbo分布式接口
 */
public class DubboServiceImpl implements IDistributedService {

	private static final Log logger = LogFactory.getLog(DubboServiceImpl.class);
	/**
	 * 初始化
	 */
	protected boolean inited = false;

	/**
	 * 系统设置
	 */
	private final SystemsetService systemSet = SystemsetService.getInstance();

	/**
	 * 分布式服务协议
	 */
	private ProtocolConfig protocol;

	/**
	 * 注册中心配置
	 */
	protected RegistryConfig registry;

	/**
	 * 服务提供者配置
	 */
	private ProviderConfig provider;

	/**
	 * 应用配置
	 */
	protected ApplicationConfig application;

	/**
	 * 默认的分布式服务端口
	 */
	private final static int DEFAULT_FASP2_DISTRIBUTED_DUBBO_PORT = 20001;

	/**
	 * 默认的组播注册中心端口
	 */
	private final static int DEFAULT_FASP2_DISTRIBUTED_CENTER_PORT = 1301;

	/**
	 * 默认的组播注册中心ip地址
	 */
	private final static String DEFAULT_FASP2_DISTRIBUTED_CENTER_IP = "230.0.0.1";

	/**
	 * 注册中心端口
	 */
	private int centerport;

	/**
	 * dubbo服务端口
	 */
	private int dubboport;

	/**
	 * 中心ip
	 */
	private String centerip;

	/**
	 * 超时时间
	 */
	private static final int INITTIME = 600000;

	/**
	 * 初始化分布式服务配置
	 * 
	 */
	public void init(boolean service) {
		ServerArguments.initServerArguments();
		// Without a SystemsetService instance the built-in defaults are used, and the -D port
		// override below is not consulted.
		if (systemSet == null) {
			centerport = DEFAULT_FASP2_DISTRIBUTED_CENTER_PORT;
			dubboport = DEFAULT_FASP2_DISTRIBUTED_DUBBO_PORT;
			centerip = DEFAULT_FASP2_DISTRIBUTED_CENTER_IP;
		} else {
			// Settings values are parsed as integers, so a missing or non-numeric port setting
			// throws NumberFormatException here.
			centerport = new Integer(
					systemSet.getParamData("fasp2_distributed_center_port"));
			centerip = systemSet.getParamData("fasp2_distributed_center_ip");
			dubboport = new Integer(
					systemSet.getParamData("fasp2_distributed_dubbo_port"));

			// A non-blank -Dfasp2.zkserver.dubboport replaces the port read from
			// fasp2_distributed_dubbo_port.
			String argdubboport = System
					.getProperty("fasp2.zkserver.dubboport");
			if (argdubboport != null && argdubboport.trim().length() > 0) {
				if (logger.isInfoEnabled()) {
					logger.info("服务器参数配置:-Dfasp2.zkserver.dubboport="
							+ argdubboport);
				}
				dubboport = new Integer(argdubboport);
			}
			if (service) {
				System.out.println("dubbo服务端口为" + dubboport);
			}
		}
		application = new ApplicationConfig();
		application.setName("pfa-server");
		String zkServerAddress = System.getProperty("fasp2.zkserver.address");
		if (zkServerAddress == null || zkServerAddress.trim().length() == 0) {
			registry = new RegistryConfig();
			registry.setAddress("multicast://" + centerip + ":" + centerport);
			System.out.println("multicast://" + centerip + ":" + centerport);

			// A throwaway MulticastRegistry on the same URL is created only to delete its local
			// cache file, and it is destroyed right away.
			URL url = URL.valueOf(registry.getAddress());
			MulticastRegistry multicastRegistry = new MulticastRegistry(url);
			multicastRegistry.getCacheFile().delete();
			multicastRegistry.destroy();
		}

		protocol = new ProtocolConfig();

		if (GTXUtil.enableGTX()) {// 如果开启了GTX分布式事务组件则需要设置如下协议
			protocol.setName("dubbo");
		} else {
			protocol.setName("rmi");
		}
		String host = NetUtils.getLocalServerIP();
		protocol.setHost(host);
		// When a host was found it is also published as java.rmi.server.hostname, the address that
		// RMI stubs give clients to connect back to.
		if (protocol.getHost() != null) {
			System.setProperty("java.rmi.server.hostname", protocol.getHost());
		}
		// Only a provider init binds the service port; a consumer init leaves the protocol port
		// unset.
		if (service) {
			protocol.setPort(dubboport);
		}

		// These call settings are shared by every export: up to 6000 protocol threads, a cached
		// thread pool, no retries after a failed call, and a 600000 ms (ten minute) timeout.
		protocol.setThreads(6000);
		provider = new ProviderConfig();
		provider.setRetries(0);
		provider.setTimeout(INITTIME);// 10分钟
		provider.setThreadpool("cached");
		// inited is set only here, at the end, so the first caller fixes the service flag. If
		// initService or getReference runs first, later exports reuse a protocol built without a
		// port.
		inited = true;
	}

	/**
	 * 获得服务配置
	 * 
	 * @return
	 */
	private ServiceConfig getService() {
		// Initializes lazily as a provider. Each call returns a new ServiceConfig that shares the
		// same application, protocol and provider objects.
		if (!inited) {
			init(true);
		}
		ServiceConfig service = new ServiceConfig();
		service.setApplication(application);
		service.setProtocol(protocol);

		service.setProvider(provider);
		return service;
	}

	/**
	 * 获得引用配置
	 * 
	 * @return
	 */
	private ReferenceConfig getReference() {
		// Initializes lazily as a consumer, with the same port consequence noted in init.
		if (!inited) {
			init(false);
		}
		ReferenceConfig reference = new ReferenceConfig();
		reference.setApplication(application);
		reference.setUrl("dubbo://127.0.0.1:" + DEFAULT_FASP2_DISTRIBUTED_DUBBO_PORT + "/com.xxx.XxxService");
		reference.setCheck(false);
		return reference;
	}

	/**
	 * 服务发布
	 * 
	 * @param interfacename
	 *            接口名称
	 * @param ref
	 *            接口实现类
	 * @param group
	 *            分组号
	 * @param isUseFilter
	 *            是否使用过滤器
	 * @param timeout
	 *            超时时间（单位ms）
	 * @param gtx
	 *            是否是GTX事务接口
	 * 
	 */
	@Override
	public void service(String interfacename, String ref, String group,
			String isUseFilter, String timeout, String gtx) {
		// ref is a bean name resolved through ServiceFactory, and that object becomes the
		// implementation exported under interfacename.
		ServiceConfig service = getService();
		service.setInterface(interfacename);
		service.setRef(ServiceFactory.getBean(ref));
		Integer newtimeout = null;
		// A null, empty or "null" timeout falls back to 600000 ms. A value that fails to parse is
		// only logged, which leaves newtimeout null.
		if (timeout == null || "".equals(timeout) || "null".endsWith(timeout)) {
			newtimeout = INITTIME;
		} else {
			try {
				newtimeout = Integer.valueOf(timeout.trim());
			} catch (Exception e) {
				System.out.println(interfacename + "接口TIMEOUT属性错误");
				e.printStackTrace();
			}
		}

		service.setTimeout(newtimeout);

		String serveraddress = NetUtils.getLocalServerIP();
		String serverport = NetUtils.getLocalServerPort();
		NetUtils.getServiceGuid();
		String dm = NetUtils.getDomainName();
		String domainapp = NetUtils.getDomainApp();
		// FUDS远程服务使用轮询负载均衡
		if ("com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService".equals(interfacename)) {
			service.setLoadbalance("roundrobin");
		}
		// Cluster-scoped services are grouped by cluster name; when reading it fails, the error is
		// printed and the export continues. Because neither interface is in the chain below, a
		// non-"null" group argument replaces this group at the final else-if.
		if ("com.zenmelin.businessframework.common.fudsclient.service.IFUDSClusterService".equals(interfacename)) {
			try {
				service.setGroup(FUDSClusterUtil.getClusterName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ("com.zenmelin.framework.gtx.service.IGTXRemoteService"
				.equalsIgnoreCase(interfacename)) {
			try {// GTX远程服务按集群号分组
				service.setGroup(FUDSClusterUtil.getClusterName());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Only IZookeeperServer uses the multicast registry, and only when one was built. Every
		// other interface, or any interface when registry is null, registers through the
		// zookeeperRegistryConfig bean.
		if (registry != null
				&& "com.zenmelin.framework.distributed.zookeeper.IZookeeperServer"
						.equals(interfacename)) {
			service.setRegistry(registry);
		} else {
			service.setRegistry((ZookeeperRegistryConfig) ServiceFactory
					.getBean("zookeeperRegistryConfig"));
		}

		// Group and version are chosen by interface name and the first match wins. An explicit
		// group argument applies only to interfaces not named here.
		if ("com.zenmelin.framework.distributed.zookeeper.IZookeeperServer"
				.equals(interfacename)) {
			service.setGroup(dm);
		} else if ("com.zenmelin.framework.cache.service.ICacheManager"
				.equals(interfacename)) {
			service.setGroup(domainapp);
		} else if ("com.zenmelin.framework.cache.service.ISynchronizedCacheHandler"
				.equals(interfacename)) {
			// Each provider gets its own group, host_port followed by the service guid, with the
			// domain app as version. initService then asks for group and version "*" so that calls
			// reach every instance.
			String groupid = serveraddress + "_" + serverport + NetUtils.getServiceGuid();
			service.setGroup(groupid);
			service.setVersion(domainapp);
		} else if ("com.zenmelin.framework.communication.service.ICommunication"
				.equals(interfacename)) {
			// The group carries the current time in ms, so each export gets a fresh group. Without
			// a usable group argument, a temp name is generated as the version and stored in
			// Communication.serverName.
			service.setGroup("Message" + System.currentTimeMillis());
			if (group != null && !group.equalsIgnoreCase("null")) {
				service.setVersion(group);
			} else {
				String tempname = "temp"+ System.currentTimeMillis();
				service.setVersion(tempname);
				System.out.println("设置Communication.serverName="+tempname);
				Communication.serverName=tempname;
			}
		} else if ("gov.calridor.fasp2.xch.core.service.IXCHRemoteService"
				.equals(interfacename)) {
			service.setGroup(XCHServerUtil.getServerGUID());
			service.setVersion("1.0");
		} else if ("com.zenmelin.framework.heartbeat.IHearbeatService"
				.equals(interfacename)) {
			// The group is "fasp" when isZkStrat is true; otherwise it is this server's guid.
			if (LoadAppidFactory.newInstance().isZkStrat()) {
				service.setGroup("fasp");
			} else {
				service.setGroup(LoadAppidFactory.newInstance().getServerGuid());
			}
		} else if (group != null && !group.equalsIgnoreCase("null")) {
			service.setGroup(group);
		}
		//是否使用GTX的过滤器
		if (GTXUtil.enableGTX()) {
			service.setFilter("UserInfoProviderFilter,GTXProviderFilter");
		}
		service.export();
	}

	/**
	 * 连接其他服务器
	 * 
	 * @param interfacename
	 *            接口名称
	 * @param timeout
	 *            超时时间（单位ms）
	 */
	@Override
	public void initService(RootBeanDefinition bean, String interfacename,
			String group, String timeout) {
		// Initializes as a consumer if nothing has run init yet. The bean is only described here;
		// Spring builds the ReferenceBean proxy when it creates the bean.
		if (!inited) {
			init(false);
		}

		bean.setBeanClass(ReferenceBean.class);
		if (registry != null
				&& "com.zenmelin.framework.distributed.zookeeper.IZookeeperServer"
						.equals(interfacename)) {
			bean.getPropertyValues().addPropertyValue("registry", registry);
		} else {
			// Other interfaces refer to the zookeeperRegistryConfig bean by name, so Spring
			// resolves it at creation time rather than now.
			Object reference = new RuntimeBeanReference("zookeeperRegistryConfig");
			bean.getPropertyValues().addPropertyValue("registry", reference);
		}
		bean.getPropertyValues().addPropertyValue("interface", interfacename);
		bean.getPropertyValues().addPropertyValue("application", application);
		// The timeout is replaced only by a positive parsed value: " 3000 " gives 3000, while "0",
		// "-5" or "abc" keep 600000.
		Integer time = INITTIME;// 缺省为10分钟
		if (timeout != null && !"".equals(timeout)) {
			int timeTemp = 0;
			try {
				timeTemp = Integer.valueOf(timeout.trim());
			} catch (Exception e) {
				System.out.println(interfacename + "接口TIMEOUT属性错误");
				e.printStackTrace();
			}
			if (timeTemp > 0) {
				time = timeTemp;
			}
		}
		bean.getPropertyValues().addPropertyValue("timeout", time);
		bean.getPropertyValues().addPropertyValue("check", false);
		
		if ("com.zenmelin.framework.distributed.zookeeper.IZookeeperServer"
				.equals(interfacename)) {
			ILoadAppid ils = LoadAppidFactory.newInstance();
			// The common app's domainmark is cut at its first underscore, for example "abc_01"
			// becomes group "abc"; a null domainmark leaves the group null.
			String commonDomainName = ils.getDTOByAppid("common").getString("domainmark");
			if (commonDomainName != null) {
				commonDomainName = commonDomainName.split("_")[0];
			}
			bean.getPropertyValues().addPropertyValue("group", commonDomainName);
		} else if ("com.zenmelin.framework.cache.service.ISynchronizedCacheHandler"
				.equals(interfacename)) {
			// Group and version "*" together with merger true call every provider of the handler
			// and merge their results. Scope remote keeps calls off any in-process provider.
			bean.getPropertyValues().addPropertyValue("group","*");
			bean.getPropertyValues().addPropertyValue("merger", true);
			bean.getPropertyValues().addPropertyValue("scope", "remote");
			String version = "*";
			bean.getPropertyValues().addPropertyValue("version", version);
		} else if (group != null && !"null".equals(group)) {
			bean.getPropertyValues().addPropertyValue("group", group);
			bean.getPropertyValues().addPropertyValue("merger", true);
		}
		//判断是否使用GTX
		if (GTXUtil.enableGTX()) {
			bean.getPropertyValues().addPropertyValue("filter",	"UserInfoConsumerFilter,GTXConsumerFilter");
			bean.getPropertyValues().addPropertyValue("sticky","true");
		}
		bean.setScope("singleton");
	}

}
