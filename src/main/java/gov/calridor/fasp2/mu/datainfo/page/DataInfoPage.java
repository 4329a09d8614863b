/*
 * Builds the data-storage definition page. The handler loads every tree node from the DAO, copies
 * six fields of each node into a plain map and stores the list as the left tree config. That
 * config sets expand level 1 and a visible root. It also sets single-row radio selection for the
 * data table.
 */
package gov.calridor.fasp2.mu.datainfo.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;
import gov.calridor.fasp2.mu.datatype.dao.DataTypeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataInfoPage extends AbstractPageService {
	/**
	 * Resolved by bean name when the page object is constructed, so each instance keeps one DAO
	 * reference.
	 */
	private DataTypeDao dataTypeDao=(DataTypeDao)ServiceFactory.getBean("mu.dataType.DataTypeDao");

	@PageConsole(url="/fasp/mu/dataInfo/index", supconsole="/fasp/titlebtnquery",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			appid="fasp",
			config="{main:uidatatable}",
			region="maindiv",
			component={
					@PageComponent(serviceid="mu.dataInfo.DataInfoService", id="mu_dataInfo_DataInfoService", jsLib="/fasp/mu/dataInfo/datainfoservice.js", jsObjectName="Ext.lt.mu.DataInfoService"),
					@PageComponent(serviceid="uidatatable", id="uidatatable", config="{tableinfo:'tableinfo'}")
			})
	public Map<String, Object> dataTypeManageIndex(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "数据存储标准定义");
		// 获得树
		List<FaspDTO> list =dataTypeDao.getAllDataTree();

		// Each FaspDTO is read as a Map and only guid, code, name, superguid, creattime and
		// creatuser are copied, so any other fields are dropped. An empty node list gives an empty
		// tree.
		List listAll=new ArrayList();
		// 放入key
		for (Map dataMap : list) {
			Map treeData=new HashMap();
			treeData.put("guid", dataMap.get("guid"));
			treeData.put("code", dataMap.get("code"));
			treeData.put("name", dataMap.get("name"));
			treeData.put("superguid", dataMap.get("superguid"));
			treeData.put("creattime", dataMap.get("creattime"));
			treeData.put("creatuser", dataMap.get("creatuser"));
			listAll.add(treeData);
		}
		// Radio mode allows a single row to be selected; it is stored under the key that the
		// uidatatable component config names.
		DataTableInfoDTO tableInfoDTO1 = new DataTableInfoDTO();
		tableInfoDTO1.setRadio(true);
		request.setAttribute("tableinfo",tableInfoDTO1);
		// Tree settings go under the request attribute "leftconfig": node data, expand level 1, a
		// title, and the root node shown.
		Map map=new HashMap();

		map.put("datas",listAll);
		map.put("expandlevel",1);

		map.put("name","数据存储标准定义");

		map.put("showRootNode",true);
		request.setAttribute("leftconfig",map);
		return config;
	}
}
