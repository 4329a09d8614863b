/*
 * Exposes general-ledger voucher operations through IGLService4FM by forwarding each call, with
 * its arguments unchanged, to the injected GLService4FMBO and returning that object's result.
 * Behaviour, validation and thrown exceptions therefore all come from the delegate. The one
 * exception is the paginated findVoucherAndVchSub overload, which never calls the delegate. The
 * delegate must be set through setGlService4FMBO before any other call, or each forwarding method
 * throws NullPointerException. The voucher lifecycle pairs (audit, confirm, keep account, deliver
 * and their undo forms) each return the voucher the delegate hands back.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.bo.GLService4FMBO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class GLService4FMBPO extends CommonBPO implements IGLService4FM {
	/**
	 * Sole collaborator of this class; null until the setter runs.
	 */
	private GLService4FMBO glService4FMBO;

	public GLService4FMBPO() {
	}

	/**
	 * Replaces the delegate for every later call; no null check is made here.
	 */
	public void setGlService4FMBO(GLService4FMBO theGLService4FMBO) {
		this.glService4FMBO = theGLService4FMBO;
	}

	/**
	 * 保存总账凭证
	 *
	 * @param glVoucher
	 * @exception AppException
	 * @return
	 */
	public GLVoucherDTO saveGLVoucher(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.saveGLVoucher(glVoucher);
	}

	/**
	 * 删除总账凭证
	 * @param glVoucher
	 * @throws AppException
	 */
	public void deleteGLVoucher(GLVoucherDTO glVoucher) throws AppException {
		glService4FMBO.deleteGLVoucher(glVoucher);
	}

	/**
	 * 审核
	 * @param glVoucher
	 * @throws AppException
	 * @return GLVoucherDTO
	 */
	public GLVoucherDTO audit(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.audit(glVoucher);
	}

	/**
	 * 取消审核
	 * @return GLVoucherDTO
	 */
	public GLVoucherDTO undoAudit(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.undoAudit(glVoucher);
	}

	/**
	 * 记帐
	 * @return GLVoucherDTO
	 */
	public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException {

		return glService4FMBO.keepAccount(glVoucher);
	}

	/**
	 * 复核
	 * @return GLVoucherDTO
	 */
	public GLVoucherDTO confirm(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.confirm(glVoucher);
	}

	/**
	 * 取消记帐
	 * @return GLVoucherDTO
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.undoKeepAccount(glVoucher);
	}

	/**
	 * 取消复核
	 * @return GLVoucherDTO
	 */
	public GLVoucherDTO undoConfirm(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.undoConfirm(glVoucher);
	}

	/**
	 * The record list is passed through as given, so its element type and any checks on it are
	 * decided by the delegate.
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO glVoucher, List glRecords) throws AppException {
		return glService4FMBO.uniteVoucher(glVoucher, glRecords);
	}

	public GLVoucherDTO unUniteVoucher(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.unUniteVoucher(glVoucher);
	}

    /**
     * 差额检查
     * @param acctSysType FmAccountSystemTypeDTO
     * @throws AppException
     * @return Map
     */
	public Map checkBalance(FmAccountSystemTypeDTO acctSysType) throws AppException {
		// The map comes straight from the delegate, so its keys and values are defined there.
		return glService4FMBO.checkBalance(acctSysType);
	}

    /**
     * 描述：查询该帐类型下满足查询条件的凭证，但是不包括有分录的总账凭证信息
     * @param acctSysType FmAccountSystemTypeDTO
     * @param sFilter String
     * @return List List为GLVoucherDTO类型数据的列表
     */
	public List findGLVoucher(FmAccountSystemTypeDTO acctSysType, String sFilter) throws AppException{
		return glService4FMBO.findGLVoucher(acctSysType, sFilter);
	}

	/**
	 * 查询一个总账凭证下得所有分录
	 * @param glVoucher
	 * @exception AppException
	 */
	public void findGLRecords(GLVoucherDTO glVoucher) throws AppException {
		// Returns nothing, so any records found can reach the caller only through the voucher
		// object passed in.
		glService4FMBO.findGLRecords(glVoucher);
	}

	/**
	 * Overload keyed by voucher id that returns one voucher, unlike the filter overload, which
	 * returns a list.
	 */
	public GLVoucherDTO findGLVoucher(int vchId, FmAccountSystemTypeDTO acctSysType) throws AppException{
		return glService4FMBO.findGLVoucher(vchId, acctSysType);
	}

	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType, int term) throws AppException{
		return glService4FMBO.getNoSeriesVchNo(acctSysType, term);
	}

	/**
	 * Works on the whole account-system type, with no term argument, unlike getNoSeriesVchNo.
	 */
	public void arrangeVchNo(FmAccountSystemTypeDTO acctSysType) throws AppException{
		glService4FMBO.arrangeVchNo(acctSysType);
	}
	
	/**
	 * 按帐类型ID查询凭证及凭证子表
	 * @param acctSysTypeID
	 * @param sFilter
	 * @throws AppException
	 */
	public java.util.Map findVoucherAndVchSub(int acctSysTypeID, String sFilter) throws AppException {
		// Overload keyed by the account-system-type id as an int; the overload below takes the DTO
		// plus a QueryType and declares no checked exception.
		return glService4FMBO.findVoucherAndVchSub(acctSysTypeID, sFilter);
	}

	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, QueryType queryType) {
		return glService4FMBO.findVoucherAndVchSub( acctSysType, sFilter, queryType);
	}
	
	/**
	 * Takes no arguments, so any scoping of the result is decided by the delegate.
	 */
	public List findNoUniteVouchers() throws AppException{
		return glService4FMBO.findNoUniteVouchers();
	}

	public GLVoucherDTO deliverGLVoucher(GLVoucherDTO glVoucher)  throws AppException{
		return glService4FMBO.deliverGLVoucher(glVoucher);
	}

	public GLVoucherDTO undoDeliverGLVoucher(GLVoucherDTO glVoucher)  throws AppException{
		return glService4FMBO.undoDeliverGLVoucher(glVoucher);
	}

	/**
	 * 分页查询未实现，始终返回null
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, PaginationDTO paginationDTO, QueryType queryType) {
		// Ignores all four arguments and returns null without calling the delegate, so callers of
		// this overload always receive null.
		return null;
	}



	/**
	 * Filter-string variant; the overload further down takes a list of SQL DTOs and pagination
	 * instead.
	 */
	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, String filter) {
		return glService4FMBO.findGLVoucher4FM(acctSysType, filter);
	}
	
	/**
	 * @return List of GLRecordDTO
	 */
	public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO fmAccountSysType, int vchId, int acctId, int dcFlag, PaginationDTO paginationDTO) {
		// dcFlag and the pagination object are forwarded untouched; their meaning is set by the
		// delegate.
		return glService4FMBO.findGLRecordByVoucherAndSub( fmAccountSysType, vchId, acctId, dcFlag, paginationDTO);
	}

	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List sqlDTOs, PaginationDTO pagin) {
		return glService4FMBO.findGLVoucher4FM(acctSysType, sqlDTOs, pagin);
	}

	/**
	 * Selects records by voucher id and acctSeq for uniting, paged by pagin.
	 */
	public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctSysType, int vchId, int acctSeq, PaginationDTO pagin) {
		return glService4FMBO.findGLRecordByVoucherAndVchSub4Unite(acctSysType, vchId, acctSeq, pagin);
	}

	public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {
		return glService4FMBO.findGLVoucherMemrely4FM(acctSysType, sfilter, pagin);
	}

	public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {
		return glService4FMBO.findVoucherSub4FM(acctSysType, sfilter, pagin);
	}
	
}
