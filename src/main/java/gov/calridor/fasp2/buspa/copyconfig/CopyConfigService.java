/*
 * Page-facing service behind the copy-control screen: each public method unpacks its request map
 * and delegates to CopyConfigBO, queryBillType for the other voucher types of a mould and
 * copyDataList for running the copy procedure.
 */
package gov.calridor.fasp2.buspa.copyconfig;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

//单据重构service类
@PageComponent(serviceid = "CopyConfigService", viewid = "CopyConfigService", id = "CopyConfigService", jsObjectName = "Ext.lt.buspa.loadServiceid")
public class CopyConfigService extends AbstractPageService {
	@Resource(name = "buspa.copyconfig.CopyConfigBO")
	private CopyConfigBO copyconfigBO;
	
	public CopyConfigBO getCopyConfigBO() {
		return copyconfigBO;
	}

	public void setMouldBO(CopyConfigBO copyconfigBO) {
		this.copyconfigBO = copyconfigBO;
	}
	protected IPAConsoleManager paservice = (IPAConsoleManager) ServiceFactory.getBean("fasp2.pa.console.paconsolemanager");
	public List<Map> queryBillType(HashMap<String, Object> inDataMap) throws Exception {
		// Values are cast straight to String, so a non-string entry throws ClassCastException and
		// a missing key passes null down to the query.
		String mouldid = (String)inDataMap.get("mouldid");//mold表guid
		String guidid = (String)inDataMap.get("guid");//pavchtype表guid
		return (getCopyConfigBO().getListData(mouldid, guidid));
	}
	public boolean copyDataList(HashMap<String, Object> inDataMap)
			throws Exception {
		String chooseid = (String)inDataMap.get("chooseid");//命令类型
		String guidid = (String)inDataMap.get("guid");//pavchtype表guid
		return getCopyConfigBO().copyDataList(chooseid, guidid);
	}
}
