/*
 * Registers three page controllers for the element range contrast screens, each bound to a URL by
 * its @PageConsole annotation, which also names the templates, script libraries and component
 * services the framework loads. The handler methods only prepare request attributes and return the
 * incoming config unchanged. The first two pages attach a checkbox data table whose settings are
 * placed under the request attribute tableinfo, the name given in the uidatatable component
 * config. The third page has no table and is titled after the element code passed in the request.
 */
package gov.calridor.fasp2.fi.fidsrangecontrast.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FIDsRangeContrastPage extends AbstractPageService {
    /**
     * 页面控制器初始化
     */
    @PageConsole(url = "/fasp/fi/fidsrangecontrast/index", supconsole = "/fasp/titlebtnquery",
            pageTempltate =
            @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
            appid = "fasp", config = "{main:uidatatable}",
            region = "maindiv",
            jslib = "/fasp/public/ui_datatable.js," + "/fasp/public/ui_editformpanel.js," +
                    "/fasp/ltext/queryplan.js",
            component = {
                    @PageComponent(serviceid = "fasp2.fi.fidsrangecontrastcomponentservice",
                            id = "fasp_fi_dsrangecontrastservice"),

                    @PageComponent(serviceid = "uidatatable",
                            id = "uidatatable", config = "{tableinfo:'tableinfo'}")})
    public Map index(HttpServletRequest request, HttpServletResponse response, Map config) throws AppException {
        // The request attribute name set below matches the tableinfo value in the uidatatable
        // component config above.
        DataTableInfoDTO tableInfo = new DataTableInfoDTO();
        tableInfo.setCheckbox(true);
        tableInfo.setTitle("已对照值域表");
        request.setAttribute("tableinfo", tableInfo);
        String title = "业务要素值域对照";
        request.setAttribute("fasp.title", title);
        return config;
    }

    /**
     * Same layout as the index page, but the range contrast component also loads tocontrast.js
     * with its own script object and view id, and the table is titled for contrasted elements.
     */
    @PageConsole(url = "/fasp/fi/fidsrangecontrast/tocontrast", supconsole = "/fasp/titlebtnquery",
            pageTempltate =
            @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
            appid = "fasp", config = "{main:uidatatable}",
            region = "maindiv",
            jslib = "/fasp/public/ui_datatable.js," + "/fasp/public/ui_editformpanel.js," +
                    "/fasp/ltext/queryplan.js",
            component = {
                    @PageComponent(serviceid = "fasp2.fi.fidsrangecontrastcomponentservice",
                            id = "fasp_fi_dsrangecontrastservice", jsLib =
                    "/fasp/fi/fidsrangecontrast/tocontrast.js",
                            jsObjectName = "Ext.lt.fidsrangecontrast.tocontrast", viewid = "fidsrange_tocontrast"),
                    @PageComponent(serviceid = "uidatatable",
                            id = "uidatatable", config = "{tableinfo:'tableinfo'}")})
    public Map toContrast(HttpServletRequest request, HttpServletResponse response, Map config) throws AppException {
        DataTableInfoDTO tableinfo = new DataTableInfoDTO();
        tableinfo.setCheckbox(true);
        tableinfo.setTitle("已对照业务要素");
        request.setAttribute("tableinfo", tableinfo);
        String title = "业务要素值域对照";
        request.setAttribute("fasp.title", title);
        return config;
    }

    /**
     * Unlike the other two pages, the main region is the range contrast component itself, with no
     * data table component.
     */
    @PageConsole(url = "/fasp/fi/fidsrangecontrast/rangecontrast", supconsole = "/fasp/titlebtnquery",
            pageTempltate =
            @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
            appid = "fasp", config = "{main:fasp_fi_dsrangecontrastservice}",
            region = "maindiv",
            jslib = "/fasp/public/ui_datatable.js," + "/fasp/public/ui_editformpanel.js," +
                    "/fasp/ltext/queryplan.js",
            component = @PageComponent(serviceid = "fasp2.fi.fidsrangecontrastcomponentservice",
                    id = "fasp_fi_dsrangecontrastservice", jsLib =
            "/fasp/fi/fidsrangecontrast/rangecontrast.js",
                    jsObjectName = "Ext.lt.fidsrangecontrast.rangecontrast", viewid = "fidsrange_rangecontrast"))
    public Map addRangeContrast(HttpServletRequest request, HttpServletResponse response, Map config) throws AppException {
        // The title is the element code followed by the suffix; StringBuilder.append writes null
        // as the text null, so a request without elementcode yields a title starting with null.
        String elementcode = request.getParameter("elementcode");
        String title = new StringBuilder().append(elementcode).append("值域对照").toString();
        request.setAttribute("fasp.title", title);
        return config;
    }
}
