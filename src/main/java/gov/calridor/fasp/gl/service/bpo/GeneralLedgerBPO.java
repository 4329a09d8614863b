/*
 * Acts as the general-ledger service facade: most methods pass their arguments straight to
 * GLVoucherBO, GLLockBO, the source-account DAO, BatchAuditBO or GLDivideBO and add no logic of
 * their own. The collaborators are set through setters and stay null until set, so each must be
 * wired before the methods that use it are called. Auditing is the one path that branches: isMix
 * scans the vouchers and chooses between per-voucher auditing and batch auditing. The
 * replaceElement methods build UPDATE statements from a matching condition obtained through
 * glDepend and run them via executeUpdate, which goes to GLVoucherBO.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.batchaudit.BatchAuditBO;
import gov.calridor.fasp.gl.service.bo.GLDivideBO;
import gov.calridor.fasp.gl.service.bo.GLLockBO;
import gov.calridor.fasp.gl.service.bo.GLVoucherBO;
import gov.calridor.fasp.gl.service.dao.IGLSourceAccountDAO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.message.AsynchTimerService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * GeneralLedgerBPO 总帐服务
 * 主要功能包括:总帐凭证的保存、删除、审核与取消审核，台帐的锁定与解锁，以及总帐记录和源账户的查询。
 */
public class GeneralLedgerBPO extends CommonBPO implements IGLService {

    /**总帐操作类*/
    private GLVoucherBO theVoucherBO;

    /**源账户约定*/
    private IGLSourceAccountDAO srcAccountDAO;

    /**锁住表*/
    private GLLockBO glLockBO;
    
    /**
     * Supplies the element-matching and control services used only by replaceElement and
     * replaceSingleElement, which dereference it without a null check.
     */
    private GLServiceDepend glDepend;
    
    /**
     * Serves the batch path of auditVoucher and the single-voucher batchAudit; set through
     * setBatchAuditBO.
     */
    private BatchAuditBO batchAuditBO;
    
    public GeneralLedgerBPO() {
    }

    /**
     * 保存总帐凭证
     * @param glVouchers List 一个或多个会计凭证
     * @return GLVoucherDTO 始终为null
     * @throws AppException
     */
    @Override
    public GLVoucherDTO saveGLVoucher(List glVouchers) throws AppException {
    	// Start time is 0 when performance debugging is off, and debugPerfTestFinish ignores it in
    	// that case.
    	long start = debugPerfTestStart();
        GLVoucherDTO oGLVoucherDTO = null;
        theVoucherBO.saveGLVoucher(glVouchers);
        debugPerfTestFinish(start, "saveGLVoucher保存总帐凭证");
        return oGLVoucherDTO;
    }
    
    /**
     * 删除总帐凭证
     * @param voucher VoucherDTO
     * @param isBdg boolean 是否全预算
     * @throws AppException
     */
    @Override
    public void deleteGLVoucher(VoucherDTO voucher,boolean isBdg) throws AppException {
        theVoucherBO.deleteGLVoucher(voucher, isBdg);
    }

    /**
     * 审核总帐凭证
     * @param vouchers List
     * @throws AppException
     */
    @Override
    public void auditVoucher(List vouchers) throws AppException {
    	long start = debugPerfTestStart();
    	// One blocking voucher sends the whole list through per-voucher auditing; otherwise the
    	// entire list goes to the batch auditor.
    	if(isMix(vouchers)) {
	        theVoucherBO.auditVoucher(vouchers);
    	}else{
    		batchAuditBO.batchAudit(vouchers);
    		// Runs only on the batch path and only after batchAudit returns; an exception from
    		// batchAudit skips it.
    		AsynchTimerService.executeCurDSTask();
    	}
        debugPerfTestFinish(start, "auditVoucher审核总帐凭证");
    }
    
    /**
     * 判断凭证是否不能批量审核：有关联、已审核、同一凭证既有来源又有去向，
     * 或去向金额中正负混合时返回true
     */
    private boolean isMix(List vouchers) {
    	// Vouchers are checked in order and the method returns at the first blocking condition, so
    	// an empty list returns false and selects batch auditing.
    	int size = vouchers.size(), size2, fromCount, toCount;
    	VoucherDTO voucher, tmp;
    	List list;
    	// These flags are never reset between vouchers, so a positive to-amount in one voucher
    	// followed by a negative one in a later voucher also returns true.
    	boolean existsPositive = false, existsNegative = false;
    	for(int i=0;i<size;i++) {
    		voucher = (VoucherDTO)vouchers.get(i);
    		if(voucher.isConnect()) {
    			return true;
    		}
    		if(voucher.getGlaudittime()!=null || voucher.getGlauditor()>0) {
    			return true;
    		}
    		// The voucher itself is scanned together with its detail rows, so its own from/to
    		// flags and amount count the same way a detail row's do.
    		list = new ArrayList();
    		list.add(voucher);
    		if(CollectionUtils.isNotEmpty(voucher.getDetails())) {
    			list.addAll(voucher.getDetails());
    		}
    		size2 = list.size();
    		// From and to counts restart for each voucher, unlike the sign flags.
    		fromCount = 0;
    		toCount = 0;
    		for(int j=0;j<size2;j++) {
    			tmp = (VoucherDTO)list.get(j);
    			if(tmp.isConnect()) {
    				return true;
    			}
    			if(tmp.getGlaudittime()!=null || tmp.getGlauditor()>0) {
    				return true;
    			}
    			// A row flagged both from and to is left out of the counts and sign checks,
    			// although its link and audit state have already been checked above.
    			if(tmp.isFrom()&&tmp.isTo()) {
    				continue;
    			}
    			if(tmp.isFrom()) {
    				fromCount++;
    			}
    			if(tmp.isTo()) {
    				toCount++;
    				// A zero amount sets neither flag. Example: to-rows of 100 and then -50 set
    				// positive and then negative, returning true on the second row.
    				if(tmp.getAmt().signum()>0) {
    					existsPositive = true;
    				}
    				if(tmp.getAmt().signum()<0) {
    					existsNegative = true;
    				}
    				if(existsPositive && existsNegative) {
    					return true;
    				}
    			}
    		}
    		// Example: a voucher with one from-row and one to-row of 100 gives fromCount 1 and
    		// toCount 1 and returns true; two to-rows of 100 and 20 give only toCount 2 and pass.
    		if(fromCount > 0 && toCount > 0) {
    			return true;
    		}
    	}
    	return false;
    }
    /**
     * 取消审核总帐凭证
     * @param voucher VoucherDTO
     * @throws AppException
     */
    @Override
    public void undoAuditVoucher(VoucherDTO voucher) throws AppException {
    	long start = debugPerfTestStart();
        theVoucherBO.undoAuditVoucher(voucher);
        debugPerfTestFinish(start, "undoAuditVoucher取消审核总帐凭证");
    }

    /**
     * Locking and unlocking by control id and control type are both handed to GLLockBO unchanged.
     */
    @Override
    public void lock(int ctrlId, int ctrlTypeId) throws AppException {
        glLockBO.lock(ctrlId, ctrlTypeId);
    }

    @Override
    public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
        glLockBO.unlock(ctrlId, ctrlTypeId);
    }

    /**
     * The query text, account system type and query type pass to GLVoucherBO unchanged.
     */
    @Override
    public List findGlRecordsByQuery(String sql, FmAccountSystemTypeDTO acctSysType,QueryType queryType) throws AppException {

        return theVoucherBO.findGlRecordsByQuery(sql, acctSysType,queryType);

    }

    @Override
    public List findGlRecordByBillId(int vchTypeId, int billId) throws
            AppException {
        return theVoucherBO.findGlRecordByBillId(vchTypeId, billId);
    }

    @Override
    public List findGlRecordByBillIds(int vchTypeId, String billIds) throws AppException {
         return theVoucherBO.findGlRecordByBillIds(vchTypeId, billIds);
     }

    public void setTheVoucherBO(GLVoucherBO theVoucherBO) {
        this.theVoucherBO = theVoucherBO;
    }

    public void setGlLockBO(GLLockBO glLockBO) {
        this.glLockBO = glLockBO;
    }

    /**
     * Returns the wall-clock time only while PerformanceTest.Debug_PerfTest is positive.
     */
    private static long debugPerfTestStart(){
    	long start = 0;
		if (PerformanceTest.Debug_PerfTest > 0) {
			start = System.currentTimeMillis();
    	}
		return start;
    }
    private static void debugPerfTestFinish(long start,String msg){
    	if (PerformanceTest.Debug_PerfTest > 0) {
			long exceTime = System.currentTimeMillis() - start;
			// Elapsed time is added to a static running total shared by all callers, and the
			// printed figure is that total, not this call's time: calls of 30 ms and 50 ms print
			// 30 and then 80.
			PerformanceTest.exceBcTime += exceTime;
			// Level 2 prints; any other positive level only accumulates.
			if (PerformanceTest.Debug_PerfTest == 2) {
				System.out.println(new StringBuilder(">>>>>>总帐处理：GeneralLedgerBPO.").append(msg).append("=").append(PerformanceTest.exceBcTime).append("(毫秒)").toString());
			}
		}
    }

    /**
     * 设定拆分比例
     */
    @Override
    public HashMap divideRule(List ctrlRecList,BigDecimal curAmt, int ruleID) throws AppException
    {
        // Static call on GLDivideBO; none of this object's injected collaborators is involved.
        return GLDivideBO.divideRule(ctrlRecList, curAmt, ruleID);
    }

    @Override
    public List findSourceGlRecordByCtrlId(int ctrlid,boolean isIncludeOpen) throws
    AppException {
			return theVoucherBO.findSourceGlRecordByCtrlId(ctrlid,isIncludeOpen);
	}

	@Override
	public List findTargetGlRecordByCtrlId(int ctrlid,boolean isIncludeOpen) throws
	        AppException {
		return theVoucherBO.findTargetGlRecordByCtrlId(ctrlid,isIncludeOpen);
	}

	public IGLSourceAccountDAO getSrcAccountDAO() {
		return srcAccountDAO;
	}

	public void setSrcAccountDAO(IGLSourceAccountDAO srcAccountDAO) {
		this.srcAccountDAO = srcAccountDAO;
	}

	 @Override
	 public List findAll() throws AppException {
		 return srcAccountDAO.findAll();
	 }

	 @Override
	 public List findBySrcAcct(int srcAcctID) throws AppException {
		 return srcAccountDAO.findBySrcAcct(srcAcctID);
	 }

	 /////////////////////////////////////////////////////////////
	 //通过源账户类型来查找源账户
	 ////////////////////////////////////////////////////////////
	 @Override
	 public GLSourceAccountDTO findSourceAccountByType(String type)
	         throws AppException {
	     return srcAccountDAO.findByType(type);
	 }
	 
	 @Override
	 public BigDecimal findGlRecordAmount(String filter) throws AppException{
		 return theVoucherBO.findGlRecordAmount(filter);
	 }

    /**
     * Both executeUpdate overloads and executeQueryCount pass the SQL text to GLVoucherBO
     * unchanged; the replaceElement methods run their statements through the one-argument form.
     */
    @Override
    public void executeUpdate(String sql) throws AppException{
    	theVoucherBO.executeUpdate(sql);
    }

    @Override
    public void executeUpdate(String sql, List params) throws AppException{
    	theVoucherBO.executeUpdate(sql,params);
    }

    @Override
    public int executeQueryCount(String sql) throws AppException{
    	return theVoucherBO.executeQueryCount(sql);
    }

    @Override
    public void replaceElement(VoucherDTO voucher,CtrlRecordDTO ctrlRec,List subCtrlList,String sysCode) throws AppException{
    	 // The matching condition built from the voucher and sysCode, joined with " , ", becomes
    	 // the SET clause.
    	 String settingStr = this.glDepend.getElementMatchingBO().getMatchingCondition(voucher,sysCode," , ");
    	 StringBuffer upCtrlSQL = new StringBuffer();
    	 // The IN list starts with the parent ctrlid and appends each sub-record's id: parent 10
    	 // with subs 11 and 12 gives "in ( 10,11,12)", and an empty sub list leaves "in ( 10)".
    	 // Only t_glbdgctrl is updated here.
    	 upCtrlSQL.append( "UPDATE t_glbdgctrl SET " + settingStr + " WHERE ctrlid in ( " +ctrlRec.getCtrlid());
    	 for(int i = 0 ; i<subCtrlList.size(); i++){
    		 CtrlRecordDTO subCtrl = (CtrlRecordDTO)subCtrlList.get(i);
    		 upCtrlSQL.append(","+subCtrl.getCtrlid());
    	 }
    	 upCtrlSQL.append(")");
    	 executeUpdate(upCtrlSQL.toString());
    }

    @Override
    public void replaceElement(VoucherDTO voucher,CtrlRecordDTO ctrlRec,String sysCode) throws AppException{
    	 // Loads the sub-records through the control service, then updates them and the parent
    	 // with one statement.
    	 List subCtrlList = this.glDepend.getCtrlService().findSubCtrlRecordBySuperId(ctrlRec.getCtrlid());
    	 //更新所有下级结点
    	 replaceElement(voucher, ctrlRec, subCtrlList, sysCode);
    }

    @Override
    public void replaceSingleElement(VoucherDTO voucher,CtrlRecordDTO ctrlRec,String sysCode) throws AppException{
    	String settingStr = this.glDepend.getElementMatchingBO().getMatchingCondition(voucher,sysCode," , ");
    	 // The same SET clause is applied to a single ctrlid in three tables, run in the order
    	 // t_glbdgctrl, t_glrecord, t_glrecordbdg.
    	 String upCtrlSQL = "UPDATE t_glbdgctrl SET " + settingStr + " WHERE ctrlid = " +ctrlRec.getCtrlid();
    	 String upGlrecordSQL = "UPDATE t_glrecord SET " + settingStr + " WHERE ctrlid = " +ctrlRec.getCtrlid();
    	 String upHistorySQL = "UPDATE t_glrecordbdg SET " + settingStr + " WHERE ctrlid = " +ctrlRec.getCtrlid();
    	 executeUpdate(upCtrlSQL);
    	 executeUpdate(upGlrecordSQL);
    	 executeUpdate(upHistorySQL);
    }


	public GLServiceDepend getGlDepend() {
		return glDepend;
	}


	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}
    
	@Override
	public void lockControlBdg(int acctid, int bdgversion) throws AppException{
        // Passes the account id and budget version to GLLockBO.
        glLockBO.lockControlBdg(acctid, bdgversion);
    }

    /**
     * 凭证状态修改
     * @param vchTypeId int
     * @param billids List
     * @param fmstate int
     * @throws AppException
     */
    @Override
    public void updateFmState(int vchTypeId, List billids, int fmstate)
            throws AppException {
    	theVoucherBO.updateFmState(vchTypeId, billids, fmstate);
    }
    
    /**
     * 根据台帐id查询在途台帐记录
     * @param ctrlId int
     * @return List
     * @throws AppException
     */
    @Override
    public List findOnWayRecords(int ctrlId)	throws AppException {
    	// Reaches the voucher DAO through GLVoucherBO's domain object instead of a BO method.
    	return theVoucherBO.getGlvchDomain().getTheVoucherDAO().findOnWayRecords(ctrlId);
    }
    
	/**
     * 根据SQL查询GLRecord对象
     * @param sFilter SQL
     * @param sqldtos 查询条件排除字符串集
     * @param page PaginationDTO 分页对象
     * @param isAll boolean
     * @return PaginationDTO
     * @throws AppException
     */
    @Override
    public PaginationDTO findGLRecord(String sFilter,List sqldtos,PaginationDTO page,boolean isAll) throws AppException {
    	return theVoucherBO.findGLRecord(sFilter, sqldtos, page, isAll);
    }

    /**
     * 审核单个凭证，直接传凭证
     */
    @Override
    public VoucherDTO batchAudit(VoucherDTO voucher) throws AppException {
    	// Audits one voucher through BatchAuditBO without the isMix check or the timer task that
    	// auditVoucher runs afterward.
    	return batchAuditBO.batchAudit(voucher);
    }

	public void setBatchAuditBO(BatchAuditBO batchAuditBO) {
		this.batchAuditBO = batchAuditBO;
	}
}
