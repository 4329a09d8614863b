/*
 * Routes a synchronous object message through the exchange service, choosing the delivery path by
 * whether other online and offline nodes exist. sendSyncOBJMessage asks the DAO for both flags,
 * wraps the payload with the flags, the key and an offline-delivery map, then calls
 * IXCHService.sendSyncMessage once or twice. Both dao and xchService must be injected through the
 * setters before any send.
 */
package gov.calridor.fasp2.xch.core.service.impl;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.bo.XCHResult;
import gov.calridor.fasp2.xch.core.bo.XCHReturn;
import gov.calridor.fasp2.xch.core.service.IXCHNodeService;
import gov.calridor.fasp2.xch.core.service.IXCHService;
import gov.calridor.fasp2.xch.core.service.dao.XCHNodeDao;
import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class XCHNodeService implements IXCHNodeService {
	private static Logger logger = Logger.getLogger(XCHNodeService.class);
	/**
	 * Holds the result chosen in the mixed online/offline case; as an instance field it keeps that
	 * value between calls on the same service object.
	 */
	private XCHReturn xchReturn = new XCHReturn();

	private XCHNodeDao dao;

	private IXCHService xchService = null;

	public IXCHService getXchService() {
		return xchService;
	}

	public void setXchService(IXCHService xchService) {
		this.xchService = xchService;
	}

	public XCHNodeDao getDao() {
		return dao;
	}

	public void setDao(XCHNodeDao dao) {
		this.dao = dao;
	}

	@Override
	public XCHReturn sendSyncOBJMessage(String fromAppid, String toFinanceCode,
			String toAppid, String key, boolean send2All,
			boolean confidential, Object sendObject) throws AppException {
		// The caller's target app id is ignored; every send goes to "xch".
		toAppid = "xch";
		
		boolean existonline = dao.queryOnLineNode();
		boolean existoffline = dao.queryOffLineNode();
		Map<String, Object> objMap = new HashMap<String, Object>();
		// Receivers get this wrapper map instead of the raw object, so they must unpack "data" and
		// may read the node flags and the original key.
		objMap.put("data", sendObject);
		objMap.put("existonline", existonline);
		objMap.put("existoffline", existoffline);
		objMap.put("key", key);
		Map<String, Object> offLineDataMap = new HashMap<String, Object>();
		offLineDataMap.put("sendobject", sendObject);
		offLineDataMap.put("appid", "xch");
		offLineDataMap.put("provincecode", toFinanceCode);
		objMap.put("offlinedata", offLineDataMap);
		// From here on the wrapper replaces the caller's object, including when only offline nodes
		// are reached.
		sendObject = objMap;
		// Without send2All a single call is made and the node flags do not change the route.
		if (!send2All) {
			logger.info("send2All=false，随机发送其一");
			return this.xchService.sendSyncMessage(fromAppid, toFinanceCode,
					toAppid, key, send2All, confidential, sendObject);
		} else {
			logger.info("send2All=true，全部发送");
		}

		if (existonline && !existoffline) {
			logger.info("existonline=true，existoffline=false，只存在除自己外的在线节点");

			return this.xchService.sendSyncMessage(fromAppid, toFinanceCode,
					toAppid, key, true, confidential, sendObject);
		} else if (!existonline && existoffline) {
			logger.info("existonline=false，existoffline=true，只存在除自己外的离线节点");
			// Only the routing key changes here; the wrapper still carries the caller's original
			// key.
			key = "OffLineNodeDataHandler";
			return this.xchService.sendSyncMessage(fromAppid, toFinanceCode,
					toAppid, key, true, confidential, sendObject);
		} else if (existonline && existoffline) {
			logger.info("existonline=true，existoffline=true，除自己外同时存在离线节点和在线节点");
			XCHReturn xchOnLineReturn = this.xchService.sendSyncMessage(
					fromAppid, toFinanceCode, toAppid, key, true,
					confidential, sendObject);
			key = "OffLineNodeDataHandler";
			XCHReturn xchOffLineReturn = this.xchService.sendSyncMessage(
					fromAppid, toFinanceCode, toAppid, key, true,
					confidential, sendObject);
			List<XCHResult> xchOffLineReturnList = xchOffLineReturn
					.getReturnObjs();
			List<XCHResult> xchOnLineReturnList = xchOnLineReturn
					.getReturnObjs();
			// These loops set xchReturn to whichever result holds an exception; otherwise the
			// online return is reported.
			xchReturn = xchOnLineReturn;
			for (XCHResult xchResult : xchOnLineReturnList) {
				Exception xchOnLineReturnException = xchResult.getExp();
				if (xchOnLineReturnException != null) {
					xchReturn = xchOnLineReturn;
					break;
				}
			}
			// Runs after the online loop, so an offline exception takes precedence: if both
			// results hold exceptions, the offline return is reported.
			for (XCHResult xchResult : xchOffLineReturnList) {
				Exception xchOffLineReturnException = xchResult.getExp();
				if (xchOffLineReturnException != null) {
					xchReturn = xchOffLineReturn;
					break;
				}
			}
			return xchReturn;
		} else if (!existonline && !existoffline) {
			// With no other nodes, the message is sent with send2All false even though the caller
			// asked for all.
			logger.info("existonline=false，existoffline=false，只有自己");
			return this.xchService.sendSyncMessage(fromAppid, toFinanceCode,
					toAppid, key, false, confidential, sendObject);
		}
		throw new AppException(XCHExceptionStatics.XCH_SYSTEM_UNKNOWN_EXCEPTION
				.getCode(),
				XCHExceptionStatics.XCH_SYSTEM_UNKNOWN_EXCEPTION
						.getMessage());
	}

}
