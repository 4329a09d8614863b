/*
 * Business layer for the links between vchtype ids and input rules. Every method passes its
 * arguments straight to the IVchtypeInputRuleDAO set through setVchtypeInputRuleDAO and returns
 * that DAO's result unchanged, with no checks or caching of its own. The setter must run before
 * any other call, because each method dereferences the field.
 */
package gov.calridor.fasp.pa.InputRule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dao.IVchtypeInputRuleDAO;
import gov.calridor.fasp.pa.InputRule.dao.VchtypeInputRuleDAO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;

import java.util.List;

public class VchtypeInputRuleBO {
	 /**
	  * Held as the interface type and filled only by the setter, which accepts the concrete
	  * VchtypeInputRuleDAO.
	  */
	 private IVchtypeInputRuleDAO vchtypeInputRuleDAO;
	 /**
	 * @param vchtypeInputRuleDAO The vchtypeInputRuleDAO to set.
	 */
	public void setVchtypeInputRuleDAO(
			VchtypeInputRuleDAO vchtypeInputRuleDAO) {
		this.vchtypeInputRuleDAO = vchtypeInputRuleDAO;
	}
	public void addVchtypeInputRules(List vchtypeInputRules)throws AppException{
		vchtypeInputRuleDAO.createVchtypeInputRules(vchtypeInputRules);
	}
	
	public void deleteVchtypeInputRules(List vchtypeInputRules)throws AppException{
		vchtypeInputRuleDAO.deleteVchtypeInputRules(vchtypeInputRules);
	}
	
	public List findAllVchtypeInputRule()throws AppException{
		return vchtypeInputRuleDAO.findAllVchtypeInputRule();
	}
	
	public VchtypeInputRuleDTO get(int id)throws AppException{
		return vchtypeInputRuleDAO.get(id);
	}
	
	public List findVchtypeInputRulesByInputRuleid(int inputRuleid)throws AppException{
		return vchtypeInputRuleDAO.findVchtypeInputRulesByInputRuleid(inputRuleid);
	}
	
	public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(int vchtypeid,String columncode)throws AppException{
		return vchtypeInputRuleDAO.findVchtypeInputRuleByVchtypeId(vchtypeid,columncode);
	}
}
