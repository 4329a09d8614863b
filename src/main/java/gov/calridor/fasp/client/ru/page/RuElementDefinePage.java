/*
 * Page handlers that set request attributes before a view renders. They supply a title plus a tree
 * configuration for the element-type or rule-category left pane, or the rule element data that
 * RuComponentService later copies into its config as allelement. Each handler returns the incoming
 * config unchanged. Tree data comes from ElementTreeCmpService or from the RuleCmpService bean
 * looked up by name.
 */
package gov.calridor.fasp.client.ru.page;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.client.common.utils.ElementTreeCmpService;
import gov.calridor.fasp.client.ru.cmpservice.RuleCmpService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RuElementDefinePage extends AbstractPageService {

	public Map<String, Object> ruElementdefineIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {

		request.setAttribute("fasp.title", "规则数据项管理");
		request.setAttribute("leftconfig", getTreeConfig());

		return config;
	}

	/**
	 * 获取左侧数据项类型树的配置
	 * 
	 * @return 树配置
	 * @throws AppException
	 * @throws DataSetAppException
	 */
	private Map<String, Object> getTreeConfig() throws DataSetAppException, AppException {
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		ElementTreeCmpService treeservice = new ElementTreeCmpService();
		List listData = treeservice.getElementTree("ELEMENTCLASS");
		List list = new ArrayList();
		// An empty list skips the loop and leaves datas as an empty list.
		if(listData.size()>0){
			for(int i=0;i<listData.size();i++){
				Map map = (HashMap)listData.get(i);
				// Each node map is changed in place: its itemid is copied into guid, so tree nodes
				// carry both keys.
				map.put("guid", map.get("itemid"));
				list.add(map);
			}
		}
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "数据项类型");
		leftconfig.put("datas", list);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		leftconfig.put("outformart", "#code-#name");
		leftconfig.put("showRootNode", true);

		return leftconfig;
	}

	public Map<String, Object> ruledefineLeft(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {

		request.setAttribute("fasp.title", "规则范围条件定义");
		// The service bean is looked up by name on each call rather than injected.
		RuleCmpService service = (RuleCmpService) ServiceFactory.getBean("ru.cmpservice.RUCmpService");
		List rulesrots = service.getRuleSort();

		Map<String, Object> leftconfig = new HashMap<String, Object>();
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "规则类别");
		leftconfig.put("datas", rulesrots);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		leftconfig.put("outformart", "#rusortname");// 显示数据
		leftconfig.put("showRootNode", true);
		// 定义根节点
		Map maps = new HashMap();
		// Root node shown above all categories; its id and its parent are both the string 0.
		maps.put("name", "全部");
		maps.put("rusortid", "0");
		maps.put("superitemid", "0");
		leftconfig.put("rootNode", maps);
		Map map = new HashMap();
		// Maps tree roles to the column names of the getRuleSort rows: id, label, parent, level
		// and leaf flag.
		map.put("id", "rusortid");
		map.put("name", "rusortname");
		map.put("superguid", "superitemid");
		map.put("level", "level");
		map.put("isleaf", "isleaf");
		leftconfig.put("field", map);
		request.setAttribute("leftconfig", leftconfig);

		return config;
	}

	public Map<String, Object> RuComponentData(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		RuleCmpService service = (RuleCmpService) ServiceFactory.getBean("ru.cmpservice.RUCmpService");
		// Stored under ruleconfig, the key that RuComponentService.loadComponent reads and copies
		// into allelement.
		request.setAttribute("ruleconfig", service.getElementJson());
		return config;
	}
}
