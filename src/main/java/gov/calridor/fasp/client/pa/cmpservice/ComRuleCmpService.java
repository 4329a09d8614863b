/*
 * Serves the client screens that maintain merge rules: listing rule types and the rules of one
 * type, listing the source fields a type offers or a rule has configured, loading one rule for
 * editing, and saving or deleting rules. Field lists come from a chain of lookups: rule type, then
 * its source voucher type, then that type's table code, then the fields configured for that table.
 * Each row goes to the client as a plain map. findEditObject lays a rule's saved field settings
 * over that full field list. saveDatas turns the client's maps into a rule DTO, its field items
 * and, for non-default rules, its scope conditions, then passes all three to the rule business
 * object in one create or update call. Ids placed into query condition strings are first parsed as
 * numbers.
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.Utils;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.fasp.pa.vchcomruletype.bpo.IVchComRuleTypeBPO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuMatchTypeDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * <pre>
 * Title:用于处理合并规则参数配置。
 * Description:对合并规则的增删改查，对合并规则下配置的源字段配置进行查询。
 * </pre>
 */

public class ComRuleCmpService extends AbstractComponentService {
	private IVchComRuleTypeBPO comRuleTypeBPO;
	private IVchComRuleBPO comRuleBPO;
	private IComRuleCfgService comRuleCfgService;		//合并规则的额外配置，用于获取源字段的配置
	private IDictionary dicService;
	/**
	 * Resolves a rule type's source object id to a voucher type, whose table code selects the
	 * field list in findElements.
	 */
	private IVoucherTypeBPO vchtypeBPO;
	private IRuFieldService ruFieldService;		//根据表代码查询配置的字段


	public IVchComRuleBPO getComRuleBPO() {
		return comRuleBPO;
	}

	public void setComRuleBPO(IVchComRuleBPO comRuleBPO) {
		this.comRuleBPO = comRuleBPO;
	}

	public IVchComRuleTypeBPO getComRuleTypeBPO() {
		return comRuleTypeBPO;
	}

	public void setComRuleTypeBPO(IVchComRuleTypeBPO comRuleTypeBPO) {
		this.comRuleTypeBPO = comRuleTypeBPO;
	}

	public IComRuleCfgService getComRuleCfgService() {
		return comRuleCfgService;
	}

	public void setComRuleCfgService(IComRuleCfgService comRuleCfgService) {
		this.comRuleCfgService = comRuleCfgService;
	}

	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}

	public IVoucherTypeBPO getVchtypeBPO() {
		return vchtypeBPO;
	}

	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}

	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}

	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * 查询 所有合并规则类型 的记录，返回包含id和name的记录集
	 * 
	 * @return List<HashMap>
	 * @throws AppException
	 */
	public List findComRuleTypes() throws AppException{
		List types = this.comRuleTypeBPO.findAllVchComRuleType();
		List result = new ArrayList();
		for(int i=0; i < types.size(); i++){
			VchComRuleTypeDTO column = (VchComRuleTypeDTO) types.get(i);
			HashMap hm = new HashMap();
			// The id is sent as a string, so a type id 7 becomes "7".
			hm.put("id", column.getComruletypeid() + "");
			hm.put("name", column.getComruletypename());
			result.add(hm);
		}
		return result;
	}
	
	/**
	 * 根据合并规则的类型id查询该规则下的所有规则
	 * 
	 * @param sTypeId
	 * @return List<Map>
	 * @throws AppException
	 */
	public List findComRuleByType(String sTypeId) throws AppException{
		// 查询合并规则下所有规则
		String condition = "comruletypeid = " + Long.parseLong(sTypeId.trim());
		// The type id goes through Long.parseLong before it is joined into the condition, so only
		// a number reaches the query. A blank or non-numeric sTypeId throws NumberFormatException
		// before any lookup, and the returned list is then sorted in place.
		List result = (List) comRuleBPO.findComRuleByCond(condition);
		//将查询到的多个VchComRuleDTO放入List里并根据comrulename排序
		Collections.sort(result,new Comparator<VchComRuleDTO>(){
			// 比较两个VchComRuleDTO的大小
			@Override
			public int compare(VchComRuleDTO o1, VchComRuleDTO o2) {
				//调用String类的compareTo()方法
				return  o1.getComrulename().compareTo(o2.getComrulename());
			}
			
		});
		//将VchComRuleDTO封装为List类型，用于返回
		List sort= new ArrayList();
		// Rows are converted after sorting, so the maps keep name order; names compare with
		// String.compareTo, so "B" comes before "a".
		for(int i=0;i<result.size();i++){
			VchComRuleDTO dto = (VchComRuleDTO) result.get(i);
			sort.add(DTOUtil.Object2HashMap(dto));
		}

		return sort;
	}
	
	/**
	 * 根据合并规则id查询合并规则配置的源字段，如果参数是合并规则 类型id，返回该类型所有的源字段
	 * 
	 * @param paramMap comruleid 或 comruletypeid
	 * @return List<elementcode, elementname, matchtypeid>
	 * @throws AppException
	 */
	public List findColumns(HashMap paramMap) throws AppException{

		String sComRuleId = null;
		// A missing comruleid selects the type branch. The result is every field the type could
		// use, each with the default match type from findElements, rather than a rule's own
		// configuration.
		if(paramMap.get("comruleid") == null){
			//用指定合并规则类型id查询
			String sComRuleTypeId = (String) paramMap.get("comruletypeid");
			int comruletypeid = Integer.parseInt(sComRuleTypeId);
			return new RecordSet(this.findElements(comruletypeid));
		}else{
			
			//用指定合并规则id查询
			sComRuleId = paramMap.get("comruleid").toString();
			int comruleid = Integer.parseInt(sComRuleId);
			// Items are sorted in place by source field code. Each code is then resolved through
			// the dictionary, so the row shows the dictionary's code and name beside the item's
			// own match type.
			List arr = this.comRuleCfgService.findRuleComItem(comruleid);
			
			//将源字段配置按字段代码进行排序
			Collections.sort(arr,new Comparator<RuleComCfgDTO>() {

				@Override
				public int compare(RuleComCfgDTO o1, RuleComCfgDTO o2) {
					return o1.getFromelementcode().compareTo(o2.getFromelementcode());
				}

			});
			
			List result = new ArrayList();
			for(int i=0; i < arr.size(); i++){
				RuleComCfgDTO dto = (RuleComCfgDTO) arr.get(i);
				String elementcode = dto.getFromelementcode();
				ElementDTO ele = dicService.findElementByCode(elementcode);
				Map hm = new HashMap();
				hm.put("elementcode", ele.getElementcode());
				hm.put("elementname", ele.getName());
				hm.put("matchtypeid", "" + dto.getMatchtypeid());
				result.add(hm);
			}
			return new RecordSet(result);
		}
	}
	
	
	/**
	 * 根据合并规则类型id获取该规则下可以配置的源字段
	 * 
	 * @param comruletypeid
	 * @return
	 * @throws AppException
	 */
	public List findElements(int comruletypeid) throws AppException{
		
		// The type's srcobj is used as a voucher type id. That voucher type gives a table code,
		// and the table code gives the configured fields.
		VchComRuleTypeDTO comruleType = this.comRuleTypeBPO.findVchComRuleTypeByID(comruletypeid);
		int vchtypeid = comruleType.getSrcobj();
		
		VoucherTypeDTO vchType = this.vchtypeBPO.findVchTypeByID(vchtypeid+"");
		String tablecode = vchType.getTablecode();
		List<RuElementDTO> fields = this.ruFieldService.findElementsByTableCode(tablecode);
		//将源字段按代码进行排序
		Collections.sort(fields, new Comparator<RuElementDTO>() {
			public int compare(RuElementDTO o1, RuElementDTO o2) {
				return o1.getElementcode().compareTo(o2.getElementcode());
			}
		});
		
		List result = new ArrayList();
		for(int i=0; i < fields.size(); i++){
			RuElementDTO field = fields.get(i);
			HashMap hm = new HashMap();
			hm.put("elementcode", field.getElementcode());
			hm.put("elementname", field.getName());
			// Every row gets the fixed match type "21"; findEditObject replaces it for fields the
			// rule has configured.
			hm.put("matchtypeid", "21");
			result.add(hm);
		}
		return result;
	}
	
	/**
	 * 获取合并规则(记录)和它配置的源字段
	 * 参数：合并规则comid
	 * 
	 * @return   body
	 * 					MAINOBJ  VchComRuleDTO类型
	 * 					DETAILSET  RecordSet 类型
	 * @throws AppException
	 */
	public Object findEditObject(String id) throws AppException{
		// 查询合并规则
		List<VchComRuleDTO> arr = (List<VchComRuleDTO>) comRuleBPO.findComRuleByCond("comid = "+Long.parseLong(id.trim()));
		// Only the first rule matching the comid is used; if none match, get(0) throws
		// IndexOutOfBoundsException.
		VchComRuleDTO mainobj = arr.get(0);
		List detailset = this.findElements(mainobj.getComruletypeid());
		List items = this.comRuleCfgService.findRuleComItem(mainobj.getComruleid());
		// For each candidate field, the rule's items are scanned for the same code, and j reaching
		// items.size() means none matched. Example: with items for codes A and C, field B ends
		// with j == 2 and gets check 0 with null comitemid and matchtypeid. A and C get check 1
		// and their saved values.
		for(int i=0;i<detailset.size();i++){
			Map hm = (Map) detailset.get(i);
			String elementcode = (String)hm.get("elementcode");
			int j;
			for(j=0;j<items.size();j++){
				RuleComCfgDTO dto = (RuleComCfgDTO) items.get(j);
				if(dto.getFromelementcode().equals(elementcode)){
					hm.put("check",1);		//查询的是某一合并规则的源字段配置时,给客户端返回是否配置的标识
					hm.put("comitemid", dto.getComitemid()+"");
					hm.put("matchtypeid", dto.getMatchtypeid());
					break;
				}
			}
			//如果有源字段未配置（遍历完items也找不到相同elementcode的记录，说明未配置）
			if(j == items.size()){
				hm.put("check",0);		
				hm.put("comitemid", null);
				hm.put("matchtypeid", null);
			}
		}
		Map result = new HashMap();
		result.put("MAINOBJ", mainobj);
		result.put("DETAILSET", new RecordSet(detailset));
		return result;
	}


	/**
	 * 取得匹配方式类型列表, 根据匹配方式类型查询，按matchtypeid排序
	 * @param types 匹配方式类型
	 * @return List<Map<matchtypeid, matchtypename>>
	 * @throws AppException
	 */
	public List<Map<String,String>> findMatchTypeList(String types) throws AppException{
		int type = Integer.parseInt(types);
		List<RuMatchTypeDTO> list = this.ruFieldService.findRuMatchType(type);

		List<Map<String, String>> rowList = new ArrayList<Map<String,String>>();
		for (RuMatchTypeDTO ruMatchTypeDTO : list) {
			Map<String, String> maprow = new HashMap<String, String>();
			maprow.put("matchtypeid", String.valueOf(ruMatchTypeDTO.getMatchtypeid()));
			maprow.put("matchtypename", ruMatchTypeDTO.getMatchtypename());
			rowList.add(maprow);
		}
		
		// The sort works on the string form of matchtypeid, so ids order by character: "10" sorts
		// before "9".
		Collections.sort(rowList,new Comparator(){
			@Override
			public int compare(Object o1, Object o2) {
				Map<String, String> m1 = (Map<String, String>)o1;
				Map<String, String> m2 = (Map<String, String>)o2;
				return  m1.get("matchtypeid").compareTo(m2.get("matchtypeid"));
			}	
		});
		return rowList;
	}
	

	/**
	 * 保存（修改或新增）合并规则和它配置的源字段
	 * 
	 * @param editobjMap
	 * 			  body
	 *              maindata   Map
	 *              detaildata List<Map<源字段,匹配方式>>
	 *              rudata     范围条件JSON
	 *              operate    mod:修改/其它:新增
	 * @return Map  result(修改成功/新增成功), data
	 * @throws AppException 
	 * @throws CloneNotSupportedException 
	 */
	public Object saveDatas(HashMap editobjMap) throws AppException, CloneNotSupportedException{

		Map mainMap = (Map) editobjMap.get("maindata");
		VchComRuleDTO mainobj = new VchComRuleDTO();

		// For an update, the stored rule is loaded by comid and cloned, so fields the client does
		// not send keep their stored values. If several rules match, the last one iterated is
		// kept; if none match, mainobj stays a fresh empty DTO.
		if(editobjMap.get("operate").equals("mod")){
			// 修改时先取出原合并规则
			String condition = " comid in (" + toIdList(mainMap.get("comid") + "") + ") ";
			Collection rulelist = this.comRuleBPO.findComRuleByCond(condition);
			Iterator it = rulelist.iterator();
			while(it.hasNext()){
				VchComRuleDTO ruledto = (VchComRuleDTO)it.next();
				mainobj = (VchComRuleDTO)ruledto.clone();
			}
		}
		
		/**
		 * 设置合并规则字段
		 */
		//合并规则类型
		mainobj.setComruletypeid(Integer.parseInt(mainMap.get("comruletypeid")+""));		
		// isdefault must be set before buildScopeRuleSub runs, because that method skips scope
		// conditions only when this value is 1.
		mainobj.setIsdefault(Integer.parseInt(mainMap.get("isdefault")+""));
		mainobj.setComrulename((mainMap.get("comrulename")+""));
		
		// comruleid and scoperuleid are overwritten only when the client sends them, so an update
		// otherwise keeps the cloned values.
		if(mainMap.get("comruleid") != null){
			mainobj.setComruleid(Integer.parseInt(mainMap.get("comruleid")+""));//合并规则ID
		}
		if(mainMap.get("scoperuleid") != null){
			mainobj.setScoperuleid(Integer.parseInt(mainMap.get("scoperuleid")+""));//范围条件ID
		}
		/*
		 * 合并规则子表映象的设置（字段配置）
		 */
		List detailset = (List) editobjMap.get("detaildata");		//获取字段配置等信息，由客户端传递过来之后得到的集合信息
		Set scoperulesubs = this.buildScopeRuleSub(mainobj,editobjMap);		//初始化规则范围配置
		RuComMainDTO ruComMain = this.buildRuComMain(detailset);			//字段配置进合并规则
		
		List vchComRules = new ArrayList();
		vchComRules.add(mainobj);
		if(editobjMap.get("operate").equals("mod")){	
			
			// On update, the field items are tied to the rule by its id and name before the call;
			// the create branch passes them without these.
			ruComMain.setComruleid(mainobj.getComruleid()); //将RuComMainDTO与合并规则的id对应起来
			ruComMain.setComrulename(mainobj.getComrulename());	//同理
			//合并规则修改方法
			Collection re = this.comRuleBPO.updateComRules(vchComRules, ruComMain, scoperulesubs,0);
			// Only the last element of the returned collection is sent back as data; an empty
			// collection leaves an empty DTO.
			Iterator iterator = re.iterator();
			VchComRuleDTO datas = new VchComRuleDTO();
			while(iterator.hasNext()){
				datas = (VchComRuleDTO) iterator.next();
			}
			Map map = new HashMap();
			map.put("result", "修改成功");
			map.put("data", datas);
			return map;
			
		}else{
			//合并规则创建方法
			Collection re = this.comRuleBPO.createComRules(vchComRules, ruComMain, scoperulesubs,0);
			Iterator iterator = re.iterator();
			VchComRuleDTO datas = new VchComRuleDTO();
			while(iterator.hasNext()){
				datas = (VchComRuleDTO) iterator.next();
			}
			Map map = new HashMap();
			map.put("result", "新增成功");
			map.put("data", datas);
			return map;
		}
	}
	
	/**
	 * 设置合并规则范围条件子表映象
	 * 
	 * @param mainobj 合并规则
	 * @param parameterMap 参数map，rudata为范围条件JSON
	 * @throws AppException 
	 * 
	 */
	private Set buildScopeRuleSub(VchComRuleDTO mainobj, Map parameterMap) throws AppException{
		// 假定合并规则是为默认的情况下，不需要设置范围条件
		// 将其范围设置标识修改成非默认的情况时，再要求设置范围条件
		if(mainobj.getIsdefault()==1) return null;
		// A JSON parse failure is rethrown as a RuntimeException only when rudata is non-blank. A
		// null or blank rudata falls through with ruscope null and ends in the AppException below.
		String rujson = (String) parameterMap.get("rudata");
		RuScopeMainDTO ruscope = null;
		try {
			ruscope = JsonUtils.JsonToRuScopeMainDTO(rujson);
		} catch(Exception e) {
			e.printStackTrace();
			if(!Utils.isNullOrEqualsEmpty(rujson)){
				throw new RuntimeException("把JSON转换规则对象出错：" + e.getMessage());
			}
		}

		Set scoperulesubs = null;
		if(ruscope !=null){
			scoperulesubs =  ruscope.getScopesubruleset();
		}
		// A non-default rule must come with a scope sub-rule set; a parsed scope whose set is null
		// is rejected the same way as missing JSON.
		if(scoperulesubs == null){
			throw new AppException("0","非缺省的合并规则必须设置范围条件！");
		}
		return scoperulesubs;
	}

	/**
	 * 设置合并规则的字段配置
	 * 
	 * @param detailset 合并规则的字段配置集合信息（List 类型）
	 * 
	 */
	private RuComMainDTO buildRuComMain(List detailset) {
		RuComMainDTO comMain = new RuComMainDTO();
		// Each client row becomes one item whose target field code equals its source code.
		// matchtypeid must parse as an int, or NumberFormatException ends the save.
		for(int i=0; i < detailset.size(); i++) {
			Map map = (Map) detailset.get(i);
			RuleComCfgDTO item = new RuleComCfgDTO();	//用于记录源字段对应合并规则的关系
			item.setFromelementcode(map.get("elementcode")+"");	//配置字段的源字段code
			item.setToelementcode(item.getFromelementcode());	//目标字段设置为源字段的code
			int matchtypeid = Integer.parseInt(map.get("matchtypeid")+"");
			item.setMatchtypeid(matchtypeid);	//字段的匹配方式，由客户端传递而来
			String scomitemid = map.get("comitemid")+"";
			// comitemid is set only when the row carries one, as rows from findEditObject do for
			// fields already configured; other rows leave the item's id unset.
			if(map.get("comitemid") != null) {
				int comitemid = Integer.parseInt(scomitemid);
				item.setComitemid(comitemid);		//同理
			}

			comMain.getRucomlist().add(item);//设置合并规则配置信息（字段，匹配方式祥等）
		}

		return comMain;
	}

	/**
	 * 删除合并规则及它对应到的字段配置集合
	 * 
	 * @param billids  逗号分隔的合并规则comid
	 * @return Map  result(删除成功)
	 * @throws AppException 
	 * 
	 */
	public Object delete(String billids) throws AppException{
		// A null or empty id string returns null instead of a result map.
		if(billids == null || "".equals(billids)){
			return null;
		}

		// 获取新的合并规则删除方式
		String condition = " comid in (" + toIdList(billids) + ") ";
		// Only rules the query finds are passed to deleteComRules, so ids that match no rule are
		// skipped without error.
		Collection rulelist = comRuleBPO.findComRuleByCond(condition);
		comRuleBPO.deleteComRules(rulelist);
		
		Map map = new HashMap();
		map.put("result", "删除成功");
		return map;
	}

	/**
	 * 将逗号分隔的id串转换为数字id串
	 */
	private String toIdList(String ids) {
		// Each comma-separated piece is trimmed and parsed as a long, so " 3, 5" becomes "3,5". An
		// empty piece or a non-number throws NumberFormatException. The result is embedded in the
		// comid in (...) conditions.
		StringBuilder sb = new StringBuilder();
		for (String s : ids.split(",")) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(Long.parseLong(s.trim()));
		}
		return sb.toString();
	}
}
