/*
 * Declares two console pages. Each method sets a page title attribute on the request and returns
 * the framework-supplied config map unchanged, while its @PageConsole annotation supplies the URL,
 * JSP, layout template and component service ids.
 */
package gov.calridor.fasp2.fw.log.logsql.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SqlLogPage extends AbstractPageService {

    /**
     * The config string puts each component id into the top, left and right regions of the
     * top-left-right template.
     */
    @PageConsole(url = "/fasp/sqllog/data/index", page = "/fasp/template/template_fasp.jsp", appid = "fasp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.topleftrightTemplate"), config = "{top:sqlqueryform,left:sqllefttree,right:sqlLogId}",
            component = {
                    @PageComponent(serviceid = "fasp.sqllog.data.sqlqueryform", id = "sqlqueryform"),
                    @PageComponent(serviceid = "fasp.sqllog.data.sqllefttree", id = "sqllefttree"),
                    @PageComponent(serviceid = "fasp.sqllog.data.component", id = "sqlLogId") })
    public Map sqlLogPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "SQL监控");
        return config;
    }


    @PageConsole(url = "/fasp/log/user/manage/index", supconsole="/fasp/titlebtnquery", appid="fasp", pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),region="maindiv",config="{main:uidatatable}",
		component={@PageComponent(serviceid="uidatatable", id="uidatatable", config="{tableinfo:'tableinfo'}"),
				@PageComponent(serviceid="fasp2.loguser.manage",id="logusermanage")})
	public Map operateLogPage(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
        // The uidatatable component is configured with tableinfo:'tableinfo', so its table
        // settings come from the request attribute of that name set below.
        request.setAttribute("fasp.title", "日志用户管理");
        Map<String,Object> tableInfoMap = new HashMap<String,Object>();
        // Turns on a checkbox column for the data table.
        tableInfoMap.put("checkbox",Boolean.TRUE);
        request.setAttribute("tableinfo", tableInfoMap);
		return config;
	}

}
