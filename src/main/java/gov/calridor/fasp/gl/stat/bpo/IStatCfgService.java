/*
 * Declares the statistics configuration operations that StatCfgBPO implements: saving and deleting
 * config entries, listing configs, control accounts and budget accounts, and starting
 * recalculation for an account by control id, by filter, by expression or in multi form.
 */
package gov.calridor.fasp.gl.stat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;

import java.util.List;

public interface IStatCfgService {

	public List saveStatCfg(List list) throws AppException;

	public void deleteStatCfg(GLStatCfgDTO statDTO) throws AppException;

	public List findAllStatCfg() throws AppException;

	public List findAllCtrlAccounts() throws AppException;

	public List findAllBdgAccounts() throws AppException;

	public List findStatCfgByMainAccount(int acctid) throws AppException;

	public void reCalByFilter(int iAcctId, String whereSQL)
			throws AppException;

	public void reCalExpressionByAcct(int iAcctId, int in_CtrlId)
			throws AppException;

	public void reCalByAcct(int iAcctId, int in_CtrlId) throws AppException;

	public void reCalMultiByAcct(int iAcctId, int in_CtrlId)
			throws AppException;
}
