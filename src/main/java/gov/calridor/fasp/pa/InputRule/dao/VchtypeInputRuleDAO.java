/*
 * Persists and queries the links between voucher types, column codes and input rules through
 * Hibernate. After each bulk save or delete it asks the injected input rule DAO to refresh its
 * cache, so setInputRuleDAO must be called before those writes.
 */
package gov.calridor.fasp.pa.InputRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class VchtypeInputRuleDAO extends CommonHibernateDAOSupport implements
		IVchtypeInputRuleDAO {
	/**
	 * Injected through setInputRuleDAO and used only to refresh the rule cache after writes.
	 */
	private InputRuleDAO inputRuleDAO;

	public void createVchtypeInputRules(List vchtypeInputRules)
			throws AppException {
		// Rows are written before the refresh so that the reloaded cache sees them.
		super.saveAll(vchtypeInputRules);
		inputRuleDAO.refreshCache();
	}

	public void deleteVchtypeInputRules(List vchtypeInputRules)
			throws AppException {
		super.deleteAll(vchtypeInputRules);
		inputRuleDAO.refreshCache();
	}
	
	public List findAllVchtypeInputRule() throws AppException{
		return find("from VchtypeInputRuleDTO");
	}
	
	public VchtypeInputRuleDTO get(int id)throws AppException{
		return (VchtypeInputRuleDTO)get(VchtypeInputRuleDTO.class,new Integer(id));
	}
	public List findVchtypeInputRulesByInputRuleid(int inputRuleid) throws AppException{
		return find("from VchtypeInputRuleDTO where inputruleid=" + inputRuleid);
	}
	
	/**
	 * Returns the first row that matches both the voucher type and the column code, or null when
	 * no row matches.
	 */
	public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(int iVchtypeId, String columncode) throws AppException
	{
		String query = "from VchtypeInputRuleDTO where vchtypeid=? and columncode=?";
		Object[] param = new Object[2];
		param[0] = new Integer(iVchtypeId);
		param[1] = columncode;
		List list = getHibernateTemplate().find(query,param);
		if(list!=null&&list.isEmpty()==false){
			return (VchtypeInputRuleDTO)list.get(0);
		}
		return null;
	}
	public void setInputRuleDAO(InputRuleDAO inputRuleDAO) {
		this.inputRuleDAO = inputRuleDAO;
	}
}
