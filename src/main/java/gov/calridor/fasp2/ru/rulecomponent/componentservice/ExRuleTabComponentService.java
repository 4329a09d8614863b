/*
 * Serves a page component for editing rule conditions as an editable grid, and turns the edited
 * rows into a SQL existence-check fragment. loadComponent fills the page config with seven column
 * definitions. getWhereSql converts each grid row into a RuleSubExDTO, converts each DTO to a
 * RuleSqlDTO through RuleUtil, joins them with RuleSqlUtil, and wraps the result in a correlated
 * select. The remaining public methods look up value-set or table data and display names through
 * the shared rule service; two of them first resolve a table code from a data set.
 */
package gov.calridor.fasp2.ru.rulecomponent.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSqlDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubExDTO;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleSqlUtil;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 规则明细，一个可编辑的明细列表
 * </pre>
 */
@PageComponent(serviceid = "uiExRuledatatable", viewid = "uiExRuledatatable", jsLib = "/busfw/ltext/datatable3.0.js,/busfw/ltext/editdatatable.js,/ru/rulecomponent/exrule/exruledatatable.js", jsObjectName = "Ext.lt.exrule.datatable")
public class ExRuleTabComponentService extends AbstractComponentService {
	/**
	 * Looked up from ServiceFactory when each instance is constructed, so the bean must already be
	 * registered by then.
	 */
	private IDicTableQueryService dicQueryService = (IDicTableQueryService) ServiceFactory
			.getBean("fasp2.dictable.queryService");
	private IRuleService ruleService = (IRuleService) ServiceFactory.getBean("fasp2.ru.rulecomponent.RuleService");

	/**
	 * Sets the seven grid columns in this order: front bracket, rule element, rule basis,
	 * operator, value, back bracket, logic symbol. It returns the same config map it was given,
	 * with entries added.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// 主表元素
		String parentElementcode = (String) request.getAttribute("columncode");
		// Stores the request attribute "columncode" as given; if the attribute is absent, null is
		// stored.
		config.put("parentElementcode", parentElementcode);
		// json 数据格式
		List<Map> colList = new ArrayList<Map>();
		// 前括号
		Map<String, Object> backbracketMap = new HashMap<String, Object>();
		backbracketMap.put("name", "frontbracket");
		backbracketMap.put("alias", "(");
		backbracketMap.put("datatype", "S");
		backbracketMap.put("width", 100);
		backbracketMap.put("edit", true);
		colList.add(backbracketMap);
		// 子表元素
		Map<String, Object> billMap = new HashMap<String, Object>();
		billMap.put("name", "ruleelement");
		billMap.put("alias", "规则要素");
		billMap.put("datatype", "S");
		billMap.put("width", 100);
		billMap.put("edit", true);
		// The mapper lists the fields that each choice carries and starts with an empty "datas"
		// array; "#name" displays the name field of the chosen entry.
		Map bimapper = new HashMap();
		bimapper.put("columns",
				new String[] { "guid", "code", "name", "tablecode", "csid", "datatype", "datalength", "scale" });
		bimapper.put("datas", new Object[0]);
		billMap.put("mapper", bimapper);
		billMap.put("format", "#name");
		colList.add(billMap);

		// 规则依据
		Map<String, Object> elementMap = new HashMap<String, Object>();
		elementMap.put("name", "accord");
		elementMap.put("alias", "规则依据");
		elementMap.put("datatype", "S");
		elementMap.put("width", 100);
		elementMap.put("edit", true);
		Map elmapper = new HashMap();
		elmapper.put("columns", new String[] { "guid", "name" });
		elmapper.put("datas", new Object[0]);
		elementMap.put("mapper", elmapper);
		elementMap.put("format", "#name");
		colList.add(elementMap);

		// 操作符
		Map<String, Object> logicMap = new HashMap<String, Object>();
		logicMap.put("name", "logictype");
		logicMap.put("alias", "操作符");
		logicMap.put("datatype", "S");
		logicMap.put("width", 100);
		logicMap.put("edit", true);
		Map lomapper = new HashMap();
		lomapper.put("columns", new String[] { "guid", "name" });
		lomapper.put("datas", new Object[0]);
		logicMap.put("mapper", lomapper);
		logicMap.put("format", "#name");
		colList.add(logicMap);

		// 值
		Map<String, Object> textvalueMap = new HashMap<String, Object>();
		textvalueMap.put("name", "textvalue");
		textvalueMap.put("alias", "值");
		textvalueMap.put("datatype", "S");
		textvalueMap.put("width", 100);
		textvalueMap.put("edit", true);
		// The value column has no mapper, so it is edited as plain text.
		colList.add(textvalueMap);
		// 后括号
		Map<String, Object> backMap = new HashMap<String, Object>();
		backMap.put("name", "backbracket");
		backMap.put("alias", ")");
		backMap.put("datatype", "S");
		backMap.put("width", 100);
		backMap.put("edit", true);
		colList.add(backMap);
		// 逻辑符
		Map<String, Object> logicsymbolMap = new HashMap<String, Object>();
		logicsymbolMap.put("name", "logicsymbol");
		logicsymbolMap.put("alias", "逻辑符");
		logicsymbolMap.put("datatype", "S");
		logicsymbolMap.put("width", 100);
		logicsymbolMap.put("edit", true);
		Map losbmapper = new HashMap();
		losbmapper.put("columns", new String[] { "guid", "name" });
		losbmapper.put("datas", new Object[0]);
		logicsymbolMap.put("mapper", losbmapper);
		logicsymbolMap.put("format", "#name");
		colList.add(logicsymbolMap);

		// A single "main" table with editing and radio selection enabled; "uiconfig" is explicitly
		// set to null.
		config.put("col", colList);
		config.put("tabletype", "main");
		config.put("uiconfig", null);
		config.put("edit", true);
		config.put("radio", true);
		config.put("title", "选择值集");
		return config;
	}

	/**
	 * 定义公共方法拼接sql
	 */
	public Map<String, String> getWhereSql(ArrayList<?> tabledatas) throws AppException {
		// 拼接子表sql
		StringBuffer sb = new StringBuffer();
		// Builds an alias from one random digit, giving "dbt_0" to "dbt_9"; the same alias is used
		// in the generated condition and the guid join.
		int t = new Random().nextInt(10);
		String tableAlias = "dbt_" + t;
		List<RuleSubExDTO> srsubs = new ArrayList<RuleSubExDTO>();
		HashMap<String, String> sqlMap = new HashMap<String, String>();
		// Table code, view code and parent element code come only from the first row, so the list
		// must hold at least one row; an empty list fails here.
		String tablecode = (String) ((HashMap<?, ?>) tabledatas.get(0)).get("tablecode");
		String vtablename = ((HashMap<?, ?>) tabledatas.get(0)).get("vtablecode")+"";
		// Falls back to the base table code only when the view code is the empty string.
		if(vtablename.isEmpty()) {
			vtablename = tablecode;
		}
		// The parent element code is lower-cased before it is checked as an identifier.
		String parentElementcode = ((String) ((HashMap<?, ?>) tabledatas.get(0)).get("parentElementCode")).toLowerCase();
		for (int i = 0; i < tabledatas.size(); i++) {
			Map rs = (HashMap<?, ?>) tabledatas.get(i);
			RuleSubExDTO ruleSubEx = new RuleSubExDTO();
			// "_sortid" must be present on every row because toString is called on it directly;
			// its value becomes the row's order number.
			ruleSubEx.setOrdernum(rs.get("_sortid").toString());
			// Each absent field becomes "" so later SQL assembly always receives non-null strings;
			// note that the element comes from "elementcode" and the value from "value".
			if (rs.get("frontbracket") == null)
				ruleSubEx.setFrontbracket("");
			else
				ruleSubEx.setFrontbracket((String) rs.get("frontbracket"));
			if (rs.get("elementcode") == null)
				ruleSubEx.setRuleelement("");
			else
				ruleSubEx.setRuleelement((String) rs.get("elementcode"));
			if (rs.get("datatype") == null)
				ruleSubEx.setDatatype("");
			else
				ruleSubEx.setDatatype(rs.get("datatype").toString());
			if (rs.get("accord") == null)
				ruleSubEx.setAccord("");
			else
				ruleSubEx.setAccord((String) rs.get("accord"));
			if (rs.get("logictype") == null)
				ruleSubEx.setLogictype("");
			else
				ruleSubEx.setLogictype((String) rs.get("logictype"));
			if (rs.get("value") == null)
				ruleSubEx.setTextValue("");
			else
				ruleSubEx.setTextValue((String) rs.get("value"));
			if (rs.get("backbracket") == null)
				ruleSubEx.setBackbracket("");
			else
				ruleSubEx.setBackbracket((String) rs.get("backbracket"));
			if (rs.get("logicsymbol") == null)
				ruleSubEx.setLogicsymbol("");
			else
				ruleSubEx.setLogicsymbol((String) rs.get("logicsymbol"));
			srsubs.add(ruleSubEx);
		}

		// 是否有值
		if (!srsubs.isEmpty()) {
			List<RuleSqlDTO> ruleSqls = new ArrayList<RuleSqlDTO>();
			for (int i = 0; i < srsubs.size(); i++) {
				RuleSubExDTO ruleSubEx = srsubs.get(i);
				// 拼接sql
				RuleSqlDTO ruleSql = RuleUtil.toSQLDTO(ruleSubEx, null);
				ruleSqls.add(ruleSql);
			}
			String whereSql = RuleSqlUtil.CollectionToSQL(ruleSqls, tableAlias);
			// 获取表名
			DicTableDTO dicTable = dicQueryService.getDicTable(tablecode);
			dicTable.getDbtabname();
			// Example: view "BILL", alias "dbt_3", parent "agency" gives "select 1 from BILL dbt_3
			// where (<conditions>) and dbt_3.guid=t.agency". The enclosing query must expose an
			// alias t.
			sb.append("select 1 from ");
			// Only the table name and the parent column pass through checkIdentifier; the
			// condition text from RuleSqlUtil is appended as returned.
			sb.append(checkIdentifier(vtablename));
			sb.append(" " + tableAlias + "");
			sb.append(" where (");
			sb.append(whereSql);
			sb.append(") and ");
			sb.append(tableAlias + ".guid=");
			sb.append("t." + checkIdentifier(parentElementcode) + "");
			// The fragment is returned under the key "whereSql".
			sqlMap.put("whereSql", sb.toString());
			return sqlMap;
		}
		return sqlMap;
	}

	/**
	 * Accepts one or more letters, digits, '_', '$', '#' or '.', so a dotted name such as
	 * "s.t_bill" passes. Null, an empty string, spaces or quotes throw IllegalArgumentException.
	 */
	private static String checkIdentifier(String name) {
		if (name == null || !name.matches("[A-Za-z0-9_$#.]+")) {
			throw new IllegalArgumentException("invalid identifier");
		}
		return name;
	}

	/**
	 * 树型数据展开
	 * @param map
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map getGuidSelectData(HashMap map) throws AppException {
		// Passes "tablecode" and "isleaf" unchanged to the rule service and returns its list under
		// "guidSelectData".
		String tablecode = (String) map.get("tablecode");
		String isleaf = (String) map.get("isleaf");
		List l = ruleService.getSelectGuidData(tablecode, isleaf);
		Map m = new HashMap();
		m.put("guidSelectData", l);
		return m;

	}

	
	/**
	 * 值集展开
	 * @param csid
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map getSelectData(String csid) throws AppException {
		// Resolves the data set by guid to a table code. Type "1" uses "datasource" only when
		// "sourcetype" is "3" and otherwise leaves the code empty; any other type uses the set's
		// own table code.
		IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		DataSetDTO dataSet = dsService.getDataSetByGuid(csid);
		String tablecode = "";
		if ("1".equals(dataSet.getDstype())) {
			String sourcetype = dataSet.get("sourcetype") + "";
			if ("3".equals(sourcetype)) {
				tablecode = dataSet.get("datasource") + "";
			}
		} else {
			tablecode = dataSet.getTablecode();
		}
		// The leaf flag is null here, unlike in getGuidSelectData.
		List l = ruleService.getSelectGuidData(tablecode, null);

		Map m = new HashMap();
		m.put("guidSelectData", l);
		return m;

	}

	/**
	 * 获取返回值的名称
	 * 
	 * @param map
	 * @return
	 * @throws AppException 
	 */
	public String getTextValueName(HashMap map) throws AppException {
		// Delegates directly: table code, stored value and element name go to the rule service
		// unchanged.
		String tablecode = (String) map.get("tablecode");
		String textvalue = (String) map.get("textvalue");
		String ruleelement = (String) map.get("ruleelement");
		return ruleService.getTextValueName(tablecode, textvalue, ruleelement);
	}
	/**
	 * <pre>
	 * 由值集获取textvalue的名称
	 * </pre>
	 * 
	 * @param map
	 * @return
	 */
	public String getTextValueNameByCsid(HashMap map) throws AppException {
		
		// Resolves the table code from the data set with the same rules as getSelectData.
		String csid = (String) map.get("csid");
		String textvalue = (String) map.get("textvalue");
		IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		DataSetDTO dataSet = dsService.getDataSetByGuid(csid);
		String tablecode = "";
		if ("1".equals(dataSet.getDstype())) {
			String sourcetype = dataSet.get("sourcetype") + "";
			if ("3".equals(sourcetype)) {
				tablecode = dataSet.get("datasource") + "";
			}
		} else {
			tablecode = dataSet.getTablecode();
		}
		if (tablecode != "" && dataSet.getTypeguid().startsWith("1") || dataSet.getTypeguid().startsWith("2")) {
			tablecode = tablecode.toUpperCase().replace("_T_", "_V_");
		}
		// Looks up the name by matching the stored value against the GUID column.
		return ruleService.getTextValueName(tablecode, textvalue, "GUID");
	}
}
