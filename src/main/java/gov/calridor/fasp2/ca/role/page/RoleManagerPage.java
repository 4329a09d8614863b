/*
 * Registers ten page entries with the framework, one per URL, and each one declares through
 * @PageConsole the shared JSP template, scripts, stylesheet and UI components along with their
 * JSON-like config strings. Every handler only returns the config map it receives, so each page's
 * content comes from its annotation alone. Four pages show a role tree beside a role list, four
 * pair a role list with a user list, and two pair a role list with a menu list. Each page repeats
 * one pflag value in every component that takes one: 0, 1, -1 or 3 for the fiscal, unit, base and
 * bank variants named in the Javadoc.
 */
package gov.calridor.fasp2.ca.role.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.role.component.RoleComponentService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 角色模型页面
 *
 */
public class RoleManagerPage extends AbstractPageService {
	/**
	 * Looks up the role component service by bean name through ServiceFactory on every call and
	 * casts the result; a bean of another type under that name would fail with ClassCastException.
	 */
	private RoleComponentService getRoleService() {
		return (RoleComponentService) ServiceFactory.getBean("fasp2.ca.role.componentservice");
	}

	/**
	 * Looks up the dataset service by bean name on every call, with the same cast as the role
	 * service lookup.
	 */
	private IDataSetService getIDataSetService() {
		return (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
	}

	/**
	 * 财政角色
	 */
	@PageConsole(
			url = "/fasp/region/ca/fiscalrole/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{left:catreebus,main:carolebus}",
			component = {
				@PageComponent(
						serviceid = "ca.treebus",
						id = "catreebus",
						config = "{treebean:ca.uilefttree,bean:'fasp2.ca.roletree.service',pflag:0}"
				),
				@PageComponent(
						serviceid = "ca.rolebus",
						id = "carolebus",
						config = "{pflag:0,fflag:false}"
				)
			}
	)
	public Map fiscalRoleManage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Returns the incoming config untouched, so the fiscal role page is built from its
		// annotation, where the tree and the role list both carry pflag 0 and the role list has
		// fflag false. The left and main names in the page config refer to the component ids
		// catreebus and carolebus, so renaming an id means editing both places.
		return config;
	}

	/**
	 * 单位角色
	 */
	@PageConsole(
			url = "/fasp/region/ca/unitrole/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{left:catreebus,main:carolebus}",
			component = {
				@PageComponent(
						serviceid = "ca.treebus",
						id = "catreebus",
						config = "{treebean:ca.uilefttree,bean:'fasp2.ca.roletree.service',pflag:1}"
				),
				@PageComponent(
						serviceid = "ca.rolebus",
						id = "carolebus",
						config = "{pflag:1,fflag:true}"
				)
			}
	)
	public Map unitRoleManage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Unit role variant, identical to the fiscal page except for pflag 1 in both components
		// and fflag true on the role list. It is the only one of the four plain role pages whose
		// role list sets fflag true.
		return config;
	}

	/**
	 * 基础角色
	 */
	@PageConsole(
			url = "/fasp/region/ca/adminrole/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{left:catreebus,main:carolebus}",
			component = {
				@PageComponent(
						serviceid = "ca.treebus",
						id = "catreebus",
						config = "{treebean:ca.uilefttree,bean:'fasp2.ca.roletree.service',pflag:-1}"
				),
				@PageComponent(
						serviceid = "ca.rolebus",
						id = "carolebus",
						config = "{pflag:-1,fflag:false}"
				)
			}
	)
	public Map adminRoleManage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Base role variant with pflag -1 in the tree and the role list and fflag false; the
		// method adds nothing to config.
		return config;
	}
	
	/**
	 * 银行角色
	 */
	@PageConsole(
			url = "/fasp/region/ca/bankrole/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{left:catreebus,main:carolebus}",
			component = {
				@PageComponent(
						serviceid = "ca.treebus",
						id = "catreebus",
						config = "{treebean:ca.uilefttree,bean:'fasp2.ca.roletree.service',pflag:3}"
				),
				@PageComponent(
						serviceid = "ca.rolebus",
						id = "carolebus",
						config = "{pflag:3,fflag:false}"
				)
			}
	)
	public Map bankRoleManage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Bank role variant with pflag 3 in both components; like the fiscal and base pages it
		// sets fflag false, and config passes through unchanged.
		return config;
	}

	/**
	 * 财政管理用户
	 */
	@PageConsole(
			url = "/fasp/region/ca/fiscalroleuser/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{left:catreebus,main:[catabletitle1,carolejointbus],right:[catabletitle2,causerjointbus]}",
			component = {
				@PageComponent(
						serviceid = "ca.treebus",
						id = "catreebus",
						config = "{treebean:ca.uilefttree,bean:'fasp2.ca.roletree.service',pflag:0}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle1",
						config = "{button:false,dofiscal:false,title:'角色列表'}"
				),
				@PageComponent(
						serviceid = "ca.rolejointbus",
						id = "carolejointbus",
						config = "{pflag:0,fflag:true,ufore:1,istitle:false,tabletitle:catabletitle1}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle2",
						config = "{title:'用户列表'}"
				),
				@PageComponent(
						serviceid = "ca.userjointbus",
						id = "causerjointbus",
						config = "{pflag:0,fflag:true,ufore:1,istitle:false,tabletitle:catabletitle2}"
				)
			}
	)
	public Map fiscalRoleUser(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Fiscal user page. The main region stacks title catabletitle1 over the role joint list,
		// and the right region stacks catabletitle2 over the user joint list. Each joint component
		// names its own title through the tabletitle key. Both joint lists use pflag 0, fflag
		// true, ufore 1 and istitle false, and the tree also uses pflag 0.
		return config;
	}

	/**
	 * 单位岗位用户
	 */
	@PageConsole(
			url = "/fasp/region/ca/unitroleuser/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{left:catreebus,main:[catabletitle1,carolejointbus],right:[catabletitle2,causerjointbus]}",
			component = {
				@PageComponent(
						serviceid = "ca.treebus",
						id = "catreebus",
						config = "{treebean:ca.uilefttree,bean:'fasp2.ca.roletree.service',pflag:1}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle1",
						config = "{button:false,dofiscal:false,title:'角色列表'}"
				),
				@PageComponent(
						serviceid = "ca.rolejointbus",
						id = "carolejointbus",
						config = "{pflag:1,fflag:true,ufore:1,istitle:false,tabletitle:catabletitle1}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle2",
						config = "{title:'用户列表'}"
				),
				@PageComponent(
						serviceid = "ca.userjointbus",
						id = "causerjointbus",
						config = "{pflag:1,fflag:true,ufore:1,istitle:false,tabletitle:catabletitle2}"
				)
			}
	)
	public Map unitRoleUser(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Same layout as the fiscal user page with every pflag set to 1; across the four user
		// pages only the pflag values differ.
		return config;
	}

	/**
	 * 基础岗位用户
	 */
	@PageConsole(
			url = "/fasp/region/ca/adminroleuser/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{left:catreebus,main:[catabletitle1,carolejointbus],right:[catabletitle2,causerjointbus]}",
			component = {
				@PageComponent(
						serviceid = "ca.treebus",
						id = "catreebus",
						config = "{treebean:ca.uilefttree,bean:'fasp2.ca.roletree.service',pflag:-1}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle1",
						config = "{button:false,dofiscal:false,title:'角色列表'}"
				),
				@PageComponent(
						serviceid = "ca.rolejointbus",
						id = "carolejointbus",
						config = "{pflag:-1,fflag:true,ufore:1,istitle:false,tabletitle:catabletitle1}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle2",
						config = "{title:'用户列表'}"
				),
				@PageComponent(
						serviceid = "ca.userjointbus",
						id = "causerjointbus",
						config = "{pflag:-1,fflag:true,ufore:1,istitle:false,tabletitle:catabletitle2}"
				)
			}
	)
	public Map adminRoleUser(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Base user variant with pflag -1 in the tree and in both joint lists; config is returned
		// as received.
		return config;
	}

	/**
	 * 银行岗位用户
	 */
	@PageConsole(
			url = "/fasp/region/ca/bankroleuser/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{left:catreebus,main:[catabletitle1,carolejointbus],right:[catabletitle2,causerjointbus]}",
			component = {
				@PageComponent(
						serviceid = "ca.treebus",
						id = "catreebus",
						config = "{treebean:ca.uilefttree,bean:'fasp2.ca.roletree.service',pflag:3}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle1",
						config = "{button:false,dofiscal:false,title:'角色列表'}"
				),
				@PageComponent(
						serviceid = "ca.rolejointbus",
						id = "carolejointbus",
						config = "{pflag:3,fflag:true,ufore:1,istitle:false,tabletitle:catabletitle1}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle2",
						config = "{title:'用户列表'}"
				),
				@PageComponent(
						serviceid = "ca.userjointbus",
						id = "causerjointbus",
						config = "{pflag:3,fflag:true,ufore:1,istitle:false,tabletitle:catabletitle2}"
				)
			}
	)
	public Map bankRoleUser(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Bank user variant with pflag 3 in the tree and in both joint lists; the titles and other
		// flags match the other user pages.
		return config;
	}

	/**
	 * 角色与菜单信息
	 */
	@PageConsole(
			url = "/fasp/region/ca/rolemenu/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{main:[cabtnbus,carolejointbus],right:[catabletitle,camenujointbus],width:[0,550]}",
			component = {
				@PageComponent(
						serviceid = "ca.btnbus",
						id = "cabtnbus",
						config = "{search:false}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle",
						config = "{button:false,dofiscal:false,dosearch:false,title:'菜单列表'}"
				),
				@PageComponent(
						serviceid = "ca.rolejointbus",
						id = "carolejointbus",
						config = "{ufore:2,pflag:0}"
				),
				@PageComponent(
						serviceid = "ca.menujointbus",
						id = "camenujointbus",
						config = "{bean:'fasp2.ca.rolemenu',pflag:0}"
				)
			}
	)
	public Map roleMenu(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Role-to-menu page with no left tree. The main region holds a button bar with search off
		// above the role joint list, which uses ufore 2 rather than the user pages' 1 and pflag 0.
		// The right region holds a title with search off above the menu joint list backed by bean
		// fasp2.ca.rolemenu, and the layout config adds width:[0,550].
		return config;
	}

	/**
	 * 基础角色与菜单信息
	 */
	@PageConsole(
			url = "/fasp/region/ca/adminrolemenu/index",
			appid = "fasp",
			csslib = "/fasp/ca/themes/default/ca_faspcss.css",
			jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
			region = "maindiv",
			page = "/fasp/template/template_fasp.jsp",
			config = "{main:[cabtnbus,carolejointbus],right:[catabletitle,camenujointbus],width:[0,550]}",
			component = {
				@PageComponent(
						serviceid = "ca.btnbus",
						id = "cabtnbus",
						config = "{search:false}"
				),
				@PageComponent(
						serviceid = "ca.tabletitle",
						id = "catabletitle",
						config = "{button:false,dofiscal:false,dosearch:false,title:'菜单列表'}"
				),
				@PageComponent(
						serviceid = "ca.rolejointbus",
						id = "carolejointbus",
						config = "{ufore:2,pflag:-1}"
				),
				@PageComponent(
						serviceid = "ca.menujointbus",
						id = "camenujointbus",
						config = "{bean:'fasp2.ca.rolemenu',pflag:-1}"
				)
			}
	)
	public Map adminroleMenu(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Base variant of the role-to-menu page, identical except for pflag -1 on both the role
		// joint list and the menu joint list.
		return config;
	}
}
