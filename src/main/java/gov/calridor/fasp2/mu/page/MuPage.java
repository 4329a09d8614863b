/*
 * Page controller whose annotated methods each serve one console URL. Each puts a page title and a
 * left-tree configuration into request attributes and returns the framework's config map
 * unchanged. The version-contrast page builds its tree from rows read through two DAOs, while the
 * other pages share the empty tabbed tree from getTreeConfig. Two pages also attach a
 * DataTableInfoDTO under "tableinfo".
 */
package gov.calridor.fasp2.mu.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;
import gov.calridor.fasp2.mu.datainfo.dao.DataInfoDao;
import gov.calridor.fasp2.mu.datatype.dao.DataTypeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MuPage extends AbstractPageService {

    @PageConsole(url = "/fasp/mu/normdefinition/index", supconsole = "/fasp/titlebtnquery",
        pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[uidatatable]}",
        region = "maindiv", component = { @PageComponent(serviceid = "fasp2.mu.normdefinitionservice", id = "normdefinitionservice"),
            @PageComponent(serviceid = "uidatatable", id = "uidatatable") })
    public Map normDefinitionIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据存储标准定义");
        request.setAttribute("leftconfig", getTreeConfig());
        // Default table info; unlike the version-management page below, radio selection is not
        // switched on here.
        DataTableInfoDTO tableinfo = new DataTableInfoDTO();
        request.setAttribute("tableinfo", tableinfo);
        return config;
    }

    @PageConsole(url = "/fasp/mu/normcontrol/index", supconsole = "/fasp/titlebtnquery",
        pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[uidatatable]}",
        region = "maindiv", component = { @PageComponent(serviceid = "fasp2.mu.normcontrolservice", id = "normcontrolservice"),
            @PageComponent(serviceid = "uidatatable", id = "uidatatable",config = "{tableinfo:tableinfo}") })
    public Map normControlIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据标准版本管理");
        request.setAttribute("leftconfig", getTreeConfig());
        DataTableInfoDTO tableinfo = new DataTableInfoDTO();
        // Turns on radio mode for this page's table, whose uidatatable component is wired to
        // "tableinfo" in its config entry {tableinfo:tableinfo}.
        tableinfo.setRadio(true);
        request.setAttribute("tableinfo", tableinfo);
        return config;
    }

    /**
     * Builds a one-tab layout. The outer map sets onlydata and opens tab 0, and that tab pairs its
     * name with the tree settings in leftconfig. The tree shows its root, allows search and
     * expands one level, but its datas list starts empty; nothing in this method loads nodes.
     */
    private Map<String, Object> getTreeConfig() throws AppException {
        Map<String, Object> leftconfig = new HashMap<String, Object>();
        leftconfig.put("showRootNode", Boolean.TRUE);
        leftconfig.put("dosearch", Boolean.TRUE);
        leftconfig.put("expandlevel", new Integer(1));

        leftconfig.put("datas", new ArrayList<Object>());
        Map m = new HashMap();
        m.put("onlydata", Boolean.TRUE);
        m.put("activeTab", 0);

        Map f1 = new HashMap();
        f1.put("treeinfo", leftconfig);
        f1.put("name", "数据分类");
        // tabs is an array of length one, so activeTab 0 selects this single tab.
        m.put("tabs", new Object[] { f1 });
        return m;
    }
    @PageConsole(url = "/fasp/mu/normcontrol/versioncontrast", supconsole = "/fasp/titlebtnquery",
        pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[versioncontrast]}",
        region = "maindiv", component =  @PageComponent(serviceid = "fasp2.mu.versioncontrast", id = "versioncontrast"))
    public Map versionContrast(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据版本对比");
        request.setAttribute("leftconfig", getVersionTreeConfig());
        return config;
    }

    /**
     * Field initializers run on every construction of MuPage, so both DAOs are looked up by bean
     * name once per instance, not once per request.
     */
    private DataTypeDao dataTypeDao = (DataTypeDao) ServiceFactory.getBean("mu.dataType.DataTypeDao");
    private DataInfoDao dataInfoDao = (DataInfoDao) ServiceFactory.getBean("mu.dataInfo.DataInfoDao");
    /**
     * Merges data-type rows and data-info rows into one flat node list. Type rows keep their own
     * superguid as parent, while info rows take typeguid as superguid. So an info row with
     * typeguid T links to the type row whose guid is T.
     */
    private Map<String, Object> getVersionTreeConfig() throws AppException {
        List<FaspDTO> list = dataTypeDao.getAllDataTree();
        List<Object> listAll = new ArrayList<Object>();
        Iterator<FaspDTO> it = list.iterator();
        while(it.hasNext()) {
            Map<String, Object> treeData = new HashMap<String, Object>();
            // Each FaspDTO is cast to Map, so a row that is not a Map throws ClassCastException.
            // Only six keys are copied, and keys absent from a row come through as null.
            Map dataMap = (Map)it.next();
            treeData.put("guid", dataMap.get("guid"));
            treeData.put("code", dataMap.get("code"));
            treeData.put("name", dataMap.get("name"));
            treeData.put("superguid", dataMap.get("superguid"));
            treeData.put("creattime", dataMap.get("creattime"));
            treeData.put("creatuser", dataMap.get("creatuser"));
            listAll.add(treeData);
        }

        // Info rows are appended after all type rows, so the list holds every type node before any
        // info node.
        List<FaspDTO> listInfo = dataInfoDao.getAllInfo();
        Iterator<FaspDTO> itInfo = listInfo.iterator();
        while(itInfo.hasNext()) {
            Map<String, Object> treeData = new HashMap<String, Object>();
            Map dataMap = (Map)itInfo.next();
            treeData.put("guid", dataMap.get("guid"));
            treeData.put("code", dataMap.get("code"));
            treeData.put("name", dataMap.get("name"));
            treeData.put("superguid", dataMap.get("typeguid"));
            treeData.put("creattime", dataMap.get("creattime"));
            treeData.put("creatuser", dataMap.get("creatuser"));
            listAll.add(treeData);
        }

        // Unlike getTreeConfig, this returns a bare tree map with no tabs wrapper, and its nodes
        // are already filled in.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("datas", listAll);
        map.put("expandlevel", 1);
        map.put("showRootNode", true);
        map.put("name", "数据版本对比");
        return map;
    }

    /**
     * Reuses the empty tabbed tree from getTreeConfig but sets no tableinfo attribute, unlike the
     * two table pages above.
     */
    @PageConsole(url = "/fasp/mu/dataquery", supconsole = "/fasp/titlebtnquery",
        pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[dataquery]}",
        region = "maindiv", component = @PageComponent(serviceid = "fasp2.mu.dataquery", id = "dataquery"))
    public Map dataQuery(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据存储查询");
        request.setAttribute("leftconfig", getTreeConfig());
        return config;
    }
}
