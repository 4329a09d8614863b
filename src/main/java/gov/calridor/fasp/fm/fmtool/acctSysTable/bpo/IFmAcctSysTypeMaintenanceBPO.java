package gov.calridor.fasp.fm.fmtool.acctSysTable.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Facade for account-set type maintenance. Create and update reject empty lists and zero type IDs.
 */
public interface IFmAcctSysTypeMaintenanceBPO {

    /**
     * 创建账套数据
     * 
     * @param AList
     */
    public void createData(List AList) throws AppException;

    /**
     * 更新账套数据
     * 
     * @param AList
     */
    public void updateData(List AList) throws AppException;
    
    
    /*
     * 删除账套数据
     * 
     * @param AList
     */
    public void deleteData(List AList) throws AppException;
    
    
    /*
     * 查询所有账套数据
     * 
     * @return
     */
    public List findAll() throws AppException;
    
    
    
    /*
     * 根据账套类型查询数据
     * 
     * @param AacctSysTypeID
     * @return
     */
    public List findByAcctSysType(int AacctSysTypeID) throws AppException;
    
    
}
