/*
 * Registers the document number settings page. The annotation binds its URL to the JSP and script
 * library and attaches two components: the document number service and a toolbar with its query
 * banner and background turned off.
 */
package gov.calridor.fasp2.buspa.cators;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatorsPage extends AbstractPageService {

    @PageConsole(appid = "fasp", jslib = "/buspa/cators/cators.js", url = "/buspa/cators/catorsmanager", config = "{uifunction:'toolbutton',uidatatable:'datatable',editform:'editform'}", page = "/buspa/cators/cators.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.buspa.cators"), component = { @PageComponent(serviceid = "buspa.cators.catorsservice", id = "buspa_cators_catorsservice"),
            @PageComponent(serviceid = "busfwtoolbutton", id = "toolbutton", config="{querybanner:false,background:false}") })
    public Map indexAction(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        // The toolbar reads its button set from this URL, and the tilte attribute carries the page
        // heading; config is returned unchanged.
        request.setAttribute("toolbutton", "/fasp/buspa/cators/catorsmanager");
        request.setAttribute("tilte", "文号设置");
        return config;
    }
}
