/*
 * Backs the business-voucher definition page. It loads the page's starting configuration and
 * handles calls that read and save voucher types, their serial-number rules, extension data, and
 * the menus each role may use. Most methods unpack a parameter map, delegate to the injected
 * BusinessVoucherBO, SerialRuleImpl, role or menu service, and wrap the result in a map. Several
 * methods build SQL where-clauses from caller values after doubling single quotes through
 * escapeSql. The province, year and account-set type come from the session through SecureUtil and
 * the util classes, and two loaders write the chosen account-set type back into the session.
 */
package gov.calridor.fasp2.buspa.businessvoucher;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.busfw.ui.datatable.DatatableMapperUtil;
import gov.calridor.fasp2.buspa.businessgetcolumn.SelectGroupbyBO;
import gov.calridor.fasp2.buspa.exception.PaAppException;
import gov.calridor.fasp2.buspa.serialrule.SerialRuleImpl;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.buspa.utils.Util;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.gl.account.dto.AccountDTO;
import gov.calridor.fasp2.gl.account.service.IAccountService;
import gov.calridor.fasp2.gl.acctsysset.AcctSysSetService;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeDTO;
import gov.calridor.fasp2.gl.acctsystype.IAcctsystypeService;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.ru.mappingrule.IMappingRuleService;
import gov.calridor.fasp2.ru.mappingrule.MappingRuleDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "businessVoucherService", viewid = "businessVoucherService", id = "businessVoucherService", jsObjectName = "Ext.lt.pa.loadServiceid")
public class BusinessVoucherService extends AbstractComponentService implements ISendReceive{
    /**
     * Used by selrole, selfunc, savefunc and selectfunc to read and change role-to-menu links.
     */
    @Resource(name = "fasp2.ca.role.service")
    private IRoleService roleService;
    
    /**
     * Used by selfunc, savefunc and getFirstMenu to read the menu tree.
     */
    @Resource(name = "fasp2.ca.menu.service")
    private IMenuService menuservice;

    @Resource(name = "pa.businessvoucher.businessVoucherBO")
    private BusinessVoucherBO businessVoucherBO;
    
    /**
     * Holds the serial-number rules; all four rule methods below delegate to it.
     */
    @Resource(name = "buspa.serialrule.serialRule")
    private SerialRuleImpl  serialRuleImpl;
    
    /**
     * Read only in loadComponent, to list the mapping rules shown on the page.
     */
    @Resource(name = "fasp2.ru.server.mappingRuleServer")
    private IMappingRuleService ruleService ;

    public void setRoleService(IRoleService roleService) {
        this.roleService = roleService;
    }

    public void setMenuservice(IMenuService menuservice) {
        this.menuservice = menuservice;
    }

    public void setBusinessVoucherBO(BusinessVoucherBO businessVoucherBO) {
        this.businessVoucherBO = businessVoucherBO;
    }

    @Override
    public List<?> sendData(String acctsystype) throws AppException {
        // Returns whatever the BO's issue step builds for the given account-set type, so the
        // list's contents are decided there.
        return businessVoucherBO.issue(acctsystype);
    }
    
    @Override
    public String receiveData(List<?> meg, String province){
        // An AppException from the BO is printed and turned into the string "fail", so callers
        // must test the return value; other exceptions still propagate.
        try {
            return businessVoucherBO.receive(meg, province);
        } catch (AppException e) {
            e.printStackTrace();
            return "fail";
        }
    }

    public void setSerialRuleImpl(SerialRuleImpl serialRuleImpl) {
        this.serialRuleImpl = serialRuleImpl;
    }
    
    public void setRuleService(IMappingRuleService ruleService) {
        this.ruleService = ruleService;
    }
	
    /**
     * 获得所有业务凭证类型
     * @return
     */
	public List getBusinessVoucher(){
		return businessVoucherBO.getBusinessVoucher();		
	}
	
	/**
	 * 获得业务凭证生成规则
	 * @param inParamMap
	 * @return List
	 */
	public List getRule(HashMap<String,Object> inParamMap){
		String mouldid = (String)inParamMap.get("mouldid");
		return serialRuleImpl.getRule(mouldid);
	}
	
	
	/**
	 * 获得三段码规则
	 * @param inParamMap
	 * @return List
	 */
	public List getPaserialRule(HashMap<String,Object> inParamMap){
		String vchtypeid = (String)inParamMap.get("vchtypeid");
		String columncode = (String)inParamMap.get("columncode");
		// Both keys are passed on as they are; a missing key arrives as null.
		return serialRuleImpl.getPaserialRule(vchtypeid, columncode);
	}
	
	/**
	 * 保存凭证生成规则
	 * @param HashMap,List{guid,serialno,serialtype,serialvalue,serialinitial,seriallength},String vchtypeid
	 * @return Map
	 * @throws AppException 
	 */
	public Map saveRule(HashMap<String,Object> inParamMap) throws AppException{
		// The "data" key must hold a list of row maps carrying serialno, serialtype, serialvalue,
		// serialinitial and seriallength, because its size is read below without a null check.
		List paramData = (List)inParamMap.get("data");
		String vchtypeid = (String)inParamMap.get("vchtypeid");
		String columncode = (String)inParamMap.get("columncode");
		String appid = (String)inParamMap.get("appid");
		
		// One UUID serves as the header's guid and as the serialruleid of every detail row, which
		// is how the rows are linked to their header.
		String serialruleid = StringUtil.createUUID();
		List createList = new ArrayList();
		List seriallist = new ArrayList();
		Map createMap = new HashMap();
		Map addmap = null;
		// The header is filled only when rows were sent; with an empty list both createMap and
		// createList stay empty, yet the rule save and the voucher save below still run. For
		// example, two rows give one header and two detail maps, each with its own guid and the
		// same serialruleid.
		if(paramData.size() != 0){ 
			createMap.put("guid", serialruleid);
			createMap.put("vchtypeid", vchtypeid);
			createMap.put("columncode", columncode);
			createMap.put("province", SecureUtil.getUserSelectProvince());
			createMap.put("year", SecureUtil.getUserSelectYear());
			createMap.put("appid", appid);
			createMap.put("acctsystype", BusPAUtils.getAcctsystype());
		}
		
		for(int i=0,j=paramData.size();i<j;i++){
			addmap = new HashMap();
			addmap.put("guid", StringUtil.createUUID());
			addmap.put("serialruleid", serialruleid);
			addmap.put("serialno", ((Map)paramData.get(i)).get("serialno"));
			addmap.put("serialtype", ((Map)paramData.get(i)).get("serialtype"));
			addmap.put("serialvalue", ((Map)paramData.get(i)).get("serialvalue"));
			addmap.put("serialinitial", ((Map)paramData.get(i)).get("serialinitial"));
			addmap.put("seriallength", ((Map)paramData.get(i)).get("seriallength"));
			addmap.put("acctsystype", BusPAUtils.getAcctsystype());
			createList.add(addmap);
		}
		
		// The rule is written before the voucher type, so a failure in saveBusinessVoucher is
		// thrown after the rule save has already been called.
		serialRuleImpl.saveRule(appid,vchtypeid,columncode, createMap,createList);
		Map businessdata = businessVoucherBO.saveBusinessVoucher((Map)inParamMap.get("vchtypedata"));
		Map map = new HashMap();
		// The detail rows are returned with their newly generated guids, so the caller can refer
		// to them afterwards.
		map.put("serialdata", createList);
		map.put("businessdata", businessdata);
		
		return map;
	}
	
	/**
	 * 删除业务凭证规则
	 * @param interparamMap key{guid,serialvalue,serialtype} String vchtypeid
	 * @return void
	 * @throws AppException 
	 */
	public void deleteSerialRule(HashMap<String,Object> inParamMap) throws AppException{
		String guid = (String)inParamMap.get("guid");
		String serialtype = (String)inParamMap.get("serialtype");
		String serialvalue = (String)inParamMap.get("serialvalue");
		String vchtypeid = (String)inParamMap.get("vchtypeid");
		
		serialRuleImpl.deleteSerialRule(vchtypeid, guid, serialtype, serialvalue);
	}
	
	
	/**
	 * 保存业务凭证
	 * @param inParamMap
	 * @return Map
	 * @throws AppException 
	 */
	public Map saveBusinessVoucher(HashMap<String,Object> inParamMap) throws AppException{
		// The voucher fields arrive nested under the "inParam" key, not at the top level of the
		// map.
		Map paramMap = (Map)inParamMap.get("inParam");
		// Any exception, including an AppException from the BO, is printed and replaced by
		// PaAppException code 11030001 with a generic message, so the original cause reaches only
		// the log.
		try{
			paramMap = businessVoucherBO.saveBusinessVoucher(paramMap);
		}catch (Exception e) {
			e.printStackTrace();
			throw new PaAppException("11030001", "保存时发生异常,请联系系统管理员！");
		}
		return paramMap;
	}
	
	/**
	 * 删除业务凭证定义
	 * @param inParamMap{guid}
	 * @return String
	 * @throws AppException 
	 */
	public String delBusinessVoucher(HashMap<String,Object> inParamMap) throws AppException{
		String guid = (String)inParamMap.get("guid");
		businessVoucherBO.delBusinessVoucher(guid);
		
		// Always returns an empty string; failures surface only as exceptions.
		return "";
	}
	
	/**
	 * 获得业务基本信息
	 * @param Object
	 * @return Map
	 * @throws AppException 
	 * @throws IOException 
	 */
	public Map getBusinessVoucherInfo(HashMap<String,Object> obj)throws AppException, IOException{
		String guid = (String)obj.get("guid");
		String mouldid = (String)obj.get("mouldid");
		Map map = new HashMap();

		//业务基本信息
		List bilist = businessVoucherBO.getBusinessVoucherByGuid(guid);
		// The first row is taken without a size check, so the guid must match an existing voucher
		// or get(0) throws.
		Map baseinfo = (Map)bilist.get(0);
		SelectGroupbyBO selectGroupbyBO = (SelectGroupbyBO) ServiceFactory.getBean("pa.businessgetcolumn.selectGroupbyBO");
        // The mould decides the database table, and that table's columns are the only codes
        // datagroupby can resolve to.
        String tablecode = this.getTablecode(mouldid);//由业务模板获得的数据库表名
        List columnlist = selectGroupbyBO.getTableColumns(tablecode);
        String datagroupby = (String)baseinfo.get("datagroupby");
        
        //datagroupby=BGTITEM,BGTSTRINGPROJECT;将用逗号分隔的统计内容获取出来
        String [] datagroup = null;
        List list = new ArrayList();//将取回的列编码存放在list中
        if(datagroupby != null){
        	// Each comma-separated code is trimmed and matched against columncode. The result
        	// keeps the order of datagroupby, so "BGTITEM, BGTSTRINGPROJECT" yields the two column
        	// maps in that order. Codes with no matching column are dropped, and a code listed
        	// twice is added twice.
        	datagroup = datagroupby.split(",");
        	for(int i =0;i<datagroup.length;i++){
        		for(int j =0;j<columnlist.size();j++){
        			Map temp = (Map) columnlist.get(j);
        			if(temp.get("columncode").equals(datagroup[i].trim())){
        				list.add(temp);
        			}
        		}
        	}
        }
		// Replaces the stored comma string with the list of matched column maps before the map is
		// returned.
		baseinfo.put("datagroupby", list);
        map.put("baseinfo", baseinfo);

        
        
        //业务扩展信息
        Map extendmap = new HashMap();
        // Mould IDs that are null, empty or the literal text "null" skip the lookup and leave an
        // empty extension map.
        if(!(mouldid ==null) && !mouldid.equals("") && ! "null".equals(mouldid)){
        	extendmap = businessVoucherBO.getExtendByMouldid(mouldid);
        }
        map.put("extendmap", extendmap);
        map.put("localAdmdiv", BusPAUtils.getAdmdiv());
		
		return map;
	}
	
	/**
	 * 获得业务扩展信息
	 * @param Object
	 * @return Map
	 * @throws AppException 
	 * @throws IOException 
	 */
	public Map getBusinessExtendmap(HashMap<String,Object> obj)throws AppException, IOException{
		
		String mouldid = (String)obj.get("mouldid");//业务模板ID
		Map map = new HashMap();
		Map extendmap = new HashMap();
		
		if(mouldid !=null && !mouldid.equals("") && !"null".equals(mouldid)){
			extendmap = businessVoucherBO.getExtendByMouldid(mouldid);
		}
        
		map.put("extendmap", extendmap);
		return map;
	}
	
	
	/**
	 * 获得业务信息
	 * @param Object
	 * @return List
	 * @throws AppException 
	 */
	public List getBusinessRegVoucherInfo(HashMap<String,Object> obj)throws AppException{
		
		Map map = (Map)obj.get("inParam");
		String guid = (String)map.get("guid");
		String acctsystype = (String)map.get("acctsystype");
		
		String whereSql = "";
		// When a guid is given, that voucher is excluded, so the query returns the other vouchers
		// of the same account-set type.
		if(guid != null ){
			// Values are quote-escaped and then concatenated. A null acctsystype stays null in
			// escapeSql and becomes the text 'null' inside the literal.
			whereSql = " guid != '" + escapeSql(guid) + "' and acctsystype = '" + escapeSql(acctsystype) + "'"; 
		}else{
			whereSql = " acctsystype = '" + escapeSql(acctsystype) + "'"; 
		}

		return businessVoucherBO.getBusinessVoucherBySql(whereSql);
	}
	
	/**
	 * 判断业务是否被有业务数据使用过
	 * @param String
	 * @return String
	 */
	public String checkVocherIsUsed(String guid){
		return businessVoucherBO.checkVocherIsUsed(guid);
	}
	
	/**
	 * 得到所有角色信息
	 * @param Object
	 * @return List
	 * @throws AppException 
	 */
	public List selrole(String guid)throws AppException {
		
		String province = SecureUtil.getUserSelectProvince();
		// Appending an empty string turns the selected year into the String the role service
		// expects.
		String year = SecureUtil.getUserSelectYear() + "" ;
		return roleService.getAllRolesByPY(province, year);
	}
	
	/**
	 * 获得菜单树及角色已选菜单
	 * @param Object
	 * @return Map
	 * @throws AppException 
	 */
	public Map selfunc(HashMap obj) throws AppException {
		String guid = (String)obj.get("guid");
		
		List<MenuDTO> menuList = new ArrayList<MenuDTO>();
		// Every menu for asid 1 is fetched and filtered in memory by param3, so guid must not be
		// null or equals throws.
		List<MenuDTO> list = menuservice.findAllMenusByAsid(1);
		for(MenuDTO dto : list){
			if(guid.equals(dto.getParam3())){
				menuList.add(dto);
			}
		} 
		

		
		String roleid = (String)obj.get("roleid");
		List checkList = roleService.findMenusFromRole(roleid);
        
		Map map = new HashMap();
		map.put("data", menuList);
		// "data" carries the candidate menus and "arr" carries the ones the role already holds,
		// for the page to mark as checked.
		map.put("arr", checkList);
		return map;
	}
	

	/**
	 * 将菜单保存到角色中
	 * @param Map{guid,...}
	 * @throws AppException 
	 */
	public void savefunc(HashMap map) throws AppException {
		String role = (String)map.get("role");
		List func = (List)map.get("func");
		String guid = (String)map.get("guid");
		
		// Collects the guids of all submenus under the voucher menu, plus the menu itself.
		List list = menuservice.querySubMenu(guid);
		List menuguids = new ArrayList();
		int h = list.size();
        for(int i = 0; i < h; i++){
        	Map tem = (Map)list.get(i);
        	menuguids.add(tem.get("guid"));
        }
        menuguids.add(guid);
        // Links are deleted before adding: the role first loses every menu in this subtree, then
        // regains only those in func. Menus outside the subtree are left untouched.
        roleService.deleteMenus(role, menuguids);
		
        roleService.addMenusNoDelete(role, func);
	}
	
	/**
	 * 获得角色已选菜单
	 * @param String
	 * @return List
	 * @throws AppException 
	 */
	public List selectfunc(String guid) throws AppException {
		return roleService.findMenusFromRole(guid);		
	}
	
	/**
	 * 获得业务扩展表信息
	 * @param String
	 * @return Map
	 */
	public Map getExtendByMouldid(String mouldid){
		return businessVoucherBO.getExtendByMouldid(mouldid);
	}
	
	/**
	 * 获得数据库表明
	 * @param String
	 * @return String
	 */
	public String getTablecode(String guid){
		return businessVoucherBO.getTablecode(guid);
	}
	
	 /**
     * 加载组件初始化数据
     */
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
            throws Exception {
    		//获得所有的业务模板
    		List mouldList = businessVoucherBO.getBusinessMouldBO().getBusinessMould();
    		// The mould list and the mapping rules are placed into config on every load, whatever
    		// the request parameters are.
    		config.put("mouldlist", mouldList);
    		//获得所有的应用对码规则
    		List<MappingRuleDTO> mappingRule = ruleService.getMappingRules();//查询所有的应用对码规则
    		Map ruleMap = new HashMap();
    		ruleMap.put("mappingRule", JsonUtils.ListToRecordSet(mappingRule));
    		config.put("ruleMap", ruleMap);
    		
        String isfasp = request.getParameter("isfasp");
        String appid = request.getParameter("appid");
        String mouldid = request.getParameter("mouldid");//模板ID
        String vchtypeid = request.getParameter("vchtypeid");//业务ID
        config.put("mouldid", mouldid);
        config.put("vchtypeid", vchtypeid);
        		//初始化赋值
		if(vchtypeid != null && !"".equals(vchtypeid) && !"0".equals(vchtypeid)){
			HashMap map = new HashMap();
			map.put("guid", vchtypeid);
			map.put("mouldid", mouldid);
			Map initinfo = this.getBusinessVoucherInfo(map);//业务基本信息map,扩展信息map,行政区划赋值
			config.put("initinfo", initinfo);
		}        
        
        IAcctsystypeService acctService = (IAcctsystypeService) ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		List<AcctsystypeDTO> acctSysList = acctService.queryAcctsystype("");
		IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
		String acctsystype = Util.getAcctsystype();
		// Without an appid parameter, the first account-set type and its appid are used, and the
		// type is stored in the session under the uppercased appid plus "_ACCTSYSTYPE". For
		// example, an appid of "gl" gives the key "GL_ACCTSYSTYPE". With an appid parameter, the
		// value from Util is kept.
		if (appid == null && !acctSysList.isEmpty()) {
			acctsystype = acctSysList.get(0).getGuid();
			appid = (String) acctSysList.get(0).get("appid");
			SecureUtil.setProperty(((String) acctSysList.get(0).get("appid")).toUpperCase()+ "_ACCTSYSTYPE", acctsystype);
		}

		config.put("acctsystype", acctsystype);
		List<BCTypeDTO> bctypeList = iBCService.getBCTypesByAcctsystype(acctsystype);
		config.put("bctypelist", bctypeList);

		config.put("menulist", getFirstMenu(appid));
	
		IAccountService as = (IAccountService)ServiceFactory.getBean("fasp2.gl.service.AccountServices");
		// "1=1" selects every account, and each guid is wrapped as an "account" entry for the
		// mapper call below.
		List<AccountDTO> accountList = as.getAccountsByWhereSql("1=1");
		List<Map<String, String>> acctList = new ArrayList<Map<String, String>>();
		Map<String, String> acctMap = null;
		for (AccountDTO dto : accountList) {
			acctMap = new HashMap<String, String>();
			acctMap.put("account", dto.getGuid());
			acctList.add(acctMap);
		}

		// Maps the account list against FASP_T_BCTYPESUB to give the page its subtype lookup data.
		Map mapperData = DatatableMapperUtil.getMapperValue(acctList,"FASP_T_BCTYPESUB");
		config.put("bctypeMapperData", mapperData);
		
        config.put("appid",appid);
        config.put("acctSysList",acctSysList);
        
        config.put("isfasp",isfasp);
        
        // 是否使用单据驱动
        config.put("isDocDrive", BusPAUtils.isDocDrive());
        
        return config;
    }
    
    public Map getElementValues(HashMap params) throws AppException, IOException{
    	String elementcode = (String)params.get("elementcode");
    	String condition = (String)params.get("condition");
    	List elementValue = businessVoucherBO.getElementvalue(elementcode, condition);
    	Map remap = new HashMap();
    	// The element values are converted to a record set so the page can bind them directly.
    	remap.put("data", JsonUtils.ListToRecordSet(elementValue));
    	
    	return remap;
    }
    
    /**
	 * 按账套类型获取业务凭证树、业务类型及一级菜单
	 * @param acctsystype
	 * @return Map
	 * @throws Exception
	 */
	public Map getBusVoucher(String acctsystype) throws Exception {
		IAcctsystypeService acctService = (IAcctsystypeService) ServiceFactory
				.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		List<AcctsystypeDTO> acctSysList = acctService
				.queryAcctsystype("guid='" + escapeSql(acctsystype) + "'");
		String appid = "";
		// The appid stays empty when no account-set type matches, so the session key below becomes
		// just "_ACCTSYSTYPE".
		if (acctSysList.size() > 0)
			appid = acctSysList.get(0).getString("appid") + "";
		SecureUtil.setProperty(appid.toUpperCase() + "_ACCTSYSTYPE",
				acctsystype);
		// The tree is looked up by both appid and type, so it follows the session key written just
		// above.
		List<Map> list = businessVoucherBO.getBusinessVoucherTreeByAppid(appid,acctsystype);
		Map map = new HashMap();
		map.put("list", JsonUtils.ListToRecordSet(list));
		IBCService iBCService = (IBCService) ServiceFactory
				.getBean("fasp2.bc.service");
		List<BCTypeDTO> bctypeList = iBCService
				.getBCTypesByAcctsystype(acctsystype);
		map.put("bctypelist", bctypeList);
		map.put("menulist", getFirstMenu(appid));
		return map;
	}
    
    public List getFirstMenu(String appid) throws AppException{
		
		List<MenuDTO> list = menuservice.findAllMenusByAsid(1,appid);
		List<MenuDTO> menuList = new ArrayList<MenuDTO>();
		for (MenuDTO dto : list) {
			// For the "indi" appid, in any letter case, level-2 menus are listed; for any other
			// appid, level-1 menus are listed. Menus with param1 equal to "1" are excluded in both
			// cases, and a null appid throws at toLowerCase.
			if("indi".equals(appid.toLowerCase())){
				if(dto.getLevelno() == 2 && !"1".equals(dto.getParam1())){
					menuList.add(dto);
				}
			}else{
				if(dto.getLevelno() == 1 && !"1".equals(dto.getParam1())){
					menuList.add(dto);
				}
			}
		}
		return menuList;	
	}
    
    public List getBusinessType(String mouldid) {
		return businessVoucherBO.getBusinessType(mouldid);
	}
    /**
     * 获取该应用下的基础库表结构
     * @param appid
     * @return
     * @throws AppException
     */
    public List getBusinessTable(String appid) throws AppException{
    	AcctSysSetService acct = (AcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
    	
    	// Tables belonging to the shared "bcom" appid are returned alongside those of the
    	// requested application.
    	String wheresql = " ( appid = '" + escapeSql(appid) + "' or appid ='bcom' )";
    	
    	return acct.getGlMdTablesByWheresql(wheresql);
    }

    // 转义拼接到SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
    	// Doubles each single quote so the value cannot close the SQL literal it is placed in; for
    	// example, O'Neil becomes O''Neil. Null is returned unchanged.
    	return value == null ? null : value.replace("'", "''");
    }
}
