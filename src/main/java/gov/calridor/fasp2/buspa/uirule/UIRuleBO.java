/*
 * Serves voucher-type rules: it builds module/voucher trees for display, validates and saves a
 * voucher's business-type links and mapping constraints, and assembles SQL filter fragments from
 * mapping and scope rules. Most lookups go to the injected UIRuleDAO. Business-type, mapping-rule,
 * scope-rule, serial-rule and account-system services are fetched by name from ServiceFactory at
 * call time. issue merges serial rules and matching menus into the DAO's first row, and receive
 * stores incoming rows, forwards serial rules and adds menus whose guid is not already present.
 * The saving path runs a *Map method, then checkBusVoucher, then a method that deletes and
 * rewrites the voucher's stored rows.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.buspa.businessmould.BusinessMouldBO;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.exception.PaAppException;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeDTO;
import gov.calridor.fasp2.gl.acctsystype.IAcctsystypeService;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;
import gov.calridor.fasp2.ru.mappingrule.IMappingRuleService;
import gov.calridor.fasp2.ru.mappingrule.MappingRuleDTO;
import gov.calridor.fasp2.ru.scoperule.IScopeRuleData;
import gov.calridor.fasp2.ru.scoperule.IScopeRuleService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

/**
 * Implements both IBusinessVoucher and IScopeRuleData, so it supplies voucher lookups and also the
 * voucher/column tree used to pick scope-rule targets.
 */
public class UIRuleBO implements IBusinessVoucher, IScopeRuleData{
	@Resource(name ="pa.uirule.UIRuleDAO")
	private UIRuleDAO uiRuleDAO = null;
	@Resource(name ="fasp2.ca.menu.service")
	private IMenuService menuService;
	@Resource(name = "pa.businessmould.businessMouldBO")
	private BusinessMouldBO businessMouldBO;
	@Resource(name = "fasp2.dictable.queryService")
	private IDicTableQueryService dicQueryService;
	@Resource(name = "fasp2.pa.console.paconsolemanager")
	private IPAConsoleManager paconsoleManager;
	@Resource(name = "fasp2.dic.dataset.service")
	private IDataSetService dataSetService;
	public void setUiRuleDAO(UIRuleDAO uiRuleDAO) {
		this.uiRuleDAO = uiRuleDAO;
	}
	public IPAConsoleManager getPaconsoleManager() {
		return paconsoleManager;
	}	
	public void setPaconsoleManager(IPAConsoleManager paconsoleManager) {
		this.paconsoleManager = paconsoleManager;
	}
	public void setBusinessMouldBO(BusinessMouldBO businessMouldBO) {
		this.businessMouldBO = businessMouldBO;
	}
	public BusinessMouldBO getBusinessMouldBO() {
		return businessMouldBO;
	}
	/**
	 * Takes the concrete DicTableQueryService type although the field is declared as the
	 * IDicTableQueryService interface.
	 */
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
	 * The DAO result is expected to carry a single map at index 0, which is enriched in place and
	 * returned inside the same list.
	 */
	public List<?> issue(String acctsystype) throws AppException {		
		List relist = uiRuleDAO.issue(acctsystype);		
		//获取流水号
		ISendReceive sendReceive = (ISendReceive)ServiceFactory.getBean("buspa.serialrule.serialRuleImpl");	
		// Only the first row is enriched; any further rows in relist are returned as the DAO
		// produced them.
		if(relist != null && relist.get(0) != null)
		{
			Map m = (Map)relist.get(0);
			List rulelist = sendReceive.sendData(acctsystype);
			if(rulelist != null && !rulelist.isEmpty())
			{
				// putAll copies every key of the serial-rule map over the row, so a key that
				// already exists in the row is overwritten by the serial-rule value.
				m.putAll((Map)rulelist.get(0));//流水号规则
			}
			// The row's pavoucherList entries are the voucher-type maps whose guid and appid drive
			// the menu match in sendMenus.
			List menulist = sendMenus((List)m.get("pavoucherList"));//获取菜单
			if(menulist != null && !menulist.isEmpty())
			{
				m.putAll((Map)menulist.get(0));//菜单
			}
		}
		return relist;
	}	
	/**
	 * 发送菜单
	 * @param vchtypes
	 * @return
	 * @throws AppException 
	 */
	public List sendMenus(List vchtypes) throws AppException
	{
		List relist = new ArrayList();
		List<MenuDTO> menulist = null;
		List newlist = new ArrayList();
		for (int j = 0; j < vchtypes.size(); j++) {
			Map v = (Map)vchtypes.get(j);
			// The menu list is loaded once, using the appid of the first voucher type, and reused
			// for every later voucher type.
			if(menulist == null){
				//获取当前业务系统所有菜单
				menulist = menuService.findAllMenusByAsid(1, v.get("appid").toString());
			}
			//提取目标菜单列表     
    		for (int i = menulist.size()-1; i>=0; i--) {
    			MenuDTO m = menulist.get(i);
        		if(m.getParam3()!=null && !"".equals(m.getParam3())
        				&& v.get("guid").toString().equals(m.getParam3())
        				)
        		{
        			newlist.add(m);
        			menulist.remove(i);
        		}
			}        
		}		
		Map map = new HashMap();
		map.put("menu",newlist);
		relist.add(map);
		return relist;
	}
	/**
	 * 接收菜单
	 * @param meg
	 * @param province
	 * @return
	 * @throws AppException 
	 */
	public String receive(List<?> meg,String province) throws AppException
	{	
		uiRuleDAO.receive(meg,province);
		List list = new ArrayList();
		ISendReceive sendReceive = (ISendReceive)ServiceFactory.getBean("buspa.serialrule.serialRuleImpl");
		// The incoming message is read only from its first element, which must be a map holding
		// serialruleList, serialruleitemList and menu.
		Map m = (Map)meg.get(0);
		//流水号规则
		List serialruleList = (List)m.get("serialruleList");
		//流水号规则项
		List serialruleitemList = (List)m.get("serialruleitemList");
		// Serial rules are forwarded only when both lists hold at least one entry; an empty list
		// is not sent.
		if((serialruleList != null) && (serialruleitemList != null) 
				&& (serialruleList.size() > 0) && (serialruleitemList.size() > 0))
		{
			// The two lists are passed as one list in this fixed order, rule list first and item
			// list second.
			list.add(serialruleList);
			list.add(serialruleitemList);
			sendReceive.receiveData(list,province);//参数
		}
		//菜单
		List menulist = (List)m.get("menu");
		if(menulist != null && !menulist.isEmpty())
		{
			List<MenuDTO> savemenulist = new ArrayList<MenuDTO>();
			// Existing menus are loaded with the single-argument lookup, without an appid, so
			// duplicates are detected against that whole set.
			List<MenuDTO> oldmenulist = menuService.findAllMenusByAsid(1);
			for (int i = 0; i < menulist.size(); i++) {
				boolean b = true;
				Map newmenu = (Map)menulist.get(i);
				// Linear scan: each incoming menu is compared by guid with every existing one, so
				// the cost grows as incoming times existing. An incoming menu is skipped when any
				// existing menu shares its guid.
				for (int j = 0; j < oldmenulist.size(); j++) {
					// MenuDTO is assigned to Map here, so MenuDTO is a Map type and its guid is
					// read as a map entry.
					Map oldmenu = oldmenulist.get(j);
					if(oldmenu.get("guid").toString().equals(newmenu.get("guid").toString()))
					{
						b = false;
						break;
					}
				}
				if(b)
				{
					MenuDTO menu = new MenuDTO();
					// The province is set before putAll, so a province key inside the incoming map
					// overrides the argument.
					menu.setProvince(province);
					menu.putAll(newmenu);
					savemenulist.add(menu);
				}
			}		
			menuService.addMenus(savemenulist);
			// Both branches return "success"; a missing or empty menu list is not treated as an
			// error.
			return "success";
		}
		return "success";
	}
	/**
	 * Returns module rows followed by voucher rows in one flat list, linked by superguid. Module
	 * rows are the same map objects returned by businessMouldBO and are changed in place.
	 */
	public List getBusinessVoucherTree() throws Exception{
		List treedatas = new ArrayList();
		List<Map> mouldList = businessMouldBO.getBusinessMouldTree();//模块数据
		treedatas.addAll(mouldList);
		for(Map map :mouldList){
			// Top-level modules, whose superguid is "0", are left without an isleaf flag and never
			// receive voucher children.
			if("0".equals(map.get("superguid"))){
				continue;
			}
			String guid = (String) map.get("guid");
			int count = uiRuleDAO.getVoucherCountByMouldid(guid);
			// A module with zero vouchers becomes a leaf (isleaf 1). With for example 3 vouchers
			// it gets isleaf 0 and three level-3 child rows.
			map.put("isleaf", count==0?1:0);//是否叶子节点			
			if(count>0){
				List<Map> voucherList = uiRuleDAO.getBusinessVoucherByMouldid(guid);//单据的树信息

				for (Map vmap :voucherList) {			
					Map tmap = new HashMap();
					tmap.put("guid", (String)vmap.get("guid"));
					tmap.put("code", (String)vmap.get("code"));
					tmap.put("name", (String)vmap.get("name"));
					tmap.put("superguid",guid);// 模块id					
					// mouldid is copied from the voucher row and falls back to "" when absent,
					// unlike the other tree methods, which set it to the parent module guid.
					tmap.put("mouldid", vmap.get("mouldid")==null?"":vmap.get("mouldid").toString());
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
	 * Same tree shape as getBusinessVoucherTree, but filtered by appid and account-system type,
	 * and each voucher row also carries an isworkflow flag.
	 */
	public List<Map> getBusinessVoucherTreeByAppid(String appid) throws Exception{
		List treedatas = new ArrayList();
		String acctsystype = BusPAUtils.getAcctsystype();
		IAcctsystypeService acctService = (IAcctsystypeService)ServiceFactory.
		getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		List<AcctsystypeDTO> acctSysList = acctService.queryAcctsystype("");
		// With a null appid and at least one account system, the first account system supplies
		// both the appid and the acctsystype, replacing the value read from BusPAUtils. The appid
		// is turned into a string by concatenation, so a missing value becomes "null".
		if(appid==null&&acctSysList.size()>0){
			appid = acctSysList.get(0).getString("appid")+"";
			acctsystype = acctSysList.get(0).getGuid();
		}
		List<Map> mouldList = businessMouldBO.getBusinessMouldTreeByAppid(appid);//模块数据
		treedatas.addAll(mouldList);
		for(Map map :mouldList){
			if("0".equals(map.get("superguid"))){
				continue;
			}
			String guid = (String) map.get("guid");
			int count = uiRuleDAO.getVoucherCountByMouldid(guid,acctsystype);
			map.put("isleaf", count==0?1:0);//是否叶子节点			
			if(count>0){
				List<Map> voucherList = uiRuleDAO.getBusinessVoucherByMouldid(guid,acctsystype);//单据的树信息
				
				for (Map vmap :voucherList) {			
					Map tmap = new HashMap();
					tmap.put("guid", (String)vmap.get("guid"));
					tmap.put("code", (String)vmap.get("code"));
					tmap.put("name", (String)vmap.get("name"));
					tmap.put("superguid",guid);// 模块id					
					tmap.put("mouldid", guid);
					tmap.put("isleaf", 1);
					tmap.put("levelno", 3);
					// isworkflow defaults to the string "0" when the voucher row has no value.
					tmap.put("isworkflow", vmap.get("isworkflow")==null?"0":vmap.get("isworkflow").toString());				
					treedatas.add(tmap);					
				}
			}
		}
		return treedatas;
	}
	/**
	 * Identical to the one-argument version except that the caller supplies both appid and
	 * acctsystype, so no default account system is looked up.
	 */
	public List<Map> getBusinessVoucherTreeByAppid(String appid,String acctsystype) throws Exception{
		List treedatas = new ArrayList();
		List<Map> mouldList = businessMouldBO.getBusinessMouldTreeByAppid(appid);//模块数据
		treedatas.addAll(mouldList);
		for(Map map :mouldList){
			if("0".equals(map.get("superguid"))){
				continue;
			}
			String guid = (String) map.get("guid");
			int count = uiRuleDAO.getVoucherCountByMouldid(guid,acctsystype);
			map.put("isleaf", count==0?1:0);//是否叶子节点			
			if(count>0){
				List<Map> voucherList = uiRuleDAO.getBusinessVoucherByMouldid(guid,acctsystype);//单据的树信息
				
				for (Map vmap :voucherList) {			
					Map tmap = new HashMap();
					tmap.put("guid", (String)vmap.get("guid"));
					tmap.put("code", (String)vmap.get("code"));
					tmap.put("name", (String)vmap.get("name"));
					tmap.put("superguid",guid);// 模块id					
					tmap.put("mouldid", guid);
					tmap.put("isleaf", 1);
					tmap.put("levelno", 3);
					tmap.put("isworkflow", vmap.get("isworkflow")==null?"0":vmap.get("isworkflow").toString());				
					treedatas.add(tmap);					
				}
			}
		}
		return treedatas;
	}
	/**
	 * Builds a tree rooted only at the modules of appid whose code appears in mouldids. These
	 * module rows get superguid "0" and levelno 3, and their vouchers hang under them.
	 */
	public List<Map> getBusinessVoucherTreeByMouldids(List mouldids, String appid) throws Exception{
		List<Map> treedatas = new ArrayList<Map>();
		// An empty code list short-circuits before any console lookup; a null list would fail on
		// isEmpty.
		if(mouldids.isEmpty()){
			return treedatas;
		}
		List<PaMouldDTO>moulidList=paconsoleManager.findPaMould(appid);
		List<Map> mouldid=new ArrayList<Map>();
		for(PaMouldDTO pm:moulidList){
			// Every matching code in mouldids adds a row, so a code listed twice produces two
			// identical module nodes.
			for(int i=0;i<mouldids.size();i++){
				if(pm.getCode().equals((String)mouldids.get(i))){
					Map m=new HashMap();
					m.put("guid", pm.getGuid());
					m.put("code", pm.getCode());
					m.put("name", pm.getName());
					m.put("superguid", "0");
					m.put("isleaf", 0);
					m.put("levelno", 3);
					mouldid.add(m);
				}
			}
		}
		treedatas.addAll(mouldid);
		for(Map map :mouldid){
			String guid = (String) map.get("guid");
			// Counts and voucher lists use the DAO calls that take no account-system type.
			int count = uiRuleDAO.getVoucherCountByMouldid(guid);
			map.put("isleaf", count==0?1:0);//是否叶子节点			
			if(count>0){
				List<Map> voucherList = uiRuleDAO.getBusinessVoucherByMouldid(guid);//单据的树信息

				for (Map vmap :voucherList) {			
					Map tmap = new HashMap();
					tmap.put("guid", (String)vmap.get("guid"));
					tmap.put("code", (String)vmap.get("code"));
					tmap.put("name", (String)vmap.get("name"));
					tmap.put("superguid",guid);// 模块id					
					tmap.put("mouldid", guid);
					tmap.put("isleaf", 1);
					tmap.put("levelno", 3);
					treedatas.add(tmap);					
				}
			}
		}
		return treedatas;
	}
	/**
	 * 获取单据列表
	 */
	public List getBusinessVoucher() {	
		return uiRuleDAO.getBusinessVoucher();
	}
	
	/**
	 * Flow: default type to 0, validate, build the config string, then on a validation failure
	 * return the same map carrying status -1 and msg. Otherwise a non-empty guid is required and
	 * the business-type links are saved. The config entry is written into data before the
	 * validation result is checked, so it is present in a failed response too.
	 */
	public Map saveBctypeinfoMap(Map data) throws Exception {
		String guid = (String)data.get("guid");
		if(data.get("type")==null){
			data.put("type", 0);
		}
		Map map = checkBusVoucher(data);
		if(data.get("extendcols")!=null){
			//添加扩展信息
			StringBuffer s = new StringBuffer("{");
			List collist = (List)data.get("extendcols");
			for (int i = 0; i < collist.size(); i++) {
				String col = (String)collist.get(i);
				if(data.get(col)!=null && !"".equals(data.get(col))){
					// The length check stops a leading comma when earlier columns were skipped:
					// with only b set the result is {b:'2'} rather than {,b:'2'}.
					if(i>0 &&s.length()>1){
						s.append(",");
					}
					s.append(col+":'"+data.get(col)+"'");
				}				
			}
			s.append("}");
			data.put("config", s.toString());
		}
		if(map !=null){//验证信息有误
			return map;
		}else{
			if(guid ==null||"".equals(guid)){					
				// Reached only when validation passed, so a missing guid is reported by an
				// exception rather than by a status map.
				throw new Exception("单据为空，不能修改单据规则信息!");
			}			
		}
		saveBctypeinfo(data);
		return data;
	}
	/**
	 * Same validation and config building as saveBctypeinfoMap, but it ends by replacing the
	 * voucher's mapping-rule rows instead of its business-type rows.
	 */
	public Map saveConstraintRuleMap(Map data) throws Exception {
		String guid = (String)data.get("guid");
		if(data.get("type")==null){
			data.put("type", 0);
		}
		Map map = checkBusVoucher(data);
		if(data.get("extendcols")!=null){
			//添加扩展信息
			StringBuffer s = new StringBuffer("{");
			List collist = (List)data.get("extendcols");
			for (int i = 0; i < collist.size(); i++) {
				String col = (String)collist.get(i);
				if(data.get(col)!=null && !"".equals(data.get(col))){
					if(i>0 &&s.length()>1){
						s.append(",");
					}
					s.append(col+":'"+data.get(col)+"'");
				}				
			}
			s.append("}");
			data.put("config", s.toString());
		}
		if(map !=null){//验证信息有误
			return map;
		}else{
			if(guid ==null||"".equals(guid)){					
				throw new Exception("单据为空，不能修改单据规则信息!");
			}			
		}
		saveConstraintRule(data);
		return data;
	}
	
	/**
	 * Returns data, marked with status "-1" and a msg, on the first failed check, and null when
	 * every check passes. Callers treat any non-null result as a validation failure.
	 */
	private Map checkBusVoucher(Map data) throws AppException{
		String guid = (String) data.get("guid");//当前单据
		String code = (String) data.get("code") ;//当前单据
		String name = (String) data .get("name") ;//当前单据
		String mouldid = (String) data .get("mouldid") ;//当前单据
		// The duplicate check goes first, so a repeated code or name is reported before any
		// business-type check runs.
		boolean isTrue = uiRuleDAO.checkExistsVoucher(mouldid,guid, code, name);
		if (isTrue) {// 重复验证
			data.put("status", "-1");
			data.put("msg", "单据编码或单据名称重复！");
			return data;			
		}
		String postguid =data .get("postguid")==null?"":data .get("postguid").toString();		
		// Without a bctypeidinfolist only the duplicate check applies.
		if(data.get("bctypeidinfolist")!=null){
			List bctypeidinfolist = (List) data .get("bctypeidinfolist");
			for (int i=0;i<bctypeidinfolist.size();i++) {
				Map bctypeidinfoMap = (Map)bctypeidinfolist.get(i);
				String bctypeid = bctypeidinfoMap.get("bctypeid").toString();
				String preguid = bctypeidinfoMap.get("preguid")==null?"":bctypeidinfoMap.get("preguid").toString();
				if(!"".equals(postguid)){
					// For every linked business type, a non-empty postguid must produce a count of
					// exactly 1 from the DAO check; 0 or more than 1 both reject the save.
					int countpost = uiRuleDAO.checkPostValid(postguid,bctypeid);
					if(countpost!=1){
						data.put("status", "-1");
						data.put("msg", "后置单据贷方不等于单据的借方，不允许保存！");
						return data;	
					}
				}
				if(!"".equals(preguid)){					
					// preguid may hold several comma-separated guids, but only the first one is
					// checked. For "g1,g2" only g1 is validated against the business type.
					String[] preguids =  preguid.split(",");
					if(preguids.length>0){
						int count1 = uiRuleDAO.checkPreValid(preguids[0],bctypeid);//前置单据
						if(count1!=1){
							data.put("status", "-1");
							data.put("msg", "前置单据1借方不等于单据的贷方，不允许保存！");
							return data;	
						}
					}
				}
			}				
		}else{
			return null;
		}				
		return null;
	}
	public Map getEnabledMpRuleByGuid(String guid){
		return uiRuleDAO.getEnabledMpRuleByGuid(guid);
	}
	public Map getEnabledMpRuleByGuid(String guid,String subelementcode)
	{
		return uiRuleDAO.getEnabledMpRuleByGuid(guid,subelementcode);
	}
	public List getMappingRuleGuid(String vchtypeid, String mainElementcode,
			String subElementcode) {
		return uiRuleDAO.getMappingRuleGuid(vchtypeid, mainElementcode, subElementcode);
	}
	/**
	 * 获取单据信息
	 */
	public BusinessVoucherDTO getBusinessVoucherByVchtypeid(String vchtypeid) throws AppException {
		// Returns the first voucher found for the guid, or null when the DAO returns an empty
		// list.
		List<BusinessVoucherDTO> list = getBusinessVoucherByGuid(vchtypeid);		
		if(list.size()>0)
		return	list.get(0);
		else
			return null;
	}
	/**
	 * 获取单据信息
	 */
	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid)throws AppException{		
		return uiRuleDAO.getBusinessVoucherByGuid(guid);
	}	
	/**
	 *  通过单据id获取单据业务信息数据集合
	 */
	public List getBCTypeList(String vchtypeid)throws AppException{
		return uiRuleDAO.getBCTypeList(vchtypeid);
	}
	/**
	 * 根据sql获取单据信息
	 * @param whereSql sql语句条件
	 * @return
	 * @throws AppException
	 */
	public List<BusinessVoucherDTO> getBusinessVoucherBySql(String whereSql)throws AppException{
		return uiRuleDAO.getBusinessVoucherBySql(whereSql);
	}	
	public List<BusinessVoucherDTO> getBusinessVoucherByAppid(String appid)throws AppException{
		return uiRuleDAO.getBusinessVoucherByAppid(appid);
	}
	/**
	 * 通过单据获取字段列信息
	 */
	
	public List<DicColumnDTO> getBusinessVoucherColumnByGuid(String guid)throws AppException{
		// Returns null when the voucher has no table code. Otherwise the columns are read from the
		// data dictionary, using the trimmed code, and copied into a new list.
		String tablecode = getBusinessVoucherTablecodeByGuid(guid);
		if("".equals(tablecode) || tablecode == null){
			return null;
		}else{
			//由tablecode通过字典服务取得DicColumnDTO
			DicTableDTO dicTableDTO = dicQueryService.getDicTable(tablecode.trim());
			Collection<DicColumnDTO> coll = dicTableDTO.getListCol();
			//单据字段转换
			List colList = new ArrayList();
			colList.addAll(coll);
			return colList;
		}
	}
	public String getBusinessVoucherTablecodeByGuid(String guid)throws AppException{
		return uiRuleDAO.getBusinessVoucherTablecodeByGuid(guid);
	}
	/**
	 * 通过单据id获取单据业务信息
	 */
	
	public BCTypeDTO getBCTypeByGuid(String guid)throws AppException{
		// Prefers the business type linked with issrc 1 and falls back to issrc 0 when none is
		// found. The result is null only if both lookups return nothing.
		BCTypeDTO dto = this.getBCTypeByGuid(guid,1);
		if(dto == null){
			dto = this.getBCTypeByGuid(guid,0);
		}
		return dto;
	}
	/**
	 *获取单据业务信息(根据src)
	 */
	
	public BCTypeDTO getBCTypeByGuid(String guid,int issrc) throws AppException{
		// The DAO map supplies only the bctypeid; the full BCTypeDTO comes from the BC service
		// fetched by name.
		Map map = uiRuleDAO.getVoucherBcType(guid, issrc);
		if(map == null){
			return null;
		}else{
			String bctypeid = (String)map.get("bctypeid");		
			// 调用BC服务，通过bctypeid获取 BCTypeDTO 实例
			IBCService iBCService= (IBCService) ServiceFactory.getBean("fasp2.bc.service");
			return iBCService.getBCTypeByGuid(bctypeid);		
		}
	
	}
	/**
	 * 获取单据的bgt_docnotype
	 * @param guid
	 * @return bgt_docnotype
	 * @throws AppException
	 */
	public int getBgtDocnotypeByGuid(String guid) throws AppException{
		return uiRuleDAO.getBgtDocnotypeByGuid(guid);
	}
	/**
	 * 取得主维度列表(通过其子维度的编码与其约束关系)
	 */
	
	public Map<String, String> getMappingRuleMainelementcode(String vchtypeid, String subelementcode, String tablecode) throws AppException{
		//取得主子维度的mappingrule guid 
		Map MpRule = this.getEnabledMpRuleByGuid(vchtypeid, subelementcode);
		List keyList = new ArrayList();
		Set set = MpRule.keySet();
		Iterator iterator =set.iterator();
		while (iterator.hasNext()) {//遍历结果集取MAPPINGRULE编码
			keyList.add(iterator.next()+"");
		}	
		//通过编码获取mappingRule
		IMappingRuleService service = (IMappingRuleService)ServiceFactory.
			getBean("fasp2.ru.server.mappingRuleServer");
		List<MappingRuleDTO> list = service.getMappingRules(keyList);
		// Used as a set: each distinct main-element code becomes a key with an empty-string value,
		// so two rules sharing a main element give one entry.
		Map rtMap = new HashMap();
		for (MappingRuleDTO dto : list) {//遍历结果集取MAPPINGRULE主维度编码
			rtMap.put(dto.getMainelementcode(), "");
		}
		return rtMap;
	} 	
	/**
	 * 取得MappingRule的声明过滤条件（sql）
	 * 实体类sql过滤规则
	 */	
	public String getMappingRuleWhereSql(String tableAlias,
			String vchtypeid, String subelementcode, Map<String, List> mainRange,String tablecode) throws AppException{
		//获取子维度数据集编码csid
		DicColumnDTO elementcolumn = dicQueryService.getDicColumnDTO(tablecode, subelementcode);
		String subcsid = elementcolumn.getCsid();
		if(subcsid==null || "".equals(subcsid))
		{
			//无数据集可以不按照数据集处理
			return null;
		}
		DataSetDTO dto1 = this.getDataSetService().getDataSetByGuid(subcsid);		
		StringBuffer str = new StringBuffer();
		IMappingRuleService service = (IMappingRuleService)ServiceFactory.
			getBean("fasp2.ru.server.mappingRuleServer");
		//通过主维度列表循环获取主子维度where条件，拼入一个String		
		Set set = mainRange.keySet();
		Iterator iterator =set.iterator();
		while (iterator.hasNext()) {//遍历结果集
			//从字符串取得DataSetDTO
			String mainelementcode = iterator.next()+"";		
			DicColumnDTO elementcolumn1 = dicQueryService.getDicColumnDTO(tablecode, mainelementcode);
			String maincsid = elementcolumn1.getCsid();
			// A single main element without a dataset makes the whole method return null, dropping
			// any conditions already built for other main elements.
			if(maincsid==null || "".equals(maincsid))
			{
				//无数据集可以不按照数据集处理
				return null;
			}
			//当该保存数据配置相应的主数据集时，按照主数据集来处理
			DataSetDTO dto2 = this.getDataSetService().getDataSetByGuid(maincsid);
			
			List mainRangeGuid = mainRange.get(mainelementcode);
			
			//取得指定维的MappingRuleID
			List<Map> list = getMappingRuleGuid(vchtypeid, dto2.getElementcode(), dto1.getElementcode());
			//从MapList取得MappingRuleID			
			if(list.size()==0){
				throw new PaAppException("11030003","单据中没有启用【"+
						mainelementcode+"-"+subelementcode+"】的级联控制规则！");
			}
			if(list.size()>1){
				throw new PaAppException("11030004","单据中启用的级联控制规则【"+
						subelementcode+"】存在冲突情况！");
			}
			Map map = list.get(0);
			String mappingRuleGuid = map.get("mpruleid")+"";
			String whereSql = service.getMappingRuleSql(tableAlias, mappingRuleGuid, mainRangeGuid);
			// Conditions are joined with " and ". With main elements A and B the result is "sqlA
			// and sqlB"; with only A it is "sqlA".
			if(str.toString().length()!=0){
				str.append(" and ");
			}
			str.append(whereSql);
		}
		if(str.toString().length()==0){
			str.append("1=1");
		}
		return str.toString();
	}
	/**
	 * 取得ScopeRule的声明过滤条件（sql）
	 */	
	public String getScopeRuleWhereSql(String vchtypeid, String elementcode, String tableAlias) throws AppException
		{
		//根据单据ID取得范围规则sql
		IScopeRuleService service = (IScopeRuleService)ServiceFactory
		.getBean("fasp2.ru.scoperule.ScopeRuleService");	
		String whereSql = service.getScopeRuleSQL(vchtypeid, elementcode, tableAlias);
		// An empty or null scope rule becomes "1=1", so the result can always be placed after "
		// and " in a WHERE clause.
		if(whereSql==null || "".equals(whereSql)){
			whereSql = "1=1";
		}
		return 	whereSql;	
	}
	/**
	 * 取得数据权限的声明过滤条件（sql）
	 * 实体类sql过滤规则
	 */	
	public String getRuleWhereSql(String tableAlias,
			String vchtypeid, String subelementcode, Map<String, List> mainRange,
			String tablecode) throws AppException {
		// 获取映射、约束
		String mappingRuleSql = getMappingRuleWhereSql(tableAlias, vchtypeid,
				subelementcode, mainRange, tablecode);
		String ScopeRuleSql = getScopeRuleWhereSql(vchtypeid, subelementcode,
				tableAlias);
		// A null mapping result leaves only the scope rule condition.
		if(mappingRuleSql == null){
			return ScopeRuleSql;
		}
		// For example, with mapping "sqlA" and scope "1=1" the combined condition is "sqlA and
		// 1=1".
		return mappingRuleSql + " and " + ScopeRuleSql;
	}
	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid,String bctypeid)throws AppException{
		return uiRuleDAO.getBusinessVoucherByGuid(guid, bctypeid);
	}
	/**
	 * 通过单据编码获取单据模块id
	 * @param vchtypeid
	 * @return
	 * @throws Exception
	 */
	public String getMouldidByVchtypeid(String vchtypeid) throws Exception{		
		BusinessVoucherDTO dto = getBusinessVoucherByVchtypeid(vchtypeid);
		// Throws NullPointerException when no voucher matches, since getBusinessVoucherByVchtypeid
		// then returns null.
		return dto.getMouldid();
	}
	/**
	 * 通过单据编码获取单据菜单地址
	 * @param vchtypeid//单据编码
	 * @param menucode //菜单编码
	 * @return
	 * @throws AppException 
	 */
	public String getMenuUrlByVchtypeid(String vchtypeid, String menucode) throws AppException{
		return uiRuleDAO.getMenuUrlByVchtypeid(vchtypeid,menucode);
	}
	public Map getExtendByMouldid(String mouldid){
		return uiRuleDAO.getExtendByMouldid(mouldid);
	}
	public String getTablecode(String guid){
		return uiRuleDAO.getTablecode(guid);
	}
	/**
	 * Returns module guids as a quoted, comma-separated list such as 'g1','g2', or "" when nothing
	 * matches. For number 1 it picks the app's modules absent from the DAO table-number list; for
	 * any other number it picks the DAO rows whose tablenumber equals number.
	 */
	public String getMouldidForShowTableNumber(String appid,int number) throws AppException {
		List list = uiRuleDAO.getMouldisForTableNumber(appid);
		List<PaMouldDTO>moulidList=paconsoleManager.findPaMould(appid);
		StringBuffer sbf_moulids = new StringBuffer();
		if(number==1){
			for (PaMouldDTO pa : moulidList) {
				boolean b = true;
				for (int i = 0; i < list.size(); i++) {
					Map m = (Map)list.get(i);
					// Each module is compared with every DAO row without breaking early; one match
					// is enough to exclude it.
					if(pa.getGuid().equals(m.get("mouldid").toString()))
					{
						b = false;
					}
				}
				if(b)
				{
					if(sbf_moulids.length()>0)
					{
						sbf_moulids.append(",");
					}
					sbf_moulids.append("'").append(pa.getGuid()).append("'");
				}	
			}
		}else{
			for (int i = 0; i < list.size(); i++) {
				Map m = (Map)list.get(i);
				// tablenumber is parsed as an int, so a value that is not numeric throws
				// NumberFormatException.
				if(Integer.parseInt(m.get("tablenumber").toString()) == number){
					if(sbf_moulids.length()>0)
					{
						sbf_moulids.append(",");
					}
					sbf_moulids.append("'").append(m.get("mouldid").toString()).append("'");
				}
			}
		}
		
		return sbf_moulids.toString();
	}
	/**
	 * Builds a two-level tree: each voucher of the account-system type at level 1 with superguid
	 * "0", and under it, at level 2, each of its columns that has a non-blank dataset id.
	 */
	public List<Map<String, Object>> getScopeRuleData(String acctsystype) throws AppException{
		IBusinessVoucher businessVoucher = (IBusinessVoucher) ServiceFactory.
		getBean("pa.businessvoucher.IBusinessVoucher");
		// 单引号转义，防止sql注入
		String sql = "acctsystype = '"+String.valueOf(acctsystype).replace("'", "''")+"' ";
		List<BusinessVoucherDTO> businessVouchers = businessVoucher.getBusinessVoucherBySql(sql);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if(businessVouchers==null || businessVouchers.isEmpty()){
			return list;
		}
		for (BusinessVoucherDTO voucher : businessVouchers) {
			// Voucher lookups go through the bean registered as
			// pa.businessvoucher.IBusinessVoucher, not through this instance.
			List<DicColumnDTO> columns = businessVoucher.getBusinessVoucherColumnByGuid(voucher.getGuid());
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("superguid", "0");
			map1.put("guid", voucher.getGuid());
			map1.put("code", voucher.getCode());
			map1.put("name", voucher.getName());
			map1.put("levelno", 1);
			map1.put("isleaf", 0);
			list.add(map1);
			// A voucher with no columns still appears as a level-1 node, but with isleaf 0 and no
			// children.
			if(columns==null || columns.isEmpty()) continue;
			for (DicColumnDTO dicColumn : columns) {
				if(!(dicColumn.getCsid()==null || dicColumn.getCsid().trim().length()==0)){					
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("superguid", voucher.getGuid());
					// Column node guids combine voucher guid and column id, for example V1-C7, so
					// the same column id under two vouchers stays distinct.
					map2.put("guid", voucher
							.getGuid()
							+ "-" + dicColumn.getColumnid());
					map2.put("code", dicColumn.getColumncode());
					map2.put("name", dicColumn.getName());
					map2.put("csid", dicColumn.getCsid());
					map2.put("levelno", 2);
					map2.put("isleaf", 1);
					list.add(map2);
				}				
			}
		}
		return list;
	}
	/**
	 * Same two-level voucher/column tree as getScopeRuleData, but vouchers are selected by appid
	 * instead of by a SQL condition.
	 */
	public List<Map<String, Object>> getScopeRuleDataByAppid(String appid) throws AppException{
		IBusinessVoucher businessVoucher = (IBusinessVoucher) ServiceFactory.
		getBean("pa.businessvoucher.IBusinessVoucher");
		List<BusinessVoucherDTO> businessVouchers = businessVoucher.getBusinessVoucherByAppid(appid);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if(businessVouchers==null || businessVouchers.isEmpty()){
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
			if(columns==null || columns.isEmpty()) continue;
			for (DicColumnDTO dicColumn : columns) {
				if(!(dicColumn.getCsid()==null || dicColumn.getCsid().trim().length()==0)){					
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("superguid", voucher.getGuid());
					map2.put("guid", voucher
							.getGuid()
							+ "-" + dicColumn.getColumnid());
					map2.put("code", dicColumn.getColumncode());
					map2.put("name", dicColumn.getName());
					map2.put("csid", dicColumn.getCsid());
					map2.put("levelno", 2);
					map2.put("isleaf", 1);
					list.add(map2);
				}				
			}
		}
		return list;
	}
	public List getBCTypeList(String vchtypeid, String acctsystype)
			throws AppException {		
		return uiRuleDAO.getBCTypeList(vchtypeid,acctsystype);
	}
	public List getBusinessType(String mouldid) {		
		return uiRuleDAO.getBusinessType(mouldid);
	}
	/**
	 * Replace-all save: every business-type row of the voucher is deleted first, then one row per
	 * list entry is inserted with a fresh UUID. When bctypeidinfolist is null the existing rows
	 * are still removed and nothing is written.
	 */
	public void saveBctypeinfo(Map data)throws AppException
	{
		
		String acctsystype =(String)data.get("acctsystype");
		try {
			uiRuleDAO.evictByColumn("vchtypeid", data.get("guid")+"","FASP_T_PAVOUCHERBCTYPE");
			if(data.get("bctypeidinfolist")!=null){
				List bctypeidinfolist = (List) data .get("bctypeidinfolist");
				List bctypeidList = new ArrayList();
				for (int i=0;i<bctypeidinfolist.size();i++) {
					Map bctypeidinfoMap = (Map)bctypeidinfolist.get(i);
					String bctypeid = bctypeidinfoMap.get("bctypeid").toString();
					String preguid = bctypeidinfoMap.get("preguid")==null?"":bctypeidinfoMap.get("preguid").toString();
					// issrc and ordernum default to the string "0" when absent.
					String issrc = bctypeidinfoMap.get("issrc") == null?"0":bctypeidinfoMap.get("issrc").toString();
					String ordernum = bctypeidinfoMap.get("ordernum") == null?"0":bctypeidinfoMap.get("ordernum").toString();
					Map map = new HashMap();
					map.put("guid", StringUtil.createUUID());
					map.put("vchtypeid", data.get("guid"));
					map.put("bctypeid", bctypeid);
					map.put("preguid", preguid);
					map.put("issrc", issrc);	
					map.put("ordernum", ordernum);
					// An acctsystype missing or empty in data falls back to the one from
					// BusPAUtils; admdiv always comes from BusPAUtils.
					if(acctsystype != null && !"".equals(acctsystype)){
						map.put("acctsystype", acctsystype);
					}else{
						map.put("acctsystype", BusPAUtils.getAcctsystype());
					}
					map.put("admdiv", BusPAUtils.getAdmdiv());
					bctypeidList.add(map);
				}
				uiRuleDAO.saveAll(bctypeidList,"FASP_T_PAVOUCHERBCTYPE");
				
			}
		} catch (AppException e) {			
			e.printStackTrace();
			throw new PaAppException("11030002", "更新时发生异常,请联系系统管理员！");
		}
	}
	/**
	 * Replaces the voucher's mapping-rule rows. With a non-empty mprule list it deletes the old
	 * rows and then inserts one row per rule, taking the rule guid as mpruleid. With a null or
	 * empty list it only deletes.
	 */
	public void saveConstraintRule(Map data)throws AppException
	{
		
		String acctsystype =(String)data.get("acctsystype");
		try {
			List<Map> mpRuleList = (List<Map>)data.get("mprule");
			if(mpRuleList != null && mpRuleList.size() > 0){
				List ruleList = new ArrayList();
				for (Map map : mpRuleList) {
					Map mpRuleMap = new HashMap();
					mpRuleMap.put("guid", StringUtil.createUUID());
					mpRuleMap.put("vchtypeid", data.get("guid"));
					mpRuleMap.put("mpruleid", map.get("guid"));
					if(acctsystype != null && !"".equals(acctsystype)){
						mpRuleMap.put("acctsystype", acctsystype);
					}else{
						mpRuleMap.put("acctsystype", BusPAUtils.getAcctsystype());
					}
					mpRuleMap.put("mainelementcode", map.get("mainelementcode"));
					mpRuleMap.put("subelementcode", map.get("subelementcode"));
					ruleList.add(mpRuleMap);
				}
				// The delete runs after all new rows have been built, so a failure while building
				// them leaves the stored rows in place.
				uiRuleDAO.evictByColumn("vchtypeid", data.get("guid")+"","FASP_T_PAVOUCHERMPRULE");
				uiRuleDAO.saveAll(ruleList,"FASP_T_PAVOUCHERMPRULE");	
			}else{
				uiRuleDAO.evictByColumn("vchtypeid", data.get("guid")+"","FASP_T_PAVOUCHERMPRULE");
			}
		} catch (AppException e) {			
			e.printStackTrace();
			throw new PaAppException("11030002", "更新时发生异常,请联系系统管理员！");
		}
	}
	/**
	 * Looks up the business type directly by its own id, without going through the voucher link
	 * used by getBCTypeByGuid.
	 */
	public BCTypeDTO getBCTypeByBCGuid(String bctypeid) throws AppException {		
			 //调用BC服务，通过bctypeid获取 BCTypeDTO 实例
			IBCService iBCService= (IBCService) ServiceFactory.getBean("fasp2.bc.service");
			return iBCService.getBCTypeByGuid(bctypeid);		
	}
}
