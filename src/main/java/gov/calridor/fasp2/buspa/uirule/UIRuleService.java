/*
 * Serves the configuration pages for voucher-type rules by reading inputs from request parameters
 * or parameter maps, handing them to the injected BO objects and to beans looked up through
 * ServiceFactory, and returning maps and lists for the page. It covers serial-number rules, match
 * rules with their ordering, swap and merge settings, BC type links, mapping rules, and the
 * exchange of rule data through sendData and receiveData. loadComponent assembles the first page
 * state, and getBusinessVoucherInfo adds the detail of one voucher type to it. The class keeps no
 * state of its own beyond the injected collaborators. loadComponent and getBusVoucher store the
 * chosen account-system type through SecureUtil.setProperty.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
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
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;
import gov.calridor.fasp2.gl.account.dto.AccountDTO;
import gov.calridor.fasp2.gl.account.service.IAccountService;
import gov.calridor.fasp2.gl.acctsysset.AcctSysSetService;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeDTO;
import gov.calridor.fasp2.gl.acctsystype.IAcctsystypeService;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.ru.mappingrule.IMappingRuleService;
import gov.calridor.fasp2.ru.mappingrule.MappingRuleDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The single identifier uiruleconfigservice is used as the service id, the component id and the
 * view id. All public methods are stateless apart from the injected fields, so calls need no
 * particular order.
 */
@PageComponent(serviceid="uiruleconfigservice", id="uiruleconfigservice", viewid="uiruleconfigservice", jsObjectName="Ext.lt.pa.loadServiceid")
@SuppressWarnings({"rawtypes", "unchecked"})
public class UIRuleService extends AbstractPageService implements ISendReceive{
	@Resource(name="fasp2.ca.role.service")
	private IRoleService roleService;
	@Resource(name="fasp2.dic.dataset.service")
	private IDataSetService dataSetService;
	@Resource(name="fasp2.ca.menu.service")
	private IMenuService menuservice;
	@Resource(name="pa.uirule.UIRuleBO")
	private UIRuleBO uiRuleBO;
	@Resource(name="buspa.uirule.UIMatchRuleBO")
	private UIMatchRuleBO matchRuleBO;
	@Resource(name="buspa.uirule.UISwapSetBO")
	private UISwapSetBO swapSetBO;
	@Resource(name="buspa.uirule.UIMergeRuleBO")
	private UIMergeRuleBO mergeRuleBO;
	@Resource(name="buspa.uirule.UISerialRuleBO")
	private UISerialRuleBO uiSerialRuleBO;
	// Backs getRule, getPaserialRule, saveRule and deleteSerialRule, which only unpack the
	// parameter map and forward to this object.
	@Resource(name="buspa.serialrule.serialRule")
	
	private SerialRuleImpl serialRuleImpl;
	
	// Supplies the full list of mapping rules that loadComponent and getBusinessVoucherInfo send
	// to the page.
	@Resource(name="fasp2.ru.server.mappingRuleServer")
	private IMappingRuleService ruleService;

	public IDataSetService getDataSetService() {
		return dataSetService;
	}

	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}

	public void setRoleService(IRoleService roleService) {
		this.roleService = roleService;
	}

	public void setMenuservice(IMenuService menuservice) {
		this.menuservice = menuservice;
	}

	public UIMergeRuleBO getMergeRuleBO() {
		return mergeRuleBO;
	}

	public void setMergeRuleBO(UIMergeRuleBO mergeRuleBO) {
		this.mergeRuleBO = mergeRuleBO;
	}

	public UIMatchRuleBO getMatchRuleBO() {
		return matchRuleBO;
	}

	public void setMatchRuleBO(UIMatchRuleBO matchRuleBO) {
		this.matchRuleBO = matchRuleBO;
	}

	public UISwapSetBO getSwapSetBO() {
		return swapSetBO;
	}

	public void setSwapSetBO(UISwapSetBO swapSetBO) {
		this.swapSetBO = swapSetBO;
	}

	// Returns whatever uiRuleBO issues for the account-system type, and lets any AppException
	// reach the caller.
	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		return uiRuleBO.issue(acctsystype);
	}

	// Failures are handled differently from sendData: an AppException is printed and the literal
	// string "fail" is returned in its place, so callers must check the returned text rather than
	// catch an exception.
	@Override
	public String receiveData(List<?> meg, String province) {
		try {
			return uiRuleBO.receive(meg, province);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return "fail";
	}
	
	public void setSerialRuleImpl(SerialRuleImpl serialRuleImpl) {
		this.serialRuleImpl = serialRuleImpl;
	}
	public void setRuleService(IMappingRuleService ruleService) {
		this.ruleService = ruleService;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubling each single quote makes SQL read the quote as a literal character inside the
		// quoted value it is spliced into; O'Neil becomes O''Neil. A null input stays null, and
		// the StringBuilder callers then append it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 获取流水号生成规则配置信息
	 * 
	 * @param inParamMap
	 *            inParam
	 * @return List list
	 */
	public List getRule(HashMap<String, Object> inParamMap) {
		// A missing mouldid key passes null through to serialRuleImpl.
		String mouldid=((String) inParamMap.get("mouldid"));
		return serialRuleImpl.getRule(mouldid);
	}
	/**
	 * 获取流水号生成规则配置信息
	 * 
	 * @param inParamMap
	 *            inParam
	 * @return List list
	 */
	public List getPaserialRule(HashMap<String, Object> inParamMap) {
		// Rules are looked up by voucher type id and column code together.
		String vchtypeid=(String) inParamMap.get("vchtypeid");
		String columncode=(String) inParamMap.get("columncode");
		return serialRuleImpl.getPaserialRule(vchtypeid,columncode);
	}

	/**
	 * 保存流水号生成规则配置信息
	 * 
	 * @param inParamMap
	 *            inParam
	 * @return Map map
	 */
	public Map saveRule(HashMap<String, Object> inParamMap) throws AppException {
		// The data key must hold a list; if it is absent, size() below throws
		// NullPointerException.
		List paramData=(List)(inParamMap.get("data"));
		String vchtypeid= (String) inParamMap.get("vchtypeid");
		String columncode=(String) inParamMap.get("columncode");
		String appid= (String) inParamMap.get("appid");
		// A single id is created per call and is shared by the header record (guid) and every
		// detail row (serialruleid), which is what links them.
		String serialruleid = StringUtil.createUUID();
		List createList = new ArrayList();
		List updateList = new ArrayList();
		Map createMap = new HashMap();
		Map addmap=null;
		// The header map is filled only when rows exist; an empty list sends an empty header map
		// and an empty detail list to serialRuleImpl.saveRule.
		if(paramData.size()!=0){
			createMap.put("guid", serialruleid);
			createMap.put("vchtypeid", vchtypeid);
			createMap.put("columncode", columncode);
			createMap.put("province", SecureUtil.getUserSelectProvince());
			createMap.put("year", SecureUtil.getUserSelectYear());
			createMap.put("appid", appid);
			createMap.put("acctsystype", BusPAUtils.getAcctsystype());
		}
		int j=paramData.size();
		for(int i=0;i<j;i++){
			// Each input row becomes a new detail map with its own fresh guid; only the five
			// serial fields are copied, plus the current account-system type.
			addmap=new HashMap();
			addmap.put("guid", StringUtil.createUUID());
			addmap.put("serialruleid", serialruleid);
			addmap.put("serialno",((Map)(paramData.get(i))).get("serialno"));
			addmap.put("serialtype",((Map)(paramData.get(i))).get("serialtype"));
			addmap.put("serialvalue",((Map)(paramData.get(i))).get("serialvalue"));
			addmap.put("serialinitial", ((Map)(paramData.get(i))).get("serialinitial"));
			addmap.put("seriallength", ((Map)(paramData.get(i))).get("seriallength"));
			addmap.put("acctsystype", BusPAUtils.getAcctsystype());
			createList.add(addmap);
		}
		serialRuleImpl.saveRule(appid,vchtypeid,columncode,createMap,createList);
		Map map = new HashMap();
		// The maps returned are the same maps that were saved, so the page receives the generated
		// ids; two input rows give two maps that both carry the header guid as serialruleid.
		map.put("serialdata", createList);
		return map;
	}
	/**
	 * 删除流水号规则
	 * 
	 * @param inParamMap
	 * @throws AppException
	 */
	public void deleteSerialRule(HashMap<String, Object> inParamMap) throws AppException {
		String guid = (String) inParamMap.get("guid");
		String serialtype = (String) inParamMap.get("serialtype");
		String serialvalue = (String) inParamMap.get("serialvalue");
		String vchtypeid = (String) inParamMap.get("vchtypeid");
		// The arguments are passed in the order vchtypeid, guid, serialtype, serialvalue, which
		// differs from the order in which they are read.
		serialRuleImpl.deleteSerialRule(vchtypeid, guid, serialtype, serialvalue);
	}
	// Any exception from the BO, checked or unchecked, is printed and replaced by a PaAppException
	// with a fixed code and message, and the original exception is not passed into it. On success
	// the map returned by the BO replaces the inner inParam map.
	public Map saveBctypeinfoMap(HashMap<String, Object> inParamMap) throws AppException {
		Map paramMap = (Map) inParamMap.get("inParam");
		try {
			paramMap = uiRuleBO.saveBctypeinfoMap(paramMap);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PaAppException("11030001", "保存时发生异常,请联系系统管理员！");
		}
		return paramMap;
	}

	// Uses the same exception wrapping and return contract as saveBctypeinfoMap, delegating to the
	// constraint-rule save instead.
	public Map saveConstraintRuleMap(HashMap<String, Object> inParamMap)
			throws AppException {
		Map paramMap = (Map) inParamMap.get("inParam");
		try {
			paramMap = uiRuleBO.saveConstraintRuleMap(paramMap);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PaAppException("11030001", "保存时发生异常,请联系系统管理员！");
		}
		return paramMap;
	}

	// Builds the detail view of one voucher type: the base record, the group-by columns resolved
	// to column maps, the BC type entries with their sub-types, every mapping rule with enabled
	// ones flagged, the mould extension map, the getAdmdiv value and the mould's dataset-linked
	// columns.
	public Map getBusinessVoucherInfo(HashMap<String, Object> obj)
			throws AppException, IOException {
		String guid = (String) obj.get("guid");
		String mouldid = (String) obj.get("mouldid");
		Map map = new HashMap();
		List bilist = uiRuleBO.getBusinessVoucherByGuid(guid);
		
		// The guid must match at least one row, or get(0) throws IndexOutOfBoundsException; the
		// first row is changed in place below.
		Map baseinfo = (Map) bilist.get(0);

		SelectGroupbyBO selectGroupbyBO = (SelectGroupbyBO) ServiceFactory.getBean("pa.businessgetcolumn.selectGroupbyBO");
		String tablecode = getTablecode(mouldid);
		List columnlist = selectGroupbyBO.getTableColumns(tablecode);
		
		String datagroupby = (String) baseinfo.get("datagroupby");
		String[] datagroup = null;
		List list = new ArrayList();
		// datagroupby is a comma-separated string of column codes. Each code is trimmed and
		// matched against the table columns, so "a, b" yields the column maps for a and then b,
		// and codes with no matching column are dropped. The string is then replaced by this list,
		// or by an empty list when it was null.
		if(datagroupby != null){
			 datagroup = datagroupby.split(",");
			for(int i=0;i<datagroup.length;i++) {
				for(int j=0;j<columnlist.size();j++) {
					Map temp = (Map) columnlist.get(j);
					if(temp.get("columncode").equals(datagroup[i].trim())) {
						list.add(temp);
					}
				}
			}
		}
		baseinfo.put("datagroupby", list);
		
		
		map.put("baseinfo", baseinfo);

		// fasp2.bc.service
		IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");

		// BC types are fetched by the base record's guid. Each entry is then enriched in place
		// with a bctypelist record set, and these changes show up under bcTypeInfoList because
		// that key holds the same list object.
		List bcTypeInfoList = uiRuleBO
				.getBCTypeList(baseinfo.get("guid").toString());
		map.put("bcTypeInfoList", bcTypeInfoList);
		for (int i = 0; i < bcTypeInfoList.size(); i++) {
			Map mapx = (Map) bcTypeInfoList.get(i);
			List bcTypeList = iBCService.getBCTypeSubByGuid(mapx.get("bctypeid").toString());
			mapx.put("bctypelist", JsonUtils.ListToRecordSet(bcTypeList));
		}

		List<MappingRuleDTO> MappingRule = ruleService.getMappingRules(); // fasp
																				// 映射规则

		// 映射规则
		Map mpRuleMap = uiRuleBO.getEnabledMpRuleByGuid(guid);
		
	
		// mpRuleMap is used only for key lookup: a rule whose guid is a key gets isenabled set to
		// 1, and every other rule is left without that key.
		for(MappingRuleDTO dto : MappingRule){
			if(mpRuleMap.containsKey(dto.getGuid())){
				dto.put("isenabled", 1);
			}
		}
		
		map.put("mappingRules", JsonUtils.ListToRecordSet(MappingRule));
		Map extendmap = new HashMap();
		// When mouldid is null, empty or the text "null", extendmap stays an empty map, so the
		// page always receives a map.
		if (!(mouldid == null || mouldid.equals("") || "null".equals(mouldid))) {
			extendmap = uiRuleBO.getExtendByMouldid(mouldid);
		}
		map.put("extendmap", extendmap);

		map.put("localAdmdiv", BusPAUtils.getAdmdiv()); // 当前行政区划
		List columncodeList = getColumncode(mouldid);
		map.put("columncodeList", columncodeList);
		return map;
	}

	// Builds the where clause from inParam: with a guid it selects the other voucher types of the
	// same account-system type, and without one it selects all voucher types of that type. For
	// example, guid g1 and type t1 give  guid != 'g1' and acctsystype = 't1'.
	public List getBusinessRegVoucherInfo(HashMap<String, Object> obj)
			throws AppException {
		Map map = (Map) obj.get("inParam");
		String guid = (String) map.get("guid");
		String acctsystype = (String) map.get("acctsystype");
		String whereSql = "";
		if (guid != null) {
			whereSql = new StringBuilder(" guid != '").append(escapeSql(guid)).append(
					"' and acctsystype = '").append(escapeSql(acctsystype)).append("'")
					.toString();
		} else {
			whereSql = new StringBuilder(" acctsystype = '").append(escapeSql(acctsystype))
					.append("'").toString();
		}
		return uiRuleBO.getBusinessVoucherBySql(whereSql);
	}

	// 凭证表
	public String getTablecode(String guid) {
		// Callers pass a mould id here; getColumncode treats an empty result as meaning the mould
		// has no table.
		return uiRuleBO.getTablecode(guid);
	}

	// Fills and returns the same config map with the mould list, the mapping rules, the request
	// parameters, the optional voucher-type detail, the account-system types, the BC types, the
	// level-2 menus, the account mapper data and the flags the page reads.
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		List mouldList = uiRuleBO.getBusinessMouldBO().getBusinessMould();
		config.put("mouldlist", mouldList);
		// 映射规则
		List<MappingRuleDTO> mappingRule = ruleService.getMappingRules();
		Map ruleMap = new HashMap();
		ruleMap.put("mappingRule", JsonUtils.ListToRecordSet(mappingRule));
		config.put("ruleMap", ruleMap);
		
		String isfasp = request.getParameter("isfasp"); // 是否作为fasp模块主页面

		String appid = request.getParameter("appid"); // Appid
		String mouldid = request.getParameter("mouldid");
		String vchtypeid = request.getParameter("vchtypeid");
		config.put("mouldid", mouldid);
		config.put("vchtypeid", vchtypeid);
		// Details are preloaded only for a real id: null, empty and "0" are skipped, so a page for
		// a new record gets no initinfo.
		if (vchtypeid != null && !"".equals(vchtypeid) && !"0".equals(vchtypeid)) {
			HashMap map = new HashMap();
			map.put("guid", vchtypeid);
			map.put("mouldid", mouldid);
			Map initinfo = this.getBusinessVoucherInfo(map);
			config.put("initinfo", initinfo);
		}

		IAcctsystypeService acctService = (IAcctsystypeService) ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		List<AcctsystypeDTO> acctSysList = acctService.queryAcctsystype("");

		IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
		String acctsystype = Util.getAcctsystype();

		// When no appid is given, the first entry of the unfiltered account-system query replaces
		// the current type and supplies the appid. It is also stored under the property
		// <APPID>_ACCTSYSTYPE, so appid gl gives the key GL_ACCTSYSTYPE. If the list is empty,
		// appid stays null and acctsystype keeps the value from Util.
		if (appid == null) {
			if (!acctSysList.isEmpty()) {
				acctsystype = acctSysList.get(0).getGuid();
				appid = (String) acctSysList.get(0).get("appid");
				SecureUtil.setProperty(new StringBuilder(
						((String) acctSysList.get(0).get("appid")).toUpperCase())
						.append("_ACCTSYSTYPE").toString(), acctsystype);
			}
		}
		config.put("acctsystype", acctsystype);

		List<BCTypeDTO> bctypeList = iBCService.getBCTypesByAcctsystypeAndSubList(acctsystype);
		
		config.put("bctypelist", bctypeList);

		config.put("menulist", this.getFirstMenu(appid));

		IAccountService as = (IAccountService) ServiceFactory
				.getBean("fasp2.gl.service.AccountServices");
		// Each account guid from the unfiltered query (1=1) is wrapped in a one-entry map under
		// the key account, which is the list shape passed to the mapper for FASP_T_BCTYPESUB.
		List<AccountDTO> accountList = as.getAccountsByWhereSql("1=1");
		List<Map<String, String>> acctList = new ArrayList<Map<String, String>>();

		Map<String, String> acctMap = null;
		for (AccountDTO dto : accountList) {
			acctMap = new HashMap<String, String>();
			acctMap.put("account", dto.getGuid());
			acctList.add(acctMap);
		}
		Map mapperData = DatatableMapperUtil.getMapperValue(acctList,
				"FASP_T_BCTYPESUB");

		config.put("bctypeMapperData", mapperData);

		config.put("appid", appid);
		config.put("acctSysList", acctSysList);
		config.put("isfasp", isfasp);
		config.put("isDocDrive", BusPAUtils.isDocDrive()); // 使用凭证驱动
		// This check skips null and the text "null" but, unlike getBusinessVoucherInfo's extend
		// lookup, does not skip an empty mouldid.
		if(mouldid != null && !mouldid.equals("null")) {
			List columncodeList = this.getColumncode(mouldid);
			config.put("columncodeList", columncodeList);
		}
		return config;
	}

	// Finds the appid of the given account-system type and records the type under
	// <APPID>_ACCTSYSTYPE. It then returns the voucher tree for that appid, the BC types of the
	// type and the level-2 menus. If no type matches, appid stays empty and the key becomes just
	// _ACCTSYSTYPE; a null appid column becomes the text "null" through String.valueOf.
	public Map getBusVoucher(String acctsystype) throws Exception {
		IAcctsystypeService acctService = (IAcctsystypeService) ServiceFactory
				.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		List<AcctsystypeDTO> acctSysList = acctService.queryAcctsystype(new StringBuilder("guid='").append(escapeSql(acctsystype)).append("'").toString());
		String appid = "";
		if (acctSysList.size() > 0) {
			appid = new StringBuilder(String.valueOf(acctSysList.get(0).getString("appid"))).toString();
		}
		SecureUtil.setProperty(new StringBuilder(appid.toUpperCase())
				.append("_ACCTSYSTYPE").toString(), acctsystype);
		List<Map> list = uiRuleBO.getBusinessVoucherTreeByAppid(appid,acctsystype);
		Map map = new HashMap();
		map.put("list", JsonUtils.ListToRecordSet(list));
		// fasp2.bc.service
		IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");

		List<BCTypeDTO> bctypeList = iBCService.getBCTypesByAcctsystype(acctsystype);
		map.put("bctypelist", bctypeList);

		map.put("menulist", this.getFirstMenu(appid));

		return map;
	}

	// Keeps only menus at level 2 whose param1 is not "1"; a menu with a null param1 is kept.
	public List getFirstMenu(String appid) throws AppException {

		List<MenuDTO> list = menuservice.findAllMenusByAsid(1, appid);
		List<MenuDTO> menuList = new ArrayList<MenuDTO>();
		for (MenuDTO dto : list) {
			if (dto.getLevelno().intValue() == 2) {
				if(!"1".equals(dto.getParam1())) {
					menuList.add(dto);
				}
			}
		}
		return menuList;
	}

	public List getBusinessType(String mouldid) {
		return uiRuleBO.getBusinessType(mouldid);
	}

	// The appid is quoted through escapeSql before the where clause is passed to the
	// account-system table query.
	public List getBusinessTable(String appid) throws AppException {
		AcctSysSetService acct = (AcctSysSetService) ServiceFactory
				.getBean("fasp2.gl.acctsysset.AcctSysSetService");
		String wheresql = new StringBuilder(" appid = '").append(escapeSql(appid)).append(
				"'").toString();
		return acct.getGlMdTablesByWheresql(wheresql);
	}

	/**
	 * 获取控制关系表的字段，用于排序设置
	 * 
	 * @param guid
	 *            凭证类型
	 * @return 每个字段为{dbcolumncode, csid, dbcolumncode, name, datatype}
	 * @throws AppException
	 */
	public List selOrderColumn(String guid) throws AppException {
		List column = new ArrayList();
		// Columns come from the control-relation table of the current account-system type. Each
		// one becomes a five-element list in the order dbcolumncode, csid, dbcolumncode, name,
		// datatype, so the column code appears at positions 0 and 2.
		String ctrlTable = GLUtil.getCtrlTable(BusPAUtils.getAcctsystype());// 控制关系表名
		List list = matchRuleBO.getDicQueryService().getDicColumnByTablecode(ctrlTable);
		for (int i = 0; i < list.size(); i++) {
			List temp = new ArrayList();
			Map map = (Map) list.get(i);
			temp.add(map.get("dbcolumncode"));
			temp.add(map.get("csid"));
			temp.add(map.get("dbcolumncode"));
			temp.add(map.get("name"));
			temp.add(map.get("datatype"));
			column.add(temp);
		}
		return column;
	}

	/**
	 * 获得一个业务凭证表的字段数据元素{"column_code","csid"}
	 * 
	 * @param guid
	 *            凭证id
	 * @return 一个业务凭证表的所有字段的数据元素，重复的字段只放一个,是一个动态的键值对map
	 * @throws AppException
	 */
	public Map<String, String> selColumn2(String guid) throws AppException {
		// Maps each column code to its dataset id. A repeated code keeps the csid of its last
		// occurrence, and a column without a dataset maps to null.
		List<DicColumnDTO> list = matchRuleBO.getIbv().getBusinessVoucherColumnByGuid(guid);
		Map<String, String> resmap = new HashMap<String, String>();
		for (DicColumnDTO dto : list) {
			resmap.put(dto.getDbcolumncode(), dto.getCsid());
		}
		return resmap;
	}

	/**
	 * 获取凭证匹配规则
	 * 
	 * @param vchtypeid
	 * @return
	 * @throws AppException
	 */
	public Map selMatch(String vchtypeid) throws AppException {
		// A row gets conditiondatavalue in the form code-name only when it has non-empty
		// conditiondatas and its column exists with a dataset; code 01 and name Cash give 01-Cash.
		// All other rows pass through unchanged.
		Map<String, String> resmap = this.selColumn2(vchtypeid);
		Map map = matchRuleBO.selMatch(vchtypeid);
		List matchList = (List) map.get("match");
		List newmatchList = new ArrayList();
		for (int i = 0; i < matchList.size(); i++) {
			Map temp = (Map) matchList.get(i);
			String conditiondatas = (String) temp.get("conditiondatas");
			if (conditiondatas != null && !"".equals(conditiondatas)) {
				String columncode = (String) temp.get("columncode");
				// 字段不存在或未关联数据集时不取值
				if (resmap.containsKey(columncode)&& resmap.get(columncode) != null) {
					DicRangeDTO dto = this.getDataSetService().getRangeByGuid(resmap.get(columncode),conditiondatas);
					temp.put("conditiondatavalue", new StringBuilder(String.valueOf(dto.getCode())).append("-").append(dto.getName()).toString());
				}
			}
			newmatchList.add(temp);
		}
		// The rows are the same map objects updated in place; this swap only replaces the list
		// held under match.
		map.remove("match");
		map.put("match", newmatchList);
		return map;
	}

	/**
	 * 获得数据元素的取值
	 * 
	 * @param csid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 * @throws IOException
	 */
	public Map getElementVaule(String csid) throws DataSetAppException, AppException, IOException {
		Map remap = new HashMap();
		// All ranges of the dataset are returned as one record set under the data key.
		remap.put("data", JsonUtils.ListToRecordSet(this.getDataSetService().getRangesByDsGuid(csid)));
		return remap;
	}

	public void saveMatch(HashMap map) throws AppException {
		List<Map> matchList = (List<Map>) map.get("match");
		String vchtypeid = (String) map.get("vchtypeid");
		// Every match row is stamped with the request's vchtypeid, overwriting any value it
		// carried, before the rows and the unchanged orderby list are saved.
		for (int i = 0; i < matchList.size(); i++){
			Map temp = matchList.get(i);
			temp.put("vchtypeid",vchtypeid);
		}
		List<Map> orderbyList = (List<Map>) map.get("orderby");
		matchRuleBO.saveMatch(matchList, orderbyList, vchtypeid);
	}

	/**
	 * 获取交换设置的字段列表
	 * 
	 * @return List<IFaspDTO>
	 * @throws Exception
	 *             异常
	 */
	public List<IFaspDTO> getSwapSetFieldList(HashMap<String, Object> inDataMap) throws Exception {
		String mouldid=(String) inDataMap.get("mouldid");
		String vchtypeid=(String) inDataMap.get("vchtypeid");
		return swapSetBO.getSwapSetFieldList(mouldid,vchtypeid);
	}

	// Returns an empty string on success. An AppException from the BO is replaced by a new one
	// with a fixed message that drops the original, while unchecked exceptions propagate
	// unchanged.
	public String saveIndiCancelSwapSet(HashMap<String, Object> inDataMap)throws AppException {
		try {
			swapSetBO.saveIndiCancelSwapSet(inDataMap);
			return "";
		} catch (AppException e) {
			throw new AppException("保存失败");
		}
	}

	public List<IFaspDTO> getMergeRuleldList(HashMap<String, Object> inDataMap) throws Exception {
		String mouldid = (String) inDataMap.get("mouldid");
		String vchtypeid = (String) inDataMap.get("vchtypeid");
		return mergeRuleBO.getMergeRuleldList(mouldid,vchtypeid);
	}

	// Follows the same return and exception contract as saveIndiCancelSwapSet, delegating to the
	// merge-rule save.
	public String saveMergeRule(HashMap<String, Object> inDataMap)throws AppException {
		try {
			mergeRuleBO.saveMergeRule(inDataMap);
			return "";
		} catch (AppException e) {
			throw new AppException("保存失败");
		}
	}
	/**
	 * 获取模板凭证表中关联了数据集的字段
	 * @param mouldid
	 * @return
	 */
	public List getColumncode(String mouldid) throws AppException{
		List columncodeList = new ArrayList();
		String tablecode = getTablecode(mouldid);
		// An empty table code means the mould has no voucher table, so an empty list is returned
		// before any dictionary lookup.
		if(tablecode.equals("")) {
			return new ArrayList();
		}
		DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		DicTableDTO tableDTO = dtqs.getDicTable(tablecode);		
		Collection<DicColumnDTO> cols = tableDTO.getListCol();
		for(DicColumnDTO col : cols){
			Map temp = new HashMap();
			// Only columns linked to a dataset (non-empty csid) are listed, each as a guid,
			// colcode and colname map.
			if(col.getCsid()==null || "".equals(col.getCsid())){
				continue;
			}
			temp.put("guid", col.getColumnid());
			temp.put("colcode", col.getDbcolumncode());
			temp.put("colname", col.getName());
			columncodeList.add(temp);
		}
		return columncodeList;
	}
	
	/**
	 * 获取关联的流水号生成规则信息
	 * 
	 * @param inDataMap
	 * @return
	 */
	public List getSerialRuleList(HashMap<String, Object> inDataMap){
		String appid = (String) inDataMap.get("appid");
		String finintorgguid = BusPAUtils.getDivision();
		// When getDivision returns null, the literal "common" is passed as the organisation key.
		if(finintorgguid==null){
			finintorgguid="common";
		}
		String vchtypeid = (String) inDataMap.get("vchtypeid");
		return uiSerialRuleBO.getSerialRuleList(appid, finintorgguid, vchtypeid);
	}
	/**
	 * 保存关联的流水号生成规则信息
	 * 
	 * @param inDataMap
	 * @throws AppException 
	 */
	public void saveUISerialRule(HashMap<String, Object> inDataMap) throws AppException{
		String appid = (String) inDataMap.get("appid");
		String vchtypeid = (String) inDataMap.get("vchtypeid");
		List guidList = (List) inDataMap.get("useRuleGuidList");
		String province = BusPAUtils.getProvince();
		String year = BusPAUtils.getYear();
		String acctsystype = BusPAUtils.getAcctsystype();
		List linkMapList = new ArrayList();
		// Each selected rule guid becomes a link row with a fresh guid, the voucher type, the
		// appid and the current province, year and account-system type, so two guids give two link
		// rows. A missing useRuleGuidList key makes size() throw NullPointerException, and an
		// empty list hands an empty list to the BO.
		for (int i = 0; i < guidList.size(); i++){
			Map addLinkMap = new HashMap();
			addLinkMap.put("guid", StringUtil.createUUID()); 
			addLinkMap.put("ruleid", guidList.get(i));
			addLinkMap.put("vchtypeid", vchtypeid);
			addLinkMap.put("appid", appid);
			addLinkMap.put("province", province);
			addLinkMap.put("year", year);
			addLinkMap.put("acctsystype", acctsystype);
			linkMapList.add(addLinkMap);
		}
		uiSerialRuleBO.saveUISerialRule(linkMapList, vchtypeid);
	}
	
}
