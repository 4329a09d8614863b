/*
 * Declares the operations on stat configuration records: saving and deleting them, looking them up
 * by key, account, stat type or a referenced column, checking an expression's SQL, and running
 * validation procedures for an account and a control id.
 */
package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;

import java.util.List;

public interface IStatCfgDAO {
	
	
	public void saveStatCfg(GLStatCfgDTO config);
	public void deleteStatCfg(GLStatCfgDTO config);
	public List findAllStatCfg();
	public GLStatCfgDTO findStatCfgByPK(int configID);
	public void checkSql(String strSql) throws AppException;
	public List findStatExpressions(int ctrlAcctID, String columnCode);
	public List findAllStatExpressions(int ctrlAcctID);
	public List findStatByAcctId(int acctId);
	/**
	 * 执行存储过程
	 * @param procName
	 * @param iAcctID
	 * @param iCtrlID
	 * @throws AppException
	 */
	public void callProcedure(String procName, int iAcctID, int iCtrlID) throws AppException;
	public void reCalByFilter(int iAcctID, String sFilter) throws AppException;
}
