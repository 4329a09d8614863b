/*
 * Turns the flat menu list from the CA service into the menu views the frame needs, and wraps a
 * few lookups on injected services. Menus are MenuDTO rows linked by parentid, and levelno 1 marks
 * a main menu. getMainMenu, getTreeMenusByMain and findChildMenus walk the list the caller passes
 * in, while getUserMenus(int) fetches its own list and climbs parent links through getsubmenuDTO.
 * The other methods read login years, accrediting managers, the distinct years and government
 * levels, and the type enum items through services set by setters.
 */
package gov.calridor.fasp.client.template;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.sec.datasource.GovYearDTO;
import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.SystemSetBPO;
import gov.calridor.framework.cache.ICacheManagerDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 基本Bo组件
 * 获取系统主菜单;
 * 获取系统主菜单对应的功能菜单;
 * 获取用户登录年度列表;
 * 获取政府级次和会计年度的列表
 *
 */
public class TemplateBo {
	private static Log logger = LogFactory.getLog(TemplateBo.class);
	private ICaService caservice = null;
	private IDatasourceService dataSourceService = null;
	private ElementBO elementBo = null;
	private IAccreditBPO accreditBPO = null;
	private ICacheManagerDAO cacheManagerDAO = null;
	protected VouDAO appVouDAO;
	private SystemSetBPO systemSetBPO = null;
	 private TemplateDAO templateDAO=null;
	/**
	 * 
	 * 获取要素TYPE的枚举项列表
	 * */
	public List getDicenumitemType(){		
		return this.getTemplateDAO().getDicenumitemType();
	}
	
	/**
	 * 获取用户的菜单
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public List getUserMenus() throws Exception{		
		// The list comes straight from the CA service for the auth user's accuserid, without the
		// bundle and deploytag filtering that TemplateAction applies.
		List menus = caservice.findMenuForUser((byte) 3, SecureUtil.getAuthUser().getAccuserid());
		
		return menus;
	}
	/**
	 * 获取用户主菜单
	 * @param userMenus
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List getMainMenus(List userMenus){
		// Menus with a null levelno are skipped, and the result keeps the order of userMenus.
		List mainMenus = new ArrayList();
		for(Iterator i=userMenus.iterator();i.hasNext();){
			MenuDTO menu = (MenuDTO)i.next();
			if(menu.getLevelno()!=null){
				if(menu.getLevelno().intValue()==1){
					mainMenus.add(menu);
				}
			}
		}				
		
		return mainMenus;
	}
	/**
	 * 根据用户主菜单编号获取用户菜单
	 * 对主菜单、一级子菜单和一级子菜单对应的下级菜单进行归类
	 * @param mainmenu
	 * @return
	 * @throws Exception 
	 */
	public List getUserMenus(int mainmenu) throws Exception{
		List userMenus = new ArrayList();
		List addlist = new ArrayList();
		userMenus = getUserMenus();
		for(int i=0;i<userMenus.size();i++){
			MenuDTO menu = (MenuDTO)userMenus.get(i);
			
			if(menu.getMenuid()==mainmenu){
				addlist.add(menu);
			}
			if(menu.getLevelno()!=null){		
				if(menu.getLevelno().intValue()==2){
					if(menu.getParentid() == mainmenu)
						addlist.add(menu);
				}				
			}
			if(menu.getLevelno()!=null){
				if(menu.getLevelno().intValue()>2){					
					// For levelno 4, getsubmenuDTO climbs two parents to the level-2 ancestor, and
					// that ancestor's parentid is then compared with mainmenu. A null result, from
					// a parent missing from the list, leaves the menu out.
					MenuDTO subMenuDTO = getsubmenuDTO(userMenus,menu,menu.getLevelno());
					if(subMenuDTO!=null)
						if(subMenuDTO.getParentid()==mainmenu)
							addlist.add(menu);
				}
			}			
		}
	 
		return addlist;
	}
	/**
	 * 获取子菜单(上级菜单)
	 * @param userMenus
	 * @param menu
	 * @param n
	 * @return
	 * @throws IOException 
	 */
	public MenuDTO getsubmenuDTO(List userMenus,MenuDTO menu,int n) throws IOException{		
		MenuDTO premenuDTO=null;
		MenuDTO tempmenuDTO = menu;
		if(n == 3){			
			for(int i=0;i<userMenus.size();i++){
				premenuDTO = (MenuDTO)userMenus.get(i);					 				
				if(menu != null)
				if(menu.getParentid() == premenuDTO.getMenuid()){
					return premenuDTO;	
				}
			}
			return null;
		}else if(n>3){
			for(int j=3;j<=n;j++)
			tempmenuDTO = getsubmenuDTO(userMenus,tempmenuDTO,3);
			return tempmenuDTO;
		}else{
			return null;
		}				
	}
	/**
	 * 根据主菜单编号获取主菜单
	 * @param mainMenuCode
	 * @param userMenus
	 * @return
	 */
	public MenuDTO getMainMenu(String mainMenuCode,List userMenus){
		for(Iterator i=userMenus.iterator();i.hasNext();){
			MenuDTO menu = (MenuDTO)i.next();
			if(menu.getLevelno()!=null){
				if(menu.getLevelno().intValue()==1){
					if(String.valueOf(menu.getMenuid()).equals(mainMenuCode)){
						return menu;
					}
				}
			}
		}		
		return null;
	}
	/**
	 * 获取导航树
	 * @param menucode
	 * @param userMenus
	 * @return
	 */
	
	public List getTreeMenusByMain(String menucode, List userMenus) {
		List treeMenus = new ArrayList();
		// A null or non-positive code yields an empty list. A non-numeric code makes
		// Integer.parseInt throw NumberFormatException.
		if(menucode != null && Integer.parseInt(menucode)>0){
			findChildMenus(Integer.parseInt(menucode), userMenus, treeMenus);
		}		
		return treeMenus;
	}
	/**
	 * 通过递归调用获取导航树
	 * @param parentid
	 * @param userMenus
	 * @param treeMenus
	 */
	public void findChildMenus(int parentid,List userMenus,List treeMenus){
		for(Iterator i=userMenus.iterator();i.hasNext();){
			MenuDTO menu = (MenuDTO)i.next();
			if(menu.getParentid()==parentid){
				if(menu.getLevelno()!=null){
					if(menu.getLevelno().intValue()!=1 && !menu.getIsleaf().equals("1")){
						treeMenus.add(menu);
						int menuid = menu.getMenuid();
						findChildMenus(menuid, userMenus, treeMenus);
					}
				}
			}
		}
	}				
	
	/**
	 * 获取登录年度
	 * */
	public List getLoginYears(){
        List years = new ArrayList();
        try {
            List dataSrouces = dataSourceService.getAllDatasource();
            for(int i=0;i<dataSrouces.size();i++){
                Map map = (Map) dataSrouces.get(i); 
                years.add(map.get("acctyear"));
            }
        } catch (Exception e) {
            logger.error("获取登录年度时出错",e);
        }  
        return years;
	}	
	
	/**
	 * 查找授权给指定用户的用户
	 * */
	public List findAccManagerByUser(int userid){
		try {
			return accreditBPO.findAccManagerByUser(userid);
		} catch (AppException e) {
			logger.error("查找授权给"+userid+"的用户出错",e);
			return null;
		}
	}	

	public ICaService getCaservice() {
		return caservice;
	}
	public void setCaservice(ICaService caservice) {
		this.caservice = caservice;
	}
	public void setDataSourceService(IDatasourceService dataSourceService) {
		this.dataSourceService = dataSourceService;
	}
	public ElementBO getElementBo() {
		return elementBo;
	}
	public void setElementBo(ElementBO elementBo) {
		this.elementBo = elementBo;
	}
	

	/**
	 * 获取IAccreditBPO
	 * */
	public IAccreditBPO getAccreditBPO() {
		return accreditBPO;
	}
	public void setAccreditBPO(IAccreditBPO accreditBPO) {
		this.accreditBPO = accreditBPO;
	}
	
	/**
	 * 获取会计年度和政府级次的列表
	 * */
	@SuppressWarnings("unchecked")
	public List getAcctyearGovid(){
		List accyearGov = new ArrayList();
		List govs= cacheManagerDAO.findGovYear();
		List acctyear = new ArrayList();
		List govid = new ArrayList();		
		Map myear = new HashMap();
		Map mgovid = new HashMap();
		
		// The two maps serve as seen-sets on the text form of each value. For rows (2020,1),
		// (2020,2) and (2021,1), the years are "2020" and "2021", and the government list holds
		// the first two DTOs.
		for(Iterator iterator = govs.iterator();iterator.hasNext();){
		 GovYearDTO govYear = (GovYearDTO)iterator.next();
		 if(!myear.containsKey(govYear.getAcctyear()+"")){
		 myear.put(govYear.getAcctyear()+"", govYear.getAcctyear()+"");
		 acctyear.add(govYear.getAcctyear()+"");
		 }
		 if(!mgovid.containsKey(govYear.getGovid()+"")){
		 mgovid.put(govYear.getGovid()+"", govYear.getGovid()+"");
		 govid.add(govYear);
		 }
		
		}
		
		// Index 0 holds year strings and index 1 holds GovYearDTO objects, both in first-seen
		// order.
		accyearGov.add(acctyear);
		accyearGov.add(govid);	
		
		return accyearGov;
	}		

	public ICacheManagerDAO getCacheManagerDAO() {
		return cacheManagerDAO;
	}
	public void setCacheManagerDAO(ICacheManagerDAO cacheManagerDAO) {
		this.cacheManagerDAO = cacheManagerDAO;
	}
	public void setSystemSetBPO(SystemSetBPO systemSetBPO) {
		this.systemSetBPO = systemSetBPO;
	}
	public VouDAO getAppVouDAO() {
		return appVouDAO;
	}
	public void setAppVouDAO(VouDAO appVouDAO) {
		this.appVouDAO = appVouDAO;
	}
	public TemplateDAO getTemplateDAO() {
		return templateDAO;
	}
	public void setTemplateDAO(TemplateDAO templateDAO) {
		this.templateDAO = templateDAO;
	}
	
}
