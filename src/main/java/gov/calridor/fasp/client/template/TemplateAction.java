/*
 * Builds the navigation tree for one main menu of the web frame. getTreeMenuAction reads the
 * mainmenu request parameter, loads the user's menus, asks TemplateBo for the matching main menu
 * and its tree, and puts them on the request as mainmenu and treemenus. getUserMenus builds the
 * user's menu list only when the usermenu session attribute is absent: it drops bundled and
 * undeployed menus and then stores the result there. After both attributes are set, the filter
 * configured for that main menu, if there is one, gets the request and response, so it runs
 * against the tree already placed on the request.
 */
package gov.calridor.fasp.client.template;

import com.caucho.hessian.client.HessianProxyFactory;

import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.action.BaseActionSupport;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.cache.ICacheManagerDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取框架中导航树的Action
 * 加入了过滤导航树逻辑的实现，按主菜单取配置的ITreeMenuFilter实现类实例进行过滤
 */
public class TemplateAction extends BaseActionSupport{
	static HessianProxyFactory hessian =new HessianProxyFactory();
	private static Log logger = LogFactory.getLog(TemplateAction.class);	
	private TemplateBo templateBo = null;
	private ICacheManagerDAO cacheManagerDAO;
	public ICacheManagerDAO getCacheManagerDAO() {
		return cacheManagerDAO;
	}
	public void setCacheManagerDAO(ICacheManagerDAO cacheManagerDAO) {
		this.cacheManagerDAO = cacheManagerDAO;
	}
	//过滤导航树模版处理
	private TreeMenuFilterConfigBO treeMenuFilterConfigBO ;
	/**
	 * Both collaborators come from ServiceFactory at construction. setTreeMenuFilterConfigBO can
	 * replace the filter config BO afterwards, but templateBo has no setter.
	 */
	public TemplateAction() {
		templateBo = ServiceFactory.getTemplateBo();
		treeMenuFilterConfigBO = ServiceFactory.getTreeMenuFilterConfigBO();
	}
	
	/**
	 * Exceptions from loading menus or from the TemplateBo calls propagate to the caller. Only a
	 * RuntimeException from the filter lookup or from doFilter is caught, so every other path that
	 * reaches the end returns success.
	 */
	public String getTreeMenuAction() throws Exception{
		
		//获取主菜单编码
		String mainMenuCode = request.getParameter("mainmenu");	
		//获取用户具有权限的菜单,放在session里
		List userMenus = getUserMenus(request);
		//获取主菜单
		MenuDTO mainmenu = templateBo.getMainMenu(mainMenuCode,userMenus);
		List treeMenus = templateBo.getTreeMenusByMain(mainMenuCode, userMenus);	
		//设置当前主菜单
		request.setAttribute("mainmenu", mainmenu);
		//设置主菜单对应的树型菜单
		request.setAttribute("treemenus", treeMenus);
		// A RuntimeException from finding or running the filter is printed and swallowed, so the
		// action still returns success with whatever attributes are on the request.
		try{
			ITreeMenuFilter iTreeMenuFilter = this.treeMenuFilterConfigBO.getITreeMenuFilterByMainMenu(mainMenuCode);
			if(iTreeMenuFilter !=null){
				
				iTreeMenuFilter.doFilter(request, response);
			}
		}catch(RuntimeException e){
			e.printStackTrace();
		}
		return "success";
	}
		
	
	/**
	 * 获取用户的菜单放在session里
	 * @throws Exception 
	 */
	private List getUserMenus(javax.servlet.http.HttpServletRequest request) throws Exception{
		
		TemplateBo templateBo = ServiceFactory.getTemplateBo();
		List userMenus = (List)request.getSession().getAttribute("usermenu");		
		String bdgagency="";
		// The agency id comes from the current user when the auth user's accuserid is 0, and
		// otherwise from the auth user's own user. It is computed on every call but used only when
		// the session has no cached list.
		if(SecureUtil.getAuthUser().getAccuserid()==0){
			bdgagency = SecureUtil.getCurrentUser().getOrganid()+"";
		}else{
			bdgagency = SecureUtil.getAuthUser().getUser().getOrganid()+"";
		}		
		if(userMenus==null){		 
			userMenus = templateBo.getUserMenus();
			VouDAO vouDao = ServiceFactory.getVouDAO();			
			List bundleMenuList = vouDao.findBundleMenuID(bdgagency);
			
			List removes = new ArrayList();
			for(Iterator i=userMenus.iterator();i.hasNext();){
				MenuDTO menu = (MenuDTO)i.next();				 
				for(int j=0;j<bundleMenuList.size();j++){
					 Map tem = (Map)bundleMenuList.get(j);
					 // A menu is dropped when its id, as text, matches a bundle row's menuid
					 // ignoring case, for example menu 105 and a row with menuid "105". Rows
					 // without a menuid are skipped.
					 if(tem.get("menuid")!=null && (menu.getMenuid()+"").equalsIgnoreCase((String)tem.get("menuid"))){	
						 removes.add(menu);						  
						 break;
					 }
					 
				}
				
				// Menus with deploytag 0 are dropped as well. A menu can be added to removes
				// twice, which removeAll handles.
				if(menu.getDeploytag()==0){ 	
					removes.add(menu);						
				}
			}		
			userMenus.removeAll(removes);
			// The filtered list is cached, so later calls in the same session reuse it without
			// querying or filtering again.
			request.getSession().setAttribute("usermenu",userMenus);
			
			return userMenus;
		}else{			
			return userMenus;
		}
		
	}





	public TreeMenuFilterConfigBO getTreeMenuFilterConfigBO() {
		return treeMenuFilterConfigBO;
	}

	public void setTreeMenuFilterConfigBO(
			TreeMenuFilterConfigBO treeMenuFilterConfigBO) {
		this.treeMenuFilterConfigBO = treeMenuFilterConfigBO;
	}
}
