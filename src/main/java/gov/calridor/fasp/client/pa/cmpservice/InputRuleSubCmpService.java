/*
 * Serves the screens that maintain sub-rules of budget auxiliary input rules: it lists rules, the
 * dictionary columns of a rule's table, the sub-rules of one column, and the voucher types linked
 * to a rule and column, and it saves or deletes sub-rules and voucher-type links. Most calls take
 * an inputruleid string and a columncode from paramMap and turn DTOs into row maps, often wrapped
 * in a RecordSet. The read methods use inputRuleService together with dicService or vchtypeBPO, so
 * those collaborators must be injected through the setters before any method runs. Saves and
 * deletes go through inputRuleService in a single batch call per request.
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.Utils;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.InputRule.bpo.IinputRuleService;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title:预算辅助信息录入规则子表service </p>
 */
public class InputRuleSubCmpService extends AbstractComponentService{
	/**
	 * Collaborators injected through the setters at the end of the class; none is created here.
	 */
	private IinputRuleService inputRuleService;
	private IDictionary dicService;
	private IRuFieldService ruFieldService;
	private IVoucherTypeBPO vchtypeBPO;
	
	
	/**
	 * Builds one row per input rule, with "value" shown as code-name; for example, code 3 and name
	 * "Budget" give "3-Budget".
	 */
	public List findAllInputRules() throws AppException{
		List inputrules = inputRuleService.findAllInputRules();
		List result = new ArrayList();
		for (int i=0;i<inputrules.size();i++){
			InputRuleDTO dto = (InputRuleDTO)inputrules.get(i);
			HashMap hm = new HashMap();
			hm.put("itemid", dto.getInputruleid()+"");
			hm.put("code", dto.getInputrulecode()+"");
			hm.put("name", dto.getInputrulename());
			String sName = dto.getInputrulecode() +"-"+dto.getInputrulename();
			hm.put("value",sName);
			result.add(hm);
		}
		return result;
	}
	
	/**
	 * Lists the source-backed columns of the rule's table, sorted by code ignoring case, and marks
	 * whether each column already has sub-rules.
	 */
	public Object findColumns(HashMap paramMap) throws AppException{
		String sInputRuleId = (String)paramMap.get("inputruleid");
		int inputruleid = Integer.parseInt(sInputRuleId);
		InputRuleDTO inputRule = inputRuleService.findInputRuleById(inputruleid);
		
		// The set holds the column codes that already carry a sub-rule, so each later lookup is a
		// constant-time contains.
		List subrules = inputRuleService.findInputRuleSubsByInputRuleId(inputruleid); //输入规则子规则
		Set<String> colSet = new HashSet<String>();
		for (int i=0;i<subrules.size();i++){
			InputRuleSubDTO sub = (InputRuleSubDTO)subrules.get(i);   
			colSet.add(sub.getColumncode());
		}
		
		List columns = dicService.findColumnByTableCode(inputRule.getTablecode());
		Collections.sort(columns,new Comparator<ColumnDTO>() {

			public int compare(ColumnDTO o1, ColumnDTO o2) {
				return o1.getColumncode().toUpperCase().compareTo(o2.getColumncode().toUpperCase());
			}
		});
		List result = new ArrayList();
		for (int i=0;i<columns.size();i++){
			ColumnDTO dto = (ColumnDTO)columns.get(i);
			// Only columns with both a source element and a source table can hold an input rule,
			// so all others are left out.
			if (dto.getSourceelement() == null || dto.getSourcetable()==null) continue;
			Map hm = new HashMap();
			String columncode =  dto.getColumncode();
			hm.put("columncode", columncode.toUpperCase());
			String tablecode = dto.getTablecode();
			hm.put("tablecode", tablecode);
			hm.put("sourcecode", dto.getSourceelement());
			String name =  dto.getName();
			// Keeps only the first line of a multi-line name; a newline at position 0 leaves the
			// name whole because iEnter must be greater than 0.
			int iEnter = name.indexOf((int)'\n');
			if (iEnter > 0) name = name.substring(0,iEnter);
			hm.put("name", name);
			String hasrule = "";
			// The set is checked with the column code as stored, while the output row carries the
			// upper-cased code.
			if (colSet.contains(columncode)) hasrule = "是";
			else hasrule = "否";
			hm.put("hasrule", hasrule);
			result.add(hm);
		}
		// When no column qualifies, a placeholder row with an empty code is returned so the list
		// is never empty.
		if (result.isEmpty() == true){
			Map hm = new HashMap();
			hm.put("columncode", "");
			hm.put("name", "没有注册表字段");
			result.add(hm);
		}
		
		return new RecordSet(result,false);
	}
	
	/**
	 * Returns the sub-rules of one rule and column, sorted by sub-rule name, with the suggested
	 * value shown as element code-name.
	 */
	public Object findInputRuleSubs(HashMap paramMap) throws AppException{
		String sInputRuleId = (String)paramMap.get("inputruleid");
		Integer inputruleid = new Integer(sInputRuleId);
		String columncode = (String)paramMap.get("columncode");
		InputRuleDTO rule = inputRuleService.findInputRuleById(inputruleid); 
		final List<InputRuleSubDTO> rules = inputRuleService.findInputRuleSubsByInputRuleId(inputruleid,columncode); 
		Collections.sort(rules, new Comparator<InputRuleSubDTO>() {

			public int compare(InputRuleSubDTO o1, InputRuleSubDTO o2) {
				return o1.getInputrulesubname().compareTo(o2.getInputrulesubname());
			}
			
		});
		
		List result = new ArrayList();
		String tablecode = rule.getTablecode();
		ColumnDTO column = dicService.findColumnByColumnCode(tablecode, columncode);
		// The column must be registered in the dictionary and must have a source element, because
		// the element code is needed to resolve suggested values.
		if (column == null) 
			throw new AppException("0","表" + tablecode+"没有注册表字段");

		String elementcode = column.getSourceelement(); 
		if (elementcode == null){ 
			throw new AppException("0","表字段定义错误，没有设置来源数据项："+tablecode +"." + columncode);
		}
		
		for (int i=0;i<rules.size();i++){
			InputRuleSubDTO sub = rules.get(i);
			Map hm = new HashMap();
			hm.put("inputrulesubid", sub.getInputrulesubid() + "");
			hm.put("upcontext", sub.getUpcontext()+"");
			hm.put("downcontext", sub.getDowncontext()+"");
			hm.put("inputrulesubname", sub.getInputrulesubname());
			int suggestvalue = sub.getSuggestvalue();
			String sValue = "";
			// A suggested value above 0 is looked up as an element of the column's source element;
			// 0 or less leaves the cell empty.
			if (suggestvalue > 0){
				CommonElementDTO ele = dicService.findElementInfo(elementcode, suggestvalue);
				sValue = ele.Code()+"-"+ele.Name();
			}
			hm.put("suggestvalue",sValue);
			result.add(hm);
		}
		return new RecordSet (result,false);
	}
	
	/**
	 * 查询某个预算辅助信息规则子规则下的凭证
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public List findInputRuleVchtypes(HashMap paramMap) throws AppException{
		// Lists the voucher types already linked to this rule and column; "id" is the link
		// record's id, which delVchType later takes as input.
		String sInputRuleId = (String)paramMap.get("inputruleid");
		Integer inputruleid = new Integer(sInputRuleId);
		String columncode = (String)paramMap.get("columncode");
		List<VchtypeInputRuleDTO> arr = this.inputRuleService.findVchtypeInputRulesByInputRuleid(inputruleid);
		
		List result = new ArrayList();
		for (int i=0;i<arr.size();i++){
			VchtypeInputRuleDTO dto = arr.get(i);
			// Links are fetched for the whole rule, so links for other columns are skipped here,
			// comparing column codes without regard to case.
			if (columncode.equalsIgnoreCase(dto.getColumncode()) == false) continue;
			
			VoucherTypeDTO vchType = vchtypeBPO.findVchTypeByID(dto.getVchtypeid()+"");
			// Links whose voucher type can no longer be found produce no row.
			if (vchType != null){
				HashMap row = new HashMap();
				row.put("vchcode", vchType.getVchcode());
				row.put("name", vchType.getName());
				row.put("id", dto.getId() + "");
				result.add(row);
			}
		}
		return new RecordSet(result,false);
	}
		
	/**
	 * 删除预算辅助信息录入子规则
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public Object delete(HashMap paramMap) throws AppException{
		String billids = (String) paramMap.get("billids");
		// A missing or empty id list deletes nothing and returns null instead of "success".
		if (billids==null || "".equals(billids)) return null;
		String[] ids	 = billids.split(",");
		List arr = new ArrayList();
		for (int i=0;i<ids.length;i++){
			int inputrulesubid = Integer.parseInt(ids[i]);
			InputRuleSubDTO dto = inputRuleService.findInputRuleSubById(inputrulesubid);
			arr.add(dto);
		}
		// Every sub-rule is loaded first so that all of them are deleted in one service call.
		inputRuleService.deleteInputRuleSubs(arr);
		return "success";
	} 
	
	/**
	 * 查询所有还没有添加进来的
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public List findAllVchType(HashMap paramMap) throws AppException{
		String sInputRuleId = (String)paramMap.get("inputruleid");
		Integer inputruleid = new Integer(sInputRuleId);
		String columncode = (String)paramMap.get("columncode");

		// Voucher type ids already linked to this rule and column; these are left out so only
		// types that can still be added are offered.
		Set vchtypeSet = findVchTypeSet(inputruleid,columncode);

		List<VoucherTypeDTO> arr = vchtypeBPO.findAllVchType();
		
		List result = new ArrayList();
		for (int i=0;i<arr.size();i++){
			VoucherTypeDTO vchtype = arr.get(i);
			if (vchtypeSet.contains(vchtype.getVchtypeid())==false){
				Map row = new HashMap();
				row.put("vchtypeid", vchtype.getVchtypeid()+"");
				row.put("vchcode", vchtype.getVchcode());
				row.put("name", vchtype.getName());
				result.add(row);
			}
		}
		return new RecordSet(result,false);
	}
	
	/**
	 * Collects the voucher type ids linked to the rule for the given column, matching column codes
	 * without regard to case.
	 */
	private Set findVchTypeSet(Integer inputruleid,String columncode) throws AppException{
		List<VchtypeInputRuleDTO> vchtypeInputRules = this.inputRuleService.findVchtypeInputRulesByInputRuleid(inputruleid);
		
		Set vchtypeSet = new HashSet();
		for (int i=0;i<vchtypeInputRules.size();i++){
			VchtypeInputRuleDTO dto = vchtypeInputRules.get(i);
			if (columncode.equalsIgnoreCase(dto.getColumncode())){
				vchtypeSet.add(dto.getVchtypeid());
			}
		}
		return vchtypeSet;
	}
	
	public Object saveVchTypeInputRule(HashMap paramMap) throws AppException{
		String sInputRuleId = (String)paramMap.get("inputruleid");
		int inputruleid = Integer.parseInt(sInputRuleId);
		String columncode = (String)paramMap.get("columncode");
		String vchtypeids = (String) paramMap.get("vchtypeids");
		// Drops one leading comma, so ",12,15" becomes "12,15" and split gives no empty first item
		// that parseInt would reject.
		if (vchtypeids!=null && vchtypeids.startsWith(",")){
			vchtypeids = vchtypeids.substring(1);
		}
		
		String[] ids = vchtypeids.split(",");
		
		// Ids already linked are skipped, so if 12 is linked, submitting "12,15" saves only a link
		// for 15.
		Set vchtypeSet = findVchTypeSet(inputruleid,columncode);
		List saveData = new ArrayList();
		for (int i=0;i<ids.length;i++){
			int vchtypeid = Integer.parseInt(ids[i]);
			if (vchtypeSet.contains(vchtypeid)==false){
				VchtypeInputRuleDTO dto = new VchtypeInputRuleDTO();
				dto.setInputruleid(inputruleid);
				dto.setColumncode(columncode);
				dto.setVchtypeid(vchtypeid);
				saveData.add(dto);
			}
		}
		
		this.inputRuleService.addVchtypeInputRules(saveData);
		
		return "success";
		
	}
	
	/**
	 * Builds a sub-rule from data.maindata and saves it with its upper and lower scope rule sets;
	 * operate "mod" updates and any other value creates.
	 */
	public Object saveDatas(HashMap paramMap) throws AppException{
		Map saveMap = (Map) paramMap.get("data");
		String operate = paramMap.get("operate").toString();
		Map mainobj = (Map) saveMap.get("maindata");
		InputRuleSubDTO inputRuleSubDTO = new InputRuleSubDTO();
		inputRuleSubDTO.setColumncode(mainobj.get("columncode").toString());
		inputRuleSubDTO.setInputrulesubname(mainobj.get("inputrulesubname").toString());
		inputRuleSubDTO.setInputruleid(Integer.parseInt(mainobj.get("inputruleid").toString()));
		
		
		Map parameterMap = saveMap;
		
		// Both scope sets are parsed before the branch, so a missing or bad scope JSON aborts the
		// request before anything is written.
		Set upContext = buildScopeRuleSub(parameterMap,"rudataup");
		Set downContext = buildScopeRuleSub(parameterMap,"rudatadown");
		// An update needs the sub-rule id plus context, salience and sign values from the form;
		// all are parsed as ints and a non-numeric value throws.
		if("mod".equals(operate)){
			inputRuleSubDTO.setDowncontext(Integer.parseInt(mainobj.get("downcontext").toString()));
			inputRuleSubDTO.setSalience(Integer.parseInt(mainobj.get("salience").toString()));
			inputRuleSubDTO.setSign(Integer.parseInt(mainobj.get("sign").toString()));
			inputRuleSubDTO.setSuggestvalue(Integer.parseInt(mainobj.get("suggestvalue").toString()));
			inputRuleSubDTO.setUpcontext(Integer.parseInt(mainobj.get("upcontext").toString()));
			inputRuleSubDTO.setInputrulesubid(Integer.parseInt(mainobj.get("inputrulesubid").toString()));
			inputRuleService.updateInputRuleSub(inputRuleSubDTO, upContext, downContext);
		}else{
			// A new sub-rule gets only sign and suggested value from the form besides column, name
			// and rule id.
			inputRuleSubDTO.setSign(Integer.parseInt(mainobj.get("sign").toString()));
			inputRuleSubDTO.setSuggestvalue(Integer.parseInt(mainobj.get("suggestvalue").toString()));
			inputRuleService.createInputRuleSub(inputRuleSubDTO, upContext, downContext);
		}
		return "success";
	}
	
	/**
	 * 编辑
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public Object findEditObject(HashMap paramMap) throws AppException{
		// Loads one sub-rule for the edit form; MAINSETKEYCOLUMN names the DTO property that
		// identifies it.
		String id = paramMap.get("id").toString();

		int subid = Integer.parseInt(id);
		Object subdto = inputRuleService.findInputRuleSubById(subid);
		
		Map result = new HashMap();
		result.put("MAINOBJ", subdto);
		result.put("MAINSETKEYCOLUMN", "inputrulesubid");
		return result;
	}
	
	/**
	 * Parses the scope JSON stored under key and returns its sub-rule set; the result is never
	 * null.
	 */
	private Set buildScopeRuleSub(Map parameterMap,String key) throws AppException{
		String rujson = (String) parameterMap.get(key);
		RuScopeMainDTO ruscope = null;
		try {
			ruscope = JsonUtils.JsonToRuScopeMainDTO(rujson);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error on non-empty JSON becomes a RuntimeException, while a null or empty
			// string falls through with ruscope still null.
			if (Utils.isNullOrEqualsEmpty(rujson)==false)
				throw new RuntimeException("把JSON转换规则对象出错：" + e.getMessage());
		}		
		Set scoperulesubs = null; 
		if (ruscope!=null)
			scoperulesubs = ruscope.getScopesubruleset();
		// Covers both an empty JSON string and a parsed rule that has no sub-rule set.
		if (scoperulesubs == null)
			throw new AppException("0","范围规则不能为空，key=" + key);
		
		return scoperulesubs;
	}
	
	
	/**
	 * 删除凭证类型与录入规则的关联
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public Object delVchType(HashMap paramMap)  throws AppException{
		// The ids are link record ids, the "id" values returned by findInputRuleVchtypes, not
		// voucher type ids.
		String billids = (String) paramMap.get("billids");
		String[] ids	 = billids.split(",");
		Set idSet = new HashSet();
		for (int i=0;i<ids.length;i++){
			Integer id = new Integer(ids[i]);
			idSet.add(id);
		}
		
		// All link records are loaded and filtered by id, so ids that match no record are ignored.
		List arrAll = this.inputRuleService.findAllVchtypeInputRules();
		List arrDel = new ArrayList();
		for (int i=0;i<arrAll.size();i++){
			VchtypeInputRuleDTO dto = (VchtypeInputRuleDTO)arrAll.get(i);
			if (idSet.contains(dto.getId())){
				arrDel.add(dto);
			}
		}
		this.inputRuleService.deleteVchtypeInputRules(arrDel);
		return "success";
	}
	
	/**
	 * Returns the element values that can be picked as a suggested value for the column, or only
	 * the one whose key matches itemid when it is given.
	 */
	public List findDefaultValues(HashMap paramMap) throws AppException{
		String sInputRuleId = paramMap.get("inputruleid")+"";
		Integer iInputruleid = new Integer(sInputRuleId);
		String columncode = (String)paramMap.get("columncode");
		// itemid is turned into a string so it can be compared with the key value, which is also a
		// string.
		String itemid = paramMap.get("itemid") != null ? paramMap.get("itemid")+"" : null;
		InputRuleDTO rule = inputRuleService.findInputRuleById(iInputruleid); 
		ColumnDTO column = this.dicService.findColumnByColumnCode(rule.getTablecode(), columncode);
		
		List dataset = this.dicService.findElementCodeByElement(column.getSourceelement(), null);
		TableDTO srcTable = this.dicService.findTableByCode(column.getSourcetable());
		// The source table's key, code and name column names are lower-cased, so the element rows
		// are read by keys such as "guid" for a key column "GUID".
		String keycolumn = srcTable.getKeycolumn().toLowerCase();
		String codecolumn = srcTable.getCodecolumn().toLowerCase();
		String namecolumn = srcTable.getNamecolumn().toLowerCase();
		List result = new ArrayList();
		for (int i=0;i<dataset.size();i++){
			Map data = (Map) dataset.get(i);
			Map hm = new HashMap();
			String keyValue = data.get(keycolumn).toString();
			hm.put("itemid", keyValue);
			hm.put("code", data.get(codecolumn));
			hm.put("name", data.get(namecolumn));
			// Without itemid every element is returned; with it, only rows whose key string equals
			// itemid.
			if (itemid == null)
				result.add(hm);
			else if (keyValue.equals(itemid)){
				result.add(hm);
			}
		}
		return result;
	}

	/**
	 * 装载组件
	 */
	
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config)throws Exception{
		// This component needs no extra data when loading and returns null.
		return null;
	}

	public IinputRuleService getInputRuleService() {
		return inputRuleService;
	}

	public void setInputRuleService(IinputRuleService inputRuleService) {
		this.inputRuleService = inputRuleService;
	}


	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}

	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}

	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}
	

	public IVoucherTypeBPO getVchtypeBPO() {
		return vchtypeBPO;
	}

	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}

}
