/*
 * Handles a message whose object is the map built by the node service's sendSyncOBJMessage: when
 * its existoffline flag is set, it completes the nested offline data map and saves it through the
 * DAO, then returns the received message.
 */
package gov.calridor.fasp2.xch.core.service.handler;

import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.handler.IXCHDataHandler;
import gov.calridor.fasp2.xch.core.service.dao.XCHNodeDao;

import java.io.Serializable;
import java.util.Map;

public class XCHNodeHandler implements IXCHDataHandler {
	private XCHNodeDao dao;

	public XCHNodeDao getDao() {
		return dao;
	}

	public void setDao(XCHNodeDao dao) {
		this.dao = dao;
	}

	@Override
	public Serializable handlerData(XCHRecieve data) throws Exception {
		Map<String, Object> objectMap = (Map<String, Object>) data.getObject();
		// The flag is unboxed, so a map without "existoffline" fails with a NullPointerException.
		boolean existoffline = (Boolean) objectMap.get("existoffline");
		if (existoffline) {
			// 存在离线节点时，保存离线数据
			Map<String, Object> offLineDataMap = (Map<String, Object>) objectMap
					.get("offlinedata");
			String createtime = StringUtil.getSysDBDate();
			String appid = offLineDataMap.get("appid").toString();
			// The guid joins appid and database time, so appid "xch" gives "xch-" followed by the
			// time text, stored with status "1".
			String guid = appid + "-" + createtime;
			offLineDataMap.put("guid", guid);
			offLineDataMap.put("status", "1");
			offLineDataMap.put("createtime", createtime);
			dao.saveOffLineData(offLineDataMap);
		}
		return data;
	}

}
