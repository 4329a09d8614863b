/*
 * Backs a page component that shows an editable grid for building rule conditions, plus the server
 * calls that grid makes. loadComponent fills the component config with seven column definitions
 * and some table flags. Other methods copy row maps sent from the page into RuleSubDTO objects,
 * turning missing fields into empty strings, and then either build a where clause or pass the rule
 * to IRuleService to save. Several lookups turn a data set guid into a table code the same way:
 * type "1" data sets use their datasource only when sourcetype is "3", and other types use their
 * table code.
 */
package gov.calridor.fasp2.ru.rulecomponent.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSqlDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubExDTO;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleSqlUtil;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "uiRuledatatable", 	  
		viewid = "uiRuledatatable",
		jsLib = "/busfw/ltext/datatable3.0.js,/busfw/ltext/editdatatable.js,/busfw/ltext/calendar/calendar.js,/ru/rulecomponent/ruledatatable.js",
		jsObjectName="Ext.lt.rule.datatable")
public class RuleComponentService extends AbstractComponentService {
	/**
	 * Looked up by bean name once per instance; every rule save, edit, delete and value lookup
	 * below goes through this service.
	 */
	private IRuleService ruleService = (IRuleService)ServiceFactory.getBean("fasp2.ru.rulecomponent.RuleService");
	/*
	 * (non-Javadoc)
	 * @see com.zenmelin.framework.component.IComponent#loadComponent(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.util.Map)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		// The order of maps added to this list is the left-to-right column order of the grid.
		List<Map> colList = new ArrayList<Map>();		
		if(config.get("ruledatas")!=null){
			// A String value is taken as the name of a request attribute, and the list stored
			// under it replaces the name in the config; a non-String value is assumed to already
			// be the list.
			if(config.get("ruledatas") instanceof String){
				List datas = (List) request.getAttribute((String)config.get("ruledatas"));			
				config.put("ruledatas", datas);
			}else{
				List datas = (List) config.get("ruledatas");			
				config.put("ruledatas", datas);
			}		
		}

		//左括号
		Map<String, Object> backbracketMap = new HashMap<String, Object>();
		// Despite the variable name, this map defines the opening-bracket column, keyed
		// "frontbracket".
		backbracketMap.put("name", "frontbracket");
		backbracketMap.put("alias", "(");
		backbracketMap.put("edit", true);
		backbracketMap.put("datatype", "S");
		backbracketMap.put("width", 100);
		colList.add(backbracketMap);
		
		//规则要素
		Map<String, Object> billMap = new HashMap<String, Object>();
		billMap.put("name", "ruleelement");
		billMap.put("alias", "规则要素");
		billMap.put("datatype", "S");
		billMap.put("width", 100);
		billMap.put("edit", true);
		Map bimapper = new HashMap();
		// Each selectable rule element carries these six fields; the option list starts empty here
		// and the cell displays the element's name per the format below.
		bimapper.put("columns",new String[]{"code","name","csid","datatype","datalength","scale"});
		bimapper.put("datas",new Object[]{});
		billMap.put("mapper", bimapper);
		billMap.put("format", "#name");
		colList.add(billMap);
		
		//规则依据
		Map<String, Object> elementMap = new HashMap<String, Object>();
		elementMap.put("name", "accord");
		elementMap.put("alias", "规则依据");
		elementMap.put("datatype", "S");
		elementMap.put("width", 100);
		elementMap.put("edit", true);
		Map elmapper = new HashMap();
		elmapper.put("columns",new String[]{"guid","name"});
		elmapper.put("datas",new Object[]{});
		elementMap.put("mapper", elmapper);
		elementMap.put("format", "#name");
		colList.add(elementMap);
		
		//操作符
		Map<String, Object> logicMap = new HashMap<String, Object>();
		logicMap.put("name", "logictype");
		logicMap.put("alias", "操作符");
		logicMap.put("datatype", "S");
		logicMap.put("width", 100);
		logicMap.put("edit", true);
		Map lomapper = new HashMap();
		lomapper.put("columns",new String[]{"guid","name"});
		lomapper.put("datas",new Object[]{});
		logicMap.put("mapper", lomapper);
		logicMap.put("format", "#name");
		colList.add(logicMap);
	
		//value
		Map<String, Object> textvalueMap = new HashMap<String, Object>();
		textvalueMap.put("name", "textvalue");
		textvalueMap.put("alias", "值");
		textvalueMap.put("datatype", "S");
		textvalueMap.put("width", 100);
		textvalueMap.put("edit", true);
		// The value column has no mapper, so its options are not fixed in the config; its display
		// combines code and name.
		textvalueMap.put("format", "#code-#name");
		colList.add(textvalueMap);
		
		//右括号
		Map<String, Object> backMap = new HashMap<String, Object>();
		backMap.put("name", "backbracket");
		backMap.put("alias", ")");
		backMap.put("datatype", "S");
		backMap.put("width", 100);
		backMap.put("edit", true);
		colList.add(backMap);
		
		//逻辑符
		Map<String, Object> logicsymbolMap = new HashMap<String, Object>();
		logicsymbolMap.put("name", "logicsymbol");
		logicsymbolMap.put("alias", "逻辑符");
		logicsymbolMap.put("datatype", "S");
		logicsymbolMap.put("width", 100);
		logicsymbolMap.put("edit", true);		
		Map losbmapper = new HashMap();
		losbmapper.put("columns",new String[]{"guid","name"});
		losbmapper.put("datas",new Object[]{});		
		logicsymbolMap.put("mapper", losbmapper);
		logicsymbolMap.put("format", "#name");
		colList.add(logicsymbolMap);
		
		// The finished column list and table flags are written into the same config map that was
		// passed in, and that map is returned.
		config.put("col", colList);
		config.put("tabletype", "main");//列表类型	
		config.put("uiconfig",null);
		config.put("edit", true);
		config.put("radio", true);
		config.put("title", "选择值集");
		return config;
	}

	public Map getGuidSelectData(HashMap map) throws AppException {
		String tablecode=(String)map.get("tablecode");
		String isleaf=(String)map.get("isleaf");
		// Table code and isleaf flag go to the service unchanged, and the resulting list is
		// wrapped under "guidSelectData", the same key getSelectData uses.
		List guidSelectData=ruleService.getSelectGuidData(tablecode,isleaf);
		Map result=new HashMap();
		result.put("guidSelectData", guidSelectData);	
		return result;
	}
	
	/**
	 * 获取下拉数据列表，用于发送前台
	 * @param csid
	 * @return
	 * @throws AppException
	 */
	public Map getSelectData(String csid) throws AppException {
		IDataSetService dsService = (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
		DataSetDTO dataSet = dsService.getDataSetByGuid(csid);
		String tablecode="";
		// Resolves where the options come from, e.g. dstype "1" with sourcetype "3" uses the
		// datasource value, and dstype "1" with sourcetype "2" leaves tablecode empty; a null
		// sourcetype becomes the text "null", which never matches "3".
		if("1".equals(dataSet.getDstype())){
			String sourcetype=dataSet.get("sourcetype") + "";
			if("3".equals(sourcetype)){
				tablecode=dataSet.get("datasource") + "";
			}
		}else{
			tablecode=dataSet.getTablecode();
		}
		List guidSelectData=new ArrayList();
		// An empty or null table code means the data set has no backing table, so its own value
		// ranges are returned instead of table rows.
		if("".equals(tablecode)||tablecode==null){
			guidSelectData=dsService.getRangesByDsGuid(csid);
		}else{
			guidSelectData=ruleService.getSelectGuidData(tablecode);
		}
		Map result=new HashMap();
		result.put("guidSelectData", guidSelectData);	
		return result;
	}

	/**
	 * 
	 * 获取规则的SQL
	 * @param tabledatas
	 * @return Sql
	 * @throws Exception
	 */
	public Map<String,String> getWhereSql(ArrayList<?> tabledatas) throws Exception{
		List<RuleSubDTO> srsubs = new ArrayList<RuleSubDTO>();
		HashMap<String,String> sqlMap = new HashMap<String,String>();
		// Each row must be a HashMap with a non-null "_sortid", which becomes the order number;
		// every other field defaults to "" when absent.
		for (int i=0;i<tabledatas.size();i++){
			Map rs = (HashMap)tabledatas.get(i);
			RuleSubDTO RuleSub = new RuleSubDTO();
			RuleSub.setOrdernum(rs.get("_sortid").toString());
			if(rs.get("frontbracket")==null){
				RuleSub.setFrontbracket("");
			}else{
				RuleSub.setFrontbracket((String)rs.get("frontbracket")); 
			}
			if(rs.get("ruleelement")==null){
				RuleSub.setRuleelement("");
			}else{
				RuleSub.setRuleelement((String)rs.get("ruleelement"));
			}
			if(rs.get("datatype")==null){
				RuleSub.setDatatype("");
			}else{
				RuleSub.setDatatype(rs.get("datatype").toString());
			}
			if(rs.get("accord")==null){
				RuleSub.setAccord("");
			}else{
				RuleSub.setAccord((String)rs.get("accord"));
			}
			if(rs.get("logictype")==null){
				RuleSub.setLogictype("");
			}else{
				RuleSub.setLogictype((String)rs.get("logictype"));
			}
			// The value is read from the "value" key of the row.
			if(rs.get("value")==null){
				RuleSub.setTextValue("");
			}else{
				RuleSub.setTextValue((String)rs.get("value"));
			}
			if(rs.get("backbracket")==null){
				RuleSub.setBackbracket("");
			}else{
				RuleSub.setBackbracket((String)rs.get("backbracket"));
			}
			if(rs.get("logicsymbol") == null){
				RuleSub.setLogicsymbol("");
			}else{
				RuleSub.setLogicsymbol((String)rs.get("logicsymbol"));
			}
			srsubs.add(RuleSub);
		}
		// With no rows the returned map is empty and holds no "whereSql" key.
		if(!srsubs.isEmpty()){
			List<RuleSqlDTO> ruleSqls = new ArrayList<RuleSqlDTO>();
			for (int i=0;i<srsubs.size();i++){
				RuleSubDTO ruleSub = srsubs.get(i);
				// Each row is converted separately with a null second argument, and
				// CollectionToSQL then joins the converted rows in the order they arrived.
				RuleSqlDTO ruleSql = RuleUtil.toSQLDTO(ruleSub, null);
				ruleSqls.add(ruleSql);
			}
			
			String whereSql = RuleSqlUtil.CollectionToSQL(ruleSqls);
			sqlMap.put("whereSql", whereSql);
			return sqlMap;
		}else{
			return sqlMap;
		}
	}
	
	/**
	 *
	 * 保存规则
	 * @param srdata
	 * @return 规则guid
	 * @throws RuAppException
	 */
	public String saveRuleData(HashMap srdata) throws RuAppException,AppException{
		// The where clause is stored as sent by the page and is not rebuilt from the rows; new and
		// edited rules are both stored with status "1".
		String whereSql =  (String)srdata.get("wheresql");
		String name = (String)srdata.get("name");
		String type = (String)srdata.get("type");
		List tableData = (ArrayList)srdata.get("ruleTableData");
		List<RuleSubDTO> ruleSubs = new ArrayList<RuleSubDTO>();
		RuleDTO rule=new RuleDTO();
		rule.setWheresql(whereSql);
		rule.setStatus("1");
		if(tableData!=null&&!tableData.isEmpty()){
			for (int i=0;i<tableData.size();i++){
				Map rs = (HashMap)tableData.get(i);
				RuleSubDTO ruleSub = new RuleSubDTO();
				// Each row must carry "ordernum"; unlike getWhereSql, no datatype is copied here.
				ruleSub.setOrdernum(rs.get("ordernum").toString());
				if(rs.get("frontbracket")==null){
					ruleSub.setFrontbracket("");
				}else{
					ruleSub.setFrontbracket(rs.get("frontbracket").toString());
				}
				ruleSub.setRuleelement(rs.get("ruleelement")==null?"":rs.get("ruleelement").toString());
				ruleSub.setAccord(rs.get("accord")==null?"":rs.get("accord").toString());
				ruleSub.setLogictype(rs.get("logictype")==null?"":rs.get("logictype").toString());
				ruleSub.setTextValue(rs.get("textvalue")==null?"":rs.get("textvalue").toString());
				if(rs.get("backbracket")==null){
					ruleSub.setBackbracket("");
				}else{
					ruleSub.setBackbracket(rs.get("backbracket").toString());
				}
				if(rs.get("logicsymbol")==null){
					ruleSub.setLogicsymbol("");
				}else{
					ruleSub.setLogicsymbol(rs.get("logicsymbol").toString());
				}
				// Detail rows are optional; when "details" is absent the sub-rule's details are
				// left unset rather than set to an empty list.
				List details=(ArrayList) rs.get("details");
				if(details!=null){
					List<RuleSubExDTO> ruleSubExs = new ArrayList<RuleSubExDTO>();
					for (int j=0;j<details.size();j++){
						Map exrs = (HashMap)details.get(j);
						RuleSubExDTO ruleSubEx = new RuleSubExDTO();
						// Detail rows require both "ordernum" and "ruleelement"; the other fields
						// default to "".
						ruleSubEx.setOrdernum(exrs.get("ordernum").toString());
						if(exrs.get("frontbracket")==null){
							ruleSubEx.setFrontbracket("");
						}else{
							ruleSubEx.setFrontbracket(exrs.get("frontbracket").toString());
						}
						ruleSubEx.setRuleelement(exrs.get("ruleelement").toString());
						ruleSubEx.setAccord(exrs.get("accord")==null?"":exrs.get("accord").toString());
						ruleSubEx.setLogictype(exrs.get("logictype")==null?"":exrs.get("logictype").toString());
						ruleSubEx.setTextValue(exrs.get("textvalue")==null?"":exrs.get("textvalue").toString());
						if(exrs.get("backbracket")==null){
							ruleSubEx.setBackbracket("");
						}else{
							ruleSubEx.setBackbracket(exrs.get("backbracket").toString());
						}
						if(exrs.get("logicsymbol")==null){
							ruleSubEx.setLogicsymbol("");
						}else{
							ruleSubEx.setLogicsymbol(exrs.get("logicsymbol").toString());
						}						
						ruleSubExs.add(ruleSubEx);
					}
					ruleSub.setDetails(ruleSubExs);
				}  	
				ruleSubs.add(ruleSub);
			}
		}
		rule.setDetails(ruleSubs);
		// Only method "add" creates a new rule and returns the guid from saveRule; any other value
		// is treated as an edit, which needs "ruleGuid" and returns that guid if editRule reports
		// success or null otherwise.
		if("add".equals(srdata.get("method"))){
			return ruleService.saveRule(rule);
		}else{
			rule.setGuid(srdata.get("ruleGuid").toString());
			if(ruleService.editRule(rule)){
				return rule.getGuid();
			}else{
				return null;
			}
		}
	}
	
	/**
	 * 
	 * 删除规则
	 * @param srtp
	 * @return 
	 * @throws RuAppException
	 */
	public boolean deleteRuleData(HashMap srtp) throws RuAppException,AppException{
		String ruleGuid =(String)srtp.get("ruleGuid");
		String tablecode =(String)srtp.get("tablecode");
		// Only the rule guid decides what is deleted; the table code read above is not passed on.
		return ruleService.deleteRule(ruleGuid);
	}
	 

	/**
	 * 获取规则数据
	 * @param srtp
	 * @return map
	 * @throws RuAppException
	 */
	public Map getRuleData(HashMap srtp) throws RuAppException,AppException{
		String ruleGuid =(String)srtp.get("ruleGuid");
		RuleDTO rule = ruleService.getRule(ruleGuid);
		Map map = new HashMap();
		// The rule is returned under "scopeRule" so the page can read it from the result map.
		map.put("scopeRule", rule);
		return map;
	}
	
	/**
	 * 根据表、值和规则元素获取值的名称
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public String getTextValueName(HashMap map) throws AppException{
		String tablecode=(String)map.get("tablecode");
		String textvalue=(String)map.get("textvalue");
		String ruleelement=(String)map.get("ruleelement");
		// All three values are passed straight through, so the service decides which column of
		// tablecode is matched against textvalue.
		return ruleService.getTextValueName(tablecode, textvalue, ruleelement);
	}
	
	
	
	
	/**
	 * 根据数据集和值的guid获取值的名称
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public String getTextValueNameByCsid(HashMap map) throws AppException{
		String csid=(String)map.get("csid");
		String textvalue=(String)map.get("textvalue");
		IDataSetService dsService = (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
		// Same table-code resolution as getSelectData.
		DataSetDTO dataSet = dsService.getDataSetByGuid(csid);
		String tablecode="";
		if("1".equals(dataSet.getDstype())){
			String sourcetype=dataSet.get("sourcetype") + "";
			if("3".equals(sourcetype)){
				tablecode=dataSet.get("datasource") + "";
			}
		}else{
			tablecode=dataSet.getTablecode();
		}
		//把数据的维表替换成视图
		if(tablecode!=""&&dataSet.getTypeguid().startsWith("1")||dataSet.getTypeguid().startsWith("2")){
			tablecode=tablecode.toUpperCase().replace("_T_", "_V_");
		}
		// The value is matched against the GUID column of the resolved table or view.
		return ruleService.getTextValueName(tablecode, textvalue,"GUID");
	}
	
	
	
	/**
	 * 根据规则元素，获取规则元素在数据集表中对应的列名称
	 * @param map
	 * @return
	 * @throws AppException Map
	 */
	public Map getTextValueNameByRuleAndCsid(HashMap map) throws AppException{
		String csid=(String)map.get("csid");
		List ruleelements=(ArrayList)map.get("ruleelements");
		// A blank csid or an empty element list yields null rather than an empty map.
		if(csid==null||csid.trim().length()==0||ruleelements==null||ruleelements.isEmpty()){
			return null;
		}
		IDataSetService dsService = (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
		IDicTableQueryService dicQueryService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		DataSetDTO dataSet = dsService.getDataSetByGuid(csid);
		String tablecode="";
		if("1".equals(dataSet.getDstype())){
			String sourcetype=dataSet.get("sourcetype") + "";
			// A type "1" data set whose sourcetype is not "3" has no table to search, so the
			// method returns null.
			if(!"3".equals(sourcetype)){
				return null;
			}
			tablecode=dataSet.get("datasource") + "";
		}else{
			tablecode=dataSet.getTablecode();
		}
		Map mapName = new HashMap();
		for(int i=0;i<ruleelements.size();i++){
			// Each rule element code is looked up as a column of the resolved table, and the
			// result maps code to column name; a repeated code just overwrites its own entry.
			DicColumnDTO column = dicQueryService.getDicColumnDTO(tablecode, (String)ruleelements.get(i));
			mapName.put((String)ruleelements.get(i),column.getName());
		}
		return mapName;
	}
	/**
	 *
	 * 保存规则
	 * @param ruleDatas
	 * @return String
	 * @throws AppException
	 */
	public String saveRule(HashMap ruleDatas, String ruleGuid)
			throws AppException {
		// Saving is handed to the service as-is; the guid argument goes along with the raw rule
		// map.
		return ruleService.saveRule(ruleDatas, ruleGuid);
	}
	
	
	//根据字典代码中的列名，获取对应数据字典的表
	public String getdsTablenameByColumnCode(String tablecode,String columncode) throws AppException{
		IDicTableQueryService dicQueryService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		// The column's csid names the data set that supplies its values, and that data set decides
		// the returned table.
		DicColumnDTO dicColumn=dicQueryService.getDicColumnDTO(tablecode, columncode);
		String csid=dicColumn.getCsid();
		IDataSetService dsService = (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
		DataSetDTO dataSet = dsService.getDataSetByGuid(csid);
		// Returns null for a type "1" data set not sourced as "3"; otherwise the table code is
		// returned, swapping "_T_" for "_V_" when typeguid starts with "1" or "2".
		if("1".equals(dataSet.getDstype())){
			String sourcetype=dataSet.get("sourcetype") + "";
			if("3".equals(sourcetype)){
				String dstablecode=dataSet.get("datasource") + "";
				if (dataSet.getTypeguid().startsWith("1")
						|| dataSet.getTypeguid().startsWith("2")) {
					dstablecode = dstablecode.toUpperCase().replace("_T_", "_V_");
				}
				return dstablecode;
			}else{
				return null;
			}
		}else{
			String dstablecode=dataSet.getTablecode();
			if (dataSet.getTypeguid().startsWith("1")
					|| dataSet.getTypeguid().startsWith("2")) {
				dstablecode = dstablecode.toUpperCase().replace("_T_", "_V_");
			}
			return dstablecode;
		}
	}
}
