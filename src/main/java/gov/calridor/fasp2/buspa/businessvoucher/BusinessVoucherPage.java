/*
 * Serves the business voucher page. The annotation binds the URL to its JSP, script and two
 * components: the voucher component service, and the left tree drawn into "lefttreediv". On each
 * request, index loads the voucher tree for the request's appid, hands it to the page as request
 * attributes and returns the framework-supplied config.
 */
package gov.calridor.fasp2.buspa.businessvoucher;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BusinessVoucherPage extends AbstractPageService {

    @PageConsole(appid = "buspa", url = "/buspa/businessvoucher/businessVoucherPage", page = "/buspa/businessvoucher/businessvoucher.jsp", jslib = "/buspa/businessvoucher/businessvoucher.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.drawDivTemplate"), component = {
            @PageComponent(serviceid = "businessVoucherService", id = "businessVoucherService"),
            @PageComponent(serviceid = "buslefttree", id = "lefttreediv", region = "lefttreediv", config = "{w:true}") })
     public Map index(HttpServletRequest request, HttpServletResponse response, Map config)
            throws Exception {
        // The business object is fetched by bean name on every call rather than injected.
        BusinessVoucherBO businessVoucherBO = (BusinessVoucherBO) ServiceFactory
                .getBean("pa.businessvoucher.businessVoucherBO");
        // The appid is taken as sent. When the parameter is absent it is null and goes to the tree
        // query unchanged.
        String appid = request.getParameter("appid");
        List treedatas = businessVoucherBO.getBusinessVoucherTreeByAppid(appid);
        Map map = new HashMap();
        // The tree rows are wrapped under "datas" and exposed as the "leftconfig" attribute for
        // the left tree component.
        map.put("datas", treedatas);
        request.setAttribute("leftconfig", map);
        String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
        request.setAttribute("SYSTEM_STYLE", systemStyle);
        // The config passed in is returned without changes.
        return config;
    }
   
}
