/*
 * Declares the voucher operations that the financial side calls on the general ledger, and nearly
 * all of them take and return a GLVoucherDTO. It sets out paired forward and undo steps for
 * delivering, auditing, keeping account, confirming and uniting vouchers. It also declares saving
 * and deleting, a balance check per account system type, voucher-number handling, and queries that
 * take condition strings, a QueryType, a PaginationDTO or a combination of these.
 */
package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public interface IGLService4FM {
	
	/**
	 * Takes a single GLVoucherDTO, unlike IGLService.saveGLVoucher, which takes a List.
	 */
	public GLVoucherDTO saveGLVoucher(GLVoucherDTO glVoucher) throws AppException;
	
	/**
	 * Unlike the lifecycle steps that follow, this returns nothing.
	 */
	public void deleteGLVoucher(GLVoucherDTO glVoucher) throws AppException;
	
	/**
	 * Returns a GLVoucherDTO, as its undo counterpart below does.
	 */
	public GLVoucherDTO deliverGLVoucher(GLVoucherDTO glVoucher) throws AppException;
	
	public GLVoucherDTO undoDeliverGLVoucher(GLVoucherDTO glVoucher) throws AppException;
	
	/**
	 * Forms a pair with undoAudit; both take and return a GLVoucherDTO.
	 */
	public GLVoucherDTO audit(GLVoucherDTO glVoucher) throws AppException;
	
	public GLVoucherDTO undoAudit(GLVoucherDTO glVoucher) throws AppException;
	
	
	/**
	 * 记账
	 * 
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException;
	/**
	 * 撤销记账
	 * 
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher) throws AppException;
	/**
	 * 电子确认
	 * 
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO confirm(GLVoucherDTO glVoucher) throws AppException;
    
    /**
     * The raw List does not fix the element type, while the unite rule DTOs in this package
     * identify a rule by an Integer uniteruleid.
     */
    public GLVoucherDTO uniteVoucher(GLVoucherDTO records, List applicableUniteRuleIds)
    		throws AppException;

    /**
     * Takes no rule list, unlike uniteVoucher.
     */
    public GLVoucherDTO unUniteVoucher(GLVoucherDTO records) throws AppException;
    
    public GLVoucherDTO undoConfirm(GLVoucherDTO glVoucher) throws AppException;
    
    /**
     * Returns a raw Map with no declared key or value types.
     */
    public Map checkBalance(FmAccountSystemTypeDTO fmAcctSysType) throws AppException;
    
    /**
	 * 对象查询接口。
	 * 
	 * 条件均为SQL格式。
	 * 
	 * @param fmAcctSysType
	 * @param condition
	 * @return List
	 * @throws AppException
	 */
	public List findGLVoucher(FmAccountSystemTypeDTO fmAcctSysType, String condition) throws AppException;
	
	/**
	 * 对象查询接口，根据凭证查询
	 * 
	 * 
	 * @param vchId
	 * @param condition
	 * @return Map
	 * @throws AppException
	 */
	public Map findVoucherAndVchSub(int vchId, String condition) throws AppException;
	
	/**
	 * 根据凭证模板查询
	 * 
	 * 
	 * @param fmAcctSysType
	 * @param condition
	 * @return List
	 */
	public List findGLVoucher4FM(FmAccountSystemTypeDTO fmAcctSysType, String condition);
	
	/**
	 * Unlike the vchId overload above, this one and the paginated overload below declare no
	 * checked AppException.
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO fmAcctSysType,
			String condition, QueryType type);
	
	/**
	 * Adds a PaginationDTO and takes a condition aimed at voucher sub-entries.
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO fmAcctSysType,
            String vchSubCond, PaginationDTO pagination, QueryType type);
	
	/**
	 * 查询凭证对应的所有的总账分录
	 * 
	 * @param voucher
	 * @throws AppException
	 */
	public void findGLRecords(GLVoucherDTO voucher) throws AppException;

	/**
	 * Looks up a single voucher by an int billId within one account system type.
	 */
	public GLVoucherDTO findGLVoucher(int billId, FmAccountSystemTypeDTO acctsystype) throws AppException;
	
	/**
	 * The count argument sets how many voucher numbers are requested for the account system type.
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctsystype, int count) throws AppException;
 
	
	 /**
	  * Takes only the account system type and returns nothing.
	  */
	 public void arrangeVchNo(FmAccountSystemTypeDTO acctsystype) throws AppException;
	
	/**
	 * 查询未联合的凭证
	 * @return
	 * @throws AppException
	 */
	public List findNoUniteVouchers() throws AppException ;
	
	/**
	 * 按凭证对总账明细分组查询
	 * 
	 * @param acctsystype
	 * @param vchId 凭证ID
	 * @param vchSubId 凭证分录ID
	 * @param acctId 科目ID
	 * @return List
	 */
	public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO acctsystype, int vchId, int vchSubId, int acctId,
			PaginationDTO pagination);
	
	/**
	 * Unlike findGLRecordByVoucherAndSub, this takes no account id.
	 */
	public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctsystype, int vchId, int vchSubId,
            PaginationDTO pagination);
	
	
    /**
     * 批量查找凭证
     * 
     * @param acctSysType
     * @param voucherIds
     * @return
     */
    public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List voucherIds, PaginationDTO pagination);
    
    /**
     * Takes a condition string plus pagination, whereas the findGLVoucher4FM overload above takes
     * a list of voucher ids.
     */
    public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, String condition,
                                        PaginationDTO pagination);
    
    /**
     * Queries voucher sub-entries, not vouchers, by condition and pagination.
     */
    public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType, String condition, PaginationDTO pagination);

}
