/*
 * Wraps a general-ledger voucher DAO, passing most calls straight through, and adds two checks of
 * its own: whether a voucher record belongs to the budget account system, and which earlier record
 * a new one offsets. The DAO and the finance-manager service are injected through setters and must
 * be set before use. findOldGLVoucher loads the voucher's records through findGLVoucher and
 * filters each one with isBdgAcct, so it needs both dependencies.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * 功能描述：凭证DOMAIN
 */
public class GLVoucherDomain {
	
	/**
	 * Target of every data call except isBdgAcct; it stays null until setTheVoucherDAO runs.
	 */
	private IGLVoucherDAO theVoucherDAO; 
	/**
	 * Used only to look up the budget account system type.
	 */
	private IFinanceManagerService fmService;
	
	/**
	 * 凭证分户是否属于预算账套体系
	 * @param glVoucher
	 * @return
	 */
	public boolean isBdgAcct(GLVoucherDTO glVoucher)
	{
		// The budget system type is fetched on every call, so findOldGLVoucher makes one lookup
		// for each record it checks.
		int bdgAcctSysId=fmService.findBudgetAcctSystemType().getAcctsystypeid();
		int glvAcctSysId=glVoucher.getAcctsystype();
		// Plain int comparison: true only when the record's account system type id equals the
		// budget type's id.
		if(glvAcctSysId==bdgAcctSysId)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 根据本次凭证寻找原来与其对冲的凭证分户
	 * @param voucher 凭证
	 * @param glVoucher 凭证分户数据
	 * @return 最后一条匹配的原凭证分户，没有则返回null
	 * @throws AppException
	 */
	public GLVoucherDTO findOldGLVoucher(VoucherDTO voucher,GLVoucherDTO glVoucher) throws AppException{
		/*查找凭证下的凭证分户*/
		List arrGLVoucher = findGLVoucher(voucher);
		// Stays null when the list is empty or no record passes every test.
		GLVoucherDTO returnOldglv = null;
		if(CollectionUtils.isNotEmpty(arrGLVoucher)){
			// The loop does not stop at a match, so a later match replaces an earlier one: if
			// records A and B both match, B is returned.
			for(int i=0; i<arrGLVoucher.size(); i++){
				GLVoucherDTO oldglv = (GLVoucherDTO)arrGLVoucher.get(i);
				/*预算账套且冲销状态为正常*/
				if(isBdgAcct(oldglv)&&oldglv.chargeOffIsNORMAL()){
					/*科目节点相同*/
					if(glVoucher.compareAcctountNode(oldglv)){
						// The old record must also have the same group number as the new record.
						if(oldglv.getGroupno() == glVoucher.getGroupno()){
							returnOldglv = oldglv;
						}
					}
				}
			}
			return returnOldglv;
		}else{
			return returnOldglv;
		}
	}
	
	public void createGLVoucher(List glvs)
	{
		theVoucherDAO.createGLVoucher(glvs);
	}
	
	public void deleteGLRecords(GLVoucherDTO glv) throws AppException
	{
		theVoucherDAO.deleteGLRecords(glv);
	}

	public void deleteGLVoucher(GLVoucherDTO glv)
	{
		theVoucherDAO.deleteGLVoucher(glv);
	}
	
	public List findGlRecordByBillId(int vchTypeId,int billId) throws AppException
	{
		return theVoucherDAO.findGlRecordByBillId(vchTypeId, billId);
	}
	
	public List findGlRecordByBillIds(int vchTypeId, String billIds) throws AppException
	{
		return theVoucherDAO.findGlRecordByBillIds(vchTypeId, billIds);
	}
	
	public List findGlRecordsByQuery(String sql,
			FmAccountSystemTypeDTO acctSysType,
			QueryType queryType) throws AppException {
		
		return theVoucherDAO.findGlRecordsByQuery(sql, acctSysType, queryType);
	}
	
	public List findSourceGlRecordByCtrlId(int ctrlid,boolean isIncludeOpen) throws AppException
	{
		return theVoucherDAO.findSourceGlRecordByCtrlId(ctrlid,isIncludeOpen);
	}
	
	public List findTargetGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws AppException
	{
		return theVoucherDAO.findTargetGlRecordByCtrlId(ctrlid,isIncludeOpen);
	}
	
	/**
	 * Loads the voucher's records; findOldGLVoucher scans this list.
	 */
	public List findGLVoucher(VoucherDTO voucher) throws AppException
	{
		return theVoucherDAO.findGLVoucher(voucher);
	}
	
	public void setTheVoucherDAO(IGLVoucherDAO theVoucherDAO) {
		this.theVoucherDAO = theVoucherDAO;
	}
	
	
	public BigDecimal findGlRecordAmount(String filter) throws AppException {
		
		return theVoucherDAO.findGlRecordAmount(filter);
	}
	
	public void revertGLByHistoryData(VoucherDTO voucher) throws AppException
	{
		theVoucherDAO.revertGLByHistoryData(voucher);
	}
	
	public void executeUpdate(String sql) throws AppException
	{
		theVoucherDAO.executeUpdate(sql);
	}
	
	/**
	 * This overload sends bind values to the DAO together with the SQL text.
	 */
	public void executeUpdate(String sql,List arguments) throws AppException
	{
		theVoucherDAO.executeUpdate(sql, arguments);
	}
	
	public int executeQueryCount(String sql) throws AppException
	{
		return theVoucherDAO.executeQueryCount(sql);
	}

	public void updateGLVoucher(GLVoucherDTO glv) {
		theVoucherDAO.updateGLVoucher(glv);
		
	}
	public PaginationDTO findGLRecord(String sFilter,List sqldtos,PaginationDTO page, boolean isAll) throws AppException{
		return theVoucherDAO.findGLRecord(sFilter, sqldtos, page, isAll);
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	/**
	 * All bill ids go to the DAO in one call with a single target state.
	 */
	public void updateFmState(int vchTypeId, List billids, int fmstate)
			throws AppException {
		theVoucherDAO.updateFmState(vchTypeId, billids, fmstate);
		
	}

	public IGLVoucherDAO getTheVoucherDAO() {
		return theVoucherDAO;
	}
	
}
