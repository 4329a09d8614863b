/*
 * Implements the input-rule service as a thin delegation layer. Input-rule and sub-rule calls go
 * to InputRuleBO, vchtype-link calls go to VchtypeInputRuleBO, and results come back unchanged.
 * Both collaborators are set through setters and must be in place before any call, because no
 * method checks them for null. getSuggestValues is the only method that changes the arguments on
 * the way, adding null as a third one.
 */
package gov.calridor.fasp.pa.InputRule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.bo.InputRuleBO;
import gov.calridor.fasp.pa.InputRule.bo.VchtypeInputRuleBO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class InputRuleBPO implements IinputRuleService {
	/**
	 * Receives every input-rule and sub-rule call; it stays null until setInputRulebo runs.
	 */
	private  InputRuleBO  inputRulebo;
	/**
	 * Receives the vchtype-link calls; it stays null until setVchtypeInputRuleBO runs.
	 */
	private  VchtypeInputRuleBO vchtypeInputRuleBO;

	public void setInputRulebo(InputRuleBO inputRulebo) {
		this.inputRulebo = inputRulebo;
	}
   /**
   * 新增凭证输入规则
   * @param inputRuleDTO 凭证输入规则对象
   * @throws AppException
   */
    public InputRuleDTO createInputRule(InputRuleDTO inputRuleDTO) throws AppException{
	    return inputRulebo.createInputRule(inputRuleDTO);
	}

   /**
   * 删除凭证输入规则
   * @param inputRuleOjb 凭证输入规则对象列表
   * @throws AppException
   */
     public void deleteInputRules(List inputRuleOjb)throws AppException{
    	// The list goes to InputRuleBO exactly as given.
    	inputRulebo.deleteInputRules(inputRuleOjb);
	}

   /**
   * 查询所有凭证输入规则
   * @return List
   * @throws AppException
   */
    public List findAllInputRules()throws AppException{
    	return inputRulebo.findAllInputRules();
	}
   /**
   * 按id查询凭证输入规则
   * @param iInputRuleId
   * @throws AppException
   */ 
    public InputRuleDTO findInputRuleById(Integer iInputRuleId) throws AppException{
    	return inputRulebo.findInputRuleById(iInputRuleId); 
	}
    /**
 * 更新凭证输入规则
 * @param inputRuleDTO 
 * @throws AppException
 */
    public InputRuleDTO updateInputRule(InputRuleDTO inputRuleDTO)throws AppException{
   	    return inputRulebo.updateInputRule(inputRuleDTO);
	}
    /**
     * 新增凭证输入规则子规则
     * @param inputRuleSubDTO 凭证输入规则子规则对象
     * @throws AppException
     */
        public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSubDTO,
				Set upContextRuleSub, Set downContextRuleSub) throws AppException{
    	    // Both context sets go to InputRuleBO as given, with no check here for null or empty
    	    // sets.
    	    return inputRulebo.createInputRuleSub(inputRuleSubDTO,upContextRuleSub,downContextRuleSub);
    	}
    /**
     * 删除凭证输入规则子规则
     * @param inputRuleSubOjb 凭证输入规则子规则对象列表
     * @throws AppException
     */
    public void deleteInputRuleSubs(List inputRuleSubOjb)throws AppException{
     	inputRulebo.deleteInputRuleSubs(inputRuleSubOjb);
    }
    /**
     * 查询凭证输入规则子规则
     * @param iInputRuleId
     * @throws AppException
     */ 
        public List findInputRuleSubsByInputRuleId(Integer iInputRuleId)throws AppException{
        	return inputRulebo.findInputRuleSubsByInputRuleId(iInputRuleId);
    	}

    /**
     * 更新凭证输入规则子规则
     * @param inputrulesub 
     * @throws AppException
     */
    public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputrulesub,
			Set contextRuleSub, Set downContextRuleSub) throws AppException{
   	     // As with creation, the DTO and both context sets are forwarded as given.
   	     return inputRulebo.updateInputRuleSub(inputrulesub,contextRuleSub,downContextRuleSub);
   }

	public List findAllInputRuleSubs() throws AppException{		
		return inputRulebo.findAllInputRuleSubs();
	}

	public List getSuggestValues(String elementId, Set ruScopeSubDto) throws AppException {
		// Passes null as the BO's third argument, so every caller of this service gets the BO's
		// behaviour for that argument being absent.
		return inputRulebo.getSuggestValues(elementId,ruScopeSubDto,null);
	}

	public List findInputRuleSubVOsByVchType(int vchtypeid) throws AppException{
		// The vchtype id goes unchanged to findInputRuleSubVOsByInputruleID.
		return inputRulebo.findInputRuleSubVOsByInputruleID(vchtypeid);
	}

	public void addVchtypeInputRules(List vchtypeInputRules)throws AppException{
		// Link writes go to VchtypeInputRuleBO rather than to InputRuleBO.
		vchtypeInputRuleBO.addVchtypeInputRules(vchtypeInputRules);
	}
	
	public void deleteVchtypeInputRules(List vchtypeInputRules)throws AppException{
		vchtypeInputRuleBO.deleteVchtypeInputRules(vchtypeInputRules);
	}
	
	public VchtypeInputRuleDTO get(int id)throws AppException{
		return vchtypeInputRuleBO.get(id);
	}
	
	public List findAllVchtypeInputRules()throws AppException{
		// Maps the plural service method onto the BO's singular findAllVchtypeInputRule.
		return vchtypeInputRuleBO.findAllVchtypeInputRule();
	}
	
	public List findVchtypeInputRulesByInputRuleid(int inputRuleid)throws AppException{
		return vchtypeInputRuleBO.findVchtypeInputRulesByInputRuleid(inputRuleid);
	}

	/**
	 * @param vchtypeInputRuleBO The vchtypeInputRuleBO to set.
	 */
	public void setVchtypeInputRuleBO(VchtypeInputRuleBO vchtypeInputRuleBO) {
		this.vchtypeInputRuleBO = vchtypeInputRuleBO;
	}

	@Override
	public List findInputRuleSubsByInputRuleId(Integer inputRuleId, String columnCode)
			throws AppException {
		// The second argument, named rowid in the interface, reaches the BO as a column code.
		return inputRulebo.findInputRuleSubsByInputRuleId(inputRuleId,columnCode);
	}

	@Override
	public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(int iVchtypeId,
			String columncode) throws AppException {
		return vchtypeInputRuleBO.findVchtypeInputRuleByVchtypeId(iVchtypeId, columncode);
	}

	@Override
	public Map findInputRulesDefaultValues(Object vouobj) throws AppException {
		// The object is forwarded untyped, and InputRuleBO builds the returned map.
		return inputRulebo.findInputRulesDefaultValues(vouobj);
	}

	@Override
	public Map getInputRulesFieldMap(int vchtypeid) throws AppException {
		 // Forwards the vchtype id; the map comes from InputRuleBO.
		 return inputRulebo.getInputRulesFieldMap(vchtypeid);
	}

	@Override
	public InputRuleSubDTO findInputRuleSubById(int inputrulesubid)
			throws AppException {
		return inputRulebo.findInputRuleSubById(inputrulesubid);
	}
}
