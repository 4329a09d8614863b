/*
 * Prepares the entry page of the rule screen. The annotation on indexAction declares the page, its
 * script, its template and the components it hosts. The method fills request attributes for the
 * rendered page: the voucher tree data for the requested appid, which comes from the rule BO, and
 * the SYSTEM_STYLE setting.
 */
package gov.calridor.fasp2.buspa.uirule;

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

public class UIRulePage extends AbstractPageService {

    /**
     * The page config's uidatatable value 'indiuidatasortid' is the id given to the uidatasortid
     * component below, so renaming either id means renaming the other.
     */
    @PageConsole(appid = "buspa", jslib = "/buspa/uirule/rule.js", url = "/buspa/uirule/uirule", page = "/buspa/uirule/rule.jsp"
            , pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.drawDivTemplate")
            , config = "{uifunction:'toolbutton',uidatatable:'indiuidatasortid'}"
            , component = {
                    @PageComponent(serviceid = "buslefttree", id = "lefttreediv",
                            region = "lefttreediv", config = "{w:true}"),
                    @PageComponent(serviceid = "uiRuledatatable", viewid = "uiRuledatatable",id = "faspuidatatablerule",config = "{isplatform:false}"),
                    @PageComponent(serviceid = "summaryRuleService", viewid = "summaryRuleService",id = "summaryRuleService"),
                    @PageComponent(serviceid = "uidatasortid", id = "indiuidatasortid",config = "{tableinfo:'tableinfo1',isplatform:false,checkbox:true,title:'排序规则',windClass:'windpblue'}"),
                    @PageComponent(serviceid = "uiruleconfigservice", id = "uiruleconfigservice")
                    
            }
    )
    public Map indexAction(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
    	// The BO is looked up by bean name on each request rather than injected.
    	UIRuleBO uiRuleBO = (UIRuleBO) ServiceFactory.getBean("pa.uirule.UIRuleBO");
    	
    	// A missing appid parameter reaches the BO as null.
    	String appid = request.getParameter("appid");
	List treedatas = uiRuleBO.getBusinessVoucherTreeByAppid(
			appid);
		Map map = new HashMap();
		map.put("datas", treedatas);
		// The tree rows are wrapped under the key datas before being stored as leftconfig.
		request.setAttribute("leftconfig", map);
    	
    	//新定义变量获取是否是新系统风格
    	String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
        request.setAttribute("SYSTEM_STYLE", systemStyle);
        // The incoming config map is returned unchanged.
        return config;
    	
    }
}
