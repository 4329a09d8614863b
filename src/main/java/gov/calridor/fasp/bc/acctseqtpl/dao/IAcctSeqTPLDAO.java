/*
 * Declares the template data operations: cached finders by business type, by id and for multi-step
 * settings, cascading create, update and delete, plus generic load, flush, bulk delete and SQL
 * update calls.
 */
package gov.calridor.fasp.bc.acctseqtpl.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface IAcctSeqTPLDAO
{

	Object load(Class entityId, Serializable id);

	List findAcctSeqTPLs(int bctypeId) throws AppException;

	void flush();

	void deleteAll(Collection entities);

	void executeUpdate(String sql, List params);

	void deleteAcctSeqTPLsCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException;

	AcctSeqTPLDTO createAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException;

	AcctSeqTPLDTO updateAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException;

	AcctSeqTPLDTO updateAcctSeqTPL(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException;

	AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException;

	List findMultiStep() throws AppException;

}
