/*
 * Serves the account-system settings page. The page action fills in the toolbar path, the admdiv
 * value from GLUtil and the configuration of a left-hand tree. The tree lists every account system
 * type returned by the type business object as a direct child of the root node.
 */
package gov.calridor.fasp2.gl.newacctsysset;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AcctSysSetPage extends AbstractPageService {

	@PageConsole(appid = "fasp", url = "/fasp/gl/newacctsysset/acctsysset", page = "/gl/newacctsysset/acctsysset.jsp", jslib = "/gl/newacctsysset/acctsysset.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.newacctsysset"), config = "{uilefttree:'lefttree' , uifunction:'toolbuttonbar'  }", component = {
			@PageComponent(serviceid = "newacctsyssetservice", id = "newacctsyssetservice"),
			@PageComponent(serviceid = "busfwtoolbutton", id = "toolbuttonbar"),
			@PageComponent(serviceid = "busfwlefttree", id = "lefttree") })
	public Map acctsysAction(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The toolbar path and the tree settings travel as request attributes, while admdiv is
		// added to the config map that is returned to the framework.
		request.setAttribute("toolbuttonbar", "/fasp/gl/acctsys/acctsysset/button");
		String admdiv = GLUtil.getAdmdiv();
		config.put("admdiv", admdiv);
		request.setAttribute("leftconfig", getTreeConfig());
		return config;
	}

	private Map<String, Object> getTreeConfig() throws Exception {
		Map<String, Object> leftconfig = new HashMap();
		leftconfig.put("showRootNode", true);
		leftconfig.put("dosearch", false);

		leftconfig.put("name", "账套信息");
		leftconfig.put("selectmode", "false");

		AcctsystypeBO acctsystypeBO = (AcctsystypeBO) ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		// queryAcctsystype is called with a null argument. Each returned row becomes a flat node
		// with superguid 0, with its guid, code, name and appid copied across, so the tree has a
		// single level under its root.
		List acctSysTypeList = acctsystypeBO.queryAcctsystype(null);

		List qtreeList = new ArrayList();
		Map map = null;
		Map m = null;
		for (int i = 0; i < acctSysTypeList.size(); i++) {
			map = (Map) acctSysTypeList.get(i);
			m = new HashMap();
			m.put("guid", map.get("guid"));
			m.put("code", map.get("code"));
			m.put("name", map.get("name"));
			m.put("superguid", 0);
			m.put("appid", map.get("appid"));
			qtreeList.add(m);
		}
		leftconfig.put("datas", JsonUtils.ListToRecordSet(qtreeList));

		return leftconfig;
	}
}
