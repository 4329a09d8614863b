/*
 * Maintains business voucher types stored in FASP_T_PAVOUCHER. It saves and updates them after
 * duplicate and direction checks, and builds a level-3 menu with level-4 function menus for each
 * one. It deletes a voucher together with its menus, serial numbers, UI configuration and rule
 * rows, builds module/voucher trees for the UI, and joins mapping-rule and scope-rule SQL into
 * where clauses. Data moves through untyped Maps: saveBusinessVoucher runs checkBusVoucher, then
 * saveBusVoucher or updateBusVoucher, which call createMenu and through it getUrlByGuid. Apart
 * from the injected services, no state is held between calls.
 */
package gov.calridor.fasp2.buspa.businessvoucher;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.buspa.businessmould.BusinessMouldBO;
import gov.calridor.fasp2.buspa.exception.PaAppException;
import gov.calridor.fasp2.buspa.serialrule.ISerialRule;
import gov.calridor.fasp2.buspa.uiconfig.IUIConfigBO;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeDTO;
import gov.calridor.fasp2.gl.acctsystype.IAcctsystypeService;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;
import gov.calridor.fasp2.ru.mappingrule.IMappingRuleService;
import gov.calridor.fasp2.ru.mappingrule.MappingRuleDTO;
import gov.calridor.fasp2.ru.scoperule.IScopeRuleData;
import gov.calridor.fasp2.ru.scoperule.IScopeRuleService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

/**
 * 业务单据管理
 * 
 */
public class BusinessVoucherBO implements IBusinessVoucher,IScopeRuleData {

	/**
	 * Services are injected by resource name; the setters below allow wiring them by hand as well.
	 */
	@Resource(name = "pa.businessvoucher.businessVoucherDAO")
	private BusinessVoucherDAO businessVoucherDAO;
	@Resource(name = "fasp2.ca.menu.service")
	private IMenuService menuService;

	@Resource(name = "pa.businessmould.businessMouldBO")
	private BusinessMouldBO businessMouldBO;
	
	@Resource(name = "fasp2.dictable.queryService")
	private IDicTableQueryService dicQueryService;
	
	@Resource(name = "fasp2.pa.console.paconsolemanager")
	private IPAConsoleManager paconsoleManager;
	
	@Resource(name = "fasp2.dic.dataset.service")
	private IDataSetService dataSetService;
	
	
	
	public IPAConsoleManager getPaconsoleManager() {
		return paconsoleManager;
	}

	public void setPaconsoleManager(IPAConsoleManager paconsoleManager) {
		this.paconsoleManager = paconsoleManager;
	}

	public void setBusinessVoucherDAO(BusinessVoucherDAO businessVoucherDAO) {
		this.businessVoucherDAO = businessVoucherDAO;
	}
	public void setBusinessMouldBO(BusinessMouldBO businessMouldBO) {
		this.businessMouldBO = businessMouldBO;
	}
	
	public BusinessMouldBO getBusinessMouldBO() {
		return businessMouldBO;
	}
	
	public void setDicQueryService(DicTableQueryService dicQueryService) {
		this.dicQueryService = dicQueryService;
	}

	
    public IDataSetService getDataSetService() {
		return dataSetService;
	}

	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}

	/**
	 * Takes the DAO rows for the accounting system type. It finds the menus of the first row's
	 * pavoucherList vouchers through sendMenus, and merges the returned map into that row under
	 * the key "menu".
	 */
	@SuppressWarnings("unchecked")
	public List<?> issue(String acctsystype) throws AppException {
		List relist = businessVoucherDAO.issue(acctsystype);
		ISendReceive bean = (ISendReceive) ServiceFactory
				.getBean("buspa.serialrule.serialRuleImpl");
		if (relist != null && relist.get(0) !=null){
		    Map m = (Map)relist.get(0);
			
			List menulist = sendMenus( (List)m.get("pavoucherList") );
			if (menulist!=null && !menulist.isEmpty()){
				m.putAll( (Map)menulist.get(0) );
			}	
		
		}
		return relist;


	}
	
	/**
	 * Links each voucher map to the menus whose param3 equals its guid. It returns a one-element
	 * list holding {"menu": matchedMenus}, so an empty input gives {"menu": []}.
	 */
	public List sendMenus(List vchtypes) throws AppException{
		List relist = new ArrayList();
		List<MenuDTO> menulist = null;
		List newlist = new ArrayList();
		for (int j=0;j<vchtypes.size();j++){
			Map v = (Map)vchtypes.get(j);
			// Menus are fetched once, using the appid of the first voucher, and that list is
			// reused for every later voucher.
			if (menulist == null )
				menulist = menuService.findAllMenusByAsid(1,v.get("appid").toString());
			
			// The loop walks backwards because matched menus are removed by index. Removing them
			// means a menu is attached to at most one voucher.
			for (int i=menulist.size()-1;i>=0;i--){
				MenuDTO m = menulist.get(i);
				 
				if ( m.getParam3()!=null && !"".equals( m.getParam3() ) ){
					if ( v.get("guid").toString().equals(m.getParam3()) ){
						newlist.add(m);
						menulist.remove(i);
					}
				}
			}
			
		}
		
		Map map = new HashMap();
        map.put("menu", newlist);
        
        relist.add(map);
		
		return relist;
	}

	/**
	 * Stores the received voucher data through the DAO, then adds only those entries of the first
	 * message map's "menu" list whose guid is not already among the existing menus. The result is
	 * "success" whether or not any menus were present.
	 */
	@SuppressWarnings("unchecked")
	public String receive(List<?> meg, String province)
			throws AppException {
		businessVoucherDAO.receive(meg, province);
		List relist = new ArrayList();
		ISendReceive bean = (ISendReceive) ServiceFactory
				.getBean("buspa.serialrule.serialRuleImpl");

		Map m = (Map)meg.get(0);
		
		List menulist = (List)m.get("menu");
		if (menulist!=null && !menulist.isEmpty() ){
			List<MenuDTO> savemenulist = new ArrayList<MenuDTO>();
			List<MenuDTO> oldmenulist = menuService.findAllMenusByAsid(1);
			for (int i=0;i<menulist.size();i++){
				boolean b = true;
				Map newmenu = (Map)menulist.get(i);
				for (int j=0;j<oldmenulist.size();j++){
					Map oldmenu = oldmenulist.get(j);
					// Existing menus are read as Maps here, and matching is by the "guid" value
					// only.
					if ( oldmenu.get("guid").toString().equals( newmenu.get("guid").toString() ) ){
						b = false;
						break;
					}
				}
				
				// A menu with a new guid is copied into a MenuDTO tagged with the caller's
				// province. All new menus are saved in one addMenus call after the loop.
				if (b){
					MenuDTO menu = new MenuDTO();
					menu.setProvince(province);
					menu.putAll(newmenu);
					savemenulist.add(menu);
				}
			}
			
			menuService.addMenus(savemenulist);
			return "success";
		}
		return "success";
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getBusinessVoucherTree() throws Exception {
		List treedatas = new ArrayList();
		//基础授权时显示模块树（结构简单）
	    //获取模块树结构，叶子为单据
		List<Map> mouldList = businessMouldBO.getBusinessMouldTree();
		// Module maps go into the result before the loop. The isleaf values set below change those
		// same map objects, so the result shows them.
		treedatas.addAll(mouldList);
		for(Map map : mouldList){
			//排除系统模块
			if("0".equals(map.get("superguid"))){
			   continue;
			}
			String guid = (String) map.get("guid");
			int count = businessVoucherDAO.getVoucherCountByMouldid(guid);
			// A module with 0 vouchers is marked as a leaf (isleaf=1). With 3 vouchers it stays a
			// branch (0) and gets 3 child nodes at level 3 whose superguid is the module guid.
			map.put("isleaf", count==0?1:0);
			//根据模块查询业务单据列表
			if(count>0){
				List<Map> voucherList = businessVoucherDAO.getBusinessVoucherByMouldid(guid);
				for(Map vmap : voucherList){
					Map tmap = new HashMap();
					tmap.put("guid", (String)vmap.get("guid"));
					tmap.put("code", (String)vmap.get("code"));
					tmap.put("name", (String)vmap.get("name"));
					tmap.put("superguid", guid);
					tmap.put("mouldid", vmap.get("mouldid") ==null?"":vmap.get("mouldid").toString());
					tmap.put("isleaf", 1);
					tmap.put("levelno", 3);
					tmap.put("appid", vmap.get("appid"));
					treedatas.add(tmap);
				}
			}
		}
		return treedatas;
	}

	/**
	 * Same tree as getBusinessVoucherTree, but filtered by appid and accounting system type, and
	 * each voucher node also carries issend and isworkflow flags.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> getBusinessVoucherTreeByAppid(String appid) throws Exception {
		List treedatas = new ArrayList();
		String acctsystype = BusPAUtils.getAcctsystype();
		String admdiv = GLUtil.getAdmdiv();
		IAcctsystypeService acctService = (IAcctsystypeService) ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		List<AcctsystypeDTO> acctSysList = acctService.queryAcctsystype("");
		// With no appid, the first accounting system returned by queryAcctsystype("") supplies
		// both the appid and the acctsystype. This replaces the type read from BusPAUtils.
		if(appid==null&&acctSysList.size()>0){
			appid = acctSysList.get(0).getString("appid")+"";
			acctsystype = acctSysList.get(0).getGuid();
		}
		//业务部门授权时显示模块树（结构简单）
	    //获取模块树结构，叶子为单据
		List<Map> mouldList = businessMouldBO.getBusinessMouldTreeByAppid(appid);
		treedatas.addAll(mouldList);
		for(Map map : mouldList){
			//排除系统模块
			if("0".equals(map.get("superguid"))){
			   continue;
			}
			String guid = (String) map.get("guid");
			int count = businessVoucherDAO.getVoucherCountByMouldid(guid,acctsystype);
			map.put("isleaf", count==0?1:0);
			//根据模块查询业务单据列表
			if(count>0){
				List<Map> voucherList = businessVoucherDAO.getBusinessVoucherByMouldid(guid,acctsystype);
				for(Map vmap : voucherList){
					Map tmap = new HashMap();
					String dadmdiv = (String)vmap.get("admdiv");
					// issend is 0 when the voucher's admdiv matches the current one, ignoring
					// case, and 1 otherwise. For example, "110000" against "110000" gives 0.
					if (admdiv.equalsIgnoreCase(dadmdiv)){
						tmap.put("issend", 0);
					}else{
						tmap.put("issend", 1);
					}
					tmap.put("guid", (String)vmap.get("guid"));
					tmap.put("code", (String)vmap.get("code"));
					tmap.put("name", (String)vmap.get("name"));
					tmap.put("superguid", guid);
					tmap.put("mouldid",  guid);
					tmap.put("isleaf", 1);
					tmap.put("levelno", 3);
					tmap.put("isworkflow", vmap.get("isworkflow") ==null?"0":vmap.get("isworkflow").toString());
					treedatas.add(tmap);
				}
			}
		}
		return treedatas;
	}
	
	/**
	 * Variant that takes acctsystype from the caller and sets no issend flag. isworkflow defaults
	 * to "0" when the column is null.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getBusinessVoucherTreeByAppid(String appid, String acctsystype) throws Exception {
		List treedatas = new ArrayList();
		//业务部门授权时显示模块树（结构简单）
	    //获取模块树结构，叶子为单据
		List<Map> mouldList = businessMouldBO.getBusinessMouldTreeByAppid(appid);
		treedatas.addAll(mouldList);
		for(Map map : mouldList){
			//排除系统模块
			if("0".equals(map.get("superguid"))){
			   continue;
			}
			String guid = (String) map.get("guid");
			int count = businessVoucherDAO.getVoucherCountByMouldid(guid,acctsystype);
			map.put("isleaf", count==0?1:0);
			//根据模块查询业务单据列表
			if(count>0){
				List<Map> voucherList = businessVoucherDAO.getBusinessVoucherByMouldid(guid,acctsystype);
				for(Map vmap : voucherList){
					Map tmap = new HashMap();
					tmap.put("guid", (String)vmap.get("guid"));
					tmap.put("code", (String)vmap.get("code"));
					tmap.put("name", (String)vmap.get("name"));
					tmap.put("superguid", guid);
					tmap.put("mouldid",  guid);
					tmap.put("isleaf", 1);
					tmap.put("levelno", 3);
					tmap.put("isworkflow", vmap.get("isworkflow") == null ? "0" : vmap.get("isworkflow").toString());
					treedatas.add(tmap);
				}
			}
		}
		return treedatas;
	}

	/**
	 * Builds a tree from only the modules of the app whose code appears in mouldids. An empty
	 * mouldids list returns an empty tree before any lookup is made.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> getBusinessVoucherTreeByMouldids(List mouldids, String appid) throws Exception {
		List<Map> treedatas = new ArrayList<Map>();
		if(mouldids.isEmpty()){
		    return treedatas;
		}
		List<PaMouldDTO> moulidList = paconsoleManager.findPaMould(appid);
		List<Map> mouldid = new ArrayList<Map>();
		for(PaMouldDTO pm : moulidList){
			for(int i=0; i<mouldids.size();i++){
				// Each code in mouldids that matches adds a node, so a code listed twice yields
				// two identical module nodes.
				if(pm.getCode().equals((String)mouldids.get(i))){
					Map m = new HashMap();
		            m.put("guid", pm.getGuid());
					m.put("code", pm.getCode());
					m.put("name", pm.getName());
					// The chosen modules are made roots (superguid "0"), and their vouchers hang
					// under them with mouldid set to the module guid.
					m.put("superguid", "0");
					m.put("isleaf", 0);
					m.put("levelno", 3);
					mouldid.add(m);
				}
			}
		}
		treedatas.addAll(mouldid);
		for(Map map : mouldid){
			String guid = (String) map.get("guid");
			int count = businessVoucherDAO.getVoucherCountByMouldid(guid);
			map.put("isleaf", count==0?1:0);
			//根据模块查询业务单据列表
			if(count>0){
				List<Map> voucherList = businessVoucherDAO.getBusinessVoucherByMouldid(guid);
				for(Map vmap : voucherList){
					Map tmap = new HashMap();
					tmap.put("guid", (String)vmap.get("guid"));
					tmap.put("code", (String)vmap.get("code"));
					tmap.put("name", (String)vmap.get("name"));
					tmap.put("superguid", guid);
					tmap.put("mouldid",  guid);
					tmap.put("isleaf", 1);
					tmap.put("levelno", 3);
					treedatas.add(tmap);
				}
			}
		}
		return treedatas;
	}

	/**
	 * 获取所有单据
	 */
	@SuppressWarnings("unchecked")
	public List getBusinessVoucher() {
		return businessVoucherDAO.getBusinessVoucher();
	}
	
	/**
	 * Checks post-use before pre-use. It returns "isusedforpost" or "isusedforpre" for the first
	 * hit, and null when the voucher is referenced by neither.
	 */
	public String checkVocherIsUsed(String guid){
		boolean isUsedForPost = businessVoucherDAO.isUsedForPost(guid);
		if(isUsedForPost){
			return "isusedforpost";
		}
		
		boolean isUsedForPre = businessVoucherDAO.isUsedForPre(guid);
		if(isUsedForPre){
			return "isusedforpre";
		}
		return null;
	}

	/**
	 * 保存或更新单据信息
	 * 
	 */
	@SuppressWarnings("unchecked")
	public Map saveBusinessVoucher(Map data) throws AppException {
		// Saves or updates a voucher depending on whether guid is empty. A non-empty filter
		// condition is cleaned first, type defaults to 0, and the uniqueness and direction checks
		// run before anything is written.
		if(data.get("filtercondition")!=null&&!"".equals(data.get("filtercondition"))){
			String filtercondition =data.get("filtercondition")+"";
			// ASCII single quotes become the full-width quote, so the filter text holds no single
			// quote when later embedded in SQL text.
			filtercondition = filtercondition.replaceAll("'", "‘");
			data.put("filtercondition", filtercondition);
		}
		String guid  = (String) data.get("guid");
		if(data.get("type")==null){
			data.put("type", 0);
		}
		//重复性判断
		Map map = checkBusVoucher(data);
		// Builds the config string from the extension columns that have values. For example,
		// extendcols ["a","b"] with a="1" and b="2" gives "{a:'1',b:'2'}". This runs even when the
		// check failed, so the returned map carries it too.
		if(data.get("extendcols")!=null){
			StringBuffer s = new StringBuffer("{");
			List collist = (List)data.get("extendcols");
			for(int i=0;i<collist.size();i++){
				String col = (String)collist.get(i);
				if(data.get(col)!=null&&!"".equals(data.get(col))){
					// A comma is added only once something follows "{". With a empty and b="2" the
					// result is "{b:'2'}" with no leading comma.
					if(i>0&&s.length()>1){
						s.append(",");
					}
					s.append(col+":'"+data.get(col)+"'");
				}
			}
			s.append("}");
			
			data.put("config",s.toString());
		}
		// When the check failed, map is the input data marked status -1 with a msg, and it is
		// returned without saving.
		if(map != null){
			return map;
		}else{
			if (guid==null||"".equals(guid)) {
				saveBusVoucher(data);	
			} else {
				updateBusVoucher(data);	
			}
			
		}
		return data;
	}

	/**
	 * Inserts a new voucher. It always generates a new guid, stamps province, year, admdiv, appid
	 * and status "1", and defaults acctsystype when it is blank.
	 */
	@SuppressWarnings("unchecked")
	private void saveBusVoucher(Map data) throws AppException {
		String appid = SecureUtil.getApp();
		String acctsystype = (String) data.get("acctsystype");
		data.put("guid", StringUtil.createUUID());
		data.put("province", SecureUtil.getUserSelectProvince());
		data.put("year", SecureUtil.getUserSelectYear());
		data.put("admdiv", GLUtil.getAdmdiv());
		if(acctsystype==null||"".equals(acctsystype)){
			data.put("acctsystype",BusPAUtils.getAcctsystype());
		}
		data.put("appid", appid);
		data.put("status", "1");
		try {
			//排序字段处理
			List<Map<String,String>> list = (List<Map<String, String>>) data.get("datagroupby");
			String datagroupby = "";
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					Map temp = (Map) list.get(i);
					String columncode = (String) temp.get("columncode");
					datagroupby += columncode + ",";
				}			
			}
			// The datagroupby list of maps is flattened to a comma list of column codes. For
			// example, [{columncode:"A"},{columncode:"B"}] becomes "A,B", and a null list becomes
			// "".
			if(datagroupby.length()>0)datagroupby = datagroupby.substring(0,datagroupby.lastIndexOf(","));
			data.put("datagroupby", datagroupby);
			//财务单据保存
			businessVoucherDAO.save(data, "FASP_T_PAVOUCHER");
			//增加菜单功能
			String parentmenuid = data.get("parentmenuid")==null?"":data.get("parentmenuid")+"";
			// Menus are created only when a parent menu was chosen, and only after the voucher row
			// has been saved.
			if (parentmenuid!=null && !"".equals(parentmenuid) ) {
				createMenu(data, appid);
			}
		} catch (AppException e) {
			e.printStackTrace();
			// DAO failures are logged and rethrown as PaAppException 11030001 with a fixed
			// message.
			throw new PaAppException("11030001","保存时发生异常,请联系系统管理员！");
		}
	}

	/**
	 * Updates an existing voucher row. When a parent menu is given, it keeps the voucher's level-3
	 * menu and that menu's level-4 children in step with the new name and parent, or creates the
	 * menus if the level-3 menu is missing.
	 */
	@SuppressWarnings("unchecked")
	private void updateBusVoucher(Map data) throws AppException {
		String guid = (String) data.get("guid");
		String name = (String) data.get("name");
		String appid = SecureUtil.getApp();
		String acctsystype = (String) data.get("acctsystype");
		if(data.get("appid")==null){
			data.put("appid", appid);
		}
		if(acctsystype==null||"".equals(acctsystype)){
			data.put("acctsystype",BusPAUtils.getAcctsystype());
		}
		data.put("province", SecureUtil.getUserSelectProvince());
		data.put("year", SecureUtil.getUserSelectYear());
		
		try {
			// Every update clears preguid and bctypeid and resets status to 1 before the row is
			// written.
			data.put("preguid", "");
			data.put("status", 1);
			data.put("bctypeid", "");
			// The list-to-string conversion happens only when datagroupby is present and
			// non-empty; otherwise the value is written as given.
			if(data.get("datagroupby")!=null&&!"".equals(data.get("datagroupby")+"")){
				List<Map<String,String>> list = (List<Map<String, String>>) data.get("datagroupby");
				String datagroupby = "";
				if(list!=null){
					for (int i = 0; i < list.size(); i++) {
						Map temp = (Map) list.get(i);
						String columncode = (String) temp.get("columncode");
						datagroupby += columncode + ",";
					}			
				}
				if(datagroupby.length()>0)datagroupby = datagroupby.substring(0,datagroupby.lastIndexOf(","));
				data.put("datagroupby", datagroupby);
			}
			
			businessVoucherDAO.update(data,"FASP_T_PAVOUCHER");
			//从单据上建立的菜单，要同步修改菜单名称和所属目录
			String parentmenuid = data.get("parentmenuid")==null?"":data.get("parentmenuid")+"";
			// Without a parent menu the update ends here and the menus are left as they are.
			if (parentmenuid==null || "".equals(parentmenuid)) return;
			MenuDTO menudto = businessVoucherDAO.getLevelno3Menu(guid);
			if(menudto!=null){
				String old_parentmenuid = menudto.getParentid();
				String levelno3Code = "";//编码
				// Moving to another parent gets a fresh level-3 code under the new parent, and
				// that code is used to renumber the children below.
				if(!parentmenuid.equals(old_parentmenuid)){
					//同时级别四同步修改所属目录
					levelno3Code = businessVoucherDAO.getLevelno3Code(parentmenuid,appid);
					menudto.setParentid(parentmenuid);
					menudto.setCode(levelno3Code);
				}
				//param3=单据的guid 同步修改级别三菜单名称
				menudto.setName(name);
				//获取级别四 并修改级别 四的名称
				List<MenuDTO> menuList = menuService.querySubMenu(menudto.getGuid());
				if(menuList.size()>0){
					List<MenuDTO> editList = new ArrayList<MenuDTO>();
					for(int i=0;i<menuList.size();i++){
						MenuDTO dto = menuList.get(i);
						// Only child menus whose param3 is this voucher's guid are renamed or
						// renumbered.
						if(guid.equals(dto.getParam3())){
							String oldName = dto.getName();
							String newName = data.get("name").toString();
							dto.setName(setMenuName(oldName,newName)+"");
							if(!parentmenuid.equals(old_parentmenuid)){
								// The code suffix is the 1-based position in querySubMenu's list,
								// padded to three digits. Index 0 gives code+"001", index 11 gives
								// code+"012", and index 99 gives code+"100".
								int pageNum = i+1;
					            if(pageNum<10){
					            	dto.setCode(levelno3Code+"00"+pageNum);
					            }else if(pageNum>=10 && pageNum<100){
					            	dto.setCode(levelno3Code+"0"+pageNum);
					            }else{
					            	dto.setCode(levelno3Code+pageNum);
					            }
							}
							editList.add(dto);
						}
					}
					menuService.editMenus(editList);
				}
				// The level-3 menu is saved after its children, with its new name and, if it
				// moved, its new parent and code.
				menuService.editMenu(menudto);
			}else{
				// 如果级别三菜单不存在这重新建立.
				createMenu(data,appid);
			}
		} catch (AppException e) {
			e.printStackTrace();
			throw new PaAppException("11030002","更新时发生异常,请联系系统管理员！");
		}
	}
	/**
	 * 设置级别四菜单名称，"旧单据名-功能"格式时只替换单据名部分
	 */
	private String setMenuName(String oldName,String newName){
		// Splits on "-". With exactly two parts, occurrences of the first part are replaced by
		// newName, so "Travel-查询" renamed to "Trip" becomes "Trip-查询". Any other shape, such as
		// "A-B-C" or "A", is replaced by newName outright.
		String[] oldNames = oldName.split("-");
		if(oldNames.length==2){
			return oldName.replaceAll(oldNames[0], newName);
		}
		return newName;
	}
	
	/**
	 * 保存时对重复性和前置关系进行判断 
	 * @param data
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private Map checkBusVoucher(Map data) throws AppException{
		// Returns null when the voucher may be saved. Otherwise it returns the input map itself,
		// with status "-1" and a msg for the first failed rule.
		String guid = (String) data.get("guid");
		String code = (String) data.get("code");
		String name = (String) data.get("name");
		String mouldid = (String)data.get("mouldid");
		//单据编码判断
		boolean isTrue = businessVoucherDAO.checkExistsVoucher(mouldid, guid, code, name);
		// The DAO checks code and name together within the module and is given the voucher's own
		// guid.
		if(isTrue){
			data.put("status", "-1");
			data.put("msg","单据编码或单据名称重复！");
			return data;
		}
		//校验前置单据和后置单据对方向性的要求
		String postguid = data.get("postguid")==null?"":data.get("postguid").toString();
		// Each bctypeid entry is checked against the post voucher and the pre voucher. The first
		// failure stops the loop.
		if(data.get("bctypeidinfolist") != null){
			List bctypeidinfolist = (List)data.get("bctypeidinfolist");
			for(int i=0;i<bctypeidinfolist.size();i++){
				Map bctypeidinfoMap = (Map)bctypeidinfolist.get(i);
				String bctypeid = bctypeidinfoMap.get("bctypeid").toString();
				String preguid = bctypeidinfoMap.get("preguid")==null?"":bctypeidinfoMap.get("preguid").toString();
				//后置单据和当前不对
				if(!"".equals(postguid)){
					int countpost = businessVoucherDAO.checkPostValid(postguid,bctypeid);
					// The DAO count must be exactly 1; both 0 and 2 reject the save.
					if(countpost != 1){
						data.put("status", "-1");
						data.put("msg","后置单据贷方不等于单据的借方，不允许保存！");
						return data;
					}
				}
				//前置单据和当前不对
				if(!"".equals(preguid)){
					String[] preguids = preguid.split(",");
					if(preguids.length>0){
						// Only the first guid of a comma-separated preguid list is checked. For
						// "p1,p2", only p1 is validated against the bctypeid.
						int count1 = businessVoucherDAO.checkPreValid(preguids[0],bctypeid);
						if(count1 != 1){
							data.put("status", "-1");
							data.put("msg","前置单据1借方不等于单据的贷方，不允许保存！");
							return data;
						}
					}
				}
			}
		}
		// All checks passed, so the caller continues with insert or update.
		return null;
	}

	/**
	 * 删除单据信息
	 */
	public void delBusinessVoucher(String guid) throws AppException {
		// Deletion is refused, with an AppException, when business bills exist (code "0") or when
		// another voucher uses this one as its post or pre voucher (code "1"). These checks run
		// before anything is removed.
		BusinessVoucherDTO businessVouchDTO = getBusinessVoucherByVchtypeid(guid);
		boolean istrue = businessVoucherDAO.isExistBill(guid,businessVouchDTO.getAppid());
		if (istrue)
			throw new AppException("0","该单据已发生业务数据，不允许删除！");
		boolean  isusedForPost = businessVoucherDAO.isUsedForPost(guid);
		if (isusedForPost)
			throw new AppException("1","该单据已被其他单据作为后置单据使用，不允许删除！");
		boolean isUsedForPre = businessVoucherDAO.isUsedForPre(guid);
		if(isUsedForPre)  throw new AppException("1","该单据已被其他单据作为前置单据使用，不允许删除！");
		//拼接sql时对单引号转义
		String sqlGuid = String.valueOf(guid).replace("'", "''");
		//删除菜单
		boolean isdeleteMenu =  businessVoucherDAO.isdeleteMenu(guid);
		// The menu flag and mouldid are read before the voucher row is deleted, because both are
		// looked up from that row.
		String mouldid = businessVoucherDAO.getMouldidByGuid(guid);
		businessVoucherDAO.delBusinessVoucher(guid);
		if(isdeleteMenu){
			IMenuService menuService = (IMenuService) ServiceFactory.getBean("fasp2.ca.menu.service");
			//删除级别4
			String whereSql = "param3 = '" + sqlGuid + "'";
			// The delete list holds the voucher guid itself plus every menu whose param3 is the
			// voucher guid. sqlGuid doubles any single quote so it stays inside the SQL literal.
			List<MenuDTO> list = menuService.getMenusByWhereSql(whereSql);
			List menuguids = new ArrayList();
			menuguids.add(guid);
			for(MenuDTO dto:list){
				menuguids.add(dto.getGuid());
			}
			menuService.deleteMenus(menuguids);
		}
		//删除单据流水号
		ISerialRule iSerialRule = (ISerialRule) ServiceFactory.getBean("buspa.serialrule.serialRuleImpl");
        // Cleanup runs in this order: serial numbers, UI configuration for the module and voucher,
        // then the rule tables keyed by vchtypeid.
        iSerialRule.delSerialNo(guid);
        
        //删除单据UI配置
        IUIConfigBO configBO = (IUIConfigBO) ServiceFactory.getBean("pa.uiconfig.uiconfigbo");
        // Any UI configuration failure is rethrown as an AppException carrying only the original
        // message.
        try {
			configBO.deleteAllConfig(mouldid, guid);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException(e.getMessage());
		}
		//删除单据的映射规则
		businessVoucherDAO.evictByColumn("vchtypeid", guid, "FASP_T_PAVOUCHERBCTYPE");
		businessVoucherDAO.evictByColumn("vchtypeid", guid, "FASP_T_PAVOUCHERMPRULE");
		//删除归集对应规则
		businessVoucherDAO.evictByColumn("vchtypeid", guid, "INDI_T_MATCHRULE");
		//删除归集排序规则
		String sql ="delete from p#INDI_T_ORDERRULEVALUES t  where t.orderguid in(select t1.guid from p#INDI_T_ORDERRULE t1  where t1.vchtypeid= '"+sqlGuid+"')";
		// Order-rule values are deleted through a subquery on INDI_T_ORDERRULE. This must run
		// before those rule rows are evicted, or the subquery would match nothing and the values
		// would remain.
		businessVoucherDAO.execute(sql);
		businessVoucherDAO.evictByColumn("vchtypeid", guid, "INDI_T_ORDERRULE");
		//删除拼接规则
		businessVoucherDAO.evictByColumn("vchtypeid", guid, "INDI_T_ORDERRULESQL");
		//删除替代规则
		businessVoucherDAO.evictByColumn("vchtypeid", guid, "INDI_T_REPLACERULE");
		//当前单据的业务规则配置
		businessVoucherDAO.evictByColumn("vchtypeid", guid, "FASP_T_PARULELINK");
	}
	
	/**
	 * Builds one level-3 menu under parentmenuid, plus one level-4 menu for each template row of
	 * the module, and saves them all in one addMenus call. Every menu has param2 set to the
	 * module, param3 to the voucher guid, and param1 to "0".
	 */
	@SuppressWarnings("unchecked")
	private void createMenu(Map faspDTO, String appid)throws AppException {
		String guid = faspDTO.get("guid")+"";
		String mouldid = faspDTO.get("mouldid")+"";
		
		//查询主菜单  最高菜单 
		String mainmenu = "";
		List<MenuDTO> sysList = menuService.getSYSMenus();
		// mainmenu takes the guid of the last system menu whose appid matches, with no break. It
		// stays "" when none match and then goes into each URL.
		for (MenuDTO menu : sysList) {
			if (appid.equals(menu.getAppid())) {
				mainmenu = menu.getGuid();
			}
		}
		//获取最大的菜单序号
		int menuOrder = businessVoucherDAO.getMaxMenuOrderByAppid(appid);
		//模型对应的菜单
		List list = businessVoucherDAO.getBusinessMenuByMouldid(mouldid);
		
		//公文流程的模型id，特殊处理：除查询外另加编辑、审核菜单
		if ("1246E2DEA3E74E65B3076FA4298D4187".equals(mouldid)) {
			// For this module id, the first "docquery" template gains two copies, docmod
			// (dqtype=2) and docaudit (dqtype=3). The original becomes the query menu with
			// dqtype=1, and all three are named after the voucher.
			Map m = null;
			for (int i=0;i<list.size();i++) {
				m = (Map)list.get(i);
				if("docquery".equals(m.get("menucode"))){
					Map newmap = new HashMap();
					newmap.putAll(m);
					newmap.put("menucode", "docmod");
					newmap.put("name", faspDTO.get("name")+"编辑(公文)");
					newmap.put("menuurlpara", "dqtype=2");
				
					list.add(newmap);//另外加一个菜单 单据名称+编辑
					
					newmap = new HashMap();
					newmap.putAll(m);
					newmap.put("menucode", "docaudit");
					newmap.put("name", faspDTO.get("name")+"审核(公文)");
					newmap.put("menuurlpara", "dqtype=3");
				
					list.add(newmap);//另外加一个菜单 单据名称+审核
					
					// The loop breaks right after the appends, so the new rows are not visited
					// here but are still turned into menus further down.
					m.put("menuurlpara", "dqtype=1");
					m.put("name", faspDTO.get("name")+"查询(公文)");//查询增加单据名称
					break;
				}
			}
		}
		//该模型只调整第一个菜单的名称和参数
		if ("BBD447E28BD74B5C901FD7198D02248E".equals(mouldid)) {
			// For this module id, only the first template row changes: it gets dqtype=1 and the
			// voucher name.
			Map m = null;
			for (int i=0;i<list.size();i++) {
				m = (Map)list.get(i);
				m.put("menuurlpara", "dqtype=1");
				m.put("name", faspDTO.get("name"));
				break;
			}
		}
		List<MenuDTO> menuList = new ArrayList();
		// 级别三菜单
		MenuDTO levelno3_menuDTO = new MenuDTO();
		String levelno3_guid = StringUtil.createUUID();//级别三的
		levelno3_menuDTO.setGuid(levelno3_guid);
		levelno3_menuDTO.setUrl("#");
		levelno3_menuDTO.setName(faspDTO.get("name")+"");
		
		//级别三菜单编码
		String levelno3Code = businessVoucherDAO.getLevelno3Code(faspDTO.get("parentmenuid")+"", appid);
		
		levelno3_menuDTO.setCode(levelno3Code);
		levelno3_menuDTO.setParentid(faspDTO.get("parentmenuid")+"");
		// The level-3 menu takes the order number the DAO returned. Each level-4 menu then takes
		// the next value in turn.
		levelno3_menuDTO.setMenuorder(menuOrder++);
		levelno3_menuDTO.setLevelno(3);
		levelno3_menuDTO.setIsleaf(0);
		levelno3_menuDTO.setStatus(1);
		levelno3_menuDTO.setAppsysid("1");
		levelno3_menuDTO.setParam2(mouldid);
		levelno3_menuDTO.setParam3(guid);
		levelno3_menuDTO.setParam1("0");// 0是业务菜单
		levelno3_menuDTO.setAppid(appid);
		levelno3_menuDTO.setAdmintype(1);
		menuList.add(levelno3_menuDTO);
		// size is read after any appended rows, so the added menus get URLs and codes as well.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Map map = (Map) list.get(i);
			MenuDTO menuDTO = new MenuDTO();
			// menutype 1 to 4 gives the suffixes -新增, -编辑, -记账 and -查询. Any other type uses the
			// template's menuname, and each menu gets its own new guid for the URL's submenu
			// parameter.
			String menutype = map.get("menutype")+"";
			String name = null;
			String vchtypeid = guid;
			//1新增2编辑3记账4查询0其他
			if ("1".equals(menutype)) {
				//菜单id
				String guid1 = StringUtil.createUUID();
				menuDTO.setGuid(guid1);
				name = faspDTO.get("name") + "-新增 ";
				menuDTO.setUrl(getUrlByGuid(map, mouldid, guid1,mainmenu, appid, vchtypeid));
			} else if ("2".equals(menutype)) {
				String guid2 = StringUtil.createUUID();//级别4菜单id
				menuDTO.setGuid(guid2);
				name = faspDTO.get("name") + "-编辑";
				menuDTO.setUrl(getUrlByGuid(map, mouldid, guid2,mainmenu, appid, vchtypeid));
			} else if ("3".equals(menutype)) {
				
				String guid3 = StringUtil.createUUID();//级别4菜单id
				menuDTO.setGuid(guid3);
				name = faspDTO.get("name") + "-记账";
				menuDTO.setUrl(getUrlByGuid(map, mouldid, guid3,mainmenu, appid, vchtypeid));
			} else if("4".equals(menutype)){
				
				String guid4 = StringUtil.createUUID();//级别4菜单id
				menuDTO.setGuid(guid4);
				name = faspDTO.get("name") + "-查询";
				menuDTO.setUrl(getUrlByGuid(map, mouldid, guid4,mainmenu, appid, vchtypeid));
			}else{
				String guid0 = StringUtil.createUUID();//级别4菜单id
				menuDTO.setGuid(guid0);
				name = faspDTO.get("name") + "-"+map.get("menuname");
				menuDTO.setUrl(getUrlByGuid(map, mouldid, guid0,mainmenu, appid, vchtypeid));
			}
			// A "name" set on the template row by the special cases above overrides the suffix
			// name.
			if (map.get("name")!=null ){
				name =(String)map.get("name");
			}
			menuDTO.setName(name);
			//level3Code
            int pageNum = i+1;
            // Child codes follow the level-3 code with a three-digit position. The first child of
            // code "0101" is "0101001", and the tenth is "0101010".
            if(pageNum<10){
              menuDTO.setCode(levelno3Code+"00"+pageNum);  
            }else if (pageNum>=10&&pageNum<100){
                menuDTO.setCode(levelno3Code+"0"+pageNum);
            }else{
                menuDTO.setCode(levelno3Code+pageNum);
            }

			// Each child points to the level-3 menu through its fresh guid, so the tree is
			// complete before saving.
			menuDTO.setParentid(levelno3_guid);
			menuDTO.setMenuorder(menuOrder++);
			menuDTO.setLevelno(4);
			menuDTO.setIsleaf(1);
			menuDTO.setStatus(1);
			menuDTO.setAppsysid("1");
			menuDTO.setParam2(mouldid);
			menuDTO.setParam3(guid);
			menuDTO.setParam1("0");// 0是业务菜单
			menuDTO.setAppid(appid);
			menuDTO.setAdmintype(1);
			menuList.add(menuDTO);
		}

		// 添单据菜单保存
		menuService.addMenus(menuList);
		 
	}

	/**
	 * 根据guid 取url和mainmenu sunmenu 拼接
	 * 
	 */
	public String getUrlByGuid(Map map, String mouldid, String guid,String mainmenu ,String appid,String vchtypeid) {

		// Builds a menu URL from the template's menuurl. For example, "/pa/edit" becomes
		// "/pa/edit.page?mouldid=M&vchtypeid=V&mainmenu=X&submenu=G&appid=A", with "&"+menuurlpara
		// added when it is present.
		String url = (String) map.get("menuurl");
		// Any "/indi/" URL is replaced by the shared chooser page, and the original URL is passed
		// on below as vchtypeurl.
		if (url.startsWith("/indi/")){
			url = "/indi/choosebctype/choosebctype";//归并单据统一进入选择界面
		}
		//补齐.page
		if(url.indexOf(".page")==-1){
			url+=".page";
		}
		//补齐参数
		if(url.indexOf("?")>-1){
			
			url+="&";
		}else{
			url+="?";
		}
		// "?" or "&" is chosen by whether the URL already has a query string, so existing
		// parameters are kept.
		url += "mouldid=" + mouldid +"&vchtypeid="+vchtypeid+"&mainmenu=" + mainmenu + "&submenu=" + guid + "&appid=" + appid;
		//如果是归并单据  需要带上归并加载的页面
		if(url.startsWith("/indi/")){
			// After the replacement, any "/indi/" template reaches this line, so "/indi/x.page"
			// gets "&vchtypeurl=/indi/x.page".
			url +="&vchtypeurl="+map.get("menuurl");
		}
		
		if(map.get("menuurlpara")!=null){
			url+="&"+map.get("menuurlpara");
		}
		
		return url;
	}

	/**
	 * 根据单据的guid获取启用的映射规则
	 * @param guid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map getEnabledMpRuleByGuid(String guid){
		return businessVoucherDAO.getEnabledMpRuleByGuid(guid);
	}
	/**
	 * 根据单据的guid和子要素编码获取启用的映射规则的glFilterGuid
	 * @param guid
	 * @param subelementcode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map getEnabledMpRuleByGuid(String guid, String subelementcode){
		return businessVoucherDAO.getEnabledMpRuleByGuid(guid,subelementcode);
	}
	
	/**
	 *  根据单据,子要素,主要素获取生效的映射规则
	 */
	@SuppressWarnings("unchecked")
	public List getMappingRuleGuid(String vchtypeid,String mainElementcode, String subElementcode ){
		return businessVoucherDAO.getMappingRuleGuid(vchtypeid, mainElementcode, subElementcode);
	}
	
	/**
	 * 根据GUID获取业务单据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public BusinessVoucherDTO getBusinessVoucherByVchtypeid(String vchtypeid) throws AppException {
		// A null or empty id returns null without a DAO call, and so does an id with no rows.
		// Otherwise the first row is returned.
		List<BusinessVoucherDTO> list = new ArrayList<BusinessVoucherDTO>();
		if(vchtypeid != null && !vchtypeid.equals("")){
			 list = getBusinessVoucherByGuid(vchtypeid);
		}
		if(list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	@Override
	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid) throws AppException {
		return businessVoucherDAO.getBusinessVoucherByGuid(guid);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List getBCTypeList(String vchtypeid) throws AppException {
		return businessVoucherDAO.getBCTypeList(vchtypeid);
	}
	@Override
	public List<BusinessVoucherDTO> getBusinessVoucherBySql(String whereSql) throws AppException {
		return businessVoucherDAO.getBusinessVoucherBySql(whereSql);
	}
	
	@Override
	public List<BusinessVoucherDTO> getBusinessVoucherByAppid(String appid) throws AppException {
		return businessVoucherDAO.getBusinessVoucherByAppid(appid);
	}
	/**
	 * 根据单据的guid查询结果清单表
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<DicColumnDTO> getBusinessVoucherColumnByGuid(String guid) throws AppException {
		// The voucher's table code is trimmed before the dictionary lookup, and its columns are
		// copied into a new list. The method returns null when there is no table code.
		String tablecode = getBusinessVoucherTablecodeByGuid(guid);
		if(!"".equals(tablecode)&&tablecode!=null){
			DicTableDTO dicTableDTO=dicQueryService.getDicTable(tablecode.trim());
			  Collection coll = dicTableDTO.getListCol();
			  List colList = new ArrayList();
			  colList.addAll(coll);
			  return colList;
		}
		return null;
	}
	@Override
	public String getBusinessVoucherTablecodeByGuid(String guid)throws AppException {
		return businessVoucherDAO.getBusinessVoucherTablecodeByGuid(guid);
	}
	/**
	 * 获取业务单据颗粒度
	 */
	@Override
	public BCTypeDTO getBCTypeByGuid(String guid) throws AppException {
		// Looks first for the bctype row with issrc 1 and falls back to issrc 0. It returns null
		// when neither exists.
		BCTypeDTO dto = getBCTypeByGuid(guid,1);
		if(dto==null){
			dto = getBCTypeByGuid(guid,0);
		}
		return dto;
	}
	
	@Override
	public BCTypeDTO getBCTypeByGuid(String guid,int issrc) throws AppException {
		// A null DAO row means no bctype for that issrc. Otherwise the bctypeid is resolved
		// through the BC service.
		Map map = businessVoucherDAO.getVoucherBcType(guid,issrc);
		if(map == null) return null;
		String bctypeid = (String) map.get("bctypeid");
		IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
		return iBCService.getBCTypeByGuid(bctypeid);
	}
	/**
	 * 获取单据对应的expdoc单据分类
	 */
	@Override
	public int getBgtDocnotypeByGuid(String guid)throws AppException {
		return businessVoucherDAO.getBgtDocnotypeByGuid(guid);
	}
		
	/** 根据单据，子要素，查询其映射规则的要素编码和要素值
	 * vchtypeid 单据guid
	 * subelementcode 子要素编码
	 * tablecode 单据主表
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String,String> getMappingRuleMainelementcode(String vchtypeid, String subelementcode,String tablecode ) throws AppException {
		System.out.println("vchtypeid:"+vchtypeid+"+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ tablecdoe :"+tablecode+" +++++++ subelementcode: "+subelementcode);
		// Resolves the sub-element column to its dataset and element code, then looks up the
		// enabled mapping rules for the voucher and that element. The result maps the main
		// element's column code in the table to "".
		DicColumnDTO elementcolumn = dicQueryService.getDicColumnDTO(tablecode, subelementcode);
		//数据集中找对应要素
		String csid = elementcolumn.getCsid();
		// A column with no dataset has no mapping, so null is returned instead of a map.
		if (csid == null || "".equals(csid)) {
			return null;
		}
		//子要素信息
		System.out.println("++++csid:"+csid);
		DataSetDTO dto1= this.getDataSetService().getDataSetByGuid(csid);
		String subelementcode1 = dto1.getElementcode();
		
		// The keys of the enabled-rule map are the mapping rule ids passed to getMappingRules.
		Map MpRule = getEnabledMpRuleByGuid(vchtypeid, subelementcode1);
		
		List keyList = new ArrayList();
		Set set=MpRule.keySet();   
    	for(Iterator iter =set.iterator();iter.hasNext();){   
    		keyList.add(iter.next()+""); 
    	}
    	
		IMappingRuleService service = (IMappingRuleService) ServiceFactory.getBean("fasp2.ru.server.mappingRuleServer");
		List <MappingRuleDTO> list =  service.getMappingRules(keyList);
		
		//映射规则中配置的主要素编码
		Map rtMap = new HashMap();
		if (list != null && list.size() > 0) {
			// Only the first mapping rule decides the main element. When there are no rules, the
			// result is an empty map.
			MappingRuleDTO dto = list.get(0);
	    	String Mainelementcode = dto.getMainelementcode();
	    	
	    	//主要素对应数据集在单据主表中的列
	    	DataSetDTO dataSetDTO = this.getDataSetService().getDataSetByElementCode(Mainelementcode);
	    	String csid1 =dataSetDTO.getGuid();
	    	List<DicColumnDTO> columnlist = dicQueryService.getDicColumnByTablecode(tablecode);
	    	// The main element code is replaced by the column code of the table column bound to
	    	// the same dataset. If several columns match, the last one wins.
	    	for (DicColumnDTO dto2 : columnlist) {
	    		if(csid1.equalsIgnoreCase(dto2.getCsid())){
	    			Mainelementcode=dto2.getColumncode();
	    		}
			}
	    	
			// Every pass writes the same key, so the map ends with exactly one entry.
			for (MappingRuleDTO dto2 : list) {
				rtMap.put(Mainelementcode, "");
			}
		}
		return rtMap;
	}

	
	/** 根据单据，子要素，参照结果，单据主表，查询其映射规则的whereSql
	 * vchtypeid 单据guid
	 * subelementcode 子要素编码
	 * mainRange  MainRange参照结果
	 *  tableAlias 表别名
	 * tablecode 单据主表
	 * @throws AppException 
	 */
	
	@Override
	public String getMappingRuleWhereSql(String tableAlias,String vchtypeid, String subelementcode,Map<String,List> mainRange,String tablecode ) throws AppException {
		/**
		 * 1.找子要素编码对应的列名  
		 * 2.根据样表和列名找出它对应的数据集
		 * 3.根据子要素guid 和主要素guid 查询是否有起作用的映射规则
		 * 4.查出对应映射规则的where sql
		 * 5.找主要素guid的范围
		 * 6.和第5步结果拼接where 的sql 形成新的sql语句返回前台
		 */
			DicColumnDTO elementcolumn = dicQueryService.getDicColumnDTO(tablecode, subelementcode);
			//数据集中找对应要素
			String subcsid = elementcolumn.getCsid();
			// Returns null when the sub-element column has no dataset. getRuleWhereSql then falls
			// back to the scope rule alone.
			if (subcsid == null || "".equals(subcsid)) {
				return null;
			}
			//子要素信息
			DataSetDTO dto1= this.getDataSetService().getDataSetByGuid(subcsid);
			StringBuffer  str = new StringBuffer();
			List mainRangeGuid =null;
			IMappingRuleService service = (IMappingRuleService) ServiceFactory.getBean("fasp2.ru.server.mappingRuleServer");
			//对应主要素可能多个 where条件要拼接多个 
			Set set=mainRange.keySet();   
        	// Each main-element key of mainRange adds one mapping-rule clause, built from that
        	// element's allowed values. For example, two keys produce "c1 and c2".
        	for(Iterator iter =set.iterator();iter.hasNext();){   
        		String mainelementcode=iter.next()+"";
    			DicColumnDTO elementcolumn1 = dicQueryService.getDicColumnDTO(tablecode, mainelementcode);
    			//数据集中找对应要素
    			String maincsid = elementcolumn1.getCsid();
    			// Any main-element column without a dataset aborts the whole method with null,
    			// discarding clauses already built.
    			if (maincsid == null || "".equals(maincsid)) {
    				return null;
    			}
    			//主要素信息
    			DataSetDTO dto2= this.getDataSetService().getDataSetByGuid(maincsid);
        		mainRangeGuid = mainRange.get(mainelementcode);
        		//对应映射规则
        		List<Map> list = getMappingRuleGuid(vchtypeid,dto2.getElementcode(), dto1.getElementcode());
        		// Exactly one enabled mapping rule must exist for each main/sub element pair. None
        		// throws 11030003, and more than one throws 11030004.
        		if (list.size()==0) throw new PaAppException("11030003","单据中没有启用【"+ mainelementcode+"-"+subelementcode+"】的级联控制规则！");
        		if (list.size()>1) throw new PaAppException("11030004","单据中启用的级联控制规则【"+subelementcode+"】存在冲突情况！");
        		Map map = list.get(0);
        		//映射规则guid
        		String mappingRuleGuid = map.get("mpruleid") +"";
        		//where sql
        	    String whereSql = service.getMappingRuleSql(tableAlias, mappingRuleGuid, mainRangeGuid);
        	    // Clauses are joined with " and " only between them, never before the first.
        	    if(str.toString().length()!=0){
        	    	str.append(" and ");
        	    }
        	    str.append(whereSql);
        	}
        	// An empty mainRange produces no clauses and returns "1=1", which still reads as a
        	// valid condition.
        	if(str.toString().length()==0){
        		str = str.append("1=1");
        	}
			
			return str.toString();
	}

	
	/** 根据单据，要素，查询其起作用的范围控制规则
	 * vchtypeid 单据guid
	 * elementcode 要素编码
	 *  tableAlias 表别名
	 * @throws AppException 
	 */
	@Override
	public String getScopeRuleWhereSql(String vchtypeid,String elementcode, String tableAlias) throws AppException {
		IScopeRuleService service = (IScopeRuleService) ServiceFactory.getBean("fasp2.ru.scoperule.ScopeRuleService");
		String whereSql = service.getScopeRuleSQL(vchtypeid,elementcode, tableAlias);
		
		// A null or empty scope rule becomes "1=1", so callers can always append it with "and".
		if(whereSql == null || "".equals(whereSql ))whereSql="1=1";
		return whereSql;
	}

	/** 根据单据，子要素，查询其映射规则和范围控制规则
	 * vchtypeid 单据guid
	 * subelementcode 子要素编码
	 *  tableAlias 表别名
	 * @throws AppException 
	 * tablecode 单据主表
	 */
	
	@Override
	public String getRuleWhereSql(String tableAlias,String vchtypeid, String subelementcode, Map<String,List> mainRange, String tablecode) throws AppException{
       //映射规则
	   String mappingRuleSql = getMappingRuleWhereSql(tableAlias,vchtypeid,subelementcode,mainRange,tablecode);
	   //范围规则
	   String ScopeRuleSql = getScopeRuleWhereSql(vchtypeid, subelementcode, tableAlias);
	   // When mapping yields null, only the scope clause is returned. Otherwise the result is, for
	   // example, "m and s".
	   if(mappingRuleSql == null) return ScopeRuleSql;
	   return mappingRuleSql+" and "+ScopeRuleSql;
	}
	/**
	 * 根据单据和颗粒度查找业务单据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid,String bctypeid)throws AppException {
		return businessVoucherDAO.getBusinessVoucherByGuid(guid,bctypeid) ;
	}
	/**
	 * 根据前台的guid获取模型guid
	 * 参数：vchtypeid 前台传递的参数，实际为单据的guid
	 * 返回值：模型guid
	 */
	@Override
	public String getMouldidByVchtypeid(String vchtypeid) throws Exception {
		// Has no null guard, so the id must name an existing voucher.
		BusinessVoucherDTO dto = this.getBusinessVoucherByVchtypeid(vchtypeid);
		return dto.getMouldid();
	}
	
	/**
	 * 获取 前台单据对对应菜单的url,不处理其他参数
	 * @param vchtypeid
	 * @param menucode
	 * @return
	 * @throws AppException
	 */
	@Override
	public String getMenuUrlByVchtypeid(String vchtypeid,String menucode) throws AppException {
		return businessVoucherDAO.getMenuUrlByVchtypeid(vchtypeid,menucode);
	}
	
	/**
	 * 根据模型id查询扩展配置
	 */
	@SuppressWarnings("unchecked")
	public Map getExtendByMouldid(String mouldid){
		return businessVoucherDAO.getExtendByMouldid(mouldid);
	}
	
	/**
	 * 根据guid获取单据表
	 */
	public String getTablecode(String guid){
		return businessVoucherDAO.getTablecode(guid);
	}

	@Override
	public String getMouldidForShowTableNumber(String appid, int number) throws AppException {
		// With number 1, the result lists the app's modules that have no table-number row at all.
		// With any other number, it lists the modules whose table-number row equals that number.
		List list = businessVoucherDAO.getMouldisForTableNumber(appid);
		List<PaMouldDTO> moulidList = paconsoleManager.findPaMould(appid);
		StringBuffer sbf_moulids = new StringBuffer();
		if(number == 1) {
			for(PaMouldDTO pa : moulidList) {
				boolean b = true;
				for(int i =0; i < list.size(); i++) {
					Map m = (Map)list.get(i);
					if(pa.getGuid().equals(m.get("mouldid").toString())){
						b = false;
					}
				}
				if(b){
					if(sbf_moulids.length() > 0) {
						sbf_moulids.append(",");
					}
					// Guids are quoted and comma-joined for use in an SQL IN list, for example
					// "'g1','g2'". The result is "" when nothing matches.
					sbf_moulids.append("'").append(pa.getGuid()).append("'");
				}
			}
		} else {
			for( int i =0; i < list.size(); i++) {
				Map m = (Map)list.get(i);
			    	// The tablenumber value is parsed as an int, so each row must hold a number.
			    	if( Integer.parseInt(m.get("tablenumber").toString()) == number) {
			    		if(sbf_moulids.length() > 0) {
			    			sbf_moulids.append(",");
			    		}
			    		sbf_moulids.append("'").append(m.get("mouldid").toString()).append("'");
			    	}
			}
		}
		return sbf_moulids.toString();
	}

	@Override
	public List<Map<String, Object>> getScopeRuleData(String acctsystype) throws AppException {
		// Builds a two-level tree for the scope-rule screens. Vouchers of the accounting system
		// type are roots at level 1, and their dataset-bound columns are leaves at level 2. The
		// service is fetched as a bean rather than calling this instance directly.
		IBusinessVoucher businessVoucher = (IBusinessVoucher) ServiceFactory.getBean("pa.businessvoucher.IBusinessVoucher");
		// Single quotes in acctsystype are doubled before it is placed in the SQL literal.
		String sql = "acctsystype = '" + String.valueOf(acctsystype).replace("'", "''") + "' ";
		List<BusinessVoucherDTO> businessVouchers = businessVoucher.getBusinessVoucherBySql(sql);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (businessVouchers == null || businessVouchers.isEmpty()) {
			return list;
		}
		for (BusinessVoucherDTO voucher : businessVouchers) {
			List<DicColumnDTO> columns = businessVoucher.getBusinessVoucherColumnByGuid(voucher.getGuid());
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("superguid", "0");
			map1.put("guid", voucher.getGuid());
			map1.put("code", voucher.getCode());
			map1.put("name", voucher.getName());
			map1.put("levelno", 1);
			map1.put("isleaf", 0);
			list.add(map1);
			if (columns == null || columns.isEmpty()) {
				continue;
			}
			for (DicColumnDTO dicColumn : columns) {
				// Columns with a blank csid are skipped, so a voucher whose columns are all
				// unbound appears as a root with no children.
				if (dicColumn.getCsid() == null || dicColumn.getCsid().trim().length() == 0) {
					continue;
				}
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("superguid", voucher.getGuid());
				// A leaf guid joins the voucher guid and column id, for example "V1-C7", so leaves
				// of different vouchers never share a guid.
				map2.put("guid", voucher.getGuid() + "-" + dicColumn.getColumnid());
				map2.put("code", dicColumn.getColumncode());
				map2.put("name", dicColumn.getName());
				map2.put("csid", dicColumn.getCsid());
				map2.put("levelno", 2);
				map2.put("isleaf", 1);
				list.add(map2);
			}
		}
		return list;
	}

	@Override
	public List<Map<String, Object>> getScopeRuleDataByAppid(String appid) throws AppException {
		// Same tree as getScopeRuleData, but the vouchers are selected by appid instead of by a
		// built where clause.
		IBusinessVoucher businessVoucher = (IBusinessVoucher) ServiceFactory.getBean("pa.businessvoucher.IBusinessVoucher");
		List<BusinessVoucherDTO> businessVouchers = businessVoucher.getBusinessVoucherByAppid(appid);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (businessVouchers == null || businessVouchers.isEmpty()) {
			return list;
		}
		for (BusinessVoucherDTO voucher : businessVouchers) {
			List<DicColumnDTO> columns = businessVoucher.getBusinessVoucherColumnByGuid(voucher.getGuid());
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("superguid", "0");
			map1.put("guid", voucher.getGuid());
			map1.put("code", voucher.getCode());
			map1.put("name", voucher.getName());
			map1.put("levelno", 1);
			map1.put("isleaf", 0);
			list.add(map1);
			if (columns == null || columns.isEmpty()) {
				continue;
			}
			for (DicColumnDTO dicColumn : columns) {
				if (dicColumn.getCsid() == null || dicColumn.getCsid().trim().length() == 0) {
					continue;
				}
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("superguid", voucher.getGuid());
				map2.put("guid", voucher.getGuid() + "-" + dicColumn.getColumnid());
				map2.put("code", dicColumn.getColumncode());
				map2.put("name", dicColumn.getName());
				map2.put("csid", dicColumn.getCsid());
				map2.put("levelno", 2);
				map2.put("isleaf", 1);
				list.add(map2);
			}
		}
		return list;
	}
	/**
	 * 获取单据颗粒度和业务账套对应的关系
	 */
	@Override
	public List getBCTypeList(String vchtypeid, String acctsystype) throws AppException {
		return businessVoucherDAO.getBCTypeList(vchtypeid,acctsystype);
	}
	
	/**
	 * 获取要素数据*/
	@SuppressWarnings({ "unchecked" })
	public List getElementvalue(String elementcode,String condition)
			throws DataSetAppException, AppException {
		List relist = new ArrayList();
		// Converts each dataset value matching the condition into a tree node map. It returns an
		// empty list when there are none.
		List<DicRangeDTO> elementValue = this.getDataSetService().getRangesByWhereSql(elementcode, condition);
		if(elementValue==null || elementValue.isEmpty()) return relist;
		for(DicRangeDTO dicdto : elementValue){
			Map m = new HashMap();
			m.put("guid", dicdto.getGuid());
			m.put("superguid", dicdto.getSuperguid());
			m.put("code", dicdto.getCode());
			m.put("name", dicdto.getName());
			m.put("isleaf", dicdto.getIsleaf());
			m.put("levelno", dicdto.getLevelno());
			relist.add(m);
		}
		return relist;
	}

	public List getBusinessType(String mouldid) {
		return businessVoucherDAO.getBusinessType(mouldid);
	}

	@Override
	public BCTypeDTO getBCTypeByBCGuid(String bctypeid) throws AppException {
		// Looks up the bctype by its own guid through the BC service, without going through a
		// voucher.
		IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
		return iBCService.getBCTypeByGuid(bctypeid);
	}

}
