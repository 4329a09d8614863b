package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Ledger service used by voucher processing; queries that take HQL or SQL strings run them as
 * given.
 */
public interface IGLService {

    /**
     * 保存凭证
     * 
     * @param glVoucher
     * @throws AppException
     */
    GLVoucherDTO saveGLVoucher(List glVoucher) throws AppException;

    /**
     * 删除凭证
     * 
     * @param voucher
     * @param isDeleted -
     *            true表示删除，false表示不删除
     * @throws AppException
     */
    void deleteGLVoucher(VoucherDTO voucher, boolean isDeleted) throws AppException;

    /**
     * 审核凭证
     * 
     * @param glVoucher
     */
    void auditVoucher(List glVoucher) throws AppException;

    /**
     * 修改录入后需要执行的方法
     * 
     * @param vch -
     *            edited voucher
     */
    void undoAuditVoucher(VoucherDTO vch) throws AppException;

    /**
     * 锁定当前记账期间
     * 
     * @param acctId
     * @param periodId
     * @throws AppException
     */
    void lock(int acctId, int periodId) throws AppException;

    /**
     * 解锁记账期间
     * 
     * @param acctId
     * @param periodId
     * @throws AppException
     */
    void unlock(int acctId, int periodId) throws AppException;
    
    /**
	 * 查询总账bo方法(用于查询总账数据)
	 * 
	 * @param strQuery
	 *            HQL
	 * @param acctSysType
	 *            FmAccountSystemTypeDTO
	 * @param type
	 *            查询结果集类型，参照QueryType
	 * @return List
	 * @throws AppException
	 */
	List findGlRecordsByQuery(String strQuery,
			FmAccountSystemTypeDTO acctSysType, QueryType type)
			throws AppException;

    /**
     * 查询单据ID对应的总账记录
     * 
     * @param billId
     *            - 单据id
     * @param billType
     *            - 单据类型
     * @return List
     * @throws AppException
     */
    List findGlRecordByBillId(int billId, int billType) throws AppException;
    
    /**
     * strBills is a string of bill ids, unlike findGlRecordByBillId which takes a single int id.
     */
    List findGlRecordByBillIds(int billType, String strBills) throws AppException;

    /**
     * 平摊业务中对总账记录的分摊
     * 
     * @param glRecords
     *            需要分配的总账记录
     * @param dividedAmount
     *            分配金额
     * @param divideAcctId
     *            平摊主体
     * @return 修改了的总账记录
     */
    HashMap divideRule(List glRecords, BigDecimal dividedAmount,
                                 int divideAcctId) throws AppException;

    /**
     * needExtraInfo asks for additional detail to be filled in on each returned record.
     */
    List findSourceGlRecordByCtrlId(int ctrlId, boolean needExtraInfo)
            throws AppException;

    /**
     * Target-side counterpart of findSourceGlRecordByCtrlId.
     */
    List findTargetGlRecordByCtrlId(int ctrlId, boolean needExtraInfo)
            throws AppException;
    
    /**
     * Records whose source account is acctId.
     */
    List findBySrcAcct(int acctId) throws AppException;
    /**
     * Returns every record with no filter or paging, so the result size grows with the table.
     */
    List findAll() throws AppException;
    
    /**
     * 查询金额合计数
     * @param hql
     */
    public BigDecimal findGlRecordAmount(String hql) throws AppException;
    
    /**
     * Runs the statement text as passed; parameters must go through the List overload instead.
     */
    void executeUpdate(String sql) throws AppException ;
    
    /**
     * params are bound in list order to the statement's placeholders.
     */
    void executeUpdate(String sql, List params) throws AppException ;
    
    /**
     * Returns the count produced by the given query text.
     */
    int executeQueryCount(String sql) throws AppException ;
    
    /**
     * type selects which source account definition is returned.
     */
    GLSourceAccountDTO findSourceAccountByType(String type) throws AppException;
    
    /**
     * 替换元素值
     * @param baseVoucher
     * @param sourceCtrl
     * @param path
     * @param value
     * @throws AppException
     */
    public void replaceElement(VoucherDTO baseVoucher, CtrlRecordDTO sourceCtrl, List path,
                               String value) throws AppException;

    /**
     * Overload without the element path.
     */
    void replaceElement(VoucherDTO baseVoucher, CtrlRecordDTO sourceCtrl, String value) throws AppException;

    /**
     * 替换一个元素作为新的
     * @param baseVoucher
     * @param sourceCtrl
     * @param value
     * @throws AppException
     */
    void replaceSingleElement(VoucherDTO baseVoucher, CtrlRecordDTO sourceCtrl, String value)
            throws AppException;

    /**
     * Period lock for control budgets, beside lock and unlock for the ledger period.
     */
    void lockControlBdg(int acctId, int periodId) throws AppException;
    /**
     * fmIdColumn says which entry of columnInfo holds the FM id.
     */
    void updateFmState(int FMId, List columnInfo, int fmIdColumn) throws AppException;
    
    /**
     * 根据账套号查询在途台账。
     * 
     * @param acctId
     * @return
     * @throws AppException
     */
    List findOnWayRecords(int acctId) throws AppException;
    
    /**
     * isForDEBTS switches the query to the debt variant; results are placed in the pagination
     * object.
     */
    PaginationDTO findGLRecord(String glTable, List params, PaginationDTO pagination, boolean isForDEBTS)
            throws AppException;

    /**
     * Returns the voucher after processing; callers should use the returned instance.
     */
    VoucherDTO batchAudit(VoucherDTO vch) throws AppException;

}
