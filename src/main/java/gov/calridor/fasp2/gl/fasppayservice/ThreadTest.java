/*
 * Starts two threads that each build their own Hessian proxy for IFaspPayService and call
 * doService1 with a different label, so two requests reach the service at about the same time.
 * main returns right after starting them. Each thread keeps running and logs its end message
 * whether or not its call failed.
 */
package gov.calridor.fasp2.gl.fasppayservice;

import gov.calridor.fasp2.fi.hessian.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

import org.apache.log4j.Logger;

/**
 * 测试类(测试并发问题)
 * 
 */
public class ThreadTest {
	
	protected static Logger logger4j = Logger.getLogger(ThreadTest.class);
	
	static String name;
	
	public static String url ="http://127.0.0.1:8002/gl/fasppay.doservice";
	
	
	/**
	 * 两个线程同时调用支付服务接口
	 * @param args
	 */
	public static void main(String[] args) {
		
		// Each thread creates its own factory and proxy, so the two calls share no client-side
		// objects.
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				/**
				 * 调用支付
				 */
				HessianProxyFactory factory = new HessianProxyFactory();
				try {
					IFaspPayService faspService = (IFaspPayService) factory.create(IFaspPayService.class,url);
					logger4j.info("开始支付计划1");
					try {
						faspService.doService1("线程1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
				logger4j.info("t1：结束！");
			}
		});

		Thread t2 = new Thread(new Runnable() {
			public void run() {
				/**
				 * 调用支付
				 */
				HessianProxyFactory factory = new HessianProxyFactory();
				try {
					IFaspPayService faspService = (IFaspPayService) factory.create(IFaspPayService.class,url);
					try {
						faspService.doService1("线程2");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
				logger4j.info("t2：结束！");
			}
		});
		
		
		// No join follows, so the order in which the calls arrive and the end messages appear is
		// not fixed.
		t1.start();

		t2.start();
		
	}

	

}
