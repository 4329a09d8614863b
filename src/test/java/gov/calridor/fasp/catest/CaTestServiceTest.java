package gov.calridor.fasp.catest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** fasp1b T3: the TEST rights harness over the rights services. */
public class CaTestServiceTest {

	@Test
	public void harnessReadsUsersAndRights() throws Exception {
		WebAppServer.start();
		ICaTestService harness = (ICaTestService) ServiceFactory.getBean("fasp.catest.CaTestService");
		assertEquals("admin", ((gov.calridor.fasp.ca.user.UserDTO) harness.findAllUser().get(0)).getCode().toLowerCase()); // a transactional v1 login stores it upper-cased
		// the administrator is bound by no data right rule
		assertEquals("(1=1)", harness.findDataRightByMenu(1, 1).getRightString());
	}
}
