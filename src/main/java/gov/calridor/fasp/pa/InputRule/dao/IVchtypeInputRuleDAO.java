/*
 * Persistence contract for the links between vchtype ids and input rules. Links are written and
 * removed in batches, and read all at once, by id, by input rule, or by vchtype plus a code
 * string.
 */
package gov.calridor.fasp.pa.InputRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;

import java.util.List;

public interface IVchtypeInputRuleDAO {	
	
	public void createVchtypeInputRules(List vchtypeInputRules)throws AppException;
	
	public void deleteVchtypeInputRules(List vchtypeInputRules)throws AppException;
	
	public List findAllVchtypeInputRule()throws AppException;
	
	public VchtypeInputRuleDTO get(int id)throws AppException;
	
	public List findVchtypeInputRulesByInputRuleid(int inputRuleid)throws AppException;
	
	public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(int iVchtypeId,String inputRulecode)throws AppException;

}
