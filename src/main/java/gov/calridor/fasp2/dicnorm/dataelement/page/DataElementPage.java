/*
 * Serves the data-element maintenance pages. Each method annotated with @PageConsole answers one
 * page URL, fixes the norm version from the normversion request parameter, and fills the request
 * attributes that its declared components and templates read, then returns the supplied config map
 * unchanged. The chosen version is kept in the instance field version and read back through
 * getVersion by the element lookups and by getTreeConfig, so each page method stores it before
 * calling them. getTreeConfig turns the element types and their user-filtered elements into a
 * one-tab tree configuration, and getTypeGuid turns selected types into flat record rows for a
 * type selector.
 */
package gov.calridor.fasp2.dicnorm.dataelement.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataelement.typeservice.DataElementTypeService;
import gov.calridor.fasp2.dicnorm.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataElementPage extends AbstractPageService {
    
    /**
     * The three services are looked up by bean id once per page instance; a cast throws
     * ClassCastException if the registered bean has another type, and getTreeConfig further
     * requires detService to be a DataElementTypeService.
     */
    private final IDataElementService deService = (IDataElementService) ServiceFactory
        .getBean("fasp2.dicnorm.dataelement.service");
    
    private final IDataElementTypeService detService = (IDataElementTypeService) ServiceFactory
        .getBean("fasp2.dicnorm.dataelement.type.service");
    
    private final IDataSetService dsService = (IDataSetService) ServiceFactory
        .getBean("fasp2.dicnorm.dataset.service");
    
    /**
     * Version chosen by the most recent page method; it is null until one has run, and
     * getTreeConfig and the element lookups pass it on as is.
     */
    private String version;
    
    @PageConsole(url = "/fasp/dicnorm/dataelement/index", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
        @PageComponent(serviceid = "fasp2.dicnorm.dataelementbrowseservice", id = "dataelementbrowseservice"),
        @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
    public Map<String, Object> dataElementIndex(HttpServletRequest request,
        HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "基础数据规范数据元维护");
        // A parameter that DicUtil.checkIsNull flags, or the text "undefined" in any letter case,
        // falls back to the fixed version "999999999"; any other value is stored as given. Every
        // page method below repeats this same rule.
        String normversion = request.getParameter("normversion");
        if ((DicUtil.checkIsNull(normversion))
            || ("undefined".equalsIgnoreCase(normversion))) {
            setVersion("999999999");
        } else {
            setVersion(normversion);
        }
        // getTreeConfig reads the version just stored, so this call must stay after setVersion.
        List<DataElementTypeDTO> dets = detService.getAllDataElementType();
        // The leftconfig attribute carries the whole tab map that getTreeConfig builds, not only
        // the tree options.
        request.setAttribute("leftconfig", getTreeConfig(dets, false));
        DataTableInfoDTO tableinfo = new DataTableInfoDTO();
        // The attribute name tableinfo is the one the uidatatable component's config
        // {tableinfo:'tableinfo'} points to, so renaming one means renaming the other.
        tableinfo.setRadio(true);
        request.setAttribute("tableinfo", tableinfo);
        return config;
    }
    
    @PageConsole(url = "/fasp/dicnorm/dataelement/demanageindex", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dataelementservice}", region = "maindiv", component = {
        @PageComponent(serviceid = "fasp2.dicnorm.dataelementservice", jsLib = "/fasp/dicnorm/dataelement/dataelementindex_iframe.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/public/ui_toolbuttonbar.js", jsObjectName = "Ext.lt.dicnormde.deinfbrowsemanagement", viewid = "dataelementservice", id = "dataelementservice") })
    public Map<String, Object> dataSetInfoManagementIndex(HttpServletRequest request,
        HttpServletResponse response, Map<String, Object> config) throws Exception {
        request.setAttribute("fasp.title", "数据元");
        String normversion = request.getParameter("normversion");
        if ((DicUtil.checkIsNull(normversion))
            || ("undefined".equalsIgnoreCase(normversion))) {
            setVersion("999999999");
        } else {
            setVersion(normversion);
        }
        List<DataElementTypeDTO> dets = detService.getAllDataElementType();
        // Same tree as the index page but built with isedit true; only the link entries inside
        // getTreeConfig depend on that flag.
        request.setAttribute("leftconfig", getTreeConfig(dets, true));
        return config;
    }
    
    @PageConsole(url = "/fasp/dicnorm/dataelement/manageindex", supconsole = "/fasp/titlebtnquery", jslib = "/fasp/dicnorm/dataelement/dataelementcheck.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[uidatatable]}", region = "maindiv", component = {
        @PageComponent(serviceid = "fasp2.dicnorm.dataelementservice", id = "dataelementservice"),
        @PageComponent(serviceid = "fileimport", id = "fileimport", config = "{beanid:'fasp2.dicnorm.dataelementfileio',callback:'fileimportfinish'}"),
        @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
    public Map<String, Object> dataElementManageIndex(HttpServletRequest request,
        HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据元");
        detService.getAllDataElementType();
        String normversion = request.getParameter("normversion");
        if ((DicUtil.checkIsNull(normversion))
            || ("undefined".equalsIgnoreCase(normversion))) {
            setVersion("999999999");
        } else {
            setVersion(normversion);
        }
        DataTableInfoDTO tableinfo = new DataTableInfoDTO();
        // Read by uidatatable through the same tableinfo key; this page sets checkbox mode where
        // the index page sets radio mode.
        tableinfo.setCheckbox(true);
        request.setAttribute("tableinfo", tableinfo);
        return config;
    }
    
    /**
     * 数据元范围和聚类信息编辑界面
     * 
     * @param request
     * @param response
     * @param config
     * @return
     * @throws Exception
     */
    @PageConsole(url = "/fasp/dicnorm/dataelementrange/index", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:editform}", region = "maindiv", component = {
        @PageComponent(serviceid = "fasp2.dicnorm.dataelementbrowseservice", id = "dataelementbrowseservice"),
        @PageComponent(serviceid = "editform", config = "{columnsize:1}", id = "editform") })
    public Map<String, Object> dataElementRangeIndex(HttpServletRequest request,
        HttpServletResponse response, Map config) throws Exception {
        // The guid is passed to the lookup unchecked, so a missing parameter reaches
        // getDataElementByGuid as null.
        String guid = request.getParameter("guid");
        String normversion = request.getParameter("normversion");
        if ((DicUtil.checkIsNull(normversion))
            || ("undefined".equalsIgnoreCase(normversion))) {
            setVersion("999999999");
        } else {
            setVersion(normversion);
        }
        // The version is set above before the lookup. A guid with no matching element makes
        // dedto.getName() throw.
        DataElementDTO dedto = deService.getDataElementByGuid(guid, getVersion());
        // The page title is the element's own name rather than a fixed label.
        request.setAttribute("fasp.title", dedto.getName());
        List<DataElementTypeDTO> dets = detService.getAllDataElementType();
        request.setAttribute("leftconfig", getTreeConfig(dets, false));
        return config;
    }
    
    /**
     * 数据元范围和聚类信息维护界面
     * 
     * @param request
     * @param response
     * @param config
     * @return
     * @throws Exception
     */
    @PageConsole(url = "/fasp/dicnorm/dataelementrange/manageindex", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.layoutTemplate"), appid = "fasp", config = "{main:[editform,dataelementrangecomponetservice]}", region = "maindiv", component = {
        @PageComponent(serviceid = "fasp2.dicnorm.dataelementrangecomponetservice", id = "dataelementrangecomponetservice"),
        @PageComponent(serviceid = "editform", config = "{columnsize:1}", id = "editform") })
    public Map<String, Object> dataElementRangeManageIndex(HttpServletRequest request,
        HttpServletResponse response, Map config) throws Exception {
        String guid = request.getParameter("guid");
        // The local named version hides the field; setVersion writes the field, and getVersion on
        // the lookup line reads it back.
        String version = request.getParameter("normversion");
        if ((DicUtil.checkIsNull(version)) || ("undefined".equalsIgnoreCase(version))) {
            setVersion("999999999");
        } else {
            setVersion(version);
        }
        DataElementDTO dedto = deService.getDataElementByGuid(guid, getVersion());
        request.setAttribute("fasp.title", dedto.getName());
        return config;
    }
    
    @PageConsole(url = "/fasp/dicnorm/dataelementupdate/index", supconsole = "/fasp/titlebtn", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), jslib = "/fasp/dicnorm/dataelement/dataelementcheck.js", appid = "fasp", config = "{main:editform}", region = "maindiv", component = {
        @PageComponent(serviceid = "fasp2.dicnorm.dataelementrangecomponetservice", id = "dataelementrangecomponetservice", jsLib = "/fasp/dicnorm/dataelement/dataelementupdate.js", jsObjectName = "Ext.lt.dicnormde.update"),
        @PageComponent(serviceid = "editform", config = "{columnsize:1}", id = "editform") })
    public Map<String, Object> dataElementUpdate(HttpServletRequest request,
        HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据元修改");
        String version = request.getParameter("normversion");
        if ((DicUtil.checkIsNull(version)) || ("undefined".equalsIgnoreCase(version))) {
            setVersion("999999999");
        } else {
            setVersion(version);
        }
        return config;
    }
    
    @PageConsole(url = "/fasp/dicnorm/dataelement/extend", supconsole = "/fasp/titlebtn", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), jslib = "/fasp/dicnorm/dataelement/dataelementcheck.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js", appid = "fasp", config = "{main:normextendinfo}", region = "maindiv", component = {
        @PageComponent(serviceid = "fasp2.dicnorm.dataelementbrowseservice", id = "normextendinfo", jsLib = "/fasp/dicnorm/dataelement/dataelemenextend.js", viewid = "fasp_de_extendinfo", jsObjectName = "Ext.lt.dicnormde.extendinfo") })
    public Map<String, Object> dataElementExtend(HttpServletRequest request,
        HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据元继承");
        String normversion = request.getParameter("normversion");
        if ((DicUtil.checkIsNull(normversion))
            || ("undefined".equalsIgnoreCase(normversion))) {
            setVersion("999999999");
        } else {
            setVersion(normversion);
        }
        DataElementTypeDTO typedto = null;
        detService.getAllDataElementType();
        // Optional parameter: when absent or empty, supertypedto stays null; otherwise it holds
        // the type fetched by that guid.
        String guid = request.getParameter("typeguid");
        if ((guid != null) && (!"".equals(guid))) {
            typedto = detService.getDataElementTypeByGuid(guid);
        }
        // selecttype holds the type rows from getTypeGuid whether or not typeguid was given.
        request.setAttribute("selecttype", getTypeGuid());
        request.setAttribute("supertypedto", typedto);
        return config;
    }
    
    @PageConsole(url = "/fasp/dicnorm/dataelement/add", supconsole = "/fasp/titlebtn", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), jslib = "/fasp/dicnorm/dataelement/dataelementcheck.js", appid = "fasp", config = "{main:editform}", region = "maindiv", component = {
        @PageComponent(serviceid = "fasp2.dicnorm.dataelementservice", id = "dataelementservice", jsLib = "/fasp/dicnorm/dataelement/dataelementadd.js", jsObjectName = "Ext.lt.dicnormde.add"),
        @PageComponent(serviceid = "editform", config = "{columnsize:1}", id = "editform") })
    public Map<String, Object> dataElementAdd(HttpServletRequest request,
        HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据元新增");
        String normversion = request.getParameter("normversion");
        if ((DicUtil.checkIsNull(normversion))
            || ("undefined".equalsIgnoreCase(normversion))) {
            setVersion("999999999");
        } else {
            setVersion(normversion);
        }
        DataElementTypeDTO typedto = null;
        // The add page always sends a null supertypedto alongside the same selecttype rows used by
        // the extend page.
        request.setAttribute("selecttype", getTypeGuid());
        request.setAttribute("supertypedto", typedto);
        return config;
    }
    
    /**
     * Builds the left tab configuration from a flat node list in which each qualifying type is
     * followed by its elements, re-expressed as DataElementTypeDTO nodes whose superguid points at
     * that type so the tree nests them by guid. Example: type A (guid "101", superguid "100000")
     * holding elements e1 and e2, and type B (guid "205", superguid "101"), give datas = [A, e1
     * under "101", e2 under "101"]; B is left out because its parent is not "100000".
     */
    private Map<String, Object> getTreeConfig(List<DataElementTypeDTO> dets,
        boolean isedit) throws AppException {
        final Map<String, Object> leftconfig = new HashMap<String, Object>();
        // 获得当前用户
        final UserDTO user = SecureUtil.getCurrentUser();
        // 获得用户当前所在区域
        user.getProvince();
        List<DataElementTypeDTO> ndets = new ArrayList<DataElementTypeDTO>();
        int l = dets.size();
        for (int i = 0; i < l; i++) {
            DataElementTypeDTO detDTO = dets.get(i);
            List<DataElementDTO> des = new ArrayList<DataElementDTO>();
            // Only direct children of type "100000" qualify, and a type whose own guid is "100000"
            // is skipped; their elements are fetched with the currently stored version.
            if (("100000".equals(detDTO.getSuperguid()))
                && (!"100000".equalsIgnoreCase(detDTO.getGuid()))) {
                ndets.add(detDTO);
                des = ((DataElementTypeService) detService)
                    .getSimpleDataElementsByDeTypeGuid(detDTO.getGuid(), getVersion());
            }
            // Non-qualifying types keep an empty list, so the filter and the inner loop add
            // nothing for them; the filter is called with false for every type.
            des = DicUtil.FilterDataByUser(des, false);
            int u = des.size();
            for (int j = 0; j < u; j++) {
                DataElementTypeDTO ndetDTO = new DataElementTypeDTO();
                DataElementDTO deDTO = des.get(j);
                // Each element keeps its guid, name, province and create time but takes the node
                // shape of a type so it fits the same datas list.
                ndetDTO.setGuid(deDTO.getGuid());
                ndetDTO.setName(deDTO.getName());
                ndetDTO.setProvince(deDTO.getProvince());
                ndetDTO.setCreatetime(deDTO.getCreatetime());
                // The parent link to the current type is what places this element under that type
                // in the tree.
                ndetDTO.setSuperguid(detDTO.getGuid());
                ndets.add(ndetDTO);
            }
            
        }
        // Tree options: no visible root node, search enabled, expand level 0.
        leftconfig.put("showRootNode", Boolean.FALSE);
        leftconfig.put("dosearch", Boolean.TRUE);
        leftconfig.put("expandlevel", new Integer(0));
        leftconfig.put("datas", ndets);
        // The outer map marks the content as data only and selects tab 0; since the tabs array
        // holds f1 alone, that tab is the data-element tree.
        Map m = new HashMap();
        m.put("onlydata", Boolean.TRUE);
        m.put("activeTab", 0);
        Map f1 = new HashMap();
        f1.put("treeinfo", leftconfig);
        f1.put("name", "数据元");
        if (isedit == true) {
            f1.put("link", "../dataelement/index.page");
        } else {
            f1.put("link", "../dataelement/index.page");
        }
        Map f2 = new HashMap();
        f2.put("name", "业务要素");
        if (isedit == true) {
            f2.put("link", "../dataset/managementindex.page");
        } else {
            f2.put("link", "../dataset/managementindex.page");
        }
        m.put("tabs", new Object[] { f1 });
        return m;
    }
    
    /**
     * Gives one selector row per type whose guid starts with "1" and is not "100000", each a
     * top-level item (superitemid "0", level "1", isleaf 0) with code and itemid both set to the
     * type guid. With type guids "100000", "101" and "205", only "101" yields a row. Unlike
     * getTreeConfig, the result depends on neither the stored version nor the current user.
     */
    public RecordSet getTypeGuid() throws Exception {
        RecordSet rs = new RecordSet();
        List<DataElementTypeDTO> dets = detService.getAllDataElementType();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < dets.size(); i++) {
            DataElementTypeDTO typedto = dets.get(i);
            if ((typedto.getGuid().startsWith("1"))
                && (!typedto.getGuid().equals("100000"))) {
                Map<String, Object> inmap = new HashMap<String, Object>();
                inmap.put("_locationposition", 0);
                inmap.put("code", typedto.getGuid());
                inmap.put("l", "1");
                inmap.put("superitemid", "0");
                inmap.put("isleaf", 0);
                inmap.put("itemid", typedto.getGuid());
                inmap.put("name", typedto.getName());
                inmap.put("pinyin", "");
                inmap.put("_sortid", 0);
                list.add(inmap);
            }
        }
        // The rows are added to the RecordSet in the order the type service returned them.
        rs.addAll(list);
        return rs;
    }
    
    /**
     * Returns the stored field without checks; it is null before any page method has set it.
     */
    public String getVersion() throws AppException {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
}
