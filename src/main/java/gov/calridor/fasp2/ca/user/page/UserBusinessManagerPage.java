/*
 * Declares browser pages for user management. Each page is a method bound by @PageConsole to a
 * URL, and nearly all of its content is in the annotation: the JSP template, the CSS and JS
 * libraries, the layout string and the components it places by id. The methods return the incoming
 * config map unchanged, except the user-log page, which adds a title. The pages form four groups:
 * user registration pages under /fasp/region, one unit-user page under /fasp/yewu, user-to-role
 * assignment pages, and portal pages under /fasp/ca. getUserService fetches a service bean by
 * string id for code in this class that needs it.
 */
package gov.calridor.fasp2.ca.user.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.service.IUserService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件功能说明：用户业务处理页面
 */
public class UserBusinessManagerPage extends AbstractPageService {
    /**
     * 获取用户的业务IUserService
     */
    private IUserService getUserService(){
        // Each call looks the bean up in ServiceFactory by the id "fasp2.ca.user.service" and
        // casts it. If that id is bound to an object that is not an IUserService, the cast throws
        // ClassCastException at this line, so the id and the interface must be changed together.
        return (IUserService) ServiceFactory.getBean(
                "fasp2.ca.user.service");
    }
    
    
    ///////////////
    //显示全局的功能
    ///////////////
    
    /**
     * 财政用户注册的跳转函数
     */
    @PageConsole(url = "/fasp/region/ca/fiscaluser/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css",
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
    			 region = "maindiv", 
    			 page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:causerbus}", 
    			 component = {
    				 @PageComponent(serviceid="ca.treebus",id="catreebus",config="{treebean:ca.uilefttree,pflag:0,bean:fasp2.ca.usertree.service}"),
    				 @PageComponent(serviceid="ca.userbus",id="causerbus",config="{pflag:0,fflag:true}")
    			 })
    public Map fiscalUserManage(HttpServletRequest request,
            	HttpServletResponse response,
            	Map config) throws Exception {
        // Returns the framework's config map as received; the page comes entirely from the
        // annotation. The layout string "{left:catreebus,main:causerbus}" names the same ids
        // declared in the component list, so renaming a component id means editing the layout
        // string as well. Both the tree and the user component carry pflag 0 here, and the other
        // registration pages repeat this pattern with a different value.
        return config;
    }
    
    /**
     * 单位部门注册用户的跳转函数
     */
    @PageConsole(url = "/fasp/region/ca/unitdepartmentuser/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css",
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js,/fasp/public/ui_editformpanel.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"), 
    			 region = "maindiv", page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:causerbus}", 
    			 component = {
    				 @PageComponent(serviceid = "ca.treebus", id = "catreebus",
    						 config = "{treebean:ca.uilefttree,pflag:4,bean:fasp2.ca.usertree.service}"),
    				 @PageComponent(serviceid = "ca.userbus", id = "causerbus", 
    						 config = "{pflag:4,fflag:true}"),
    				 @PageComponent(serviceid = "fileimport", id = "fileimport",
    						 config = "{beanid:'fasp2.ca.import.service',callback:'fileimportfinish'}") })
    public Map unitDepartmentUserManage(HttpServletRequest request,
    		HttpServletResponse response, Map config) throws Exception {
    	// Returns config untouched. Compared with the fiscal page, this one passes pflag 4 to both
    	// the tree and the user component and adds ui_editformpanel.js to jslib. It also declares
    	// a fileimport component that has bean id 'fasp2.ca.import.service' and callback
    	// 'fileimportfinish'. That id does not appear in the layout string, so it is registered
    	// with the page without being given a left or main region.
    	return config;
    }
    
    /**
     * 单位注册用户的跳转函数
     */
    @PageConsole(url = "/fasp/region/ca/unituser/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css",
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js,/fasp/public/ui_editformpanel.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"), 
    			 region = "maindiv", page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:causerbus}", 
    			 component = {
    				 @PageComponent(serviceid = "ca.treebus", id = "catreebus",
    						 config = "{treebean:ca.uilefttree,pflag:1,bean:fasp2.ca.usertree.service}"),
    				 @PageComponent(serviceid = "ca.userbus", id = "causerbus", 
    						 config = "{pflag:1,fflag:true}") })
    public Map unitUserManage(HttpServletRequest request,
            	HttpServletResponse response,
            	Map config) throws Exception {
        // Returns config untouched. This page uses pflag 1 in both the tree and the user
        // component, and it loads ui_editformpanel.js but declares no fileimport component.
        return config;
    }
    
    /**
     * 管理员注册用户的跳转函数
     */
    @PageConsole(url = "/fasp/region/ca/adminuser/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css",
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
    			 region = "maindiv", page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:causerbus}", 
    			 component = {
    				 @PageComponent(serviceid = "ca.treebus", id = "catreebus",
    						 config = "{treebean:ca.uilefttree,pflag:-1,bean:fasp2.ca.usertree.service}"),
    				 @PageComponent(serviceid = "ca.userbus", id = "causerbus", 
    						 config = "{pflag:-1,fflag:true}") })
    public Map adminUserManage(HttpServletRequest request,
            	HttpServletResponse response,
            	Map config) throws Exception {
        // Returns config untouched. This page is the same as the fiscal registration page except
        // that it sets pflag -1 in both the tree and the user component config.
        return config;
    }
    
    /**
     * 银行注册用户的跳转函数
     */
    @PageConsole(url = "/fasp/region/ca/bankuser/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css",
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"),
    			 region = "maindiv", page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:causerbus}", 
    			 component = {
    				 @PageComponent(serviceid = "ca.treebus", id = "catreebus",
    						 config = "{treebean:ca.uilefttree,pflag:3,bean:fasp2.ca.usertree.service}"),
    				 @PageComponent(serviceid = "ca.userbus", id = "causerbus", 
    						 config = "{pflag:3,fflag:true}") })
    public Map bankUserManage(HttpServletRequest request,
            	HttpServletResponse response,
            	Map config) throws Exception {
        // Returns config untouched. This page is the same as the fiscal registration page except
        // that it sets pflag 3 in both the tree and the user component config.
        return config;
    }
    
    /////////////////////////
    //显示局部的功能
    /////////////////////////
    
    /**
     * 业务单位用户的跳转函数
     */
    @PageConsole(url = "/fasp/yewu/ca/unituser/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css",
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js,/fasp/public/ui_editformpanel.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"), 
    			 region = "maindiv", 
    			 page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:causerbus}", 
    			 component = {
    				 @PageComponent(serviceid = "ca.treebus", id = "catreebus",
    						 config = "{treebean:ca.uilefttree,pflag:2,bean:fasp2.ca.usertree.service}"),
    				 @PageComponent(serviceid = "ca.userbus", id = "causerbus", 
    						 config = "{pflag:1,fflag:true}") })
    public Map deptUnitUserManage(HttpServletRequest request,
            	HttpServletResponse response,
            	Map config) throws Exception {
    	// Returns config untouched. Unlike the pages above, this route sits under /fasp/yewu
    	// rather than /fasp/region. The tree component receives pflag 2 while the user component
    	// receives pflag 1, so the two values are set separately and must each be edited where
    	// they stand.
    	return config;
    }

    
    
    ///////////////
    //用户与角色治理
    ///////////////
    
    /**
     * 财政用户的角色分配情况
     */
    @PageConsole(url = "/fasp/region/ca/fiscaluserrole/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css", 
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"), 
    			 region = "maindiv", 
    			 page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:[catabletitle1,causerjointbus],right:[catabletitle2,carolejointbus]}", 
    			 component = {
    					 @PageComponent(serviceid = "ca.treebus", id = "catreebus",
    							 config = "{treebean:ca.uilefttree,pflag:0,bean:fasp2.ca.usertree.service}"),
    					 @PageComponent(serviceid = "ca.tabletitle", id = "catabletitle1",
    							 config = "{button:false,dofiscal:false,title:'用户列表'}"),
    					 @PageComponent(serviceid = "ca.userjointbus", id = "causerjointbus",
    							 config = "{pflag:0,fflag:true,ufore:0,istitle:false,tabletitle:catabletitle1}"),
    					 
    					 @PageComponent(serviceid = "ca.tabletitle", id = "catabletitle2",
    							 config = "{title:'角色列表',dofiscal:false}"),
    					 
    					 @PageComponent(serviceid = "ca.rolejointbus", id = "carolejointbus",
    							 config = "{pflag:0,fflag:true,ufore:0,istitle:false,tabletitle:catabletitle2}")
    			 })
    public Map fiscalUserRole(HttpServletRequest request,
            	HttpServletResponse response,
            	Map config) throws Exception {
        // Returns config untouched. Role pages use a three-region layout in which main and right
        // are each an ordered list of a title component followed by a joint table. Each joint
        // table names its title through tabletitle, so causerjointbus points to catabletitle1 and
        // carolejointbus points to catabletitle2; renaming a title id means updating that
        // reference. The tree, the user table and the role table all carry pflag 0, together with
        // ufore 0 and istitle false.
        return config;
    }
    
    /**
     * 单位用户的角色分配情况
     */
    @PageConsole(url = "/fasp/region/ca/unituserrole/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css", 
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"), 
    			 region = "maindiv", 
    			 page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:[catabletitle1,causerjointbus],right:[catabletitle2,carolejointbus]}", 
    			 component = {
    					 @PageComponent(serviceid = "ca.treebus", id = "catreebus",
    							 config = "{treebean:ca.uilefttree,pflag:1,bean:fasp2.ca.usertree.service}"),
    					 @PageComponent(serviceid = "ca.tabletitle", id = "catabletitle1",
    							 config = "{button:false,dofiscal:false,title:'用户列表'}"),
    					 @PageComponent(serviceid = "ca.userjointbus", id = "causerjointbus",
    							 config = "{pflag:1,fflag:true,ufore:0,istitle:false,tabletitle:catabletitle1}"),
    					 
    					 @PageComponent(serviceid = "ca.tabletitle", id = "catabletitle2",
    							 config = "{title:'角色列表',dofiscal:false}"),
    					 
    					 @PageComponent(serviceid = "ca.rolejointbus", id = "carolejointbus",
    							 config = "{pflag:1,fflag:true,ufore:0,istitle:false,tabletitle:catabletitle2}")
    			 })
    public Map unitUserRole(HttpServletRequest request,
            	HttpServletResponse response,
            	Map config) throws Exception {
        // Returns config untouched. This page has the same layout and titles as the fiscal role
        // page, with pflag 1 set in the tree, the user joint table and the role joint table.
        return config;
    }
    
    /**
     * 管理员用户的角色分配情况
     */
    @PageConsole(url = "/fasp/region/ca/adminuserrole/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css", 
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"), 
    			 region = "maindiv", 
    			 page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:[catabletitle1,causerjointbus],right:[catabletitle2,carolejointbus]}", 
    			 component = {
    					 @PageComponent(serviceid = "ca.treebus", id = "catreebus",
    							 config = "{treebean:ca.uilefttree,pflag:-1,bean:fasp2.ca.usertree.service}"),
    					 @PageComponent(serviceid = "ca.tabletitle", id = "catabletitle1",
    							 config = "{button:false,dofiscal:false,title:'用户列表'}"),
    					 @PageComponent(serviceid = "ca.userjointbus", id = "causerjointbus",
    							 config = "{pflag:-1,fflag:true,ufore:0,istitle:false,tabletitle:catabletitle1}"),
    					 @PageComponent(serviceid = "ca.tabletitle", id = "catabletitle2",
    							 config = "{title:'角色列表',dofiscal:false}"),
    					 @PageComponent(serviceid = "ca.rolejointbus", id = "carolejointbus",
    							 config = "{pflag:-1,fflag:true,ufore:0,istitle:false,tabletitle:catabletitle2}")
    			 })
    public Map adminUserRole(HttpServletRequest request,
            	HttpServletResponse response,
            	Map config) throws Exception {
        // Returns config untouched. This page has the same layout and titles as the fiscal role
        // page, with pflag -1 set in the tree, the user joint table and the role joint table.
        return config;
    }
    
    /**
     * 银行用户的角色分配情况
     */
    @PageConsole(url = "/fasp/region/ca/bankuserrole/index", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css", 
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js", 
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.template.quarter"), 
    			 region = "maindiv", 
    			 page = "/fasp/template/template_fasp.jsp", 
    			 config = "{left:catreebus,main:[catabletitle1,causerjointbus],right:[catabletitle2,carolejointbus]}", 
    			 component = { 
    					 @PageComponent(serviceid = "ca.treebus", id = "catreebus",
    							 config = "{treebean:ca.uilefttree,pflag:3,bean:fasp2.ca.usertree.service}"),
    					 @PageComponent(serviceid = "ca.tabletitle", id = "catabletitle1",
    							 config = "{button:false,dofiscal:false,title:'用户列表'}"),
    					 @PageComponent(serviceid = "ca.userjointbus", id = "causerjointbus",
    							 config = "{pflag:3,fflag:true,ufore:0,istitle:false,tabletitle:catabletitle1}"),
    					 @PageComponent(serviceid = "ca.tabletitle", id = "catabletitle2",
    							 config = "{title:'角色列表',dofiscal:false}"),
    					 @PageComponent(serviceid = "ca.rolejointbus", id = "carolejointbus",
    							 config = "{pflag:3,fflag:true,ufore:0,istitle:false,tabletitle:catabletitle2}")
    			 })
    public Map bankUserRole(HttpServletRequest request,
            	HttpServletResponse response,
            	Map config) throws Exception {
        // Returns config untouched. This page has the same layout and titles as the fiscal role
        // page, with pflag 3 set in the tree, the user joint table and the role joint table.
        return config;
    }
    
    
    /////////////////
    //门户系统的实现
    /////////////////
    
    /**
     * 门户用户管理的跳转函数
     */
    @PageConsole(url = "/fasp/ca/portaluser", 
    			 appid = "fasp", 
    			 csslib = "/fasp/ca/themes/default/ca_faspcss.css",
    			 jslib = "/fasp/ca/ca_select.js,/fasp/ca/ca_template.js,/fasp/public/ui_editformpanel.js",
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.tcbTemplate"),
    			 region = "maindiv", page = "/fasp/template/template_fasp.jsp",
    			 config = "{top:toolbutton,center:queryform,bottom:uidatatable,height:[48,25%,null]}",
    			 component = { 
    					 @PageComponent(serviceid = "toolbutton", id = "toolbutton", config = "{key:causermanage}"),
    					 @PageComponent(serviceid = "queryform",id = "queryform", 
    							 config ="{key:causermanage}"),
    					 @PageComponent(serviceid = "fileimport",id = "fileimport", 
    							 config = "{beanid:'datasetfileio',callback:'fileimportfinish1'}"),
    					 @PageComponent(serviceid = "ca.datatable", id = "uidatatable", 
    							 config ="{key:causermanage}"),
    					 @PageComponent(serviceid = "ca.portaluser", id = "portaluser")})
    public Map portalAgencyUserManage(HttpServletRequest request,
    		HttpServletResponse response, Map config) {
    	// Returns config untouched, and unlike the region pages it declares no checked exception.
    	// It uses the tcbTemplate with a top, center and bottom stack, and the height list
    	// [48,25%,null] gives those three regions their sizes in that order. The toolbar, query
    	// form and data table share key causermanage. The fileimport component, with bean
    	// 'datasetfileio' and callback 'fileimportfinish1', and the portaluser component are not
    	// placed in the layout string.
    	return config;
    }
    
    /**
     * 查询门户的用户角色关系
     */
    @PageConsole(url = "/fasp/ca/portaluserrole", 
    			 appid = "fasp",
    			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.custom"),
    			 region = "maindiv", page = "/fasp/template/template_fasp.jsp",
    			 config = "{top:toolbutton,left:userdatatable,right:roledatatable}",
    			 component = {
    		    	@PageComponent(serviceid = "toolbutton",id = "toolbutton",
    		    			       config = "{key:cabtnbus}"),
    				@PageComponent(serviceid = "uidatatable",id = "userdatatable",
    						       config = "{key:causerjoint,radio:true}"),
    		    	@PageComponent(serviceid = "uidatatable",id = "roledatatable",
    		    				   config ="{key:carolejoint,checkbox:true}"),
    		    	@PageComponent(serviceid = "ca.portaluserrole",id = "userrole",config = "")})  
    public Map portalAgencyUserRole(HttpServletRequest request,
            HttpServletResponse response,
            Map config) {
    	// Returns config untouched. This page sets no csslib or jslib. Its two uidatatable
    	// components differ in selection mode: the user table, keyed causerjoint, uses radio,
    	// which allows a single row, and the role table, keyed carolejoint, uses checkbox, which
    	// allows several rows. The userrole component has an empty config and is not placed in the
    	// layout string.
    	return config;
    }
    
    /**
     * 跳转到用户日志管理的页面
     */
    @PageConsole(url = "/fasp/ca/portaluserlog", 
			 appid = "fasp", 
			 pageTempltate = @PageTemplate(funcShow = "Ext.lt.ca.custom"),
			 region = "maindiv", page = "/fasp/template/template_fasp.jsp",
			 component = { @PageComponent(serviceid = "portal.userlog",id = "portaluserlog")}) 
    public Map portaUserLog(HttpServletRequest request,
    		HttpServletResponse response,Map config) {
    	    // This is the only method here that writes to config, and it does so in place on the
    	    // caller's map under the key "fasp.title" with the text meaning "user log". The
    	    // annotation declares no layout string, only the portal.userlog component. If the
    	    // framework passed a null map, this line would throw NullPointerException.
    	    config.put("fasp.title", "用户日志");
    	// Returns the same map instance that was passed in, now carrying the title entry added
    	// above.
    	return config;
    }
    
}
