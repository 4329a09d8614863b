/*
 * Gives the table-list page component a fixed list of four table and view names under the "list"
 * key of the config map it returns to the framework.
 */
package gov.calridor.fasp2.dic.table.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.dic.table.tablist", viewid = "fasp_dic_table_tablist", id = "fasp_dic_table_tablist", componentid = "fasp_dic_table_tablist", 
		jsLib = "/fasp/dic/table/tablist.js", jsObjectName = "Ext.lt.dictable.tablist")
public class DicTableListComponetService extends AbstractComponentService {
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// A new list is built on each load and replaces any earlier "list" entry in config.
		List<String> l = new ArrayList<String>();
		l.add("fasp_t_dictable");
		l.add("fasp_t_diccolumn");
		l.add("t_dicaaaa");
		l.add("v_dictable");
		config.put("list", l);
		return config;
	}
}
