/*
 * Provides a tab-navigation widget that shows the user where the current page sits in the menu
 * tree. loadComponent passes the config through unchanged. showWindTitle receives the page's menu
 * ids, walks from the current submenu up to its root ancestor in the menu table, and joins the
 * names root-first after a "您的位置：" prefix. Failures are logged and produce an empty string. A
 * missing submenu produces null instead.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import edu.emory.mathcs.backport.java.util.Collections;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @describe:页签导航栏页面组件 获取当前页面的所属菜单，用于引导用户访问页面
 */
@PageComponent(serviceid = "windowtab", viewid = "windowtab", jsLib = "/portal/js/portal_banner.js", jsObjectName = "Ext.lt.portal.banner.windowtab")
public class WindowTabComponent extends AbstractComponentService {
	private static Log log = LogFactory.getLog(WindowTabComponent.class);
	/**
	 * The shared JDBC DAO is resolved from the service factory when each instance is constructed.
	 */
	private CommonJdbcDaoSupport dao = (CommonJdbcDaoSupport) ServiceFactory.getBean("common.dao");

	/*
	 * portal 页面组件格式（tab组件）
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}
	/**
	 * 通过网络传输来的页面菜单 显示标签栏名称
	 * 
	 * @param menus 页面菜单对象 { mainmenu 一级菜单， submenu 当前页签所在菜单}
	 */ 
	@SuppressWarnings("unchecked")
	public String showWindTitle(HashMap menus) throws AppException {
		String result = "";
		String mainmenu = menus.get("mainmenu") == null ? null : (String) menus.get("mainmenu");
		String submenu = menus.get("submenu") == null ? null : (String) menus.get("submenu");
		// Returns null, not an empty string, when no submenu id is supplied, so callers must
		// handle both results.
		if (submenu == null) {
			log.warn(">>传入页面菜单ID为空，获取无法显示您的位置! 菜单ID" + submenu);
			return null;
		}
		try {
			
			String title="您的位置：";
			// A hierarchical CONNECT BY query starts at the submenu row and follows parentid to
			// each ancestor. It returns rows leaf first.
			List<MenuDTO> ml = dao.query(
					"select name from fasp_t_pubmenu start with guid=? connect by prior parentid = guid",
					new Object[] { submenu }, new FaspDTORowMapper(MenuDTO.class, null));
			// Reverses the rows so the root comes first. Rows [page, section, root] become
			// "root>>section>>page".
			Collections.reverse(ml);
			for (MenuDTO dto : ml) {
				title+=dto.getName()+">>";
			}
			// Removes the trailing ">>". If the query returned no rows, lastIndexOf gives -1 and
			// substring throws. The catch below logs that, and the method returns "".
			title=title.substring(0,title.lastIndexOf(">>"));
			result += title;
		} catch (Exception e) {
			log.warn(">>获取您的位置出现异常! 菜单ID" + submenu, e);
		}
		return result;
	}
}
