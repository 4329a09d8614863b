/*
 * Runs the action path through the bctest.BcTestServiceTx bean on test data with billid=1, after
 * giving each row an account node built by hand as an enum item with id 12 and code "2".
 */
package gov.calridor.fasp.bctest.test;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.IBcTestService;
import gov.calridor.fasp.bctest.dto.TestDataDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;

import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestBcServiceAudit extends TestCase {

	IBcTestService bpo;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		ApplicationContext context = new ClassPathXmlApplicationContext(
               new String[] {"gov/calridor/fasp/bc/test/beans.xml"});

		bpo = (IBcTestService)context.getBean("bctest.BcTestServiceTx");
	}

	public void testSave() throws AppException {
		List list = bpo.getTestData( "billid=1" );
		
		Iterator it = list.iterator();
		while( it.hasNext() ){
			TestDataDTO testdata = (TestDataDTO) it.next();
			EnumItemDTO item = new EnumItemDTO();
			item.setItemid( 12 );
			item.setElementcode( "ACCOUNTNODE" );
			item.setCode( "2" );
			item.setName( "终审" );
			
			testdata.setAccountnode( item );
			
			// doAction receives the whole list on each pass, so it runs once per row, and on early
			// passes later rows still hold their previous account node.
			bpo.doAction( list );
		}
		
		System.out.println( list.size() );
	}
}
