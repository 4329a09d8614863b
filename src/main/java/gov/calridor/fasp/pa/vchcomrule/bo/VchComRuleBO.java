/*
 * Maintains voucher composition rules (凭证拟制规则), each of which points at a formula rule and
 * optionally a scope rule, and resolves the filter SQL for a voucher. Create and update first
 * write the formula rule through ruleComCfg. Then, for each rule, they enforce one default per
 * rule type, test the scope subrules for conflicts against other rules of the same type, and
 * create, update or delete the scope rule before the DAO stores the rule. Delete removes the rule
 * row first and then the rules it referenced. getMatchSqlByComRule chains a rule-type lookup,
 * scope matching in scopeCalcBPO and condition building in comRuleBPO. All collaborators arrive
 * through setters and must be set before the methods that use them run.
 */
package gov.calridor.fasp.pa.vchcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.pa.vchcomrule.dao.IVchComRuleDAO;
import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.fasp.pa.vchcomruletype.bpo.IVchComRuleTypeBPO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 凭证拟制规则业务类.
 * 
 */
public class VchComRuleBO {
    private IVchComRuleDAO comruledao;
    private IRuFieldService ruFieldBPO = null;
    private IScopeRuleConflictTest scopeRuleConflictTestBPO = null;
    private IComRuleCfgService ruleComCfg = null;//凭证拟制规则中心规则操作接口  	
  	private IScopeRuleCfgService scopeRuleCfg = null;//适用范围规则操作接口
  	private IVoucherTypeBPO vchtypeBPO = null;
    
    /**
     * These package-private collaborators are used only by getMatchSqlByComRule.
     */
    IComRuleService comRuleBPO;
    IScopeRuleService scopeCalcBPO;
    IVchComRuleBPO vchComRuleBPO;
    private IVchComRuleTypeBPO vchComRuleTypeBPO;
    
   
	public void setComRuleBPO(IComRuleService comRuleBPO) {
		this.comRuleBPO = comRuleBPO;
	}
	public void setVchComRuleTypeBPO(IVchComRuleTypeBPO vchComRuleTypeBPO) {
		this.vchComRuleTypeBPO = vchComRuleTypeBPO;
	}
	public void setVchComRuleBPO(IVchComRuleBPO vchComRuleBPO) {
		this.vchComRuleBPO = vchComRuleBPO;
	}
	public void setScopeCalcBPO(IScopeRuleService scopeCalcBPO) {
		this.scopeCalcBPO = scopeCalcBPO;
	}
	public void setComruledao(IVchComRuleDAO comruledao) {
        this.comruledao = comruledao;
    }
	public void setRuFieldBPO(IRuFieldService ruFieldBPO) {
		this.ruFieldBPO = ruFieldBPO;
	}
	/**
     * 查找所有拟制规则
     * 
     * @return
     */
    public Collection findComRuleList() {
        return comruledao.findComRuleList();
    }

    /**
     * 
     * @param condition
     *            凭证拟制规则表的条件，如("(COMRULEID >= ? AND VCHTYPEID = 1)")
     * @return
     */
    public Collection findComRuleByCond(String condition) {
        return comruledao.findComRuleByCond(condition);
    }

    /**
     * 保存多个拟制规则
     * 
     * @param rulelist
     * @return 保存后的VchComRuleDTO列表
     */
    public Collection saveAll(Collection rulelist) {
        return comruledao.saveAll(rulelist, 1);
    }

    /**
     * 批量创建拟制规则
     * 
     * @param rulelist,ruComMainDTO,scopesubruleset,datasourcetypeid
     * @return 创建后的VchComRuleDTO列表
     */
    public Collection createComRules(Collection rulelist,RuComMainDTO ruComMainDTO,
    		Set scopesubruleset,int datasourcetypeid) throws AppException {  
    	// Declared outside the loop; since scopesubruleset is the same for every rule, either each
    	// rule gets its own newly created scope rule or none does and this stays 0.
    	int _ruleid = 0;
        //可以保存空的comRule
        if(rulelist == null || rulelist.isEmpty())
        {
        	// Null or empty input returns null without creating the formula rule.
        	return null;
        }else{        	
        	//保存公式规则
        	ruleComCfg.create(ruComMainDTO);
        	//创建适用范围规则
        	//凭证拟制规则方式共用一套凭证选择方案
        	int comruletypeid = 0;
        	// Tracks rule types already given a default within this batch, since checkDefaultRule
        	// sees only stored rows; e.g. two defaults with comruletypeid 3 make the second add
        	// return false and the call fail.
        	Set defaultTypes = new HashSet();
        	Iterator it = rulelist.iterator();
        	while(it.hasNext()){
        		VchComRuleDTO comrule = (VchComRuleDTO)it.next();
        		checkDefaultRule(comrule);
        		if(comrule.getIsdefault() == 1 && !defaultTypes.add(new Integer(comrule.getComruletypeid()))){
        			throw new AppException("0", "系统中已经有缺省规则，缺省规则只能录入一个！");
        		}
        		comruletypeid = comrule.getComruletypeid();
                if(scopesubruleset!=null&&scopesubruleset.size()>0){                	
                	RuScopeMainDTO mainRule = new RuScopeMainDTO();
                	mainRule.setScopesubruleset(scopesubruleset);
                	mainRule.setRuletypeid(7); //一级子类型
                	// Passing the rule's current scoperuleid leaves its own scope rule out of the
                	// comparison.
                	checkConflict (mainRule,comruletypeid,comrule.getScoperuleid());//适用范围规则冲突测试
                    /**冲突测试通过后创建适用范围规则*/
                    _ruleid = scopeRuleCfg.createScopeRule(mainRule);
                }
                // Every rule in the batch points at the single formula rule, whose id is read
                // after ruleComCfg.create has run.
                comrule.setComruleid(new Integer(ruComMainDTO.getComruleid()));
                if(_ruleid!=0){
                	comrule.setScoperuleid(new Integer(_ruleid));
                }              
        	}
        	// Rule rows are inserted only after every check passes; the formula rule and scope
        	// rules created earlier in this call are not removed here if a check throws.
        	return comruledao.createComRules(rulelist);
        }  
    }
    /**
     * 判断是否有唯一的省略规则
     */
    private void checkDefaultRule(VchComRuleDTO comrule) throws AppException{
		if(comrule.getIsdefault() == 1){
			// Example: updating a default rule with comruletypeid 3 and comid 12 gives
			// "isdefault=1 and comruletypeid=3 and comid<>12"; the comid clause is added only when
			// comruleid is positive, so an update does not match its own row.
			String sWhere = "isdefault=1 and comruletypeid="+comrule.getComruletypeid();	//省略规则，且凭证类型相同	   		
			if(comrule.getComruleid() != null && comrule.getComruleid() > 0){//更新时需要排除自己
				sWhere+=" and comid<>"+comrule.getComid();	
			}
			Collection defaultRules = comruledao.findComRuleByCond(sWhere);
			//判断该类型下是否已经有省略规则了
			if(CollectionUtils.isNotEmpty(defaultRules)){
				throw new AppException("0", "系统中已经有缺省规则，缺省规则只能录入一个！");
			}
		}
	}
    /**
     * 适用范围冲突测试
     * @param mainRule
     * @param comRuleTypeId
     * @param currSourceId
     * @throws AppException
     */
    private void checkConflict (RuScopeMainDTO mainRule,int comRuleTypeId,Integer currSourceId) throws AppException{
    	//冲突测试--------------------------------
		Map hmMessage = new HashMap();//scoperuleid-comrulename
		int count = 0;
		StringBuffer sql = new StringBuffer(50);
		// The condition selects the other rules of the same type, skipping the one whose scope
		// rule is currSourceId.
		sql.append(" cr.comruletypeid="+comRuleTypeId);
		if(currSourceId!=null){
			sql.append(" and scoperuleid !="+ currSourceId);
		}
		Collection comrules =findComRuleByCond(sql.toString());
		// When no other rule of this type exists, there is nothing to test against and the check
		// passes.
		if(comrules != null && !comrules.isEmpty()){
			// Sized to all matching rules, but only rules with a non-zero scope rule fill slots
			// from the front; the remaining slots stay 0 at the end.
			int[] oldruleidset = new int[comrules.size()];
			Iterator ite = comrules.iterator();
			while (ite.hasNext()) {
				VchComRuleDTO comrule = (VchComRuleDTO) ite.next();
				Integer scoperuleid = comrule.getScoperuleid();	
				if(scoperuleid != null && scoperuleid.intValue() != 0){
					oldruleidset[count] = scoperuleid.intValue();
					if(count < oldruleidset.length){
						count++;
					}
					// Maps scope rule id to rule name so that a conflict can be reported by name.
					hmMessage.put( new Integer(scoperuleid.intValue()),comrule.getComrulename() );
					
				}
			}
			int conflictRuleid = 0 ;
			
			//返回值大于0时为冲突的规则id
			conflictRuleid = scopeRuleConflictTestBPO.doValidationForUIAndBusiness(mainRule, oldruleidset);
			if(conflictRuleid > 0 ){
				String name = (String)hmMessage.get(new Integer(conflictRuleid));
				hmMessage.clear();
				hmMessage = null;
				HashMap hmError = new HashMap();
				hmError.put("<name>", name);
				// Error code 80011, with the conflicting rule's name substituted for <name>.
				throw new AppException("80011",hmError ,"");
			 }
		}
    }   

    /**
     * 批量更新拟制规则
     * 
     * @param rulelist,ruComMainDTO,scopesubruleset,datasourcetypeid
     * @return 更新后的VchComRuleDTO列表
     */
    public Collection updateComRules(Collection rulelist,RuComMainDTO ruComMainDTO,
    		Set scopesubruleset,int datasourcetypeid) throws AppException {
        // The return value collects the incoming DTOs, not the reloaded rows.
        List comrules = new ArrayList();
        //可以保存空的comRule
      if(rulelist == null || rulelist.isEmpty())
      {
      	return null;
      }else{
      
			//更新公式规则
        	ruleComCfg.update(ruComMainDTO);		  	
        	//更新适用范围规则
            Iterator ite = rulelist.iterator();
            while (ite.hasNext()) {
            	VchComRuleDTO newComrule = (VchComRuleDTO) ite.next();            	
            	checkDefaultRule(newComrule);
            	//根据新凭证拟制规则的主键查到原来的凭证拟制规则
            	VchComRuleDTO oldComrule = comruledao.findVchComruleByID(newComrule.getComid());
            	Integer scoperuleid = oldComrule.getScoperuleid();//原规则id
                if(scopesubruleset!=null&&scopesubruleset.size()>0){
                	RuScopeMainDTO mainRule = new RuScopeMainDTO();
                	mainRule.setScopesubruleset(scopesubruleset);
                	mainRule.setRuletypeid(7); //一级子类型
                	// An existing scope rule is updated in place under the id the incoming DTO
                	// carries; otherwise a new one is created and its id is stored on the DTO.
                	if(scoperuleid != null && scoperuleid.intValue() != 0){
                		mainRule.setScoperuleid(newComrule.getScoperuleid());                		
                		//冲突测试
                		checkConflict (mainRule,newComrule.getComruletypeid(),newComrule.getScoperuleid());                		
                		scopeRuleCfg.updateScopeRule(mainRule);//更新
                	}else{
                		checkConflict (mainRule,newComrule.getComruletypeid(),newComrule.getScoperuleid());
                		int ruleid = scopeRuleCfg.createScopeRule(mainRule);//创建
                		newComrule.setScoperuleid(new Integer(ruleid));
                	}
		        }else{//界面上没有填写控件
		        	// When the form sent no scope subrules but the rule had a scope rule, the
		        	// reference is cleared and saved before the scope rule itself is deleted, and
		        	// continue skips the common save below so the row is written only once.
		        	if(scoperuleid != null && scoperuleid.intValue() > 0 ){
		        		newComrule.setScoperuleid(null);
		        		newComrule.copyTo(oldComrule);//去掉原有的适用范围规则引用
	        			comruledao.update(oldComrule);//更新
	        			comrules.add(newComrule);
		        		scopeRuleCfg.deleteScopeRule(scoperuleid);//删除数据库中的规则
		        		continue;
		        	}
		        }    
                // Common path: the incoming values are copied onto the loaded row, which is then
                // saved.
                newComrule.copyTo(oldComrule);
                comruledao.update(oldComrule);
                comrules.add(newComrule);
            }
            return comrules;
        }
    }
 
    /**
     * 批量更新拟制规则
     * 
     * @param comid
     */
	public void updateComRules(int comid,int scoperuleid,int type) {
		comruledao.updateComRules(comid,scoperuleid,type);		
	}

    /**
     * 批量删除拟制规则
     * 
     * @param rulelist
     * @return
     */
    public void deleteComRules(Collection rulelist) throws AppException {
    	if(rulelist == null || rulelist.isEmpty())
        {
        	return;
        }else{
          Iterator ite = rulelist.iterator();
          while (ite.hasNext()) {
        	VchComRuleDTO comrule = (VchComRuleDTO) ite.next();        	       	
        	// The rule row goes first, then the formula rule and the scope rule it referenced,
        	// each only when its id is non-zero; e.g. comruleid 40 with scoperuleid 0 deletes the
        	// row and formula rule 40 only.
        	comruledao.delete(comrule);
        	Integer comruleid = comrule.getComruleid();//判断是否有原实体
        	if(comruleid != null && comruleid.intValue() != 0){        		
        		ruleComCfg.delete(comruleid);//删除公式规则		    		          	        		        	        	
        	}
        	Integer scoperuleid = comrule.getScoperuleid();//判断是否有原实体
        	if(scoperuleid != null && scoperuleid.intValue() != 0)
        	{
        		//删除拟制规则--适用范围规则  
        		scopeRuleCfg.deleteScopeRule(scoperuleid);
        	}
          }
        }
    }
    
    /**
     * 获取源凭证类型，当前返回空列表
     * @return list
     * @throws AppException 
     */
    public List findVchData() throws AppException{
    	// Always returns a new empty list.
    	List list = new ArrayList();
    	
		return list;
    }
    /**
     * 获取所有可以由凭证拟制规则产生的目标凭证类型
     * @return list
     * @throws AppException 
     */
    public List findTargetVchData() throws AppException{
    	List list = new ArrayList();
    	
    	//根据status所对应的所有凭证类型
  		List codes = new ArrayList();
  		// Only voucher types with status=1 count; when there are none, the result is null, not an
  		// empty list.
  		List arrVchtype = vchtypeBPO.findList(" where status=1");
  		if(arrVchtype == null || arrVchtype.isEmpty()){
  			return null;
  		}
  		Iterator it = arrVchtype.iterator();
  		while (it.hasNext()) {
  			VoucherTypeDTO vch = (VoucherTypeDTO) it.next();
  			codes.add(vch.getVchcode());			
  		}
  		//查找源凭证类型
  		List arrSrcVchType = findVchData();
  		// Returns null whenever findVchData yields no source types, which is what findVchData
  		// returns as written.
  		if(arrSrcVchType == null || arrSrcVchType.isEmpty())
  			return null;
  		Iterator ite = arrSrcVchType.iterator();
  		while (ite.hasNext()) {
  		}
		
		return list;
    }
    /**
     *根据业务库中的规则生成sql获取过滤条件
     *@param sourceVchType 源凭证类型
     *@param targetVchType 目标凭证类型
     */
    public String getMatchSqlByComRule(int sourceVchType,int targetVchType,Object voucherdto)throws AppException{
    	
    	// Only the first rule type found for the source and target pair is used; null is returned
    	// when none exists.
    	List list = vchComRuleTypeBPO.findVchComRuleType(sourceVchType,targetVchType);
		if(CollectionUtils.isEmpty(list)){
			return null;
		}
		VchComRuleTypeDTO vchComRuleType = (VchComRuleTypeDTO)list.get(0);
		//查询规则信息
		List arrComRules = (List)vchComRuleBPO.findComRuleByCond("comruletypeid = "+vchComRuleType.getComruletypeid());
		//查询凭证类型所对应的表名
		VoucherTypeDTO vch = vchtypeBPO.findVchTypeByID(String.valueOf(sourceVchType));
		// This table code of the source voucher type is passed to both scope matching and
		// condition building together with voucherdto.
		String sTableCode = vch.getTable().getTablecode();
		Iterator it = arrComRules.iterator();
		List arrRuleIds = new ArrayList();
		Map comruleIds = new HashMap();
		while (it.hasNext()) {
			VchComRuleDTO vchComRule = (VchComRuleDTO) it.next();
			Integer scoperuleid = vchComRule.getScoperuleid();
			// A rule without a scope rule adds a null id here and a null key in the map.
			arrRuleIds.add(scoperuleid);
			comruleIds.put(scoperuleid, vchComRule.getComruleid());				
		}
		//判断凭证规则适用范围
		int iScopeRuleId = scopeCalcBPO.matchRuleId(arrRuleIds, voucherdto, sTableCode,"vchComRuleType_"+vchComRuleType.getComruletypeid());
		if(iScopeRuleId<=0){//没有匹配的适用范围规则
			return null;
		}
		// Example: rules A (scope 5, formula 40) and B (scope 6, formula 41); matchRuleId
		// returning 6 gives comRuleId 41, and its condition SQL is returned. If two rules share a
		// scope id, the later one in the list wins in the map.
		Integer comRuleId = (Integer)comruleIds.get(new Integer(iScopeRuleId));		
		String sql = comRuleBPO.getMatchCondiction(comRuleId, voucherdto, sTableCode);
		
		return sql;  	
    }
    public IScopeRuleCfgService getScopeRuleCfg() {
        return scopeRuleCfg;
    }
    public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg) {
        this.scopeRuleCfg = scopeRuleCfg;
    }
    public void setRuleComCfg(IComRuleCfgService ruleComCfg) {
		this.ruleComCfg = ruleComCfg;
	}
	public void setScopeRuleConflictTestBPO(
			IScopeRuleConflictTest scopeRuleConflictTestBPO) {
		this.scopeRuleConflictTestBPO = scopeRuleConflictTestBPO;
	}
	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}    
}
