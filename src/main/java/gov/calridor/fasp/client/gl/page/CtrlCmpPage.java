/*
 * Builds the model for the general-ledger rule settings page. controlAccountIndex stores a page
 * title and a left-hand tree configuration as request attributes, then returns the incoming config
 * unchanged. The tree configuration wraps whatever the component service's select() returns,
 * together with display flags, a fixed root node and a mapping from tree attributes to row keys.
 */
package gov.calridor.fasp.client.gl.page;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.client.gl.componentservice.CtrlCmpService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CtrlCmpPage extends AbstractPageService {

	
	public Map<String, Object> controlAccountIndex(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {

		// 设置标题
		request.setAttribute("fasp.title", "总账规则设置");
		
		//设置树:控制科目
		request.setAttribute("leftconfig", getTreeConfig());

		return config;
	}

	
	
/**
 * Fetches the tree rows on every page load, so the tree reflects the service's data at request
 * time.
 */
private Map<String,Object> getTreeConfig() throws DataSetAppException, AppException, gov.calridor.fasp.AppException{
		
		CtrlCmpService service = (CtrlCmpService)ServiceFactory.getBean("gl.componentservice.CtrlCmpService");
		Object acctlist = service.select();
		
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		leftconfig.put("dosearch", Boolean.TRUE); 
		leftconfig.put("name", "控制科目");
		leftconfig.put("datas", acctlist);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		leftconfig.put("outformart", "#value");
		leftconfig.put("showRootNode", true);
		// The root node "全部" has id, acctid and superitemid all set to "0"; it is shown because
		// showRootNode is true.
		Map maps = new HashMap();
		maps.put("name","全部");
		maps.put("acctid", "0");
		maps.put("id", "0");
		maps.put("superitemid", "0");
		leftconfig.put("rootNode",maps);
		// Tells the tree which key in each row to read: node id from "id", label from "value",
		// parent from "superitemid", plus "level" and "isleaf".
		Map map = new HashMap();
		map.put("id", "id");
		map.put("name", "value");
		map.put("superguid", "superitemid");
		map.put("level", "level"); 
		map.put("isleaf", "isleaf"); 
		leftconfig.put("field", map);
		return leftconfig;
	}
}
