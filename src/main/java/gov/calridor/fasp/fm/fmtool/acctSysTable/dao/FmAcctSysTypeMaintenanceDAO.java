/*
 * Persists and reads account set records through inherited persistence helpers, building HQL
 * strings against the FmAcctSystemTypeTableDTO entity. Create and update run the same
 * saveOrUpdateAll call, deletion issues one query per list element, and the two finders return the
 * helper's result list directly.
 */
package gov.calridor.fasp.fm.fmtool.acctSysTable.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctSysTable.dto.FmAcctSystemTypeTableDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class FmAcctSysTypeMaintenanceDAO extends CommonHibernateDAOSupport implements IFmAcctSysTypeMaintenanceDAO{

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.dao.IFmAcctSysTypeMaintenanceDAO#createData(java.util.List)
     */
    public void createData(List AList) throws AppException {
        // Identical to updateData, so any difference between inserting and updating is decided by
        // saveOrUpdateAll, not by which method is called.
        super.saveOrUpdateAll(AList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.dao.IFmAcctSysTypeMaintenanceDAO#updateData(java.util.List)
     */
    public void updateData(List AList) throws AppException {
        super.saveOrUpdateAll(AList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.dao.IFmAcctSysTypeMaintenanceDAO#deleteData(java.util.List)
     */
    public void deleteData(List AList) throws AppException {
        // A null list throws NullPointerException here; each element yields its own delete, e.g.
        // an element with acctsystypeid 5 gives the HQL where t.acctsystypeid = 5, and duplicate
        // IDs repeat the same query.
        Iterator it = AList.iterator();
        while (it.hasNext()) {
            FmAcctSystemTypeTableDTO detail = (FmAcctSystemTypeTableDTO) it.next();
            String hql = "from FmAcctSystemTypeTableDTO t where t.acctsystypeid = "
                    + detail.getAcctsystypeid();
            super.delete(hql);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.dao.IFmAcctSysTypeMaintenanceDAO#findAll()
     */
    public List findAll() throws AppException {
        String hql = "from FmAcctSystemTypeTableDTO";
        return super.find(hql);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.fm.fmtool.acctSysTable.dao.IFmAcctSysTypeMaintenanceDAO#findByAcctSysType(int)
     */
    public List findByAcctSysType(int AacctSysTypeID) throws AppException {
        String hql = "from FmAcctSystemTypeTableDTO t where t.acctsystypeid = " + AacctSysTypeID;
        return super.find(hql);
    }

}
