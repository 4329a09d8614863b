/*
 * Turns input-rule records from the rule service into map rows for a UI component, and turns
 * submitted maps back into rule DTOs. Listing joins each rule with its table from the table
 * service so the table shows as "code-name". Delete refuses a rule that still has sub-rules, and
 * save updates or creates depending on an operate flag. The table list is sorted by code and
 * shaped as a flat one-level tree. Both services are injected through setters and must be set
 * before any query method runs.
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.InputRule.bpo.IinputRuleService;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title:预算辅助信息录入规则service </p>
 * 
 */
public class InputRuleCmpService extends AbstractComponentService{
	private IinputRuleService inputRuleService;
	private ITableService tableBPO;
	
	public ITableService getTableBPO() {
		return tableBPO;
	}

	public void setTableBPO(ITableService tableBPO) {
		this.tableBPO = tableBPO;
	}

	public IinputRuleService getInputRuleService() {
		return inputRuleService;
	}

	public void setInputRuleService(IinputRuleService inputRuleService) {
		this.inputRuleService = inputRuleService;
	}

	/**
	 * Builds one row per rule and looks up its table by code for each rule. The id goes in twice,
	 * as inputruleid and as billid, so the component can use it as its bill key. The tablecode
	 * cell joins the table's code and name with a hyphen: table T01 named Budget gives
	 * "T01-Budget". The rows are wrapped in a RecordSet under the key "recordSet".
	 */
	public Map findMainListSet() throws AppException {
		List inputRules = this.inputRuleService.findAllInputRules();
		List returnList = new ArrayList();
		for(int i=0;i<inputRules.size();i++){
			InputRuleDTO inputRuleDTO = (InputRuleDTO) inputRules.get(i);
			Map inputRuleMap = new HashMap();
			TableDTO tableDTO = this.tableBPO.findTableByCode(inputRuleDTO.getTablecode());
			inputRuleMap.put("inputruleid", inputRuleDTO.getInputruleid());
			inputRuleMap.put("billid", inputRuleDTO.getInputruleid());
			inputRuleMap.put("inputrulecode", inputRuleDTO.getInputrulecode());
			inputRuleMap.put("inputrulename", inputRuleDTO.getInputrulename());
			inputRuleMap.put("remark", inputRuleDTO.getRemark());
			inputRuleMap.put("tablecode", tableDTO.getTablecode()+"-"+tableDTO.getName());
			returnList.add(inputRuleMap);
		}
		Map m = new HashMap();
		RecordSet rs = new RecordSet();
		rs.addAll(returnList);
		m.put("recordSet",rs);
		return m;
	}



	/**
	 * 装载组件
	 */
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config)throws Exception
	{
		return null;
	}

	/**
	 * billids is a comma-separated id list such as "3,7". A missing or empty list returns null and
	 * deletes nothing. Ids are handled in order, one delete call each, so if 7 still has
	 * sub-rules, delete has already been called for 3 when the exception is thrown. Entries must
	 * be plain integers: "3, 7" fails in parseInt on " 7".
	 */
	public Object delete(HashMap paramMap) throws AppException {
		String billids = (String) paramMap.get("billids");
		if (billids == null || "".equals(billids))
			return null;
		String[] ids = billids.split(",");
		for (int i = 0; i < ids.length; i++) {
			int id = Integer.parseInt(ids[i]);
			Integer inputRuleId = new Integer(id);
			List subrules = inputRuleService.findInputRuleSubsByInputRuleId(inputRuleId); 
			if (subrules!=null && subrules.size()>0){
				throw new AppException("0","该规则组已经设置了规则，不能被删除！");
			}
			
			InputRuleDTO comRuleType = inputRuleService.findInputRuleById(inputRuleId);
			List inputRules = new ArrayList();
			inputRules.add(comRuleType);
			inputRuleService.deleteInputRules(inputRules);
		}
		Map m = new HashMap();
		m.put("success",true);
		return m;
	}

	/**
	 * Only operate "domod" updates; any other value creates. The created DTO replaces the local
	 * one, so billid in the reply is the new id. inputruleid is optional and set only when
	 * present, but code, name, tablecode and remark are read with toString, so each must be
	 * present in data.
	 */
	public Object saveDatas(HashMap datas) throws AppException {
		String operate = datas.get("operate").toString();
		Map mainobj = (Map)datas.get("data");
		InputRuleDTO inputRuleDTO = new InputRuleDTO();
		if (mainobj.containsKey("inputruleid")){
			inputRuleDTO.setInputruleid(Integer.parseInt(mainobj.get("inputruleid").toString()));
		}
		inputRuleDTO.setInputrulecode(mainobj.get("inputrulecode").toString());
		inputRuleDTO.setInputrulename(mainobj.get("inputrulename").toString());
		inputRuleDTO.setTablecode(mainobj.get("tablecode").toString());
		inputRuleDTO.setRemark(mainobj.get("remark").toString());
		if("domod".equals(operate)){
			inputRuleService.updateInputRule(inputRuleDTO);
		}else{
			inputRuleDTO = inputRuleService.createInputRule(inputRuleDTO);
		}
		List returnList = new ArrayList();
		Map m = new HashMap();
		m.put("success",true);
		m.put("billid", inputRuleDTO.getInputruleid());
		return m;
	}
	

	/**
	 * Sorts the service's list in place by table code. Each table becomes a level-1 leaf under
	 * superitemid "0", with its code used as both code and itemid.
	 */
	public List findAllTable() throws AppException{
		List list = tableBPO.findAllTable();
		Collections.sort(list, new Comparator() {

			public int compare(Object o1, Object o2) {
				return ((TableDTO) o1).getTablecode().compareTo(((TableDTO) o2).getTablecode());


			}
		});
		List returnList = new ArrayList();
		for(int i = 0;i<list.size();i++){
			TableDTO dto = (TableDTO) list.get(i);
			Map<String,String> returnMap = new HashMap<String,String>();
			returnMap.put("code", dto.getTablecode());
			returnMap.put("superitemid", "0");
			returnMap.put("itemid", dto.getTablecode());
			returnMap.put("name", dto.getName());
			returnMap.put("level", "1");
			returnMap.put("isleaf", "1");
			returnList.add(returnMap);			
		}
		return returnList;
	}

}
