/*
 * Serves the remote side of the exchange. It describes this server as a one-element machine list,
 * and it records this hop on an incoming message's route before handing the message to the handler
 * manager. It also answers whether a named service bean exists here by returning this server's
 * GUID.
 */
package gov.calridor.fasp2.xch.core.service.impl;

import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.XCHServerUtil;

import gov.calridor.fasp2.xch.core.bo.Fasp2Machine;
import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.bo.XCHResult;
import gov.calridor.fasp2.xch.core.handler.HandlerManager;
import gov.calridor.fasp2.xch.core.service.IXCHRemoteService;

import java.util.ArrayList;
import java.util.List;

public class XCHRemoteService implements IXCHRemoteService {

	@Override
	public List<Fasp2Machine> getLocal() {
		List<Fasp2Machine> result = new ArrayList<Fasp2Machine>();
		Fasp2Machine local = new Fasp2Machine();
		List<String> appids = new ArrayList<String>();
		ILoadAppid loader = LoadAppidFactory.newInstance();
		appids.addAll(loader.getAppid());
		local.setAppids(appids);
		result.add(local);
		local.setIp(NetUtils.getLocalServerIP());
		// The port arrives as text, so a non-numeric value makes parseInt throw
		// NumberFormatException.
		local.setPort(Integer.parseInt(NetUtils.getLocalServerPort()));
		local.setFasp2guid(XCHServerUtil.getServerGUID());
		return result;
	}

	@Override
	public List<XCHResult> handlerMessage(XCHRecieve recieve) {
		// The hop entry is appended before dispatch, so handlers see a route that already includes
		// this server's appid text, IP and port.
		recieve.getRoute().add(
				"system:" + LoadAppidFactory.newInstance().getAppid() + ",ip:"
						+ NetUtils.getLocalServerIP() + ",port:"
						+ NetUtils.getLocalServerPort());
		return HandlerManager.getManager().handleRemoteData(recieve);
	}

	@Override
	public List<String> isServiceExist(String beanid, String interfacename) {

		List<String> result = new ArrayList<String>();
		if (ServiceFactory.getBean(beanid) != null) {
			// A missing interface class is only printed; the GUID is still added, so the answer
			// depends on the bean lookup alone.
			try {
				System.out.println("class类型判断"
						+ ServiceFactory.getBean(beanid).getClass()
								.isInstance(
										getClass().getClassLoader()
												.loadClass(interfacename)));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			result.add(XCHServerUtil.getServerGUID());
		}
		return result;
	}
}
