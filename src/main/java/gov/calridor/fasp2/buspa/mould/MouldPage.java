/*
 * Serves the mouldPage console page. index builds the data for the page's left tree, stores it on
 * the request for the JSP and returns the framework config unchanged. The tree is a flat list of
 * maps on three levels, marked by sign 1, 2 or 3 and linked through superguid. The levels are
 * applications, the business moulds of each application read through MouldBO's MouldDAO, and the
 * menus of each mould from the PA console manager.
 */
package gov.calridor.fasp2.buspa.mould;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.UIconfigFactory;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MouldPage extends AbstractPageService {

	protected IPAConsoleManager paservice = (IPAConsoleManager) ServiceFactory
			.getBean("fasp2.pa.console.paconsolemanager");

	/**
	 * Registers the page at /buspa/mould/mouldPage with its JSP and script, and places on it
	 * MouldService, the left tree in region lefttreediv and the tool button bar with its query
	 * banner turned off.
	 */
	@PageConsole(appid = "buspa", url = "/buspa/mould/mouldPage", page = "/buspa/mould/mould.jsp", jslib = "/buspa/mould/mould.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.drawDivTemplate"), 
			config = "{main:menttreediv,uifunction:'toolbutton'}", component = { 
			@PageComponent(serviceid = "MouldService", id = "MouldService"),
			@PageComponent(serviceid = "buslefttree", id = "lefttreediv", region = "lefttreediv", config="{w:true}"),
			@PageComponent(serviceid = "bustoolbutton", id = "toolbutton",config="{querybanner:false}")
	})
	public Map index(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		MouldBO mouldBO = (MouldBO) ServiceFactory.getBean("buspa.mould.MouldBO");
		ILoadAppid loadapp = LoadAppidFactory.newInstance();
		Map<String, CommonDTO> sys = loadapp.getAllApp();
		List<Map> list = new ArrayList<Map>();
		for (Map.Entry<String, CommonDTO> mk : sys.entrySet()) {
			Map hm = new HashMap();
			CommonDTO dto = mk.getValue();
			String appid = (String) dto.get("appid");
			// Only the indi and bcom applications get nodes, and every other application from
			// getAllApp is skipped. bcom keeps its appid as guid but is shown under a fixed name.
			if(appid.equals("indi") || appid.equals("bcom")){
				hm.put("name", dto.get("appname"));
				hm.put("guid", dto.get("appid"));
				hm.put("appid", dto.get("appid"));
				hm.put("sign", 1);
				if (appid.equals("bcom")) {
					hm.put("name", "通用单据");
					hm.put("guid", dto.get("appid"));
					hm.put("appid", dto.get("appid"));
					hm.put("sign", 1);
				}

					// The application node is added before its moulds, and each mould before its
					// menus, so every node comes after its parent in the list.
					List<PaMouldDTO> mould = mouldBO.getMouldDAO().getBusinessMould(appid);
					list.add(hm);
					for(int i = 0;i<mould.size();i++){
						Map map = mould.get(i);
						hm = new HashMap();
						hm.put("code", map.get("code"));
						hm.put("name", map.get("name"));
						hm.put("guid", map.get("guid"));
						hm.put("superguid", dto.get("appid"));
						hm.put("appid", dto.get("appid"));
						hm.put("sign", 2);
						list.add(hm);
						List<PaMouldMenuDTO> menu = paservice.findPaMouldMenusByMould((String) map.get("guid"));
						for(PaMouldMenuDTO p : menu){
							hm = new HashMap();
							hm.put("name", p.getMenuname());
							hm.put("guid", p.getGuid());
							hm.put("superguid", map.get("guid"));
							hm.put("menucode", p.getMenucode());
							// The menu URL is /appid/mouldcode/menucode; for example, appid bcom,
							// mould code m01 and menu code edit give /bcom/m01/edit.
							hm.put("url", new StringBuilder("/").append(dto.get("appid")).append("/").append(map.get("code")).append("/").append(p.getMenucode())
									.toString());
							hm.put("sign", 3);
							list.add(hm);
						}
					}
			}
		}
		// The node list is wrapped with expand level 1 and the tree title, and the result is
		// stored on the request as leftconfig.
		Map m = new HashMap();
		m.put("datas", list);
		m.put("expandlevel", 1);
		m.put("name", "业务类型及菜单");
		request.setAttribute("leftconfig", m);
		request.setAttribute("buspa.title", "单据设计器");

		UIconfigFactory.getButtonConfig("fasp");

		return config;
	}
}
