/*
 * Registers the topology page at /fasp/echart/topo with the default template. The annotation
 * places the fasp2.echart.topo component in the maindiv region under id topoid, which the config
 * string names as main. The method only sets the fasp.title request attribute and returns config
 * unchanged.
 */
package gov.calridor.fasp2.dic.dicquery.echarts.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TopoPage extends AbstractPageService{
    @PageConsole(url = "/fasp/echart/topo",
            supconsole="/fasp/titlebtnquery",
            component = @PageComponent(serviceid="fasp2.echart.topo",id="topoid"),
            pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
            region = "maindiv",
            config = "{main:topoid}",
            appid="fasp")
    public Map topoPage(HttpServletRequest request, HttpServletResponse r, Map config) throws  Exception{
        request.setAttribute("fasp.title","拓扑图");
        return config;
    }
}
