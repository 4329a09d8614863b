/*
 * Configures the ledger-account maintenance page. The annotation links the JSP and JS files, the
 * URL, and the toolbar, query form, left tree, data table and LedgerfactorService components.
 */
package gov.calridor.fasp2.gl.ledger.ledgerfactor;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * <p>
 * 台账总账科目设置界面 配置类
 * <p>
 * 
 *
 */
public class LedgerfactorPage extends AbstractPageService
{
    /**
     * 页面元素配置
     */
    @PageConsole(appid = "fasp", page = "/gl/ledger/ledgerfactor/ledgerfactor.jsp", 
    		jslib = "/gl/ledger/ledgerfactor/ledgerfactor.js", 
    		url = "/fasp/gl/ledger/ledgerfactor/index", 
    		config = "{uifunction:'uifunction',queryform:'queryform',lefttree:'lefttree',uidatatable:'uidatatable'}", 
    		pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.ledgerfactor"), 
    		component =
    		{
        		@PageComponent(serviceid = "busfwtoolbutton", id = "uifunction", config = "{querybanner:false,background:false}"),
        		@PageComponent(serviceid = "busfwqueryform", id = "queryform"),
        		@PageComponent(serviceid = "busfwuidatatable", id = "uidatatable", config = "{checkbox:true,title:'总账科目'}"),
        		@PageComponent(serviceid = "busfwlefttree", id = "lefttree"),
        		@PageComponent(serviceid = "gl.service.LedgerfactorService", id = "gl_service_LedgerfactorService")
     		}
     )
    public Map addPage(HttpServletRequest request, HttpServletResponse response, Map config)
            throws Exception
    {
        // Sets the title that the JSP reads from the request.
        request.setAttribute("title", "台账科目维护");
        
        //设置当前单位
        config.put("admdiv", GLUtil.getAdmdiv());
        // The returned config carries the current unit's admdiv. With it the page can tell the
        // unit's own rows from received ones.
        return config;
    }
}
