/*
 * Builds small menu trees through the menu-management component. It then checks that a delete, the
 * role menu list, the admin home page and the portal window title each follow the parent chain.
 * Every rcp call logs in again for its own token, so no token is shared between calls or tests.
 */
package gov.calridor.fasp2.ca;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** CONNECT BY: menu delete takes the subtree, role menus and the admin home page add the ancestors, the title path reads root first. */
public class MenuTreeConnectByJobTest {

	static final String PAGE = "/fasp/menumanage/index";

	/**
	 * Logs in anew on each call and returns the body without checking the status, so a failure
	 * shows up only in the assertions on the body.
	 */
	static String rcp(String serverid, String method, String args) throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		return WebAppServer.post(PAGE + ".rcp?tokenid=" + token + "&serverid=" + serverid + "&method=" + method, args, "text/plain; charset=UTF-8").body;
	}

	/**
	 * Builds one menu whose guid, code and name all equal the given guid; admintype is spliced in
	 * unquoted, so "null" and "-1" reach the server as a null and a number.
	 */
	static String menu(String guid, String parent, int leaf, String admintype) {
		return "{guid:'" + guid + "',code:'" + guid + "',name:'" + guid + "',parentid:'" + parent + "',isleaf:" + leaf
				+ ",status:1,menuorder:1,appid:'fasp',admintype:" + admintype + "}";
	}

	@Test
	public void menuDeleteTakesTheSubtree() throws Exception {
		String c = PAGE + "/ca_menumanage_index";
		// Tree under menu01: W36D1 > W36D2 > W36D3, with W36D4 a leaf beside W36D1.
		rcp(c, "saveMenus", "[{addData:[" + menu("W36D1", "menu01", 0, "null") + "," + menu("W36D2", "W36D1", 0, "null") + ","
				+ menu("W36D3", "W36D2", 1, "null") + "," + menu("W36D4", "menu01", 1, "null") + "]}]");
		// Deleting only W36D1 must remove W36D2 and W36D3 as well, while W36D4 stays.
		rcp(c, "delMenus", "[{data:['W36D1']}]");
		String left = rcp(c, "getSubMenus", "['menu01']");
		assertTrue(left, left.contains("W36D4"));
		assertFalse(left, left.contains("W36D1"));
		assertFalse(rcp(c, "getSubMenus", "['W36D2']").contains("W36D3"));
	}

	@Test
	public void adminMenusComeWithTheirAncestors() throws Exception {
		// A root W36A0 under "0" with a null admintype, and W36A1 > W36A2 below it with admintype
		// -1.
		rcp(PAGE + "/ca_menumanage_index", "saveMenus", "[{addData:[" + menu("W36A0", "0", 0, "null") + "," + menu("W36A1", "W36A0", 0, "-1")
				+ "," + menu("W36A2", "W36A1", 1, "-1") + "]}]");
		String role = rcp("gov.calridor.fasp2.ca.role.component.RoleMenuComponentService", "findPageMenus", "[{role:'casysadminrole',roletype:-1,pageid:-1}]");
		// Only the descendants carry admintype -1, yet the role list must also include their
		// ancestor W36A0.
		assertTrue(role, role.contains("\"guid\":\"W36A0\"") && role.contains("\"guid\":\"W36A2\""));
		String home = WebAppServer.get("/fasp/home.page?tokenid=" + LoginFilterTest.login("87_sys_admin", "1")).body;
		// On one line of the home page, submenu must name W36A0 before W36A1; [^\n]* keeps both
		// matches on that line.
		assertTrue(home, home.matches("(?s).*submenu=\\{[^\\n]*\"guid\":\"W36A0\"[^\\n]*\"guid\":\"W36A1\".*"));
		// the portal title walks up from the leaf: Oracle answers the walk's rows leaf first, the component reverses them
		String token = LoginFilterTest.login("87_sys_admin", "1");
		String title = WebAppServer.post("/portal/homepage.rcp?tokenid=" + token + "&serverid=/portal/homepage/windowtab&method=showWindTitle",
				"[{mainmenu:'W36A0',submenu:'W36A2'}]", "text/plain; charset=UTF-8").body;
		assertTrue(title, title.contains("W36A0>>W36A1>>W36A2"));
	}
}
