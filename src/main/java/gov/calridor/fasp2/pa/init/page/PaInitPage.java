/*
 * Declares the form designer's page consoles through PageConsole annotations. Each handler
 * receives the request, the response and the config map, fills request attributes or config
 * entries, and returns the config. init builds the left tree of apps, business types and menus,
 * then stores it in the request as "leftconfig". titleTemplate, which init names as its
 * supconsole, adds the left tree only when that attribute is present. addPamould gathers the
 * business components used on a mould's pages, and addPamouldMenu exposes one menu's page data.
 */
package gov.calridor.fasp2.pa.init.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.component.ComponentType;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.server.ComConsoleConfig;
import com.zenmelin.framework.server.Page;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import gov.calridor.fasp2.busfw.ui.UIconfigFactory;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;
import gov.calridor.fasp2.pa.console.service.PaPageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: PaInitPage.java</p>
 * <p>Description: 单据设计器页面配置Service层</p>
 */
public class PaInitPage extends PaPageService {	

	/**
	 * 标题，左侧树的配置
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@PageConsole(appid = "fasp", 
			url = "/pafasp/title", 
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.fasp.template.titleBtnEp"),
			page = "/busfw/template/busfw_default.jsp",
			csslib = "/busfw/ltext/calendar/calendar.css,"
				+ "/fasp/themes/default/othercontrol.css",
			jslib = "/pa/fasp_template.js,"
				+ "/busfw/ltext/frameworksupport.js,"
				+ "/busfw/ltext/datatable3.0.js,"
				+ "/busfw/ltext/editdatatable.js",
			config = "{title:fasp_title}", 
			component = { 
				@PageComponent(serviceid = "fasp.uilefttree", id = "lefttree"),
				@PageComponent(serviceid = "fasp.title", id = "fasp_title")})
	public Map titleTemplate(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Only requests that already carry leftconfig, which init sets, get the left tree; other
		// pages sharing this title template render without it.
		if(request.getAttribute("leftconfig")!=null){
			config.put("left", "lefttree");
		}
		return config;
	}
	
	/**
	 * 主界面：左侧业务类型及菜单树，按钮配置
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@PageConsole(appid = "fasp", supconsole = "/pafasp/title", 
			page = "/busfw/template/busfw_default.jsp",
			csslib = "/pa/themes/default/portal_default.css,/pa/themes/default/pa_init_style.css", 
			jslib = "/pa/pa_template.js,/busfw/common/ui/ui_editpanel.js,"
					+ "/busfw/common/ui/ui_editformpanel.js,/busfw/common/ui/ui_toolbuttonbar.js", 
			url = "/fasp/pa/painit/index",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.pa.homepage"))
	public Map init(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		
		// Every registered application becomes a top-level node of the tree.
		ILoadAppid loadapp = LoadAppidFactory.newInstance();
		Map<String, CommonDTO> sys = loadapp.getAllApp();
		
		// The tree is sent as one flat list in which sign gives the level: 1 for an app, 2 for a
		// mould, 3 for a menu. Each child's superguid equals its parent's guid, and app nodes use
		// the appid as their guid.
		List<Map> list = new ArrayList<Map>();
		for (Map.Entry<String, CommonDTO> mk : sys.entrySet()) {
			Map hm = new HashMap();			
			CommonDTO dto = mk.getValue();
			String appid = (String) dto.get("appid");
			
			hm.put("name", dto.get("appname"));
			hm.put("guid", dto.get("appid"));
			hm.put("appid", dto.get("appid"));
			hm.put("sign", 1);
			
			// Moulds are looked up once per app, and menus once per mould.
			List<PaMouldDTO> mould = this.paservice.findPaMould(appid);
			// The app node is added before its moulds, and each mould before its menus, so every
			// parent comes ahead of its children in the list.
			list.add(hm);
			for(PaMouldDTO d : mould){
				hm = new HashMap();
				hm.put("name", d.getName());
				hm.put("guid", d.getGuid());
				hm.put("superguid", dto.get("appid"));
				hm.put("appid", dto.get("appid"));
				hm.put("sign", 2);
				list.add(hm);
				
				List<PaMouldMenuDTO> menu = this.paservice.findPaMouldMenusByMould(d.getGuid());
				for(PaMouldMenuDTO p : menu){
					hm = new HashMap();
					hm.put("name", p.getMenuname());
					hm.put("guid", p.getGuid());
					hm.put("superguid", d.getGuid());
					// The menu URL is built as /appid/mouldcode/menucode; for example, appid
					// "fasp", mould code "bill" and menu code "edit" give "/fasp/bill/edit". Menu
					// nodes carry a url but no appid key.
					hm.put("url", (new StringBuilder("/")).append(dto.get("appid")).append("/").append(d.getCode()).append("/")
							.append(p.getMenucode()).toString());
					hm.put("sign", 3);
					list.add(hm);
				}
			}			
		}
		
		Map m = new HashMap();		
		m.put("datas", list);
		m.put("expandlevel", 1);
		m.put("name", "业务类型及菜单");
		
		// titleTemplate checks for this attribute before it adds the left tree.
		request.setAttribute("leftconfig", m);
		request.setAttribute("fasp.title", "单据设计器");
			
		
		// Toolbar buttons are looked up by "/fasp/pa/painit", which is this console's url without
		// "/index".
		IUIComponetconfig cfg = UIconfigFactory.getButtonConfig("fasp");
		List<UIconfigDTO> list2 = cfg.query("/fasp/pa/painit"); 

		config.put("cfg", list2);
		
		return config;
	}
	
	/**
	 * 新增/编辑业务类型，收集其功能页面中的业务组件
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@PageConsole(appid = "fasp", 
			page = "/busfw/template/busfw_default.jsp", 
			csslib = "/pa/themes/default/pa_init_style.css", 
			jslib = "/pa/pa_template.js,/busfw/ltext/datatable3.0.js,/busfw/ltext/editdatatable.js", 
			url = "/fasp/pa/painit/addpamould", 
			config = "{buscmp:'pabuscmp'}", 
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.pa.addbustype"),
			component = @PageComponent(serviceid = "pabusmould", id = "pabuscmp"))
	public Map addPamould(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// These parameters may be missing; mouldid set to null skips the component gathering
		// below.
		String appid = request.getParameter("appid");
		String mouldid = request.getParameter("mouldid");
		String flag = request.getParameter("flag");
		PaMouldDTO dto = this.paservice.findPaMouldByGuid(mouldid);
		List<Map> list3 = new ArrayList<Map>();
		
		// m serves only as a set of component ids already added, so a business component used on
		// several menu pages appears once in list3.
		Map m = new HashMap();
		
		if(mouldid != null){
			List<PaMouldMenuDTO> list = this.paservice.findPaMouldMenusByMould(mouldid);
			
			Map mp = null;
			for (int i = 0, il = list.size(); i < il; i++) {
				PaMouldMenuDTO menu = list.get(i);
				
				String url = menu.getMenuurl();
				List<ComConsoleConfig> list2 = this.paservice.findComConsoleConfigByPage(url);
				for(ComConsoleConfig cfg: list2){
					Component c = cfg.getComponent();
					// Only components of BUSINESS type are offered; components of other types on
					// the same pages are skipped.
					if(ComponentType.BUSINESS.getvalue().equals(c.getType())
							&& !m.containsKey(c.getId())){
						mp = new HashMap();
						// For example, id "cmp01" and name "Payee" give the option text
						// "cmp01-Payee", with value "cmp01".
						mp.put("text", (new StringBuilder(String.valueOf(c.getId()))).append("-")
								.append(c.getName()).toString());
						mp.put("value", c.getId());
						list3.add(mp);
						m.put(c.getId(), "");
					}
				}				
			}
			// The deduplicated options are attached to the mould DTO under "buscmp", and that DTO
			// is then exposed as PA_BUSMOULD_DTO.
			dto.put("buscmp", list3);
		}

		// The page reads these three attributes; appid and flag are passed through exactly as they
		// arrived in the request.
		request.setAttribute("PA_BUSMOULD_APPID", appid);
		request.setAttribute("PA_BUSMOULD_DTO", dto);
		request.setAttribute("PA_BUSMOULD_FLAG", flag);

		return config;
	}
	
	/**
	 * 编辑功能页面
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@PageConsole(appid = "fasp", 
			page = "/busfw/template/busfw_default.jsp", 
			csslib = "/pa/themes/default/pa_init_style.css",  
			jslib = "/pa/pa_template.js,/busfw/ltext/datatable3.0.js,/busfw/ltext/editdatatable.js", 
			url = "/fasp/pa/painit/editmouldmenu", 
			config = "{busmenu:'pabusmenu'}", 
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.pa.mouldmenu"), 
			component = @PageComponent(serviceid = "pabusmouldmenu", id = "pabusmenu"))
	public Map addPamouldMenu(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String menuid = request.getParameter("menuid");
		PaMouldMenuDTO dto = this.paservice.findPagesByPAmenuId(menuid);

		// The appid comes from the Page object attached to the menu DTO, so that object must be a
		// Page for the cast to succeed.
		request.setAttribute("PA_BUSMOULDMENU_APPID", ((Page) dto.getPage()).getAppid());
		
		// The whole menu DTO is handed to the page template under "voucher".
		config.put("voucher", dto);
				
		return config;
	}
}
