/*
 * Test client that calls the helloworld service at a fixed local URL through
 * LTRpcProxyFactoryBean, with one method per protocol. Each test sets the interface, URL, two
 * custom headers and the protocol. It must then call afterPropertiesSet before getObject returns a
 * proxy. Finally it calls doRequest(null) and prints the reply.
 */
package gov.calridor.fasp.sertest.client;

import gov.calridor.fasp.ser.inter.IFaspService;

/**
 *<p>使用hessian、burlap、httpinvoker调用测试</p>
 *注意：本代码包只是一个测试代码包，不属于服务供应平台其中一部分。
 */
public class ClientDemo {

	/**
	 * 请求的地址（http://IP:Port/service/{服务名}）
	 */
	public static final String url = "http://127.0.0.1:7001/service/helloworld";
	
	/**
	 * 客户供应标识写入请求头
	 */
	public static final String head_spCode="SpCode";
	
	/**
	 * 请求服务版本写入请求头
	 */
	public static final String head_version="Version";
	
	
	/**
	 * Only the Burlap test runs; call hessianTest or httpInvokerTest here to try another protocol.
	 */
	public static void main(String[] args) throws Exception {

		burlapTest();
	}
	
	
	
	/**
	 * Same steps as burlapTest; only the protocol constant and the printed prefix differ.
	 */
	public static void hessianTest() throws Exception{
		
		LTRpcProxyFactoryBean ltRpcProxyFactoryBean=new LTRpcProxyFactoryBean();
		// 获得服务接口
		ltRpcProxyFactoryBean.setServiceInterface(IFaspService.class);
		// 获得服务url
		ltRpcProxyFactoryBean.setServiceUrl(url);
		
		
		
		// 将客户供应标识写入请求头
		ltRpcProxyFactoryBean.setRequestHeader(head_spCode, "00001");
		// 将请求服务版本写入请求头
		ltRpcProxyFactoryBean.setRequestHeader(head_version, "2.2.2.2");
		// 设置服务协议
		ltRpcProxyFactoryBean.setProcotol(LTRpcProxyFactoryBean.procotol_Hessian);
		
		// 校验并产生服务代理对象（必须调用此方法）
		
		ltRpcProxyFactoryBean.afterPropertiesSet();
		
		// 取得代理
		IFaspService service = (IFaspService)ltRpcProxyFactoryBean.getObject();
		// 调用服务
		System.out.println("hessianTest:"+service.doRequest(null));

		
	}
	
	/**
	 * The SpCode and Version values are sent as HTTP headers on every call. The Procotol header is
	 * added alongside them by the factory bean itself.
	 */
	public static void burlapTest() throws Exception{
		
		LTRpcProxyFactoryBean ltRpcProxyFactoryBean=new LTRpcProxyFactoryBean();
		// 获得服务接口
		ltRpcProxyFactoryBean.setServiceInterface(IFaspService.class);
		// 获得服务url
		ltRpcProxyFactoryBean.setServiceUrl(url);
		
		
		
		// 将客户供应标识写入请求头
		ltRpcProxyFactoryBean.setRequestHeader(head_spCode, "00001");
		// 将请求服务版本写入请求头
		ltRpcProxyFactoryBean.setRequestHeader(head_version, "2.2.2.2");
		// 设置服务协议
		ltRpcProxyFactoryBean.setProcotol(LTRpcProxyFactoryBean.procotol_Burlap);
		
		// 校验并产生服务代理对象（必须调用此方法）
		
		ltRpcProxyFactoryBean.afterPropertiesSet();
		
		// 取得代理
		IFaspService service = (IFaspService)ltRpcProxyFactoryBean.getObject();
		// 调用服务
		System.out.println("burlapTest:"+service.doRequest(null));

		
	}
	
	/**
	 * HttpInvoker sends the call as Java-serialized objects over HTTP, unlike the Burlap (XML) and
	 * Hessian (binary) tests above.
	 */
	public static void httpInvokerTest() throws Exception{
		
		LTRpcProxyFactoryBean ltRpcProxyFactoryBean=new LTRpcProxyFactoryBean();
		// 获得服务接口
		ltRpcProxyFactoryBean.setServiceInterface(IFaspService.class);
		// 获得服务url
		ltRpcProxyFactoryBean.setServiceUrl(url);
		
		
		
		// 将客户供应标识写入请求头
		ltRpcProxyFactoryBean.setRequestHeader(head_spCode, "00001");
		// 将请求服务版本写入请求头
		ltRpcProxyFactoryBean.setRequestHeader(head_version, "2.2.2.2");
		// 设置服务协议
		ltRpcProxyFactoryBean.setProcotol(LTRpcProxyFactoryBean.procotol_HttpInvoker);
		
		// 校验并产生服务代理对象（必须调用此方法）
		
		ltRpcProxyFactoryBean.afterPropertiesSet();
		
		// 取得代理
		IFaspService service = (IFaspService)ltRpcProxyFactoryBean.getObject();
		// 调用服务
		System.out.println("httpInvokerTest:"+service.doRequest(null));

		
	}
	
	
	
}
