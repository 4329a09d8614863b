/*
 * Serves the ledger item maintenance page. The annotation binds the JSP, the script library, the
 * URL, and the toolbar, query form, left tree, editable table and ledger item service components.
 * addPage sets the request title and adds the administrative division to the config before the
 * page is rendered.
 */
package gov.calridor.fasp2.gl.ledger.ledgeritem;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LedgeritemPage extends AbstractPageService {
    /**
     * 【台账专项维护】页面入口
     * @param request
     * @param response
     * @param config
     * @return
     */
    @PageConsole(
            appid= "fasp",
            page="/gl/ledger/ledgeritem/ledgeritem.jsp",
            jslib="/gl/ledger/ledgeritem/ledgeritem.js",
            url="/fasp/gl/ledger/ledgeritem/index",
            config ="{uifunction:'uifunction',queryform:'queryform',lefttree:'lefttree',editdatatable:'editdatatable'}",
            pageTempltate = @PageTemplate(
                    funcShow="Ext.lt.gl.ledgeritem"
            ),
            component={
                    @PageComponent(serviceid="busfwtoolbutton",id="uifunction",config="{querybanner:false,background:false}"),
                    @PageComponent(serviceid="busfwqueryform",id="queryform"),
                    @PageComponent(serviceid="busfwuidatatable",id="editdatatable",config="{edit:ture, checkbox:true,title:'台账专项'}"),
                    @PageComponent(serviceid="busfwlefttree",id="lefttree"),
                    @PageComponent(serviceid="gl.service.LedgeritemService", id = "gl_service_LedgeritemService")
            }
    )
    public Map addPage(HttpServletRequest request, HttpServletResponse response, Map config)throws Exception {
        // The config map passed in is modified and returned, so the admdiv added here travels
        // together with the component ids set in the annotation.
        request.setAttribute("title", "台账专项维护");
        // GLUtil.getAdmdiv can throw, and addPage passes that on through its throws Exception.
        config.put("admdiv", GLUtil.getAdmdiv());
        return (config);
    }
}
