/*
 * Exposes account set maintenance through the IFmAcctSysTypeMaintenanceBPO interface by forwarding
 * each call unchanged to an injected business object, which does the validation. Results and
 * AppExceptions from the business object reach the caller untouched.
 */
package gov.calridor.fasp.fm.fmtool.acctSysTable.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctSysTable.bo.FmAcctSysTypeMaintenanceBO;

import java.util.List;

public class FmAcctSysTypeMaintenanceBPO implements IFmAcctSysTypeMaintenanceBPO {

    /**
     * Set only through the setter below; every method dereferences it, so calling any of them
     * before injection throws NullPointerException.
     */
    private FmAcctSysTypeMaintenanceBO theFmAcctSysTypeMaintenanceBO;

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.bpo.IFmAcctSysTypeMaintenanceBPO#createData(java.util.List)
     */
    public void createData(List AList) throws AppException {
        // Empty lists and entries with a zero acctsystypeid are rejected one layer down, before
        // anything is saved.
        theFmAcctSysTypeMaintenanceBO.createData(AList);

    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.bpo.IFmAcctSysTypeMaintenanceBPO#updateData(java.util.List)
     */
    public void updateData(List AList) throws AppException {
        theFmAcctSysTypeMaintenanceBO.updateData(AList);

    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.bpo.IFmAcctSysTypeMaintenanceBPO#deleteData(java.util.List)
     */
    public void deleteData(List AList) throws AppException {
        // Unlike create and update, the list reaches the DAO without any check.
        theFmAcctSysTypeMaintenanceBO.deleteData(AList);

    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.bpo.IFmAcctSysTypeMaintenanceBPO#findAll()
     */
    public List findAll() throws AppException {
        return theFmAcctSysTypeMaintenanceBO.findAll();
    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.bpo.IFmAcctSysTypeMaintenanceBPO#findByAcctSysType(int)
     */
    public List findByAcctSysType(int AacctSysTypeID) throws AppException {
        // Returns whatever list the DAO query yields for this type ID.
        return theFmAcctSysTypeMaintenanceBO.findByAcctSysType(AacctSysTypeID);
    }

    
    public void setTheFmAcctSysTypeMaintenanceBO(
            FmAcctSysTypeMaintenanceBO theFmAcctSysTypeMaintenanceBO) {
        this.theFmAcctSysTypeMaintenanceBO = theFmAcctSysTypeMaintenanceBO;
    }
}
