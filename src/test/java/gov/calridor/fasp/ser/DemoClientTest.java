/*
 * Builds a client proxy for the system-set service three times, once per remoting protocol, and
 * checks that each one reads the same parameter from the embedded web server. The helper sets
 * every proxy property before calling afterPropertiesSet, and only then asks for the object. The
 * same exporter URL serves all three calls; the RemoteExporter header is what makes each call
 * differ on the server side.
 */
package gov.calridor.fasp.ser;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.sertest.client.LTRpcProxyFactoryBean;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** Demo remoting client: header-carrying Hessian, Burlap and HTTP invoker calls on loopback. */
public class DemoClientTest {

	/**
	 * Each call makes a new proxy. The first argument chooses how the client encodes the call, and
	 * the second must name the matching server exporter. A Hessian client paired with the Burlap
	 * exporter would send a body the server cannot read.
	 */
	private static ISystemSetService proxy(String procotol, String exporter) throws Exception {
		LTRpcProxyFactoryBean f = new LTRpcProxyFactoryBean();
		f.setServiceInterface(ISystemSetService.class);
		// WebAppServer.start() returns the server's base URL as a string, so the service path is
		// simply appended to it.
		f.setServiceUrl(WebAppServer.start() + "/remoting/fasp/systemset/SystemSetService");
		f.setRequestHeader("SpCode", "00001");
		// the platform's exporter picks the protocol by this header
		f.setRequestHeader("RemoteExporter", exporter);
		f.setProcotol(procotol);
		// The setters only store values, so this call must come after all of them and before
		// getObject().
		f.afterPropertiesSet();
		return (ISystemSetService) f.getObject();
	}

	@Test
	public void eachProtocolReachesTheSameService() throws Exception {
		// In every protocol, code "fasp_area" must come back with paramdata "87".
		assertEquals("87", proxy(LTRpcProxyFactoryBean.procotol_Hessian, "HessianServiceExporter").findSystemSetByCode("fasp_area").getParamdata());
		assertEquals("87", proxy(LTRpcProxyFactoryBean.procotol_Burlap, "BurlapServiceExporter").findSystemSetByCode("fasp_area").getParamdata());
		assertEquals("87", proxy(LTRpcProxyFactoryBean.procotol_HttpInvoker, "HttpInvokerServiceExporter").findSystemSetByCode("fasp_area").getParamdata());
	}
}
