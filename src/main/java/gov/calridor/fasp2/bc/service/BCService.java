/*
 * Manages BC types (each tied to an accounting system type) and their sub-rows, along with the
 * rule conditions attached to those sub-rows. Most methods fetch a DAO bean through ServiceFactory
 * on every call and pass straight through to it. The map-based methods (saveData, getBCtypesub,
 * delData, getRuleColumns) hold the real logic: they turn UI parameter maps into rows, save or
 * load attached rules through the rule service, and refuse a delete while the type is referenced.
 * Overloads that take a userId first set the global year and province from that user, then query.
 * sendData and receiveData take part in the send/receive exchange.
 */
package gov.calridor.fasp2.bc.service;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.service.impl.CommunicationServiceImpl;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.bc.appexception.BCAppException;
import gov.calridor.fasp2.bc.dao.BCDAO;
import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.gl.acctsysset.AcctSysSetBO;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;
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
 * <p>
 * BCService.java
 * </p>
 * <p>
 * BC Service
 * </p>
 */
@PageComponent(serviceid = "bcService", viewid = "bcService", id = "bcService", jsObjectName = "Ext.lt.bc.loadServiceid")
public class BCService extends AbstractComponentService implements IBCService, ISendReceive {

	@Resource(name = "fasp2.common.communication.service")
	private CommunicationServiceImpl communicationService;
	@Resource(name = "fasp2.dictable.queryService")
	private IDicTableQueryService dicTableQueryService;
	@Resource(name = "fasp2.gl.acctsysset.AcctSysSetBO")
	private AcctSysSetBO acctSysSetBO;

	public CommunicationServiceImpl getCommunicationService() {
		return communicationService;
	}

	public void setCommunicationService(CommunicationServiceImpl communicationService) {
		this.communicationService = communicationService;
	}

	public IDicTableQueryService getDicTableQueryService() {
		return dicTableQueryService;
	}

	public void setDicTableQueryService(IDicTableQueryService dicTableQueryService) {
		this.dicTableQueryService = dicTableQueryService;
	}

	public AcctSysSetBO getAcctSysSetBO() {
		return acctSysSetBO;
	}

	public void setAcctSysSetBO(AcctSysSetBO acctSysSetBO) {
		this.acctSysSetBO = acctSysSetBO;
	}

	/**
	 * 使用工厂获取DAO
	 */
	public BCDAO getDao() {
		// The DAO is looked up from the bean factory on each call rather than held in a field, so
		// every method gets whatever bean is registered under this name at that moment.
		return (BCDAO) ServiceFactory.getBean("fasp2.bc.bcdao");
	}

	public boolean addBCType(BCTypeDTO dto) throws BCAppException, AppException {
		// loadSysGuid runs before the insert, so whatever it sets on the DTO is already in place
		// when the DAO writes it.
		dto.loadSysGuid();
		return getDao().addBCType(dto);
	}

	public boolean editBCType(BCTypeDTO dto) throws BCAppException, AppException {
		return getDao().updateBCType(dto);
	}

	public boolean deleteBCType(String guid) throws BCAppException, AppException {
		return getDao().deleteBCType(guid);
	}

	@Override
	public BCTypeDTO getBCTypeByGuid(String guid) throws BCAppException, AppException {
		return getDao().getBCTypeById(guid);
	}

	@Override
	public List<BCTypeDTO> getBCTypesByAcctsystype(String acctsystype) throws BCAppException,
			AppException {
		return getDao().getBCTypesByAcctsystype(acctsystype);
	}

	@Override
	public List<BCTypeDTO> getBCTypesByAcctsystypeAndSubList(String acctsystype)
			throws BCAppException, AppException {
		return getDao().getBCTypesByAcctsystypeAndSubList(acctsystype);
	}

	@Override
	public List<BCTypeDTO> getBCTypesByWhereSql(String acctSysType, String wheresql)
			throws BCAppException, AppException {
		return getDao().getBCTypesByWhereSql(acctSysType, wheresql);
	}

	/**
	 * application 消息发送方法
	 */
	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		// Outgoing side of the exchange: returns whatever list the DAO's issue builds for the
		// given accounting system type.
		return getDao().issue(acctsystype);
	}

	/**
	 * application 消息接收方法
	 */
	@Override
	public String receiveData(List<?> meg, String province) {
		try {
			// Any AppException from the DAO is printed and turned into the string "fail", so
			// callers get a status string instead of an exception.
			return getDao().receive(meg, province);
		} catch (AppException e) {
			e.printStackTrace();
			return "fail";
		}

	}

	public List<Map> getAcctsystypeData(HashMap<String, Object> inParam) throws AppException {
		// inParam is ignored; the DAO call takes no arguments.
		return getDao().getAcctsystypeData();
	}

	public List<Map> getBCTree(HashMap<String, Object> inParam) throws AppException {
		// A missing acctsystype key passes null to the DAO.
		String acctsystype = (String) inParam.get("acctsystype");
		return getDao().getBCTree(acctsystype);
	}

	public String saveData(HashMap<String, Object> inParam) throws AppException {
		// A missing guid means a new type and gets a fresh UUID; a given guid is reused. Either
		// way the same value becomes bctypeid on every sub-row and is returned.
		String guid = inParam.get("guid") == null ? StringUtil.createUUID() : (String) inParam
				.get("guid");
		String ruleguid = null;
		String acctsystype = (String) inParam.get("acctsystype");
		String code = (String) inParam.get("code");
		String name = (String) inParam.get("name");
		String description = (String) inParam.get("description");

		// data must be present, since a null list throws NullPointerException at data.size().
		List<Map> data = (List) inParam.get("data");
		// createMap holds the header row; the description parameter is stored under the key
		// remark.
		Map createMap = new HashMap();
		createMap.put("guid", guid);
		createMap.put("code", code);
		createMap.put("name", name);
		createMap.put("remark", description);
		createMap.put("acctsystype", acctsystype);
		createMap.put("admdiv", GLUtil.getAdmdiv());
		Map map = null;
		Map conditionData = new HashMap();
		int j = data.size();
		// Each sub-row map is changed in place: it gets a new guid, the header guid, the type, its
		// list position as ordernum and the admdiv, so three rows get ordernum 0, 1 and 2.
		for (int i = 0; i < j; i++) {
			conditionData = (Map) data.get(i).get("conditionDataList");
			map = data.get(i);
			// The incoming ruleguid is kept as text so saveConditonData can hand it to the rule
			// service together with the conditions.
			ruleguid = map.get("ruleguid") == null ? null : map.get("ruleguid") + "";
			map.put("guid", StringUtil.createUUID());
			map.put("bctypeid", guid);
			map.put("acctsystype", acctsystype);
			map.put("ordernum", i);
			map.put("admdiv", GLUtil.getAdmdiv());
			// Only rows carrying a conditionDataList go through the rule service, and their
			// ruleguid is replaced by the returned id, which is null when details is "0". Rows
			// without one keep their incoming ruleguid.
			if (conditionData != null) {
				String ruleid = saveConditonData(conditionData, ruleguid);
				map.put("ruleguid", ruleid);
			}
		}
		// All rows go to the DAO in one call after the loop, so every rule save above happens
		// before any header or sub-row is written.
		getDao().saveData(guid, createMap, data);
		return guid;
	}

	private String saveConditonData(Map conditionData, String guid) throws AppException {
		// 无条件时返回null
		IRuleService iRuleService = (IRuleService) ServiceFactory
				.getBean("fasp2.ru.rulecomponent.RuleService");
		// conditionData must hold a non-null details entry, since toString is called on it. A
		// details value whose text is "0" skips the rule service and yields null; any other value
		// saves the whole map as a rule under the given guid and returns the service's id.
		if (!"0".equals(conditionData.get("details").toString())) {
			return iRuleService.saveRule((HashMap) conditionData, guid);
		} else {
			return null;
		}
	}

	public List getBCtypesub(HashMap<String, Object> inParam) throws AppException {
		IRuleService iRuleService = (IRuleService) ServiceFactory
				.getBean("fasp2.ru.rulecomponent.RuleService");
		String guid = (String) inParam.get("guid");
		List<Map> dataList = getDao().getBCtypesub(guid);
		// For each sub-row of the type, the rule named by its ruleguid is loaded and attached
		// under conditionDataList, the same key saveData reads, so the result can be edited and
		// saved back.
		for (Map map : dataList) {
			Map datamap = new HashMap();
			String ruleguid = map.get("ruleguid") + "";
			datamap = iRuleService.getRule(ruleguid);
			map.put("conditionDataList", datamap);
		}
		return dataList;
	}

	/**
	 * Same reference check as delData but with no delete: 1 when the type is referenced, 0
	 * otherwise.
	 */
	public int checkData(HashMap<String, Object> inParam) throws AppException {
		int bcFlag = 0;
		// 检查单据类型是否被引用
		bcFlag = checkBctypeIsused(inParam);
		return bcFlag;
	}

	public int delData(HashMap<String, Object> inParam) throws AppException {
		int bcFlag = 0;
		// 检查单据类型是否被引用
		bcFlag = checkBctypeIsused(inParam);

		// Deletes only when the type is not referenced. The rule ids are looked up by this guid
		// before delData runs. The returned flag lets callers tell a blocked delete (1) from a
		// completed one (0).
		if (bcFlag != 1) {
			String guid = (String) inParam.get("guid");
			deleteRule(guid);
			getDao().delData(guid);
		}
		return bcFlag;
	}

	private void deleteRule(String guid) throws AppException {
		IRuleService iRuleService = (IRuleService) ServiceFactory
				.getBean("fasp2.ru.rulecomponent.RuleService");
		List<Map> ruleList = getDao().getRuleIdById(guid);
		List<String> list = new ArrayList<String>();
		// Every ruleguid from the type's rows is collected as text and removed in one deleteRules
		// call; with no rows nothing is sent to the rule service.
		if (ruleList.size() > 0) {
			for (Map map : ruleList) {
				list.add(map.get("ruleguid") + "");
			}
			iRuleService.deleteRules(list);
		} else {
			return;
		}
	}

	/**
	 * 获取会计科目
	 */
	public List getAccount(HashMap<String, Object> inParam) throws IOException {
		String acctsystype = (String) inParam.get("acctsystype");
		return getDao().getAccount(acctsystype);
	}

	/**
	 * 检查该单据类型的记账规则是否被引用
	 * 
	 * @param inParam
	 * @return 1 被引用，0 未被引用
	 * @throws AppException
	 */
	public int checkBctypeIsused(HashMap<String, Object> inParam) throws AppException {

		String guid = (String) inParam.get("guid");
		String acctsystype = (String) inParam.get("acctsystype");
		// 定义消息对象
		Message dataElementMessage = new Message();
		String province = SecureUtil.getUserSelectProvince();
		Integer yearInt = SecureUtil.getUserSelectYear();
		// The user's selected year must be set, because a null Integer throws NullPointerException
		// here.
		String year = yearInt.toString();
		dataElementMessage.setKey("fasp2.gl.bc.evict");
		Map<String, String> content = new HashMap<String, String>();
		content.put("guid", guid);
		content.put("acctsystype", acctsystype);
		content.put("province", province);
		content.put("year", year);
		dataElementMessage.setContent(content);

		// 本地记账组件中是否被引用的校验
		String sqlbc = "select count(*) from fasp_t_pavoucherbctype where bctypeid = ?";
		// Only this count decides the flag: any row in fasp_t_pavoucherbctype with this bctypeid
		// gives 1, and zero rows give 0.
		int num = this.getDao().queryForInt(sqlbc, guid);
		int bcFlag = 0;
		if (num > 0) {
			bcFlag = 1;
		}
		return bcFlag;
	}

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		// The incoming config map itself is changed and returned, with the request's bctypeid
		// (null when absent) added for the page.
		config.put("uifunction", "toolbuttonbar");
		config.put("bctypeid", request.getParameter("bctypeid"));
		return config;
	}

	@Override
	public List<Map> getBCTypeSubByGuid(String bctypeid) throws BCAppException, AppException {
		return getDao().getBCtypesub(bctypeid);
	}

	@Override
	public String checkAccountByAccIdAndAcctsystype(String accountguid, String acctsystype)
			throws BCAppException, AppException {
		List dataList = getDao().getDataByAccIdAndAcctsystype(accountguid, acctsystype);
		// Answers with the strings "true" or "false": any matching row gives "true".
		if (dataList.size() > 0) {
			return "true";
		} else {
			return "false";
		}
	}

	@Override
	public List<BCTypeDTO> getBCTypesubByWhereSql(String wheresql) throws BCAppException,
			AppException {
		return getDao().getBCTypesubByWhereSql(wheresql);
	}

	/**
	 * <p>
	 * 根据参数类型获取供规则计算计算类型的列
	 * </p>
	 * 
	 * @param param
	 * @return 列信息列表
	 * @throws DicTableAppException
	 * @throws AppException
	 */
	public List getRuleColumns(HashMap param) throws DicTableAppException, AppException {
		List<Map> datas = new ArrayList();
		Map remap = new HashMap();
		// A null param, or one without appid, skips all lookups and returns the empty list.
		if ((param != null) && (param.get("appid") != null)) {
			String appids = (String) param.get("appid");
			// appid may be a comma list, but only its first entry picks the table. "bgt" and
			// "indi" each map to one tablecode filter; any other value leaves whereSql empty for
			// getGlSysTablesByWheresql.
			String[] appidArray = appids.split(",");
			String whereSql = "";
			if (appidArray[0].equals("bgt")) {
				whereSql = " tablecode='FASP_T_GLRECORD688768' ";
			} else if (appidArray[0].equals("indi")) {
				whereSql = " tablecode='FASP_T_GLRECORD288000' ";
			}
			List tablelist = this.acctSysSetBO.getGlSysTablesByWheresql(whereSql);
			if ((tablelist != null) && (!tablelist.isEmpty())) {
				String tablecodes = "";
				// Table codes are joined with commas for a single getDicTablesByIds call, so two
				// tables A and B give "A,B".
				for (int i = 0; i < tablelist.size(); i++) {
					Map m = (Map) tablelist.get(i);
					if (i > 0) {
						tablecodes = tablecodes + ",";
					}
					tablecodes = tablecodes + m.get("tablecode");
				}
				Collection<DicTableDTO> tables = null;
				tables = this.getDicTableQueryService().getDicTablesByIds(tablecodes);

				for (DicTableDTO table : tables) {
					Collection<DicColumnDTO> columns = table.getListCol();
					for (DicColumnDTO column : columns) {
						// System columns are skipped, and remap keeps the first column seen for
						// each columncode. A code present in two tables therefore appears once,
						// with the first table's name and tablecode.
						if (!column.isSys()) {
							if (!remap.containsKey(column.getColumncode())) {
								remap.put(column.getColumncode(), "1");
								Map map = new HashMap();
								map.put("columncode", column.getColumncode());
								map.put("name", column.getName());
								map.put("tablecode", column.getTablecode());
								map.put("csid", column.getCsid());
								// A null datatype is sent as an empty string rather than null.
								if (column.getDatatype() != null) {
									DataElementEnum etype = column.getDatatype();
									map.put("datatype", etype.getValue());
								} else {
									map.put("datatype", "");
								}
								map.put("datalength", column.getDatalength());
								map.put("scale", column.getScale());
								datas.add(map);
							}
						}
					}
				}
				return datas;
			}
			return datas;
		}
		return datas;
	}
	
	@Override
	public BCTypeDTO getBCTypeByGuid(String acctsystype, String userId, String bctypeid) throws BCAppException, AppException {
		//先获取省份和年度信息
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Same lookup as the one-argument getBCTypeByGuid, run after the user's year and province
		// have been set.
		return getDao().getBCTypeById(bctypeid);
	}
	
	@Override
	public List<Map> getBCTypeSubByGuid(String acctsystype, String userId, String bctypeid) throws BCAppException, AppException {
		//先获取省份和年度信息
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Returns the raw sub-rows without the rule conditions that getBCtypesub attaches.
		return getDao().getBCtypesub(bctypeid);
	}

	@Override
	public List<BCTypeDTO> getBCTypesByAcctsystypeAndSubList(String acctsystype, String userId) throws BCAppException, AppException {
		//先获取省份和年度信息
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Same query as the one-argument form, after the context call above.
		return getDao().getBCTypesByAcctsystypeAndSubList(acctsystype);
	}

	@Override
	public List<BCTypeDTO> getBCTypesByAcctsystype(String acctsystype, String userId) throws BCAppException, AppException {
		//先获取省份和年度信息
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Same query as the one-argument form, after the context call above.
		return getDao().getBCTypesByAcctsystype(acctsystype);
	}

	@Override
	public List<BCTypeDTO> getBCTypesubByWhereSql(String acctsystype, String userId,
			String wheresql) throws BCAppException, AppException {
		//先获取省份和年度信息
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// acctsystype and userId only set the context; the DAO query receives wheresql alone.
		return getDao().getBCTypesubByWhereSql(wheresql);
	}

	@Override
	public List<BCTypeDTO> getBCTypesByWhereSql(String acctsystype, String userId, String wheresql) throws BCAppException, AppException {
		//先获取省份和年度信息
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Unlike the sub-row variant, both acctsystype and wheresql reach the DAO.
		return getDao().getBCTypesByWhereSql(acctsystype, wheresql);
	}

	@Override
	public String checkAccountByAccIdAndAcctsystype(String accountguid, String acctsystype, String userId) throws BCAppException, AppException {
		//先获取省份和年度信息
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Same "true"/"false" rule as the two-argument version, evaluated after the user's year
		// and province are set.
		List dataList = getDao().getDataByAccIdAndAcctsystype(accountguid, acctsystype);
		if (dataList.size() > 0) {
			return "true";
		} else {
			return "false";
		}
	}

}
