/*
 * Page-side entry points for the scope rule screen. Each public method unpacks request maps or
 * ids, hands the work to IScopeRuleService, the data dictionary services or ScopeRuleDAO, and
 * returns maps or lists for the front-end script. Saving builds a ScopeRuleDTO and a RuleDTO from
 * one parameter map and chooses add or edit from its "method" entry. The two tree loaders wrap a
 * list from an IScopeRuleData bean in a tree configuration map.
 */
package gov.calridor.fasp2.ru.scoperule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 类功能说明 页面组件，管理范围规则
 */
@PageComponent(serviceid = "fasp2.scopePageService",
		viewid = "fasp2_scopePageService", id = "fasp2_scopePageService",
		jsLib = "/ru/scoperule/scopepageservice.js",
		jsObjectName = "Ext.lt.scope.index")
public class ScopePageService extends AbstractComponentService {
	private IScopeRuleService scopeRuleService = (IScopeRuleService) ServiceFactory
			.getBean("fasp2.ru.scoperule.ScopeRuleService"); // 管理范围规则的服务类
	private ScopeRuleDAO dao;

	public ScopeRuleDAO getDao() {
		// Looks the bean up again on every call and overwrites the field, so a DAO given to setDao
		// is replaced the next time getDao runs.
		this.dao = (ScopeRuleDAO) ServiceFactory.getBean("fasp2.ru.scoperule.ScopeRuleDAO");
		return dao;
	}

	public void setDao(ScopeRuleDAO dao) {
		this.dao = dao;
	}
	@SuppressWarnings("unchecked")
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Copies the request attribute "appMap" into the component config as it is, null included.
		List appMap = (ArrayList) request.getAttribute("appMap");
		config.put("appMap", appMap);
		return config;
	}

	/**
	 * 保存或者修改范围规则
	 * @param pasrdata
	 * @return
	 * @throws RuAppException 规则组件异常类
	 * @throws AppException 全局异常类
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	public ScopeRuleDTO saveScopeRule(HashMap pasrdata) throws RuAppException,
			AppException {
		// Any "method" value other than "add", including a missing one, takes the edit path below,
		// which also reads "scoperuleguid". The rule's own fields come from the nested "tabledata"
		// map.
		String method = (String) pasrdata.get("method");
		String vchtypeid = (String) pasrdata.get("vchtypeid");
		String columncode = (String) pasrdata.get("columncode");
		String name = (String) pasrdata.get("name");
		String ruleguid = (String) pasrdata.get("ruleguid");
		HashMap ruledata = (HashMap) pasrdata.get("tabledata");
		RuleDTO rule = RuleUtil.mapToRuleDTO(ruledata);
		// 范围规则
		ScopeRuleDTO scopeRule = new ScopeRuleDTO();
		scopeRule.setColumncode(columncode);
		scopeRule.setVchtypeid(vchtypeid);
		scopeRule.setName(name);
		// The client's rule guid is set on the rule in both paths. On add, addScopeRule later
		// stores the guid returned by saving the rule as the scope rule's ruleguid.
		rule.setGuid(ruleguid);
		if (!"add".equals(method)) {
			scopeRule.setRuleguid(ruleguid);
			String guid = (String) pasrdata.get("scoperuleguid");
			scopeRule.setGuid(guid);
			rule.setGuid(ruleguid);
			return scopeRuleService.editScopeRule(scopeRule, rule);
		}
		return scopeRuleService.addScopeRule(scopeRule, rule);
	}

	/**
	 * 获取值集 字段，以及字段类型，精度等
	 * 
	 * @param csid
	 *            数据集Csid
	 */
	// 提取返回值集的字段集合
	public List getScopeData(String csid) throws Exception {
		// 业务要素值集
		IDataSetService dsService = (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
		IDicTableQueryService dicQueryService = (IDicTableQueryService) ServiceFactory
				.getBean("fasp2.dictable.queryService");
		DataSetDTO dataSet = dsService.getDataSetByGuid(csid);
		String tablecode = "";
		// Data sets of type "1" are accepted only when their source type is "3", and then the
		// table code comes from "datasource". A missing source type becomes the string "null" and
		// is rejected. Other data set types use their own table code.
		if ("1".equals(dataSet.getDstype())) {
			String sourcetype = dataSet.get("sourcetype") + "";
			// 如果为视图
			if (!"3".equals(sourcetype)) {
				throw new AppException("0002","非视图类型的数据集不支持配置范围规则！");
			} else {
				tablecode = dataSet.get("datasource") + "";
			}
		} else {
			tablecode = dataSet.getTablecode();
		}

		DicTableDTO dicTable = dicQueryService.getDicTable(tablecode);
		// A table that is missing or has no columns raises error 0001 instead of returning an
		// empty list.
		if (dicTable != null && dicTable.getListCol() != null
				&& !dicTable.getListCol().isEmpty()) {
			Collection<DicColumnDTO> dicColumns = dicTable.getListCol();
			List dataList = new ArrayList();
			for (DicColumnDTO dic : dicColumns) {
				// Each column becomes a map with the same seven keys, and datatype is turned into
				// its string form.
				Map map = new HashMap();
				map.put("columncode", dic.getColumncode());
				map.put("name", dic.getName());
				map.put("tablecode", dic.getTablecode());
				map.put("csid", dic.getCsid());
				map.put("datatype", dic.getDatatype().toString());
				map.put("datalength", dic.getDatalength());
				map.put("scale", dic.getScale());
				dataList.add(map);
			}
			return dataList;
		} else {
			throw new AppException("0001","业务要素值集表缺少配置");
		}

	}

	/**
	 * 根据单据类型GUID获取所有的范围要素值，并放入Map中
	 * @param vchtypeid 单据类型GUID
	 * @return 包含范围要素信息的Map
	 * @throws RuAppException 规则组件异常类
	 * @throws AppException 全局异常类
	 */
	public Map getScopeElementDatas(String vchtypeid) throws RuAppException,
			AppException {
		// The service rejects a blank vchtypeid with 11005007. Otherwise its rows of guid,
		// columncode, ruleguid and name are returned under the single key "scopeElement".
		List scopeElement = scopeRuleService
				.getScopeElementByVchtypeid(vchtypeid);
		Map map = new HashMap();
		map.put("scopeElement", scopeElement);
		return map;
	}

	/**
	 * 删除范围规则，根据范围规则对象中的GUID删除数据
	 * @param paScope 范围规则对象
	 * @return 是否删除成功
	 * @throws RuAppException 规则组件异常类
	 * @throws AppException 全局异常类
	 */
	public boolean deleteScopeRule(HashMap paScope) throws RuAppException,
			AppException {
		// A missing or blank "scoperuleguid" is rejected by the service with 11005001 before any
		// lookup.
		String scopeRuleGuid = (String) paScope.get("scoperuleguid");
		return scopeRuleService.deleteScopeRuleByGuid(scopeRuleGuid);
	}

	/**
	 * 通过app-id获取对应单据的管理范围
	 * @param appid
	 * @return 管理范围list
	 * @throws RuAppException
	 * @throws AppException
	 */
	public Map getVouchersByAppId(String appid) throws RuAppException,AppException {
		// 获取当前系统的beanid
		String beanid = "pa.businessvoucher.businessVoucherBO";
		IScopeRuleData srd = null;
		List list = new ArrayList();
		if(srd == null){
			// The data provider is found by a fixed bean id. If the lookup gives null, the tree
			// gets an empty list instead of failing.
			srd = (IScopeRuleData) ServiceFactory.getBean(beanid);
		}
		if(srd != null){
			list = srd.getScopeRuleDataByAppid(appid);
		}
		// Tree settings read by the front-end script. datas holds the provider's list, and each
		// node label follows the "#code-#name" pattern.
		Map<String,Object> leftconfig = new HashMap<String,Object>();
		leftconfig.put("dosearch", false);
		leftconfig.put("name", "");
		leftconfig.put("datas", list);
		leftconfig.put("linkchild", true);
        leftconfig.put("clickexpand", true);
        leftconfig.put("outformart", "#code-#name");
		return leftconfig;
	}
	
	/**
	 * 获取账套类型树
	 * @param inParam
	 * @return
	 * @throws AppException
	 */
	public List<Map> getAcctsystypeData(HashMap<String, Object> inParam)throws AppException{
		// inParam is not used. The DAO returns guid, code and name of each account system type
		// whose status is not 3, ordered by code.
		return this.getDao().getAcctsystypeData();
	}
	
	/**
	 * 获取管理范围
	 * @param acctsystype
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public Map getVouchersByAcctsystype(String acctsystype) throws RuAppException,AppException {
		// 获取当前系统的beanid
		String beanid = "pa.businessvoucher.businessVoucherBO";
		IScopeRuleData srd = null;
		List list = new ArrayList();
		if(srd == null){
			srd = (IScopeRuleData) ServiceFactory.getBean(beanid);
		}
		if(srd != null){
			// Same flow as getVouchersByAppId, except that the provider is queried by account
			// system type and the config also sets expandlevel to 0.
			list = srd.getScopeRuleData(acctsystype);
		}
		Map<String,Object> leftconfig = new HashMap<String,Object>();
		leftconfig.put("dosearch", false);
		leftconfig.put("name", "");
		leftconfig.put("datas", list);
		leftconfig.put("linkchild", true);
		leftconfig.put("expandlevel", 0);
		leftconfig.put("clickexpand", true);
        leftconfig.put("outformart", "#code-#name");
		return leftconfig;
	}
	
}
