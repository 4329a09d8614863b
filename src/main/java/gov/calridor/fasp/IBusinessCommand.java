/*
 * Declares the service operations over general-ledger vouchers and control records: saving,
 * deleting and acting on vouchers singly or in lists, lookups of control, flex-control, statistic,
 * balance and rule data, and locking by stage and key. Many queries take a PaginationDTO page
 * request and return one. Nearly every method declares AppException, and collections pass as raw
 * types whose element types the compiler does not check.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncExpSumInfoDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.specialaccount.SpecialAccountDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IBusinessCommand {


	/**
	 * The returned List is raw, so callers must cast what they read from it.
	 */
	public List saveGLVoucher(VoucherDTO vchDto) throws AppException;

	/**
	 * List form of saveGLVoucher; vchList is raw, so nothing checks that its elements are
	 * VoucherDTO.
	 */
	public List saveGLVoucher2(List vchList) throws AppException;

	public void deleteGLVoucher(VoucherDTO vchDto) throws AppException;


	/**
	 * Takes cfmCondition first and the voucher second, the reverse of IBCProcess.onAction and
	 * afterAction, so order needs care when bridging the two.
	 */
	public List doAction(VoucherDTO cfmCondition, VoucherDTO vchDto) throws AppException;

	/**
	 * List form of doAction, keeping the condition-first order.
	 */
	public List doAction2(List cfmCondition, List vchList) throws AppException;


	public CtrlRecordDTO findCtrlRecord(int ctrlId, int acctId) throws AppException;


	/**
	 * The findCtrlRecords overloads differ by arity: this one takes likeQcons only, the next keys
	 * on acctId and adds likeFields, then exactQcons and orderBy are added in turn.
	 */
	public PaginationDTO findCtrlRecords(int ctrlTypeId, String se, PaginationDTO pData,
			Collection likeQcons) throws AppException;

	public PaginationDTO findCtrlRecords(int acctId, String sourWay, String likeFields,
			PaginationDTO pData, Collection likeQcons) throws AppException;


	/**
	 * Conditions split into exactQcons and likeQcons collections, both raw.
	 */
	public PaginationDTO findCtrlRecords(int ctrlTypeId, String se, PaginationDTO pData,
			Collection exactQcons, Collection likeQcons) throws AppException;

	public PaginationDTO findCtrlRecords(int ctrlTypeId, String se,
			PaginationDTO pData, Collection exactQcons, Collection likeQcons,
			String orderBy) throws AppException;


	/**
	 * Takes a page request yet returns a plain List rather than a PaginationDTO.
	 */
	public List findCtrlRecordsByAccount(int ctrlTypeId, String se, PaginationDTO pData) throws AppException;


	/**
	 * Order is ctrlTypeId, billierId, vchId, while the plural form below puts the String vchIds
	 * before billierId.
	 */
	public List findCtrlRecordsByAccountAndBillId(int ctrlTypeId, int billierId, int vchId) throws AppException;

	public List findCtrlRecordsByAccountAndBillIds(int ctrlTypeId, String vchIds, int billierId) throws AppException;

	/**
	 * ctrlTypeId comes first here but last in findCtrlRecordsByBillIds, where the ids arrive as
	 * one String.
	 */
	public List findCtrlRecordsByBillId(int ctrlTypeId, int vchId) throws AppException;

	public List findCtrlRecordsByBillIds(String vchIds, int ctrlTypeId) throws AppException;

	public PaginationDTO findCtrlRecordsByCtrlType(int acctId, String fetchType, PaginationDTO pData) throws AppException;

	public List findSourceCtrlRecordsByAccount(int ctrlTypeId, int acctId, String se) throws AppException;

	public List findSourceCtrlRecordsBySourceCtrl(int ctrlRecId, String vchIds) throws AppException;

	/**
	 * Overloaded by arity: this one-int form returns a List, the two-int form below a Map.
	 */
	public List findSourceAndTargetCtrlRecord(int acctId) throws AppException;

	public Map findSourceAndTargetCtrlRecord(int sourceId, int acctId) throws AppException;


	public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecDto) throws AppException;

	public CtrlRecordDTO updateCtrlRecordByVou(VoucherDTO vchDto) throws AppException;

	public List findSubCtrlRecords(int ctrlTypeId, int acctId) throws AppException;

	public List findTargetCtrlRecordsByAccount(int ctrlTypeId, int acctId,
			String se) throws AppException;

	public CtrlTypeDTO findCtrlTypeByAcctId(int acctId) throws AppException;

	public CtrlTypeDTO findCtrlTypeByCodeAlias(String code_alias)throws AppException;

	/**
	 * One overload takes likeQcons; the other takes a single qcons collection plus orderBy.
	 */
	public PaginationDTO findFlexCtrlRecords(int ctrlTypeId, String se,
			PaginationDTO pData, Collection likeQcons) throws AppException;

	public PaginationDTO findFlexCtrlRecords(int ctrlTypeId, String se,
			PaginationDTO pData, Collection qcons, String orderBy) throws AppException;

	public PaginationDTO findFlexCtrl(String se, PaginationDTO pData) throws AppException;


	/**
	 * This and findFlexCtrlForDetailByBctype each come in pairs, the second adding only an orderBy
	 * string.
	 */
	public PaginationDTO findFlexCtrlByBcType(int acctId, String se, PaginationDTO pData) throws AppException;


	public PaginationDTO findFlexCtrlByBcType(int acctId, String se, PaginationDTO pData, String orderBy) throws AppException;

	public List findCtrlRecordByGroupId(int bcTypeId) throws AppException;


	public PaginationDTO findFlexCtrlForDetailByBctype(int acctId, String se,
			PaginationDTO pData) throws AppException;

	public PaginationDTO findFlexCtrlForDetailByBctype(int acctId, String se, PaginationDTO pData, String orderBy) throws AppException;

	/**
	 * Returns one GLStatDataDTO for a ctrlId and acctId pair rather than a list.
	 */
	public GLStatDataDTO findFlexCtrlDetail(int ctrlId, int acctId) throws AppException;

	public List findGlRecordByBillId(int acctId,int ctrlId)throws AppException;

	/**
	 * ctrlIds arrives as one String, unlike the single int ctrlId of findGlRecordByBillId.
	 */
	public List findGlRecordByBillIds(int acctId,String ctrlIds)throws AppException;

	public List findSourceGlRecordsByVchType(int ctrlId, int acctId,String se) throws AppException;

	public List findTargetGlRecordsByVchType(int ctrlId, int acctId,String se) throws AppException;

	/**
	 * Shares its shape with findTargetVoucher and with the ByYear pair further down, which only
	 * append a year.
	 */
	public List findSourceVoucher(int ctrlId, int acctId, String sourWay,boolean allowDesign)
	throws AppException;

	public List findTargetVoucher(int ctrlId, int acctId, String targetWay,boolean allowDesign)
	throws AppException;

	/**
	 * Three overloads: this one, one adding orderBy, and a five-argument form keyed by ctrlTypeId,
	 * acctId and year.
	 */
	public PaginationDTO findStatDataByBctype(int acctId, String sourWay, PaginationDTO pData) throws AppException;

	public PaginationDTO findStatDataByBctype(int acctId, String sourWay, PaginationDTO pData, String orderBy) throws AppException;

	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int acctId)
	throws AppException;

	public PaginationDTO findStatDataByBctype(int ctrlTypeId,int acctId, int year, String se,PaginationDTO pData)throws AppException;

	/**
	 * Unlike that five-argument overload, returns a List and takes fetchMode in place of se and a
	 * page request.
	 */
	public List findStatDataByCtrlId(int ctrlTypeId,int acctId, int year,  int fetchMode)throws AppException;

	/**
	 * Counterpart of unlock, taking the same stage_id and lock_key pair.
	 */
	public void lock(int stage_id,int lock_key) throws AppException;

	public void unlock(int stage_id,int lock_key) throws AppException;

	public GLFlexCtrlDTO findUniqueCtrlRecord(int ctrTypedId, String attr_name,
			Collection exactQcons, Collection likeQcons)throws AppException;


	/**
	 * This and getBcTypeList declare no AppException, unlike the rest of the interface;
	 * getBcTypeList also takes acctId as a String.
	 */
	public BctypeDTO getBcTypeDTO(int bctypeId);

	public List getBcTypeList(String acctId);

	public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO vchDto) throws AppException;


	public PaginationDTO findMatchedCtrlRecordAppendByMonth(int acctId, String typeId, VoucherDTO vchDto,int cnt, PaginationDTO pData) throws AppException;

	public PaginationDTO findMatchedCtrlRecord(int acctId, String typeId, VoucherDTO vchDto, PaginationDTO pData) throws AppException;

	/**
	 * Returns a HashMap built from a raw element list, a BigDecimal amount and an int
	 * debitOrCredit.
	 */
	public HashMap divideRule(List elements,BigDecimal v,int debitOrCredit)throws AppException;

	public PaginationDTO findMatchCtrlRecordByParam(String typeId,String ctrlType,BaseDTO dto)throws AppException;

	/**
	 * With no body, the deprecation warnings suppressed here can come only from types named in the
	 * signature.
	 */
	@SuppressWarnings("deprecation")
	public SpecialAccountDTO findSpecAcctBal(VoucherDTO vchDto)throws AppException;

	public List findAllSpecAcctBal(int acctId)throws AppException;

	public List findIncExpBal(String acctId,String ctrlType,String ctrlId,int vchId)throws AppException;

	public List findIncomeExpRule(int acctId)throws AppException;

	/**
	 * Returns a BigDecimal, taking debitOrCredit and status as ints beside a BaseDTO.
	 */
	public BigDecimal findTermEndBal(int acctId,int debitOrCredit,int status,BaseDTO basedto)throws AppException;

	/**
	 * Takes no arguments, unlike findElementByRule below, which keys on a voucher and returns a
	 * HashMap.
	 */
	public List findElementsByRule()throws AppException;

	public HashMap findElementByRule(VoucherDTO vchDto)throws AppException;

	/**
	 * The source and target forms both derive an FmAccountDTO from a voucher.
	 */
	public FmAccountDTO findSourceAccountByTPL(VoucherDTO vchDto)throws AppException;

	public FmAccountDTO findTargetAccountByTPL(VoucherDTO vchDto)throws AppException;

	public PaginationDTO findMatchByAcctAlias(String acctAlias,String ctrlId,BaseDTO dto, PaginationDTO pData)throws AppException;
    /**
     * Differs from findMatchByAcctAlias only in taking a VoucherDTO where that one takes a
     * BaseDTO.
     */
    public PaginationDTO findMatchFlexByAcctAlias(String acctAlias,String ctrlId,VoucherDTO vchDto, PaginationDTO pData)throws AppException;

	/**
	 * acctId is a String here, with year and an isIncome flag beside the page request.
	 */
	public PaginationDTO findMatchByAcctId(String acctId,BaseDTO dto, PaginationDTO pData,int year,boolean isIncome)throws AppException;

    @SuppressWarnings("deprecation")
	public List findAccountBal(String acctId,String ctrlTypeId,BaseDTO dto,String matchBy) throws AppException;

    /**
     * From the same acctId and year, this returns a List and findUnswitchControlBdg a
     * PaginationDTO, the latter without a page request.
     */
    public List lockControlBdg(int acctId, int year)throws AppException;

    public PaginationDTO findUnswitchControlBdg(int acctId, int year)throws AppException;

    public void chargeoffControlBdg(List vchDto) throws AppException;

    /**
     * Returns a String rather than a boolean.
     */
    public String checkBalance(List vChDtos)throws AppException;

    /**
     * Second argument is vchTypeId, not the acctId taken by findStatDataByIdAndType.
     */
    public GLStatDataDTO findStatDataByIdAndTypeYear(int ctrlId,int vchTypeId,int year)throws AppException;

	@SuppressWarnings("deprecation")
    public PaginationDTO findMatchedCtrlRecordByYear(int acctId, String typeId, VoucherDTO vchDto, PaginationDTO pData,int year)throws AppException;

    /**
     * This and the other ByYear methods repeat an earlier signature with year appended last.
     */
    public PaginationDTO findStatDataByBctypeYear(int acctId, String sourWay, PaginationDTO pData,int year)throws AppException;

    public GLStatDataDTO findFlexCtrlDetailByYear(int ctrlId, int acctId,int year)throws AppException;

	public List findSourceVoucherByYear(int ctrlId, int acctId, String sourWay,boolean allowDesign, int year)throws AppException;

	public List findTargetVoucherByYear(int ctrlId, int acctId, String sourWay,boolean allowDesign, int year)throws AppException;

    public List findMatchCtrlRecordBySysSet(int acctId, String typeId,VoucherDTO vchDto)throws AppException;

    /**
     * Filters by a raw uuids list alongside se and the page request.
     */
    public PaginationDTO findLastYearCtrl(int acctId, String se, List uuids, PaginationDTO pData)throws AppException;

    public PaginationDTO findGLRecord(String se,List valuesList,PaginationDTO pData,boolean isEnterAcct)throws AppException;
}
