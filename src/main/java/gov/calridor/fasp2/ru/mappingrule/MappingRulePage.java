/*
 * Opens the mapping-rule console page. The annotation on index binds the URL to its JSP, scripts,
 * stylesheet and four components, one of them the fasp2.ru.mappingRule.mpservice component served
 * by MappingRuleComponentService. index leaves the list of all data sets on the request as the
 * "dataSets" attribute, and MappingRuleComponentService.loadComponent reads it there and passes it
 * on to the page as inputData.
 */
package gov.calridor.fasp2.ru.mappingrule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用于扩展的AbstractPageService，
 * 在实现类里实现该抽象方法，
 * 指定view层的jsp，js，css文件等，
 *
 */
public class MappingRulePage  extends AbstractPageService {
	@SuppressWarnings("unchecked")
	@PageConsole(url="/fasp/ru/mappingrule/index",
			page="/ru/mapping/mprule.jsp",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.rutemplate.mptemplate"),
			jslib="/ru/mapping/rumptemplate.js",
			csslib="/buscommon/dr/scope/scopcss.css",
			appid="fasp",			
			config="{top:[toolbutton,editform]}",
			component={
					@PageComponent(serviceid="busfwlefttree",id="lefttree"),
					@PageComponent(serviceid="busfwtoolbutton",id="toolbutton"),
					@PageComponent(serviceid="busfweditform",config="{columnsize:1}",id="editform"),
					@PageComponent(serviceid="fasp2.ru.mappingRule.mpservice",id="fasp_ru_mp_service")
			})
	public Map index(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		
		// The data set service is reached through the mapping rule service bean, the same route
		// the component's range lookups use.
		MappingRuleService mrservice = (MappingRuleService)ServiceFactory.getBean("fasp2.ru.server.mappingRuleServer");
		IDataSetService dataSetService = mrservice.getDataSetService();
		List<DataSetDTO> dataSets = dataSetService.getAllDataSet();
		List<Object> list = new ArrayList<Object>();
		// Each data set becomes a plain string map of guid, name and its elementcode under the key
		// "columncode". An empty data set list gives an empty list, not null.
		for (DataSetDTO dataSet : dataSets) {
			Map<String,String> map = new HashMap<String, String>();
			String guid = dataSet.getGuid();
			String columncode= dataSet.getElementcode();
			String name = dataSet.getName();
			map.put("guid", guid);
			map.put("columncode", columncode);
			map.put("name", name);
			list.add(map);
		}
		
		request.setAttribute("dataSets", list); 
		
		// config is returned unchanged; the data travels only through the request attribute.
		return config;
	}
	
	
}
