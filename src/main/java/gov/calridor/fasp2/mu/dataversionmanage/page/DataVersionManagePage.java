/*
 * Registers the version management page at /fasp/mu/dataversionmanage/index with the
 * DataVersionManageService and uidatatable components. The handler loads the whole data type tree
 * and copies six fields of each node into a plain map. It puts that list, with display settings,
 * into request attribute "leftconfig" and returns config unchanged.
 */
package gov.calridor.fasp2.mu.dataversionmanage.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.mu.datatype.dao.DataTypeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据标准版本管理page
 */
public class DataVersionManagePage extends AbstractPageService {

	private DataTypeDao dataTypeDao = (DataTypeDao) ServiceFactory
			.getBean("mu.dataType.DataTypeDao");

	/**
	 * 数据标准版本管理
	 */
	@SuppressWarnings("unchecked")
	@PageConsole(url = "/fasp/mu/dataversionmanage/index", supconsole = "/fasp/titlebtnedit", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "mu.DataVersionManageService", id = "mu_dataVersionManage_dataVersionManageService", jsLib = "/fasp/mu/dataversionmanage/dataversionmanage.js", jsObjectName = "Ext.lt.mu.DataVersionManage"),
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}")
	})
	public Map<String, Object> dataTypeManageIndex(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// 浏览器标签
		request.setAttribute("fasp.title", "数据标准版本管理");
		// Each FaspDTO is read as a Map in the loop below, so its fields are fetched by key with
		// get.
		List<FaspDTO> list = dataTypeDao.getAllDataTree();
		List<Object> listAll = new ArrayList<Object>();

		for (Map dataMap : list) {
			Map<String, Object> treeData = new HashMap<String, Object>();
			treeData.put("guid", dataMap.get("guid"));
			treeData.put("code", dataMap.get("code"));
			treeData.put("name", dataMap.get("name"));
			// The guid and superguid pair is what links each node to its parent; a missing key
			// simply stores null.
			treeData.put("superguid", dataMap.get("superguid"));
			treeData.put("creattime", dataMap.get("creattime"));
			treeData.put("creatuser", dataMap.get("creatuser"));
			listAll.add(treeData);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", listAll);
		map.put("expandlevel", 1);// 默认展开第一级
		// The root node is labelled 数据分类, and showRootNode makes it appear above the top-level
		// types.
		map.put("name", "数据分类");

		map.put("showRootNode", true);

		// Only the fields copied above reach the page under this attribute name.
		request.setAttribute("leftconfig", map);

		return config;
	}

}
