/*
 * Serves two pages: a range-contrast page that only returns its config, and a sync-error page that
 * builds a left-hand category tree from SynDataContrastComponent. The error page calls
 * getLeftTree, which merges two fixed roots, the type lists for both branches and the error
 * records into one flat list of guid/superguid nodes. The page stores the wrapped result under the
 * request attribute "leftconfig", next to a table setting with the checkbox enabled. The component
 * field is looked up once per page instance and shared by every request.
 */
package gov.calridor.fasp2.dicnorm.norm.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.norm.component.SynDataContrastComponent;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NormVersionPage extends AbstractPageService {

    /**
     * Fetched once by bean name when the page is created. Each getLeftTree call uses it four
     * times: for the DE and DS type lists and for the DE and DS error lists.
     */
    private final SynDataContrastComponent dataContrastService = (SynDataContrastComponent) ServiceFactory.getBean("fasp2.norm.synDataContrastService");

    @PageConsole(url = "/fasp/dicnorm/contrastrange", supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:contrastrange}", region = "maindiv", component = @PageComponent(serviceid = "fasp2.dicnorm.contrastrangeservice", id = "contrastrange"))
    public Map contrastRange(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        // The contrastrange component does all the work. This method sets no title and returns the
        // annotation config unchanged.
        return config;
    }

    @PageConsole(url = "/fasp/dicnorm/syndatacontrast", supconsole = "/fasp/titlebtnedit", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
        @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"),
        @PageComponent(serviceid = "fasp2.norm.synDataContrastService", viewid = "synDataContrast", id = "synDataContrast",
                jsLib = "/fasp/dicnorm/norm/index_dicnormc.js",
                jsObjectName = "Ext.lt.dicnormc.syndatacontrast") })
    public Map syndatacontrast(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "同步数据异常信息");
        DataTableInfoDTO tableInfoDTO1 = new DataTableInfoDTO();
        // Code, name and type are all passed as null, and getLeftTree forwards them as they are to
        // getDeErrors and getDsErrors.
        Map leftconfig = getLeftTree(false, null, null, null);
        request.setAttribute("leftconfig", leftconfig);
        tableInfoDTO1.setEdit(false);
        // The checkbox is on here, unlike the comparison pages, so rows can be selected while
        // editing stays off.
        tableInfoDTO1.setCheckbox(true);
        request.setAttribute("tableinfo", tableInfoDTO1);
        return config;
    }

    // Builds the left tab tree: data element / business element categories and their sync errors
    private Map<String, Object> getLeftTree(boolean isedit, final String code, final String name, final String type) throws AppException {
        // Result shape: a map with onlydata true, activeTab 0 and a one-element tabs array. That
        // single tab holds this leftconfig as treeinfo, plus a tab name.
        Map<String, Object> leftconfig = new HashMap<>();
        List<Object> listAll = new ArrayList<>();
        List<Object> delist = new ArrayList<>();
        List<Object> dslist = new ArrayList<>();
        List<Map> types = new ArrayList<>();
        // Fixed branch roots 01 and 02 both sit under superguid 00. Every later node hangs beneath
        // one of them through a suffixed superguid.
        Map de = new HashMap<>();
        de.put("guid", "01");
        de.put("code", "");
        de.put("name", "数据元");
        de.put("superguid", "00");
        Map ds = new HashMap<>();
        ds.put("guid", "02");
        ds.put("code", "");
        ds.put("name", "业务要素");
        ds.put("superguid", "00");
        types.add(de);
        types.add(ds);
        listAll.addAll(types);
        List<Map> detypes = dataContrastService.getAllDeDataType();
        if (detypes != null && detypes.size() > 0) {
            for (Map m : detypes) {
                Map data = new HashMap<>();
                // The _01 suffix keeps a type guid unique when the same guid also appears in the
                // 02 branch as _02, and parents get the same suffix so links stay inside their
                // branch. Example: guid 110000 with superguid 100000 becomes node 110000_01 under
                // 100000_01.
                data.put("guid", m.get("guid") + "_01");
                data.put("code", m.get(""));
                data.put("name", m.get("name"));
                // Guids 100000, 200000 and 300000 attach straight to root 01 instead of to a
                // suffixed parent. For example, guid 100000 becomes node 100000_01 with superguid
                // 01.
                if (m.get("guid").equals("100000") || m.get("guid").equals("200000") || m.get("guid").equals("300000")) {
                    data.put("superguid", "01");
                } else {
                    data.put("superguid", m.get("superguid") + "_01");
                }
                delist.add(data);
            }
        }
        List<Map> dsTypes = dataContrastService.getAllDsDataType();
        if (dsTypes != null && dsTypes.size() > 0) {
            for (Map m : dsTypes) {
                Map data = new HashMap<>();
                // Mirrors the DE type loop, using suffix _02 and root 02.
                data.put("guid", m.get("guid") + "_02");
                data.put("code", m.get(""));
                data.put("name", m.get("name"));
                if (m.get("guid").equals("100000") || m.get("guid").equals("200000") || m.get("guid").equals("300000")) {
                    data.put("superguid", "02");
                } else {
                    data.put("superguid", m.get("superguid") + "_02");
                }
                dslist.add(data);
            }
        }
        // Error records keep their own guid without a suffix but point at the suffixed type node,
        // so each error shows up as a child of its type within the 01 branch.
        List<Map> deerror = dataContrastService.getDeErrors(code, name, type);
        if (deerror != null && deerror.size() > 0) {
            for (Map m : deerror) {
                Map data = new HashMap<>();
                data.put("guid", m.get("guid"));
                data.put("code", m.get("code"));
                data.put("name", m.get("name"));
                data.put("superguid", m.get("superguid") + "_01");
                // msg carries the size of the whole error list, not a per-type count. With three
                // DE errors, every DE error node gets "3".
                data.put("msg", Integer.toString(deerror.size()));
                delist.add(data);
            }
        }
        List<Map> dserror = dataContrastService.getDsErrors(code, name, type);
        if (dserror != null && dserror.size() > 0) {
            for (Map m : dserror) {
                Map data = new HashMap<>();
                data.put("guid", m.get("guid"));
                data.put("code", m.get("code"));
                data.put("name", m.get("name"));
                data.put("superguid", m.get("superguid") + "_02");
                // Same whole-list count for the DS errors, taken from dserror rather than deerror.
                data.put("msg", Integer.toString(dserror.size()));
                dslist.add(data);
            }
        }
        // The flat list is ordered as roots, then DE types and errors, then DS types and errors.
        // Within each branch, type nodes are added before the errors that point at them.
        listAll.addAll(delist);
        listAll.addAll(dslist);
        leftconfig.put("showRootNode", Boolean.TRUE);
        leftconfig.put("dosearch", Boolean.TRUE);
        leftconfig.put("datas", listAll);
        Map m = new HashMap<>();
        m.put("onlydata", Boolean.TRUE);
        m.put("activeTab", 0);
        Map f1 = new HashMap<>();
        f1.put("treeinfo", leftconfig);
        f1.put("name", "数据分类");
        m.put("tabs", new Object[]{f1});
        return m;
    }
}
