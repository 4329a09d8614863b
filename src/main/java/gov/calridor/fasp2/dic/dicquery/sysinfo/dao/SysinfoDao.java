/*
 * Queries the FASP_T_TABLEBASEINFOREGIST table and reshapes each row for display. queryData builds
 * a SELECT with an optional LIKE filter per search field. queryDataForAll and
 * queryDataForCondition both run queryData and pass the rows to translateResult. translateResult
 * adds five derived text columns built from "1"-valued flag columns, then returns copies of the
 * rows with every key lower-cased.
 */
package gov.calridor.fasp2.dic.dicquery.sysinfo.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SysinfoDao extends Fasp2DaoSupport {

	/**
	 * 查询全列表
	 * @return 整理后的结果集
	 */
	public List<Map> queryDataForAll() {
		List<Map> rslist = new ArrayList<Map>();
		// An empty map makes queryData skip every filter, so all rows of the table come back.
		Map map = new HashMap();
		rslist = this.translateResult(queryData(map));
		return rslist;
	}

	/**
	 * 根据查询条件查询所有
	 * @param m 查询条件
	 * @return 整理后的结果集
	 */
	public List<Map> queryDataForCondition(Map m) {
		List<Map> rslist = new ArrayList<Map>();
		rslist = this.translateResult(queryData(m));
		return rslist;
	}
    /**
     * 根据查询条件查询所有信息
     * @param map 条件
     * @return 查询结果
     */
	public List<Map> queryData(Map map) {
		List<Map> rslist = new ArrayList<Map>();
		StringBuffer sql = new StringBuffer();
		List<String> argList = new ArrayList<String>();
		
		// The always-true 1=1 lets each optional filter start with "and", whichever filters come
		// before it.
		sql.append(" select * from FASP_T_TABLEBASEINFOREGIST t where 1=1 ");
		// 应用名称(全称)按照关键字
		if (!("".equals(map.get("sysfullname")))
				&& (map.get("sysfullname") != null)) {
			// Each filter wraps its value in % for a substring match and binds it as a parameter,
			// with argList growing in placeholder order. For example, sysfullname 财务 adds "and
			// t.sysfullname like ?" bound to %财务%.
			sql.append(" and t.sysfullname like ? ");
			argList.add("%" + map.get("sysfullname").toString() + "%");
		}
		// 开发商全称(过滤关键字)
		if (!("".equals(map.get("developerfullname")))
				&& (map.get("developerfullname") != null)) {
			sql.append(" and developerfullname like ? ");
			
			argList.add("%" + map.get("developerfullname").toString() + "%");
		}
		// 部门负责人（承办人）
		if (!("".equals(map.get("departmentcharge")))
				&& (map.get("departmentcharge") != null)) {
			sql.append(" and departmentcharge like ? ");
			
			argList.add("%" + map.get("departmentcharge").toString() + "%");
		}
		// 部门分管责任人
		if (!("".equals(map.get("departmentchargearea")))
				&& (map.get("departmentchargearea") != null)) {
			sql.append(" and departmentchargearea like ? ");
			
			argList.add("%" + map.get("departmentchargearea").toString() + "%");
		}
		// 中心分管责任人
		if (!("".equals(map.get("centerchargearea")))
				&& (map.get("centerchargearea") != null)) {
			sql.append(" and centerchargearea like ? ");
			
			argList.add("%" + map.get("centerchargearea").toString() + "%");
		}
		
		rslist = this.queryForList(sql.toString(), argList);
		return rslist;
	}

	
	/**
	 * 对不需要在页面上显示的属性进行合并和整理
	 */
	public List<Map> translateResult(List<Map> list) {
		List<Map> rslist = new ArrayList<Map>();
		
		// The rows of the list passed in are modified in place: the five derived keys are put into
		// each row before it is copied.
		for (int i = 0; i < list.size(); i++) {
			Map map = list.get(i);
			/* 1.处理系统结构 */
			StringBuffer sysstructureBuffer = new StringBuffer();
			if("1".equals(map.get("iscss"))){
				// Every label keeps its trailing semicolon, so iscss and isbs both "1" give
				// CSS;BS;, and no set flags give an empty string.
				sysstructureBuffer.append("CSS;");
			}
			if("1".equals(map.get("isbs"))){
				sysstructureBuffer.append("BS;");
			}
			if("1".equals(map.get("iscs"))){
				sysstructureBuffer.append("CS;");
			}
			if("1".equals(map.get("isapp"))){
				sysstructureBuffer.append("APP;");
			}
             
			String sysstructure =sysstructureBuffer.toString(); 
			map.put("sysstructure", sysstructure);
			
			
			/* 2.处理开发语言 */
			StringBuffer devlanguageBuffer = new StringBuffer();
			if("1".equals(map.get("isjava"))){
				devlanguageBuffer.append("JAVA;");
			}
			if("1".equals(map.get("iscsharp"))){
				devlanguageBuffer.append("C#;");
			}
			if("1".equals(map.get("iscjiajia"))){
				devlanguageBuffer.append("C++;");
			}
			if("1".equals(map.get("isdelphi"))){
				devlanguageBuffer.append("DELPHI;");
			}
			if("1".equals(map.get("ispb"))){
				devlanguageBuffer.append("PB;");
			}
			if("1".equals(map.get("isphp"))){
				devlanguageBuffer.append("PHP;");
			}
			// A non-empty otherlanguage is appended verbatim, followed by its own semicolon.
			if(!("".equals(map.get("otherlanguage")))&&(map.get("otherlanguage")!=null)){
				devlanguageBuffer.append(map.get("otherlanguage").toString()+";");
			}
			
			String devlanguage = devlanguageBuffer.toString(); 
			map.put("devlanguage", devlanguage);
			/* 3.处理运行网络*/
			StringBuffer netBuffer = new StringBuffer();
			if("1".equals(map.get("issecretnet"))){
				netBuffer.append("涉密网;");
			}
			if("1".equals(map.get("isbusinessnet"))){
				netBuffer.append("业务专网;");
			}
			if("1".equals(map.get("isinternet"))){
				netBuffer.append("外网;");
			}
			
			String net = netBuffer.toString(); 
			map.put("net", net);
			/* 4.处理发布方式*/
			StringBuffer publishModeBuffer = new StringBuffer();
			// Publish mode flags add the label only when the value is the string "1".
			if("1".equals(map.get("iscentralmode"))){
				publishModeBuffer.append("中央集中;");
			}
			if("1".equals(map.get("isprovincemode"))){
				publishModeBuffer.append("省级集中;");
			}
			if("1".equals(map.get("ishierarchicalmode"))){
				publishModeBuffer.append("分级集中;");
			}
			
			
			String publishMode = publishModeBuffer.toString(); 
			map.put("publishMode", publishMode);
			/* 5.处理使用层级*/
			StringBuffer useModeBuffer = new StringBuffer();
			// Level flags work the same way: only the string "1" counts as set.
			if("1".equals(map.get("iscentrallevel"))){
				useModeBuffer.append("中央;");
			}
			if("1".equals(map.get("isprovincelevel"))){
				useModeBuffer.append("省;");
			}
			if("1".equals(map.get("iscitylevel"))){
				useModeBuffer.append("市;");
			}
			if("1".equals(map.get("iscountylevel"))){
				useModeBuffer.append("县;");
			}
			if("1".equals(map.get("istownlevel"))){
				useModeBuffer.append("乡;");
			}
			
			String useMode = useModeBuffer.toString(); 
			map.put("useMode", useMode);
			
			// 将加工好的map对象放入结果集中
			Map m = new HashMap();
			// Copies every key in lower case into a new map, so the derived publishMode and
			// useMode keys come out as publishmode and usemode. Keys that differ only in case end
			// up as a single entry.
			Set<String> key = map.keySet();
			Iterator it = key.iterator();
			while(it.hasNext()) {
				String s = (String) it.next();
				m.put(s.toLowerCase(), map.get(s));
			}
			rslist.add(m);
		}
		
		
		return rslist;
	}
}
