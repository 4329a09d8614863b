/*
 * Pre-allocated funding (预拨经费) business facade: each method passes its arguments unchanged to the
 * FmPreGiveManaBO held in the one field and returns that component's result. Definition
 * maintenance, voucher queries and generation, voucher edit and delete, and the audit and
 * bookkeeping steps therefore all run inside the management component. The field is assigned only
 * through setTheFmPreGiveManaBO, so that setter must run before any other call. Otherwise the
 * forwarding dereferences null. AppException from the component reaches the caller unchanged.
 */
package gov.calridor.fasp.fm.pregive;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class FmPreGiveBPO implements IFmPreGiveBPO {
    /**
     * 预拨经费业务管理组件
     */    
    private FmPreGiveManaBO         theFmPreGiveManaBO;
    /**
     * 构造函数
     */
    public FmPreGiveBPO() {
        super();
    }

    /**
     * Returns the list the component hands back after the batch insert.
     */
    public List createFmPreGiveDefine(List pregivedefines) throws AppException {
        return theFmPreGiveManaBO.createFmPreGiveDefine(pregivedefines);
    }

    public void deleteFmPreGiveDefine(List pregivedefines) throws AppException {
        theFmPreGiveManaBO.deleteFmPreGiveDefine(pregivedefines);
    }

    public List findFmPreGiveDefines(int acctsystypeid) {
        return theFmPreGiveManaBO.findFmPreGiveDefines(acctsystypeid);
    }

    /**
     * sqls carries the query conditions and pagin the paging settings. The Map is built entirely
     * by the component.
     */
    public Map findFmPreGiveVoucher(int acctsystypeid, List sqls,PaginationDTO pagin) {
        return theFmPreGiveManaBO.findFmPreGiveVoucher(acctsystypeid,sqls,pagin);
    }

    /**
     * Keyed by bstypeid rather than the account-system type that the query methods take.
     */
    public Map generatorFmPreGiveData(int bstypeid, List sqls) throws AppException {
        return theFmPreGiveManaBO.generatorFmPreGiveData(bstypeid,sqls);
    }

    public List updateFmPreGiveDefine(List pregivedefines) throws AppException {
        return theFmPreGiveManaBO.updateFmPreGiveDefine(pregivedefines);
    }

    public Map findFmVoucher(int acctsystypeid,int vchid) throws AppException {
        return theFmPreGiveManaBO.findFmVoucher(acctsystypeid,vchid);
    }

    /**
     * subs and arrHm arrive in the interface's delRecord, updList order: records to delete, then
     * records to insert or modify.
     */
    public void updateFmPreGiveVoucher(GLVoucherDTO glVch, List subs,List arrHm) {
        theFmPreGiveManaBO.updateFmPreGiveVoucher(glVch,subs,arrHm);
    }

    public void deleteFmPreGiveVoucher(GLVoucherDTO glVch)  throws AppException{
        theFmPreGiveManaBO.deleteFmPreGiveVoucher(glVch);
        
    }

    public List findReceiptTables(int acctsystypeid) throws AppException {
        return theFmPreGiveManaBO.findReceiptTables(acctsystypeid);
    }

    /**
     * Selects entries by voucher, account and debit/credit flag.
     */
    public Map findGLRecordByVoucherAndSub(int acctSysTypeId,
                                            int vchId, int acctId,int dcFlag,
                                            PaginationDTO paginationDTO) throws AppException {
        return theFmPreGiveManaBO.findGLRecordByVoucherAndSub(acctSysTypeId,vchId,acctId,dcFlag,paginationDTO);
    }
    /**
     * The 2-N variant keys on the account sub-sequence acctseq instead of a debit/credit flag.
     */
    public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId,
            int vchId, int acctId,int acctseq,
            PaginationDTO pagin) throws AppException {
    return theFmPreGiveManaBO.findGLRecordByVoucherAndVchSub4Unite(acctSysTypeId,vchId,acctId,acctseq,pagin);
}
    /**
     * The audited voucher returned comes from the component. This class does nothing with the
     * argument itself.
     */
    public GLVoucherDTO auditFmVoucher(GLVoucherDTO glVoucher) throws AppException {
        
        return theFmPreGiveManaBO.auditFmVoucher(glVoucher);
    }

    public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO glVoucher) throws AppException {
        
        return theFmPreGiveManaBO.undoAuditFmVoucher(glVoucher);
    }

    /**
     * Like the audit pair, posting and its undo return whatever voucher the component produces.
     */
    public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException {
        
        return theFmPreGiveManaBO.keepAccount(glVoucher);
    }

    public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher) throws AppException {
        
        return theFmPreGiveManaBO.undoKeepAccount(glVoucher);
    }

    /**
     * Set 预拨经费业务管理组件
     * @param theFmPreGiveManaBO
     */
    public void setTheFmPreGiveManaBO(FmPreGiveManaBO theFmPreGiveManaBO) {
        // Sole assignment of the delegate. No method here checks it for null.
        this.theFmPreGiveManaBO = theFmPreGiveManaBO;
    }

}
