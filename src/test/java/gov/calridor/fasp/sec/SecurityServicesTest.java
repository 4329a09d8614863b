/*
 * Starts the web app before each test and checks v1 security services in process. It covers the
 * check code DBAvertJuggle makes over a remote service row, the remote service registry and the
 * URL rule GrantDefinitionFactory draws from it, creating, finding and deleting a seal, and a
 * signing certificate with its client addresses. The request() helper wraps a mock POST in a
 * FilterInvocation, so the URL rule can be asked about a path without a servlet container.
 */
package gov.calridor.fasp.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;

import org.acegisecurity.intercept.web.FilterInvocation;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.dss.bpo.DecryptionCertificateBPO;
import gov.calridor.fasp.sec.bpo.GrantDefinitionFactory;
import gov.calridor.fasp.sec.remote.dto.RemoteServiceDTO;
import gov.calridor.fasp.sec.seal.bpo.ISealService;
import gov.calridor.fasp.sec.seal.dto.SealDTO;
import gov.calridor.fasp.sec.util.DBAvertJuggle;
import gov.calridor.framework.util.PaginationDTO;

/** v1 security services: the remote service registry and its URL rule, seals, signature certificates. */
public class SecurityServicesTest {

	/**
	 * Runs before every test, not once per class.
	 */
	@Before
	public void start() throws Exception {
		WebAppServer.start();
	}

	private static FilterInvocation request(String uri) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
		// MockHttpServletRequest starts with an empty servlet path, so the whole URI is put there
		// for the path that is matched below.
		request.setServletPath(uri);
		FilterChain chain = new MockFilterChain();
		return new FilterInvocation(request, new MockHttpServletResponse(), chain);
	}

	@Test
	public void anUnchangedRowPassesItsCheckCode() throws Exception {
		RemoteServiceDTO row = new RemoteServiceDTO();
		row.setName("dictionary");
		row.setUrl("/DIC/DictionaryService");
		DBAvertJuggle juggle = new DBAvertJuggle();
		String code = juggle.makeAvertJuggleCode(row);
		// The code made from the row verifies against that same row, and renaming the row
		// afterwards makes the check fail.
		assertTrue(juggle.verifyAvertJuggleCode(row, code));
		row.setName("changed");
		assertFalse(juggle.verifyAvertJuggleCode(row, code));
	}

	@Test
	public void registeredOpenServiceNeedsNoLogin() throws Exception {
		RemoteServiceDTO open = new RemoteServiceDTO();
		open.setName("dictionary");
		open.setUrl("/DIC/DictionaryService");
		open.setServicetype(0);
		ISecService sec = (ISecService) ServiceFactory.getBean("fasp.sec.SecService");
		sec.updateRemoteService(Collections.singletonList(open));
		// After the update, the registry must hold exactly this one service.
		assertEquals(1, sec.findAllRemoteService().size());

		// The leading & makes Spring return the factory bean itself rather than the object it
		// produces.
		GrantDefinitionFactory grants = (GrantDefinitionFactory) ServiceFactory.getBean("&fasp.sec.GrantDefinitionFactory");
		// getAttributes returning null for the registered path means no user is asked for there.
		assertNull(grants.getAttributes(request("/remoting/DIC/DictionaryService")));
		assertNotNull("other services ask for a user", grants.getAttributes(request("/remoting/fasp/file/FileService")));
	}

	@Test
	public void sealIsCreatedFoundAndDeleted() throws Exception {
		ISealService seals = (ISealService) ServiceFactory.getBean("fasp.sec.seal.SealBPO");
		SealDTO seal = new SealDTO();
		seal.setItemid(77);
		seal.setName("finance office");
		seals.createSeal(seal);
		List<?> found = seals.findSealBySql("name = 'finance office'", new PaginationDTO()).getResult();
		assertEquals(1, found.size());
		// The seal is deleted by its item id 77, given as a string. After that, no seal at all may
		// remain.
		seals.deleteSeal(new String[] { "77" });
		assertEquals(0, seals.findAllSeal().size());
	}

	@Test
	public void signingCertificateKeepsItsClientAddresses() throws Exception {
		DecryptionCertificateBPO dss = (DecryptionCertificateBPO) ServiceFactory.getBean("fasp.dss.DecryptionCertificateBPO");
		Map<String, Object> cert = new HashMap<String, Object>();
		cert.put("sign", "CN=treasury");
		cert.put("type", "1");
		// saveCertificate returns a map whose id is then stored as the subid that links the client
		// address to the certificate.
		Object id = dss.saveCertificate(cert).get("id");
		Map<String, Object> ip = new HashMap<String, Object>();
		ip.put("ip", "127.0.0.1");
		ip.put("subid", String.valueOf(id));
		dss.saveClientIp(ip);
		assertEquals(1, dss.findCertificateByType("1").size());
		assertEquals(1, dss.findClientIpBySubId(String.valueOf(id)).size());
	}
}
