/*
 * Declares the general-ledger service contract: SQL-building and row-returning lookups of GLCtrl
 * records, counts, and voucher write operations such as add, edit, delete, audit and adjust. Most
 * operations come in overloads with and without userId, paging (pageSize, pagenum) and sortSQL.
 * Several overloads differ only in parameter order, so a caller selects one by argument types and
 * positions. The implementation shown, GLService, forwards each method to a GLCtrlService, and
 * every method declares AppException.
 */
package gov.calridor.fasp2.gl.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.dto.IGLCtrlDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;

import java.util.List;

/**
 * Overload choice depends on argument positions: getGLCtrlsByWhereSql(String, String, String,
 * boolean) takes an account guid second, while getGLCtrlsByWhereSql(String, String, boolean,
 * String) takes a where clause second and userId last, so swapping arguments can silently select a
 * different query.
 */
public interface IGLService {

    /**
     * Returns SQL text, not rows; this overload restricts to an account, and the other two differ
     * only by the isHaveZeroBal flag.
     */
    String getGLCtrlSQLByWhereSql(String acctsystype, String account, String wheresql, boolean isFrozenAmt) throws AppException;

    String getGLCtrlSQLByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt) throws AppException;

    String getGLCtrlSQLByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal) throws AppException;

    /**
     * Returns a single record or null; in GLService, null means the lookup found no rows.
     */
    IGLCtrlDTO getGLCtrlByGuid(String acctsystype, String guid, boolean isFrozenAmt) throws AppException;

    /**
     * Account-only lookup, which GLService runs as a query with a null where clause.
     */
    List<IGLCtrlDTO> getGLCtrlsByAccount(String acctsystype, String acctguid, boolean isFrozenAmt) throws AppException;

    List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, boolean isFrozenAmt, String wheresql) throws AppException;

    List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal) throws AppException;

    List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String acctguid, String wheresql, boolean isFrozenAmt) throws AppException;

    /**
     * In GLService these two-argument write methods return the same list object the caller passed,
     * not a list produced by the delegate.
     */
    List<IVoucherDTO> addGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> editGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> deleteGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> auditGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> cancelAuditGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException;

    /**
     * Combines adding and auditing in one call; GLService returns the delegate's result here.
     */
    List<IVoucherDTO> addAndAuditGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> ajustGLVoucher(String acctsystype, List<IVoucherDTO> list) throws AppException;

    /**
     * Takes two control guids alongside the vouchers, and GLService forwards both unchanged.
     */
    List<IVoucherDTO> cancelAfterVerificationAudit(String acctsystype, List<IVoucherDTO> list, String cancelctrlguid, String ctrlguid)
            throws AppException;

    /**
     * Unlike most methods, the voucher list comes first and acctsystype second, here and in
     * delKeepGLVoucher.
     */
    List<IVoucherDTO> keepGLVoucher(List<IVoucherDTO> list, String acctsystype)
            throws AppException;

    List<IVoucherDTO> delKeepGLVoucher(List<IVoucherDTO> list, String acctsystype)
            throws AppException;

    /**
     * In the userId overloads, userId is passed through to the delegate; its position varies,
     * second here and last in the next overload.
     */
    List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String userId, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal)
            throws AppException;

    List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt, String userId) throws AppException;

    List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String userId, String acctguid, String wheresql, boolean isFrozenAmt)
            throws AppException;

    /**
     * Paged lookups; how pagenum is counted and what an out-of-range page returns are decided by
     * the implementation's delegate, not by this contract.
     */
    List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId, String account, int pageSize, int pagenum, String wheresql,
            boolean isFrozenAmt)
            throws AppException;

    List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, String userId)
            throws AppException;

    List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt,
            boolean isHaveZeroBal)
            throws AppException;

    List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String userId, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt,
            boolean isHaveZeroBal)
            throws AppException;

    List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, String userId)
            throws AppException;

    List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String userId, String acctguid, int pageSize, int pagenum, String wheresql,
            boolean isFrozenAmt) throws AppException;

    List<IVoucherDTO> addGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> editGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> deleteGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> auditGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> cancelAuditGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> addAndAuditGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

    List<IVoucherDTO> ajustGLVoucher(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

    /**
     * Takes one voucher and returns GLCtrl records, whereas batchMatchFromCtrlIDS takes a list and
     * returns vouchers.
     */
    List<IGLCtrlDTO> matchFromCtrlIDS(String acctsystype, String userId, IVoucherDTO dto)
            throws AppException;

    IGLCtrlDTO getGLCtrlByGuid(String acctsystype, String guid, boolean isFrozenAmt, String userId)
            throws AppException;

    List<IGLCtrlDTO> getGLCtrlsByAccount(String acctsystype, String userId, String acctguid, int pageSize, int pagenum, boolean isFrozenAmt)
            throws AppException;

    /**
     * Counts matching records; a caller can pair these with the paged lookups to size pages, e.g.
     * 45 rows with pageSize 20 give three pages.
     */
    int getGLCtrlByWhereSqlCount(String acctsystype, String wheresql, boolean isFrozenAmt, String userId) throws AppException;

    int getGLCtrlByWhereSqlCount(String acctsystype, String userId, String wheresql, boolean isFrozenAmt,
            boolean isHaveZeroBal)
            throws AppException;

    /**
     * Counts by account alone; GLService passes a null where clause.
     */
    int getGLCtrlByAccountCount(String acctsystype, String userId, String acctguid, boolean isFrozenAmt)
            throws AppException;

    int getGLCtrlByWhereSqlCount(String acctsystype, String userId, String account, String wheresql,
            boolean isFrozenAmt)
            throws AppException;

    /**
     * The sortSQL overloads add an ordering argument at the end; the other arguments match the
     * corresponding paged overloads.
     */
    List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId, String account,
            int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, String sortSQL)
            throws AppException;

    List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype,
            int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, String userId, String sortSQL)
            throws AppException;

    List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId,
            int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal, String sortSQL)
            throws AppException;

    /**
     * 根据账户guid分页检索GLCtrl数据
     *
     * @param acctsystype 账务体系
     * @param userId     用户id
     * @param acctguid   账户guid
     * @param pageSize   每页条数
     * @param pagenum    页码
     * @param isFrozenAmt   是否有冻结余额
     * @param sortSQL    排序SQL
     */
    public List<IGLCtrlDTO> getGLCtrlsByAccount(String acctsystype, String userId, String acctguid,
            int pageSize, int pagenum, boolean isFrozenAmt, String sortSQL) throws AppException;

    public List<IVoucherDTO> batchMatchFromCtrlIDS(String acctsystype, String userId, List<IVoucherDTO> list)
            throws AppException;

    /**
     * Batch add of vouchers with userId, forwarded by GLService to the delegate's
     * batchAddGLVouchers with its result returned.
     */
    List<IVoucherDTO> batchAddGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;


    /**
     * Carries a bctypeid that no other method takes; GLService routes it to the delegate's
     * four-argument keepGLVoucher, and routes delBGTGLVoucher to cancelGLNoLock.
     */
    public List<IVoucherDTO> AddBGTGLVoucher(List<IVoucherDTO> list, String acctsystype, String userId, String bctypeid) throws AppException;

 
    public List<IVoucherDTO> delBGTGLVoucher(List<IVoucherDTO> list, String acctsystype, String userId) throws AppException;

}
