/*
 * Persistence contract for input rules and their sub-rules: writes, batch deletes, lookups by id,
 * code or parent rule, and raw SQL hooks. getSuggestValuesBySql and executeUpdate take SQL built
 * by the caller. getSubInputRuleFromCache returns the sub-rule list for one vchtype, which an
 * implementation may serve from a cache.
 */
package gov.calridor.fasp.pa.InputRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;

import java.util.List;

public interface IinputRuleDAO{
	
   public InputRuleDTO createInputRule(InputRuleDTO inputRuleDTO) throws AppException;
   
   public InputRuleDTO updateInputRule(InputRuleDTO inputRuleDTO) throws AppException;
   
   public void deleteInputRules(List inputRuleDTOs) throws AppException;
   
   public List findAllInputRule() throws AppException;
   
   public InputRuleDTO findInputRuleById(Integer inputRuleId) throws AppException;
   
   public InputRuleDTO findInputRuleByCode(String inputRuleCode) throws AppException;
   
   public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSubDTO) throws AppException;

   public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputRuleSubDTO) throws AppException;
   
   public void deleteInputRuleSubs(List inputRuleSubDTOs) throws AppException;
   
   public List findInputRuleSubsByInputRuleId(Integer inputRuleId) throws AppException;  
   
   public List findAllInputRuleSubs() throws AppException;
   
   public List getSuggestValuesBySql(String sql) throws AppException;
   /**
    * 执行SQL无返回值
    * @param SQL
    * @param values 占位符没传空
    */
   public void executeUpdate(String SQL,List values);

   /**
    * Matches on both the rule id and the column code, so it returns the sub-rules for one column
    * of one rule.
    */
   public List findOldUpDownRuleByInputRuleId(int inputruleid,String columncode) throws AppException;
   
   public List getSubInputRuleFromCache(int vchtypeid) throws AppException;

   public InputRuleSubDTO findInputRuleSubById(int inputrulesubid) throws AppException;
}
