/*
 * Serves the "/fasp/mu/dataType/index" page. It sets the page title and builds the left category
 * tree from the active rows into the request attribute leftconfig, then returns config unchanged.
 * The dao comes from the setter or, failing that, from a lazy ServiceFactory lookup.
 */
package gov.calridor.fasp2.mu.datatype.page;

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

public class DataTypePage extends AbstractPageService {
	private DataTypeDao dataTypeDao;
	public void setDataTypeDao(DataTypeDao dataTypeDao){
		this.dataTypeDao = dataTypeDao;
	}
	
	/**
	 * Binds the URL to the default template and to the component with service id
	 * mu.dataType.DataTypeService, loading the listed script object into maindiv.
	 */
	@PageConsole(
			url="/fasp/mu/dataType/index",
			supconsole="/fasp/titlebtnedit",
			pageTempltate=@PageTemplate(
					funcShow="Ext.lt.template.DefaultTemplate"),
			appid="fasp",
			config="{main:mu_dataType_DataTypeService}",
			region="maindiv",
			component=@PageComponent(
							serviceid="mu.dataType.DataTypeService",
							id="mu_dataType_DataTypeService",
							jsLib="/fasp/mu/dataType/datatypeservice.js",
							jsObjectName="Ext.lt.mu.DataTypeService")
			)
	@SuppressWarnings("unchecked")
	public Map<String,Object> dataTypeManageIndex(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception{
		request.setAttribute("fasp.title", "数据分类定义");
		List<FaspDTO> list = getDataTypeDao().getAllDataTree();
		List<Object> listAll = new ArrayList<Object>();
		// Same six-field copy as DataTypeComponent.queryLefttreeData, with lowercase keys read
		// from each row.
		for (Map dataMap : list) {
			Map<String, Object> treeData = new HashMap<String, Object>();
			treeData.put("guid",dataMap.get("guid"));
			treeData.put("code",dataMap.get("code"));
			treeData.put("name",dataMap.get("name"));
			treeData.put("superguid",dataMap.get("superguid"));
			treeData.put("creattime",dataMap.get("creattime"));
			treeData.put("creatuser",dataMap.get("creatuser"));
			listAll.add(treeData);
		}
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("datas", listAll);
		map.put("expandlevel", 1);
		map.put("name", "数据分类");
		// Only this initial config asks for the root node to show; the component's tree config
		// does not set it.
		map.put("showRootNode", true);
		request.setAttribute("leftconfig", map);
		return config;
	}
	
	/**
	 * An injected dao is used first; otherwise the bean is fetched once and cached.
	 */
	public DataTypeDao getDataTypeDao(){
		if(dataTypeDao==null){
			dataTypeDao=(DataTypeDao) ServiceFactory.getBean("mu.dataType.DataTypeDao");
		}
		return dataTypeDao;
	}
}
