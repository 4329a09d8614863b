/*
 * Exposes general-ledger control lookups and voucher operations by forwarding each call to a
 * GLCtrlService, so its methods hold almost no logic of their own. The delegate is fetched from
 * ServiceFactory under the bean name "fasp2.gl.ctrl.service" on first use and cached in a field,
 * unless setCtrlService has already supplied one. Query methods return the delegate's rows, counts
 * or generated SQL, and write methods pass voucher lists through. The only local work is
 * reordering arguments, supplying a null where clause for account-only queries, and building a
 * guid filter for single-record lookups.
 */
package gov.calridor.fasp2.gl.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.ctrl.service.GLCtrlService;
import gov.calridor.fasp2.gl.dto.IGLCtrlDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;

import java.util.List;

/**
 * Each overload maps onto a delegate method whose parameter order or name can differ from its own,
 * so a change to a signature here must be checked against the matching GLCtrlService call.
 */
public class GLService implements IGLService {

    /**
     * Cached delegate; null until the first getCtrlService call or a setter call fills it.
     */
    private GLCtrlService ctrlService = null;

    /**
     * Every public method reaches the delegate through this getter rather than the field, so the
     * lookup happens lazily on the first call; a bean of another type fails the cast with
     * ClassCastException at that first call.
     */
    public GLCtrlService getCtrlService() {
        if (ctrlService == null) {
            ctrlService = (GLCtrlService) ServiceFactory.getBean("fasp2.gl.ctrl.service");
        }
        return ctrlService;
    }

    /**
     * Injecting a delegate here before any call bypasses the ServiceFactory lookup, because the
     * getter only looks up while the field is null; setting null makes the next call look it up
     * again.
     */
    public void setCtrlService(GLCtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }

    public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String acctguid, String wheresql, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, acctguid, wheresql, isFrozenAmt);
    }

    public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, wheresql, isFrozenAmt, isHaveZeroBal);
    }

    /**
     * Takes isFrozenAmt before wheresql but forwards them in the delegate's order (wheresql,
     * isFrozenAmt); this is the same three-argument delegate call that getGLCtrlByGuid uses.
     */
    public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, boolean isFrozenAmt, String wheresql) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, wheresql, isFrozenAmt);
    }

    /**
     * Discards whatever the delegate returns and hands back the caller's own list reference, so
     * callers see only changes the delegate makes to those DTOs in place; the edit, delete, audit
     * and cancel-audit overloads without userId below follow the same pattern.
     */
    public List<IVoucherDTO> addGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException {
        this.getCtrlService().addGLVouchers(acctsystype, list);
        return list;
    }

    public List<IVoucherDTO> editGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException {
        this.getCtrlService().editGLVouchers(acctsystype, list);
        return list;
    }

    public List<IVoucherDTO> deleteGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException {
        this.getCtrlService().deleteGLVouchers(acctsystype, list);
        return list;
    }

    public List<IVoucherDTO> auditGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException {
        this.getCtrlService().auditGLVouchers(acctsystype, list);
        return list;
    }

    public List<IVoucherDTO> cancelAuditGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException {
        this.getCtrlService().cancelAuditGLVouchers(acctsystype, list);
        return list;
    }

    /**
     * Builds a where clause from guid and returns the first match, or null when the delegate
     * returns null or an empty list. Example: guid a'b becomes guid='a''b'; a null guid becomes
     * the literal text guid='null' through String.valueOf rather than throwing.
     */
    public IGLCtrlDTO getGLCtrlByGuid(String acctsystype, String guid, boolean isFrozenAmt) throws AppException {
        // 转义单引号，避免guid破坏SQL条件
        List<IGLCtrlDTO> list = this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, "guid='" + String.valueOf(guid).replace("'", "''") + "'", isFrozenAmt);
        if (list == null || list.size() == 0) {
            return null;
        }
        // Only the first row is kept; if several rows share the guid, the rest are dropped in the
        // order the delegate returned them.
        return list.get(0);
    }

    /**
     * Passes a null where clause so the result is filtered only by acctguid, through the
     * delegate's four-argument overload.
     */
    public List<IGLCtrlDTO> getGLCtrlsByAccount(String acctsystype, String acctguid, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, acctguid, null, isFrozenAmt);
    }

    /**
     * Unlike addGLVouchers, returns the delegate's own result list.
     */
    public List<IVoucherDTO> addAndAuditGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().addAndAuditGLVouchers(acctsystype, list);
    }

    /**
     * Returns SQL text rather than rows; this form and the three-argument form call
     * getSQLGLCtrlByWhereSql, while the isHaveZeroBal form calls the delegate's
     * getGLCtrlSQLByWhereSql.
     */
    public String getGLCtrlSQLByWhereSql(String acctsystype, String account, String wheresql, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getSQLGLCtrlByWhereSql(acctsystype, account, wheresql, isFrozenAmt);
    }

    public String getGLCtrlSQLByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getSQLGLCtrlByWhereSql(acctsystype, wheresql, isFrozenAmt);
    }

    public String getGLCtrlSQLByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal) throws AppException {
        return this.getCtrlService().getGLCtrlSQLByWhereSql(acctsystype, wheresql, isFrozenAmt, isHaveZeroBal);
    }

    /**
     * The list comes before acctsystype here, matching the delegate's keepGLVoucher and
     * delKeepGLVoucher signatures.
     */
    public List<IVoucherDTO> keepGLVoucher(List<IVoucherDTO> list, String acctsystype) throws AppException {
        return this.getCtrlService().keepGLVoucher(list, acctsystype);
    }

    public List<IVoucherDTO> delKeepGLVoucher(List<IVoucherDTO> list, String acctsystype) throws AppException {
        return this.getCtrlService().delKeepGLVoucher(list, acctsystype);
    }

    public List<IVoucherDTO> ajustGLVoucher(String acctsystype, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().ajustGLVoucher(acctsystype, list);
    }

    /**
     * Forwards both guids unchanged along with the voucher list and returns the delegate's result.
     */
    public List<IVoucherDTO> cancelAfterVerificationAudit(String acctsystype, List<IVoucherDTO> list, String cancelctrlguid, String ctrlguid) throws AppException {
        return this.getCtrlService().cancelAfterVerificationAudit(acctsystype, list, cancelctrlguid, ctrlguid);
    }

    public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String userId, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, userId, wheresql, isFrozenAmt, isHaveZeroBal);
    }

    public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt, String userId) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, wheresql, isFrozenAmt, userId);
    }

    public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String userId, String acctguid, String wheresql, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, userId, acctguid, wheresql, isFrozenAmt);
    }

    /**
     * Paged lookups: pageSize and pagenum go straight to the delegate, which decides how pages are
     * counted and what out-of-range values return.
     */
    public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId, String account, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSql(acctsystype, userId, account, pageSize, pagenum, wheresql, isFrozenAmt);
    }

    public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, String userId) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSql(acctsystype, pageSize, pagenum, wheresql, isFrozenAmt, userId);
    }

    public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSql(acctsystype, userId, pageSize, pagenum, wheresql, isFrozenAmt, isHaveZeroBal);
    }

    public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String userId, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, userId, pageSize, pagenum, wheresql, isFrozenAmt, isHaveZeroBal);
    }

    public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, String userId) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, pageSize, pagenum, wheresql, isFrozenAmt, userId);
    }

    public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String userId, String acctguid, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, userId, acctguid, pageSize, pagenum, wheresql, isFrozenAmt);
    }

    /**
     * The userId overloads of the voucher write methods return the delegate's list, unlike the
     * two-argument forms above, which return the input.
     */
    public List<IVoucherDTO> addGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().addGLVouchers(acctsystype, userId, list);
    }

    public List<IVoucherDTO> editGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().editGLVouchers(acctsystype, userId, list);
    }

    public List<IVoucherDTO> deleteGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().deleteGLVouchers(acctsystype, userId, list);
    }

    public List<IVoucherDTO> auditGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().auditGLVouchers(acctsystype, userId, list);
    }

    public List<IVoucherDTO> cancelAuditGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().cancelAuditGLVouchers(acctsystype, userId, list);
    }

    public List<IVoucherDTO> addAndAuditGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().addAndAuditGLVouchers(acctsystype, userId, list);
    }

    public List<IVoucherDTO> ajustGLVoucher(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().ajustGLVoucher(acctsystype, userId, list);
    }

    public List<IGLCtrlDTO> matchFromCtrlIDS(String acctsystype, String userId, IVoucherDTO dto) throws AppException {
        return this.getCtrlService().matchFromCtrlIDS(acctsystype, userId, dto);
    }

    /**
     * Same guid lookup as the three-argument form, but through the delegate overload that also
     * takes userId; it likewise returns null on a null or empty result.
     */
    public IGLCtrlDTO getGLCtrlByGuid(String acctsystype, String guid, boolean isFrozenAmt, String userId) throws AppException {
        // 转义单引号，避免guid破坏SQL条件
        List<IGLCtrlDTO> list = this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, "guid='" + String.valueOf(guid).replace("'", "''") + "'", isFrozenAmt, userId);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Null where clause again, forwarded with paging to the delegate's seven-argument
     * getGLCtrlsByWhereSql.
     */
    public List<IGLCtrlDTO> getGLCtrlsByAccount(String acctsystype, String userId, String acctguid, int pageSize, int pagenum, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, userId, acctguid, pageSize, pagenum, null, isFrozenAmt);
    }

    /**
     * userId is the last parameter here, but the delegate takes it second, before wheresql.
     */
    public int getGLCtrlByWhereSqlCount(String acctsystype, String wheresql, boolean isFrozenAmt, String userId) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSqlCount(acctsystype, userId, wheresql, isFrozenAmt);
    }

    public int getGLCtrlByWhereSqlCount(String acctsystype, String userId, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSqlCount(acctsystype, userId, wheresql, isFrozenAmt, isHaveZeroBal);
    }

    /**
     * Counts by account by passing acctguid as the account argument and null as the where clause
     * to the five-argument count.
     */
    public int getGLCtrlByAccountCount(String acctsystype, String userId, String acctguid, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSqlCount(acctsystype, userId, acctguid, null, isFrozenAmt);
    }

    public int getGLCtrlByWhereSqlCount(String acctsystype, String userId, String account, String wheresql, boolean isFrozenAmt) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSqlCount(acctsystype, userId, account, wheresql, isFrozenAmt);
    }

    public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId, String account, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, String sortSQL) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSql(acctsystype, userId, account, pageSize, pagenum, wheresql, isFrozenAmt, sortSQL);
    }

    /**
     * Despite the singular name, forwards to the delegate's plural getGLCtrlsByWhereSql, moving
     * userId from sixth to second place and keeping sortSQL last.
     */
    public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, String userId, String sortSQL) throws AppException {
        return this.getCtrlService().getGLCtrlsByWhereSql(acctsystype, userId, pageSize, pagenum, wheresql, isFrozenAmt, sortSQL);
    }

    public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId, int pageSize, int pagenum, String wheresql, boolean isFrozenAmt, boolean isHaveZeroBal, String sortSQL) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSql(acctsystype, userId, pageSize, pagenum, wheresql, isFrozenAmt, isHaveZeroBal, sortSQL);
    }

    /**
     * With sortSQL, the account lookup goes to the delegate's singular getGLCtrlByWhereSql with a
     * null where clause, whereas the overload without sortSQL uses the plural method.
     */
    public List<IGLCtrlDTO> getGLCtrlsByAccount(String acctsystype, String userId, String acctguid, int pageSize, int pagenum, boolean isFrozenAmt, String sortSQL) throws AppException {
        return this.getCtrlService().getGLCtrlByWhereSql(acctsystype, userId, acctguid, pageSize, pagenum, null, isFrozenAmt, sortSQL);
    }

    /**
     * Batch form of matchFromCtrlIDS: takes a voucher list instead of a single DTO and returns the
     * delegate's voucher list rather than GLCtrl records.
     */
    public List<IVoucherDTO> batchMatchFromCtrlIDS(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().batchMatchFromCtrlIDS(acctsystype, userId, list);
    }

    @Override
    public List<IVoucherDTO> batchAddGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
        return this.getCtrlService().batchAddGLVouchers(acctsystype, userId, list);
    }

    /**
     * Maps onto the delegate's four-argument keepGLVoucher, passing bctypeid through;
     * delBGTGLVoucher below maps onto cancelGLNoLock rather than delKeepGLVoucher.
     */
    @Override
    public List<IVoucherDTO> AddBGTGLVoucher(List<IVoucherDTO> list, String acctsystype, String userId, String bctypeid) throws AppException {
        return this.getCtrlService().keepGLVoucher(list, acctsystype, userId, bctypeid);
    }

    @Override
    public List<IVoucherDTO> delBGTGLVoucher(List<IVoucherDTO> list, String acctsystype, String userId) throws AppException {
        return this.getCtrlService().cancelGLNoLock(list, acctsystype, userId);
    }
}
