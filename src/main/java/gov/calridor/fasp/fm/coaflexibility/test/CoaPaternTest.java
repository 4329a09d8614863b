/*
 * Starts a Spring context from test-context.xml on the classpath and looks up the fm.PaternityBPO
 * bean, cast to IPaternityService, so a bean of another type fails with ClassCastException.
 */
package gov.calridor.fasp.fm.coaflexibility.test;

import gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CoaPaternTest {

	public static void main(String[] args) {
		ApplicationContext ctx = new ClassPathXmlApplicationContext("test-context.xml");
		
		IPaternityService paterservice = (IPaternityService)ctx.getBean("fm.PaternityBPO");
	}
	
}
