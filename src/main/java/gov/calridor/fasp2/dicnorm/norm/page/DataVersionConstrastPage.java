/*
 * Registers seven page endpoints for comparing data versions. The framework reads each
 * @PageConsole annotation to route the URL, load the listed scripts and components, and then call
 * the method. Each method only seeds request attributes and returns the framework-supplied config
 * map unchanged. The first three also place a read-only DataTableInfoDTO under the request
 * attribute "tableinfo", the name that the uidatatable component configs point to with
 * {tableinfo:'tableinfo'}. The last four set only the page title. The one field is a DAO looked up
 * by bean name, and no method keeps state between calls.
 */
package gov.calridor.fasp2.dicnorm.norm.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.norm.dao.DataVersionConstrastDaoSupport;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataVersionConstrastPage extends AbstractPageService {

    /**
     * Resolved from the service factory by bean name when the page object is created. The cast
     * throws ClassCastException if the bean registered under that name is of another type.
     */
    private DataVersionConstrastDaoSupport dataVersionDao = (DataVersionConstrastDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataversionconstrastDao");

    /**
     * Unlike the next two pages, this one declares only dataversionconstrastservice and no
     * uidatatable component, yet it still publishes the same read-only table settings.
     */
    @PageConsole(url = "/fasp/dicnorm/dataversionconstrast", supconsole = "/fasp/titlebtnedit", jslib = "/fasp/dicnorm/norm/dataversionconstrast.js,/fasp/ltext/ltext_core.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/public/ui_datatable.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dataversionconstrastservice}", region = "maindiv", component = @PageComponent(serviceid = "dataversionconstrastservice", id = "dataversionconstrastservice"))
    public Map dataVersionConstrast(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据版本对比");
        DataTableInfoDTO tableInfoDTO1 = new DataTableInfoDTO();
        // Edit and checkbox both off make the table view-only with no row selection.
        // constrastDEInf and constrastDSInf repeat exactly these settings.
        tableInfoDTO1.setEdit(false);
        tableInfoDTO1.setCheckbox(false);
        // The attribute name must match the value inside the uidatatable config
        // {tableinfo:'tableinfo'} on the pages that declare that component, so renaming only one
        // side breaks the link.
        request.setAttribute("tableinfo", tableInfoDTO1);
        // The config map comes from the annotation and is returned as is. None of the methods in
        // this class add to it.
        return config;
    }

    /**
     * Detail page for the DE comparison: main is uidatatable, so the table fills the region while
     * versionconstrasdeservice is declared alongside it and dataversioncon_deinf.js is loaded.
     */
    @PageConsole(url = "/fasp/dicnorm/versionconstrasde", supconsole = "/fasp/title", jslib = "/fasp/dicnorm/norm/dataversioncon_deinf.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
            @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"),
            @PageComponent(serviceid = "versionconstrasdeservice", id = "versionconstrasdeservice") })
    public Map constrastDEInf(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "对比数据元");
        DataTableInfoDTO tableInfoDTO1 = new DataTableInfoDTO();
        tableInfoDTO1.setEdit(false);
        tableInfoDTO1.setCheckbox(false);
        request.setAttribute("tableinfo", tableInfoDTO1);
        return config;
    }

    /**
     * Same layout as constrastDEInf, with versionconstrasdsservice and dataversioncon_dsinf.js in
     * place of the DE component and script.
     */
    @PageConsole(url = "/fasp/dicnorm/versionconstrasds", supconsole = "/fasp/title", jslib = "/fasp/dicnorm/norm/dataversioncon_dsinf.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
            @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"),
            @PageComponent(serviceid = "versionconstrasdsservice", id = "versionconstrasdsservice") })
    public Map constrastDSInf(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "对比业务要素");
        DataTableInfoDTO tableInfoDTO1 = new DataTableInfoDTO();
        tableInfoDTO1.setEdit(false);
        tableInfoDTO1.setCheckbox(false);
        request.setAttribute("tableinfo", tableInfoDTO1);
        return config;
    }

    /**
     * Main names the component by its id inside a list, [dataversionconstrast_de]. This page and
     * the three after it declare no table and put nothing but the title into the request.
     */
    @PageConsole(url = "/fasp/dicnorm/dataversionconstrast_de", supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[dataversionconstrast_de]}", region = "maindiv", component = @PageComponent(serviceid = "dataversionconstrast_de", id = "dataversionconstrast_de"))
    public Map dataVersionConstrastForDE(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据元详情对比");
        return config;
    }

    @PageConsole(url = "/fasp/dicnorm/dataversionconstrast_ds", supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[dataversionconstrast_ds]}", region = "maindiv", component = @PageComponent(serviceid = "dataversionconstrast_ds", id = "dataversionconstrast_ds"))
    public Map dataVersionConstrastForDS(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "业务要素详情对比");
        return config;
    }

    /**
     * Here serviceid and id differ, and main lists the id dataversionconstrast_dscols, not the
     * serviceid fasp2.dicnorm.versionconstras_dscols. Keep main in step with id when renaming
     * either one.
     */
    @PageConsole(url = "/fasp/dicnorm/dataversionconstrast_dscols", supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[dataversionconstrast_dscols]}", region = "maindiv", component = @PageComponent(serviceid = "fasp2.dicnorm.versionconstras_dscols", id = "dataversionconstrast_dscols"))
    public Map dataVersionConstrastForDSCols(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "业务要素列变更详情对比");
        return config;
    }

    /**
     * Same id-versus-serviceid split as the column page: main references
     * dataversionconstrast_dsrange, and the serviceid is fasp2.dicnorm.versionconstras_dsrange.
     */
    @PageConsole(url = "/fasp/dicnorm/dataversionconstrast_dsrange", supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[dataversionconstrast_dsrange]}", region = "maindiv", component = @PageComponent(serviceid = "fasp2.dicnorm.versionconstras_dsrange", id = "dataversionconstrast_dsrange"))
    public Map dataVersionConstrastForDSRange(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "业务要素值域变更详情对比");
        return config;
    }
}
