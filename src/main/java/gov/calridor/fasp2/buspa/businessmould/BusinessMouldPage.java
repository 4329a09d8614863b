/*
 * Renders the level management page, loading the level tree up front and passing it to the left
 * tree component.
 */
package gov.calridor.fasp2.buspa.businessmould;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BusinessMouldPage extends AbstractPageService{
	
	@PageConsole(appid="buspa", url = "/buspa/businessmould/businessMouldPage", page = "/buspa/businessmould/businessmould.jsp", jslib = "/buspa/businessmould/businessmould.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.drawDivTemplate"),
				 component = { @PageComponent(serviceid = "buslefttree", id = "lefttreediv", region = "lefttreediv", config = "{w:true}" ),
				 		       @PageComponent(serviceid = "businessMouldService", id = "businessMouldService")})
	public Map indexAction(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception {
		BusinessMouldBO businessMouldBO = (BusinessMouldBO)ServiceFactory.getBean("pa.businessmould.businessMouldBO");
		// The tree is built for the current app only.
		List<Map> treedatas = businessMouldBO.getBusinessMouldTree();
		
		Map map = new HashMap();
		map.put("datas", treedatas);
		// The left tree reads its nodes from the datas entry of this map.
		request.setAttribute("leftconfig", map);
		return config;
	}

}
