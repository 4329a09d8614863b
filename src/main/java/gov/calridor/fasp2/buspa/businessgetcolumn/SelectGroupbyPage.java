/*
 * Serves the data-grouping tree page. It resolves the table behind the request's guid and loads
 * that table's columns as tree data. It also parses datagroupby into column codes to preselect,
 * and returns both lists in the config map.
 */
package gov.calridor.fasp2.buspa.businessgetcolumn;

import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据分组页面
 */
public class SelectGroupbyPage extends AbstractPageService {

	@PageConsole(url = "/buspa/businessgetcolumn/SelectGroupbyPage", page = "/buspa/businessvoucher/treeselect.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.pa.treeselect"), jslib = "/buspa/businessvoucher/treeselect.js", appid = "bcom")
	public Map treeSelect(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// datagroupby is a comma-separated list of column codes that may be quoted, such as
		// 'A','B'; a missing parameter leaves no codes preselected.
		String datagroupby = request.getParameter("datagroupby");
		SelectGroupbyBO selectGroupbyBO = (SelectGroupbyBO) ServiceFactory.getBean("pa.businessgetcolumn.selectGroupbyBO");

		String guid = request.getParameter("guid");
		BusinessVoucherService businessVoucherService = (BusinessVoucherService) ServiceFactory.getBean("pa.businessvoucher.businessVoucherService");
		// The guid is passed on unchecked, and the table code it yields decides which columns are
		// loaded below.
		String tablecode = businessVoucherService.getTablecode(guid);
		List nodelist = new ArrayList();
		// An empty parameter still splits into one empty string, so nodelist then holds a single
		// empty code.
		String[] list = datagroupby == null ? new String[0] : datagroupby.split(",");
		for(int i = 0; i < list.length; i++){
			// Every single quote is stripped but spaces are kept, so "'A', 'B'" yields A and " B".
			String columncode = list[i].replaceAll("'", "");
			nodelist.add(columncode);
		}
		List columnsList = selectGroupbyBO.getTableColumns(tablecode);
		// Both lists go back to the framework in config under these keys.
		config.put("treedata", columnsList);
		config.put("nodelist", nodelist);
		request.setAttribute("title", "数据分组");
		request.setAttribute("SYSTEM_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE"));

		return config;
	}
}
