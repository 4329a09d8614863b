/*
 * Serves the platform docking configuration page. The annotation wires the URL, template, scripts
 * and component service, and index only sets the page title before returning the framework's
 * config map unchanged.
 */
package gov.calridor.fasp2.fi.fijoin.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FIJoinPage
        extends AbstractPageService {

    public FIJoinPage() {
    }

    /**
     * The component id fasp_fi_fijoinservice is the name that config points to as main. This ties
     * the page's main region to the fasp2.fi.fijoincomponetservice component and its
     * Ext.lt.fijoin.index script object.
     */
    @PageConsole(url = "/fasp/fi/fijoin/index", supconsole = "/fasp/titlebtn", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", jslib = "/fasp/public/ui_datatable.js", config = "{main:fasp_fi_fijoinservice}", region = "maindiv", component = @PageComponent(serviceid = "fasp2.fi.fijoincomponetservice", jsLib = "/fasp/fi/fijoin/index.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js", jsObjectName = "Ext.lt.fijoin.index", viewid = "fijoin_index", id = "fasp_fi_fijoinservice"))
    public Map index(HttpServletRequest request, HttpServletResponse response, Map config)
            throws AppException {
        request.setAttribute("fasp.title", "平台对接配置");
        return config;
    }
}
