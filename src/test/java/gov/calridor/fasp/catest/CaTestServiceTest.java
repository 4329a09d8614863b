package gov.calridor.fasp.catest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** The TEST rights harness over the rights services. */
public class CaTestServiceTest {

	@Test
	public void harnessReadsUsersAndRights() throws Exception {
		WebAppServer.start();
		ICaTestService harness = (ICaTestService) ServiceFactory.getBean("fasp.catest.CaTestService");
		boolean admin = false; // other tests add users; a transactional v1 login stores the code upper-cased
		for (Object u : harness.findAllUser())
			admin |= "admin".equalsIgnoreCase(((gov.calridor.fasp.ca.user.UserDTO) u).getCode());
		assertTrue(admin);
		// the administrator is bound by no data right rule
		assertEquals("(1=1)", harness.findDataRightByMenu(1, 1).getRightString());
	}
}
