package gov.calridor.fasp.fm.fmbusiness.settleaccount.bpo;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.caucho.hessian.client.HessianProxyFactory;
import com.zenmelin.framework.server.WebAppServer;

/** The settle report over Hessian, as its exporter answers it: each call gives its connections back. */
public class SettleReportRemoteTest {

	@Test(timeout = 120000)
	public void moreCallsThanThePoolHoldsAllAnswer() throws Exception {
		HessianProxyFactory factory = new HessianProxyFactory();
		factory.setReadTimeout(20000);
		ISettleAccountService remote = (ISettleAccountService) factory.create(ISettleAccountService.class,
				WebAppServer.start() + "/remoting/fasp/fm/SettleAccountService");
		// the pool (fasp2datasource) holds 8 connections
		for (int i = 0; i < 12; i++)
			assertFalse(remote.findSettleReport().isEmpty());
	}
}
