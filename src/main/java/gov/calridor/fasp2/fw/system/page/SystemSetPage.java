/*
 * Registers four page consoles for the fasp application in the maindiv region. Each one maps a URL
 * to components backed by service ids, with a config naming the main component. Every handler only
 * sets the request attribute fasp.title to the page's display title and returns the supplied
 * config unchanged.
 */
package gov.calridor.fasp2.fw.system.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SystemSetPage extends AbstractPageService {

    @PageConsole(appid = "fasp", region = "maindiv", url = "/fasp/sysdomain", component = { @PageComponent(id = "toolbutton"),
            @PageComponent(id = "sysdomain", serviceid = "fasp2.fw.sysdomain") },
            supconsole = "/fasp/titlebtn", config = "{main:sysdomain}")
    public Map domainIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "域设置");

        return config;
    }

    @PageConsole(appid = "fasp", region = "maindiv", url = "/fasp/sysdatasource", component = { @PageComponent(id = "toolbutton"),
            @PageComponent(id = "sysdatasource", serviceid = "fasp2.fw.sysdatasource") },
            supconsole = "/fasp/titlebtn", config = "{main:sysdatasource}")
    public Map dataSourceIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "数据库设置");
        return config;
    }

    /**
     * Unlike the other three pages, this one has no toolbutton component and attaches to
     * /fasp/title rather than /fasp/titlebtn.
     */
    @PageConsole(appid = "fasp", region = "maindiv", url = "/fasp/sysyp", component = { @PageComponent(id = "sysyp", serviceid = "fasp2.fw.sysyp") },
            supconsole = "/fasp/title", config = "{main:sysyp}")
    public Map ypIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "财年财政设置");
        return config;
    }

    @PageConsole(appid = "fasp", region = "maindiv", url = "/fasp/systemset", component = { @PageComponent(id = "toolbutton"),
            @PageComponent(id = "systemset", serviceid = "fasp2.fw.systemset") }, supconsole = "/fasp/titlebtn", config = "{main:systemset}"
    )
    public Map systemsetIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "系统参数设置");
        return config;
    }
}
