/*
 * Declares the data-access operations for FmAccountSystemTypeDTO records and their
 * FmAcctSysTypeDataRuleDTO rules, covering lookups, saves, updates, deletes, reference checks and
 * a raw query. Lookups that return many rows use an untyped List, so callers cast each item
 * themselves. Only some methods declare AppException; the rest declare no checked exception.
 */
package gov.calridor.fasp.fm.acctsystype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;

import java.util.Collection;
import java.util.List;

public interface IFmAccountSystemTypeDAO {  
	public List findAllAcctSysType();
	public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctsystype) throws AppException;	
	/**
	 * Looks up one record by numeric id; the String overload find(accsystypecode) returns a List
	 * instead.
	 */
	public FmAccountSystemTypeDTO find(int acctsystypeid);
	public List findAccSysTypeByDataPurview(String orgCode) throws AppException;
	public List findAcctSysTypeByIsBudget(int iSbudget);
	public List findAllManageElement();
	public List getManaElement(int acctsystypeid) throws AppException; 
	public List findAllCoaManageElement();
	public List findAllAcctSysTypeRU();
	public FmAcctSysTypeDataRuleDTO findFmAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO ruleDTO); 
	
	public void deleteFmAcctsystypeDataRule(FmAcctSysTypeDataRuleDTO fmAcctsystypeDataRuleDTO);
	
	public void saveFmAcctsystypes(List fmAcctsystypes);
	
	public void saveFmAcctsystypesTable();
	
	
	public void createFmAcctsystypeDataRule(FmAcctSysTypeDataRuleDTO fmAcctsystypeDataRule);
	
	
	public void deleteFmAcctsystypeManaEles(Collection objs);
	
	public void deleteAcctSysTypes(List acctSysTypes) throws AppException;
	
	public List find(String accsystypecode);
	
	/**
	 * Takes the SQL text and its parameter values as separate arguments and returns the rows as an
	 * untyped List.
	 */
	public List executeQuery(String sql, List parameterValues);
	
	public List findAccountSystemTypeBySystemCode(String code) throws AppException;
	
	public boolean checkFmAccountRefFmAcctSysType(int accSysTypeId);
	
	public boolean checkFmRptTypeRefFmAcctSysType(int accSysTypeId);
	
	public List findFmAcctSysTypeDataRule(int acctsystypeid,int ruleid);
	
	public FmAccountSystemTypeDTO updateFmAcctsystype(FmAccountSystemTypeDTO fmAcctsystype);
	public List findCOAElementByAcctsystypeid(int acctsystypeid);//根据会计制度分类id查找所映射的COA要素
	
	public void UpdateRptFuncRight(String orgCode,String changeContext) throws AppException;
}
