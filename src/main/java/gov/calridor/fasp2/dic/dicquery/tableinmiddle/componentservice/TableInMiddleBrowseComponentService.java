/*
 * Supplies the page component that browses middle-table exchange registrations, both input and
 * output. loadComponent builds a RecordSet of every registration and puts it into the page config.
 * getDatasByUserOrSystem builds the same kind of set, limited to one opposite system. Both tag
 * each row with a direction label. They then pass the row to getAgencyMap, which turns the yes/no
 * flag columns into two readable strings, unit and frequency.
 */
package gov.calridor.fasp2.dic.dicquery.tableinmiddle.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 业务系统表信息浏览组件服务 <br/>
 * 
 * 
 */
@PageComponent(serviceid = "fasp2.dic.dicquery.tableinmiddle.tableinmiddlebrowsecomponentservice",
		id = "dic_dicquery_tableinmiddlebrowsecomponentservice",
		jsLib = "/fasp/dicquery/tableinmiddle/tableinmiddleindex.js",
		jsObjectName = "Ext.lt.tableinmiddle.index")
public class TableInMiddleBrowseComponentService extends AbstractComponentService {

	/**
	 * The DAO is looked up from the service factory once, when each instance is created, and all
	 * methods share it.
	 */
	Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The page receives the records under the key "rs". The caller's own config map is
		// returned with that key added.
		RecordSet rs = getTabRecordSet();
		config.put("rs", rs);
		return config;
	}

	public RecordSet getTabRecordSet() {
		// Both queries read every row with no filter, so the page shows all registrations at once.
		List<Map<String, Object>> list1 = dao
				.queryForList("SELECT T.* FROM fasp_t_tableinmiddleexregist T");
		List<Map<String, Object>> list2 = dao
				.queryForList("SELECT T.* FROM fasp_t_tableoutmiddleexregist T");

		for (Map<String, Object> map : list1) {
			map.put("direction", "输入方向");
			// getAgencyMap writes into the same map object, so the rows added to the RecordSet
			// below already carry unit and frequency.
			map = getAgencyMap(map);
		}
		for (Map<String, Object> map : list2) {
			map.put("direction", "输出方向");
			map = getAgencyMap(map);
		}

		// Input rows come first, then output rows.
		RecordSet rs = new RecordSet();
		rs.addAll(list1);
		rs.addAll(list2);
		return rs;
	}
	
	/**
	 * 根据用户或系统获得集合
	 * @param derMap
	 * @return
	 */
	public RecordSet getDatasByUserOrSystem(HashMap<String,Object> derMap){

		// The request map must hold a "datas" map, or the next line throws a NullPointerException.
		// A missing oppositesystem becomes the string "null" through String.valueOf, so only a row
		// stored with that literal text would match.
		Map<String,Object> datas =  (Map<String, Object>) derMap.get("datas");
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(datas.get("oppositesystem")));
		List<Map<String, Object>> list1 = dao
				.queryForList("SELECT T.* FROM fasp_t_tableinmiddleexregist T where t.oppositesystem=?", args);
		List<Map<String, Object>> list2 = dao
				.queryForList("SELECT T.* FROM fasp_t_tableoutmiddleexregist T where t.oppositesystem=?", args);
		
		for (Map<String, Object> map : list1) {
			map.put("direction", "输入方向");
			map = getAgencyMap(map);
		}
		for (Map<String, Object> map : list2) {
			map.put("direction", "输出方向");
			map = getAgencyMap(map);
		}

		RecordSet rs = new RecordSet();
		rs.addAll(list1);
		rs.addAll(list2);
		return rs;
	}

	/**
	 * 单位拼接转码
	 * 
	 * @param map
	 * @return
	 */
	public Map<String, Object> getAgencyMap(Map<String, Object> map) {

		// Each organisation flag equal to "1" appends its label and a semicolon. For example,
		// isfinanceministry=1 and isagencybank=1 give "财政部;代理银行;". With no flags set the result is
		// an empty string.
		String unit = "";
		if (map.get("isfinanceministry") != null
				&& map.get("isfinanceministry").toString().equals("1")) {
			unit = unit + "财政部;";
		}
		if (map.get("ispeoplebank") != null
				&& map.get("ispeoplebank").toString().equals("1")) {
			unit = unit + "人民银行;";
		}
		if (map.get("isagencybank") != null
				&& map.get("isagencybank").toString().equals("1")) {
			unit = unit + "代理银行;";
		}
		// Unlike the flags above, otherunit only needs to be non-null, whatever its value.
		if (map.get("otherunit") != null) {
			unit = unit + "其他;";
		}
		map.put("unit", unit);

		// The same variable is reset and reused to build the frequency text.
		unit = "";

		if (map.get("ishour") != null
				&& map.get("ishour").toString().equals("1")) {
			unit = unit + "按时;";
		}
		if (map.get("isday") != null && map.get("isday").toString().equals("1")) {
			unit = unit + "按日;";
		}
		if (map.get("isweek") != null
				&& map.get("isweek").toString().equals("1")) {
			unit = unit + "按周;";
		}
		if (map.get("isxun") != null && map.get("isxun").toString().equals("1")) {
			unit = unit + "按旬;";
		}
		if (map.get("ismonth") != null
				&& map.get("ismonth").toString().equals("1")) {
			unit = unit + "按月;";
		}
		if (map.get("isyear") != null
				&& map.get("isyear").toString().equals("1")) {
			unit = unit + "按年;";
		}
		Object otherfrequency = map.get("otherfrequency");
		if (otherfrequency != null && otherfrequency.toString().equals("1")) {
			unit = unit + "其他;";
		}
		// An otherfrequency of "1" adds the generic label and "2" adds nothing. Any other non-null
		// value is appended as it is, with no semicolon, so ismonth=1 with otherfrequency "x"
		// gives "按月;x".
		if (otherfrequency != null && !otherfrequency.toString().equals("1") && !otherfrequency.toString().equals("2")) {
			unit = unit + otherfrequency.toString();
		}
		// This key, like "unit" above, replaces any column of the same name already in the row.
		map.put("frequency", unit);
		return map;
	}
}
