/*
 * Starts the server and points the bctest.host system property at its /remoting address. It then
 * loads the harness's client context from BCTest-bean.xml and calls its bctest bean for the budget
 * control types, the first of which must be named budget issue.
 */
package gov.calridor.fasp.apptest;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bctest.IBcTestService;

import java.util.List;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.zenmelin.framework.server.WebAppServer;

/** Budget save harness: its client context (BCTest-bean.xml) reaches the server's test service. */
public class BdgSaveHarnessTest {

	@Test
	public void harnessContextCallsTheBudgetControlTestService() throws Exception {
		System.setProperty("bctest.host", WebAppServer.start() + "/remoting");
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("BCTest-bean.xml");
		try {
			List types = ((IBcTestService) context.getBean("bctest")).getBcTypeList(null);
			assertEquals("budget issue", ((BctypeDTO) types.get(0)).getName());
		} finally {
			// Closing in finally releases the client context even when the call or the assertion
			// fails.
			context.close();
		}
	}
}
