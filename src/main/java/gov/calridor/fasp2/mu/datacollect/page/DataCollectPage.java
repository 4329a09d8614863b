/*
 * Serves the data-collection configuration page: the annotation registers its URL, template and
 * two client components, and the handler fills request attributes the page reads. It loads the
 * whole data-type tree from DataTypeDao, copies six fields of each node into plain maps, and
 * passes them with tree display options as "leftconfig", alongside a single-select table setting
 * as "tableinfo".
 */
package gov.calridor.fasp2.mu.datacollect.page;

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

public class DataCollectPage extends AbstractPageService {
	
	/**
	 * Resolved from ServiceFactory once, when the page object is created.
	 */
	private DataTypeDao dataTypeDao = (DataTypeDao)ServiceFactory.getBean("mu.dataType.DataTypeDao");
	
	@PageConsole(
			url = "/fasp/mu/datacollect/index", 
			supconsole="/fasp/titlebtnquery",//默认标题按钮 
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			appid = "fasp",
			config = "{main:uidatatable}",
			region="maindiv",
			component = {
					@PageComponent(serviceid = "mu.DataCollectService", 
							id = "mu_dataCollect_dataCollectService", 
							jsLib = "/fasp/mu/datacollect/datacollect.js," + 
									"/fasp/public/timer.js",
							jsObjectName = "Ext.lt.mu.DataCollect"),
					@PageComponent(
							serviceid = "uidatatable", 
							id = "uidatatable",
							config="{tableinfo:'tableinfo'}" )
			})
	public Map<String, Object> dataTypeManageIndex(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception{
		//设置标题
		request.setAttribute("fasp.title", "数据采集配置");
		
		List<FaspDTO> list = this.dataTypeDao.getAllDataTree();
		List<Object> listAll = new ArrayList<Object>();
		// Copies only the fields the tree needs; superguid links each node to its parent so the
		// client can build the hierarchy.
		for(Map dataMap:list){
			Map<String,Object> treeData = new HashMap<String,Object>();
			treeData.put("guid", dataMap.get("guid"));
			treeData.put("code", dataMap.get("code"));
			treeData.put("name", dataMap.get("name"));
			treeData.put("superguid", dataMap.get("superguid"));
			treeData.put("creattime", dataMap.get("creattime"));
			treeData.put("creatuser", dataMap.get("creatuser"));
			listAll.add(treeData);
		}
		
		//右侧表格设为单选
		DataTableInfoDTO tableInfoDTO = new DataTableInfoDTO();
		// Radio mode lets the right-hand table select one row at a time.
		tableInfoDTO.setRadio(true);
		request.setAttribute("tableinfo", tableInfoDTO);
		
		//左侧树
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("datas", listAll);
		map.put("expandlevel", 1);
		//标题
		map.put("name", "数据分类");
		map.put("showRootNode", true);
		request.setAttribute("leftconfig", map);
		
		// The incoming config is returned unchanged; all page data travels through request
		// attributes.
		return config;
	}
	
}
