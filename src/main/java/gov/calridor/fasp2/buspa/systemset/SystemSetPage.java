/*
 * Page entry for the system-build screen: the framework maps the annotation's URL to ledgerAction
 * and renders systemaddset.jsp. That page loads its script and attaches the SystemService and
 * toolbar components.
 */
package gov.calridor.fasp2.buspa.systemset;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 构建系统
 * </pre>
 */
public class SystemSetPage extends AbstractPageService {
    /**
     * Passes the configured SYSTEM_STYLE to the JSP as a request attribute and returns the
     * incoming config unchanged.
     */
    @PageConsole(appid = "buspa", url = "/buspa/systemset/SystemSetPage", page = "/buspa/systemaddset/systemaddset.jsp", jslib = "/buspa/systemaddset/systemaddset.js", config = "{uifunction:'toolbutton'}", component = {
            @PageComponent(serviceid = "SystemService", id = "SystemService"),
            @PageComponent(serviceid = "bustoolbutton", id = "toolbutton") })
    public Map<String, Object> ledgerAction(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config)
            throws Exception {
        String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
        request.setAttribute("SYSTEM_STYLE", systemStyle);
        return config;
    }
}
