/*
 * Declares general-ledger checks and lookups: term and account-system-type validations return
 * booleans, and the COA map and column list are fetched without arguments.
 */
package gov.calridor.fasp.fm;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;

import java.util.List;
import java.util.Map;

public interface IFM_GLService {
	/**
	 * Takes an untyped parameter list and returns an int, and it declares no AppException.
	 */
	public int findMaxTermUsedbyGL(List parameters);

    public boolean validateAcctTermDate(FmTermDTO finTermDTO);
    
    public Map getGLCoa() throws AppException;
    
    public List getGLColumns() throws AppException;
    
    public boolean checkAcctSysType(FmAccountSystemTypeDTO theNewAcctSysType) throws AppException;
    
    public boolean checkAccout(FmAccountSystemTypeDTO theNewAcctSysType, FmAccountDTO acct) throws AppException;

}
