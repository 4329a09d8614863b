/*
 * Service contract covering three groups of operations: input rules, their sub-rules, and the
 * links between vchtype ids and input rules. Creating or updating a sub-rule takes two Sets, for
 * the upward and downward context rules, alongside the DTO. Lists are returned untyped, and every
 * operation reports failure through the checked AppException.
 */
package gov.calridor.fasp.pa.InputRule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IinputRuleService {
   public InputRuleDTO createInputRule(InputRuleDTO inputRuleDTO) throws AppException;
   
   public List findAllInputRules() throws AppException;
   
   public InputRuleDTO findInputRuleById(Integer iInputRuleId) throws AppException;
   
   public void deleteInputRules(List ids) throws AppException; 
   
   public InputRuleDTO updateInputRule(InputRuleDTO inputRuleDTO) throws AppException;
   
   public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSubDTO
			,Set upContextRuleSub,Set downContextRuleSub) throws AppException;

   public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputrulesub,Set contextRuleSub,Set downContextRuleSub)throws AppException;
   public void deleteInputRuleSubs(List ids)throws AppException; 
   public List findInputRuleSubsByInputRuleId(Integer inputRuleId) throws AppException;
   public List findAllInputRuleSubs() throws AppException;
   
   /**
    * The implementation always passes null as the lookup's third argument, so callers can supply
    * only the element id and the scope set.
    */
   public List getSuggestValues(String elementId, Set ruScopeSubDto) throws AppException;
   public List findInputRuleSubVOsByVchType(int vchtypeid) throws AppException;
	
   public void addVchtypeInputRules(List vchtypeInputRules)throws AppException;
   
   public void deleteVchtypeInputRules(List vchtypeInputRules)throws AppException;
   
   public VchtypeInputRuleDTO get(int id)throws AppException;
   
   public List findAllVchtypeInputRules()throws AppException;
   
   public List findVchtypeInputRulesByInputRuleid(int inputRuleid)throws AppException;
   
   /**
    * Overload of the lookup above, narrowed by a second string; the implementation passes that
    * string on as a column code.
    */
   public List findInputRuleSubsByInputRuleId(Integer inputRuleId,String rowid) throws AppException;
   
   public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(int vchtypeid,String columncode)throws AppException;

   /**
    * Takes its argument as a plain Object; the implementation forwards it unchanged.
    */
   public Map findInputRulesDefaultValues(Object vouobj)throws AppException;
   
   public Map getInputRulesFieldMap(int iVchtypeId) throws AppException;
   
   public InputRuleSubDTO findInputRuleSubById(int inputrulesubid) throws AppException;
}
