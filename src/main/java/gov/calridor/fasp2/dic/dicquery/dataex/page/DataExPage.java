/*
 * Declares two page consoles, one for the exchange-service query and one for WebService
 * information. Each places a uidatatable and a data component in region maindiv. The serviceid of
 * each data component matches the PageComponent declared on DataExComponent or
 * DataExWebServiceComponent, and that match is how the framework attaches their loadComponent
 * data. Each handler only sets the page title and the table options on the request and returns
 * config unchanged.
 */
package gov.calridor.fasp2.dic.dicquery.dataex.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataExPage extends AbstractPageService{
    @PageConsole(
			supconsole="/fasp/titlebtnquery", 
			appid="fasp",
            url = "/fasp/data/exchange/service/index",
            pageTempltate =@PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
            region = "maindiv",//容器id
            config = "{main:uidatatable}",//默认初始化配置参数
            component = {
                    @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") ,@PageComponent(serviceid = "fasp2.data.exchange", id = "dataex") }
    )
    public Map dataExchange(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "交换服务查询");
        // The uidatatable component's config names 'tableinfo', so this map must be stored under
        // that exact request attribute; the map turns on the table's checkbox option.
        Map<String,Object> tableInfoMap = new HashMap<String,Object>();
        tableInfoMap.put("checkbox",Boolean.TRUE);
        request.setAttribute("tableinfo",tableInfoMap);
        return config;
    }

	@PageConsole(
		   supconsole="/fasp/titlebtnquery", 
		   appid="fasp",
         url = "/fasp/data/exchange/webservice/index",
         pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
         region = "maindiv",//容器id
         config = "{main:uidatatable}",//默认初始化配置参数
         component = { 
                 @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"),
                 @PageComponent(serviceid = "fasp2.data.exchange.webservice", id = "dataexwebservice") }
)
public Map getWebService(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
     request.setAttribute("fasp.title", "WebService服务信息");
     // The table options are the same as on the exchange page, so both tables get the checkbox
     // setting.
     Map<String,Object> tableInfoMap = new HashMap<String,Object>();
     tableInfoMap.put("checkbox",Boolean.TRUE);
     request.setAttribute("tableinfo",tableInfoMap);
     return config;
}
}
