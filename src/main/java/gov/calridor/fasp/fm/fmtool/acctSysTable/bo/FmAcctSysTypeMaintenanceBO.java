/*
 * Validates lists of account set records before handing them to the DAO for saving, and passes
 * deletes and queries straight through. Create and update share one rule: the list must be
 * non-empty, and every element must be non-null with a nonzero acctsystypeid, checked across the
 * whole list before any write. The DAO is injected through the setter and must be set before any
 * method runs.
 */
package gov.calridor.fasp.fm.fmtool.acctSysTable.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctSysTable.dao.FmAcctSysTypeMaintenanceDAO;
import gov.calridor.fasp.fm.fmtool.acctSysTable.dto.FmAcctSystemTypeTableDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class FmAcctSysTypeMaintenanceBO {

    private FmAcctSysTypeMaintenanceDAO theFmAcctSysTypeMaintenanceDAO;

    /**
     * 创建账套数据
     * 
     * @param AList
     */
    public void createData(List AList) throws AppException {
        // An empty list is refused with the same error as a bad element, so a caller cannot tell
        // from the message which case failed.
        if (CollectionUtils.isEmpty(AList)) {
            throw new AppException("0", "不允许空值");
        }
        // Every element is checked before the DAO call, so one bad entry among many means nothing
        // is written; an acctsystypeid of 0 counts as missing.
        Iterator iter = AList.iterator();
        FmAcctSystemTypeTableDTO detail = null;
        while (iter.hasNext()) {
            detail = (FmAcctSystemTypeTableDTO) iter.next();
            if (detail == null || detail.acctsystypeid == 0) {
                throw new AppException("0", "不允许空值");
            }
        }
        theFmAcctSysTypeMaintenanceDAO.createData(AList);
    }

    /**
     * 更新账套数据
     * 
     * @param AList
     */
    public void updateData(List AList) throws AppException {
        if (CollectionUtils.isEmpty(AList)) {
            throw new AppException("0", "不允许空值");
        }
        Iterator iter = AList.iterator();
        FmAcctSystemTypeTableDTO detail = null;
        while (iter.hasNext()) {
            detail = (FmAcctSystemTypeTableDTO) iter.next();
            if (detail == null || detail.acctsystypeid == 0) {
                throw new AppException("0", "不允许空值");
            }
        }
        theFmAcctSysTypeMaintenanceDAO.updateData(AList);
    }

    /*
     * 删除账套数据
     * 
     * @param AList
     */
    public void deleteData(List AList) throws AppException {
        // No checks here; the DAO iterates the list itself and deletes rows by each element's
        // acctsystypeid.
        theFmAcctSysTypeMaintenanceDAO.deleteData(AList);
    }

    /*
     * 查询所有账套数据
     * 
     * @return
     */
    public List findAll() throws AppException {
        return theFmAcctSysTypeMaintenanceDAO.findAll();
    }

    /*
     * 根据账套类型查询数据
     * 
     * @param AacctSysTypeID
     * @return
     */
    public List findByAcctSysType(int AacctSysTypeID) throws AppException {
        return theFmAcctSysTypeMaintenanceDAO.findByAcctSysType(AacctSysTypeID);
    }

    public void setTheFmAcctSysTypeMaintenanceDAO(
            FmAcctSysTypeMaintenanceDAO theFmAcctSysTypeMaintenanceDAO) {
        this.theFmAcctSysTypeMaintenanceDAO = theFmAcctSysTypeMaintenanceDAO;
    }

}
