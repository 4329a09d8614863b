/*
 * Loads the Spring context from beans.xml before each test, fetches test data filtered by
 * billid=1, saves it as general-ledger vouchers through the bctest.BcTestService bean, and prints
 * the row count.
 */
package gov.calridor.fasp.bctest.test;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.IBcTestService;

import java.util.List;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestBcService extends TestCase {

	IBcTestService bpo;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		ApplicationContext context = new ClassPathXmlApplicationContext(
               new String[] {"gov/calridor/fasp/bc/test/beans.xml"});

		bpo = (IBcTestService)context.getBean("bctest.BcTestService");
	}

	public void testSave() throws AppException {
		List list = bpo.getTestData( "billid=1" );
		
		
		bpo.saveGLVoucher( list );
		
		System.out.println( list.size() );
	}
}
