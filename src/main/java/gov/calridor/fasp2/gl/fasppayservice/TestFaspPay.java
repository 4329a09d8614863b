/*
 * Command-line check that builds a Hessian client proxy for IFaspPayService at the fixed url and
 * calls doService once, printing stack traces on failure.
 */
package gov.calridor.fasp2.gl.fasppayservice;

import gov.calridor.fasp2.fi.hessian.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

import org.apache.log4j.Logger;

/**
 * 测试类
 * 
 */
public class TestFaspPay {
	
	protected static Logger logger4j = Logger.getLogger(TestFaspPay.class);
	
	public static String url ="http://127.0.0.1:8002/gl/fasppay.doservice";
	
	
	/**
	 * 调用支付服务接口
	 * @param args
	 */
	public static void main(String[] args) {
		//hessian调用 
		HessianProxyFactory factory = new HessianProxyFactory();
		try {
			// create throws MalformedURLException only for a bad url; errors from the remote call
			// are caught separately around doService.
			IFaspPayService faspService = (IFaspPayService) factory.create(IFaspPayService.class,url);
			logger4j.info("开始支付计划");
			try {
				faspService.doService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}

}
