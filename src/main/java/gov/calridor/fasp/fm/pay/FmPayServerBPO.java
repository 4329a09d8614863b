/*
 * Exposes the pay-list, pay-type, element-mapping, pay-account, bank-account and voucher-posting
 * operations of IPayServer by passing each call, with its arguments unchanged, to one of six
 * business objects held in fields. The class does no checking or converting of its own. Results
 * and exceptions come straight from the business object that is called, and the only value it
 * makes itself is the true returned after a bill-detail removal. The fields are filled only
 * through the setters, so each one must be set before any method that uses it is called, or that
 * call fails with a NullPointerException.
 */
package gov.calridor.fasp.fm.pay;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.bo.FmElementMappingBO;
import gov.calridor.fasp.fm.pay.bo.FmPayAcctBO;
import gov.calridor.fasp.fm.pay.bo.FmPayBillDetailBO;
import gov.calridor.fasp.fm.pay.bo.FmPayManagerBO;
import gov.calridor.fasp.fm.pay.bo.FmPayTypeBO;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.List;
import java.util.Map;

/**
 * 
 * 
 * 支付清单维护BPO实现类
 * 
 */
public class FmPayServerBPO implements IPayServer {

	/**
	 * Handles the bill-detail add, update, save, remove, query and print-status calls, and also
	 * the bank info and bank account info calls.
	 */
	private FmPayBillDetailBO theFmPayBillDetailBO;

	/**
	 * Handles the pay type list, save, update and remove calls, some keyed by account-set id and
	 * some not.
	 */
	private FmPayTypeBO theFmPayTypeBO;

	/**
	 * Handles the element mapping reads and saves, both those keyed by account-set id and those
	 * keyed by a source code string plus a type number.
	 */
	private FmElementMappingBO theFmElementMappingBO;

	/**
	 * Used for the unused-detail query, the detail element lookup and building a general-ledger
	 * voucher from pay bill details.
	 */
	private FmPayManagerBO theFmPayManagerBO;

	//支付账号业务规则处理bo
	private FmPayAcctBO theFmPayAcctBO;

	// 凭单模版BO
	private FmVoucherTemplateBO theFmVoucherTemplateBO;
	
	/**
	 * This field, the pay manager field and the voucher template field have setters but no
	 * getters, so callers can set these three but cannot read them back.
	 */
	public void setTheFmPayAcctBO(FmPayAcctBO theFmPayAcctBO) {
		this.theFmPayAcctBO = theFmPayAcctBO;
	}

	public void setTheFmVoucherTemplateBO(FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	public void setTheFmPayManagerBO(FmPayManagerBO theFmPayManagerBO) {
		this.theFmPayManagerBO = theFmPayManagerBO;
	}

	/**
	 * 更新支付清单明细
	 * 
	 * @param FmPayBillDetailList
	 *            支付清单明细
	 * @return List (表头对象与明细对象的关联)
	 * @throws AppException
	 */
	@Override
	public List updaetFmPayBillDetails(List FmPayBillDetailList)
			throws AppException {

		// The returned list is whatever the bill-detail BO builds to link header objects with
		// detail objects; this wrapper does not inspect it.
		return theFmPayBillDetailBO.updaetFmPayBillDetails(FmPayBillDetailList);
	}

	public void setTheFmPayBillDetailBO(FmPayBillDetailBO theFmPayBillDetailBO) {
		this.theFmPayBillDetailBO = theFmPayBillDetailBO;
	}

	/**
	 * @return FmPayBillDetailBO 返回 theFmPayBillDetailBO。
	 */
	public FmPayBillDetailBO getTheFmPayBillDetailBO() {
		return theFmPayBillDetailBO;
	}

	public void setTheFmPayTypeBO(FmPayTypeBO theFmPayTypeBO) {
		this.theFmPayTypeBO = theFmPayTypeBO;
	}

	/**
	 * @return FmPayTypeBO 返回 theFmPayTypeBO。
	 */
	public FmPayTypeBO getTheFmPayTypeBO() {
		return theFmPayTypeBO;
	}

	/**
	 * @param theFmElementMappingBO
	 *            The theFmElementMappingBO to set.
	 */
	public void setTheFmElementMappingBO(
			FmElementMappingBO theFmElementMappingBO) {
		this.theFmElementMappingBO = theFmElementMappingBO;
	}

	/**
	 * @return Returns the theFmElementMappingBO.
	 */
	public FmElementMappingBO getTheFmElementMappingBO() {
		return theFmElementMappingBO;
	}

	/**
	 * 获取所有的支付方式对象
	 * 
	 * @param acctsysid
	 *            帐套ID
	 * @return
	 * @throws AppException
	 */
	@Override
	public List getFmPayTypeList(int acctsysid) throws AppException {

		// The account-set id goes to the BO as given; no range or existence check happens at this
		// level.
		return theFmPayTypeBO.getFmPayTypeList(acctsysid);
	}

	/**
	 * 保存支付方式
	 * 
	 * @param FmPayTypeList
	 *            待保存的支付方式
	 * @param acctsysid
	 *            帐套ID
	 * @return
	 * @throws AppException
	 */
	@Override
	public List saveFmPayTypeList(List FmPayTypeList, int acctsysid)
			throws AppException {

		return theFmPayTypeBO.saveFmPayTypeList(FmPayTypeList, acctsysid);
	}

	@Override
	public List getElementMappingList(int acctsysid) throws AppException {
		return theFmElementMappingBO.getElementMappingList(acctsysid);
	}

	@Override
	public List saveElementMappingList(List ElementMappingList, int acctsysid)
			throws AppException {

		return theFmElementMappingBO.saveElementMappingList(ElementMappingList,
				acctsysid);
	}

	@Override
	public List saveElementMappingListBySourcecord(List ElementMappingList,
			String sourcecord, int type) throws AppException {

		// Unlike saveElementMappingList, this save is keyed on a source code string and a type
		// number rather than an account-set id.
		return theFmElementMappingBO.saveElementMappingListBySourcecord(
				ElementMappingList, sourcecord, type);

	}

	/**
	 * 添加支付清单明细
	 * 
	 * @param FmPayBillDetailList
	 *            支付清单明细
	 * @return List (表头对象与明细对象的关联)
	 * @throws AppException
	 */
	@Override
	public List addFmPayBillDetails(List FmPayBillDetailList)
			throws AppException {

		return theFmPayBillDetailBO.addFmPayBillDetails(FmPayBillDetailList);
	}

	/**
	 * 删除支付明细
	 * 
	 * @param FmPayBillDetailID
	 *            待删除的支付明细ID
	 * @return
	 * @throws AppException
	 */
	@Override
	public boolean removeFmPayBillDetail(int FmPayBillDetailID)
			throws AppException {
		// An exception from the BO propagates before the return, so a caller that receives a value
		// knows the BO call finished without throwing. The true itself carries no other
		// information.
		theFmPayBillDetailBO.removeFmPayBillDetail(FmPayBillDetailID);

		return true;
	}

	/**
	 * 根据ID获取支付明细
	 * 
	 * @param FmPayBillDetailID
	 *            支付明细ID
	 */
	@Override
	public FmPayBillDetailDTO getFmPayBillDetail(int FmPayBillDetailID)
			throws AppException {

		return theFmPayBillDetailBO.getFmPayBillDetail(FmPayBillDetailID);
	}

	/**
	 * 根据条件获取支付清单明细
	 * 
	 * @param acctsysid
	 *            帐套ID
	 * @param condition
	 *            过滤条件
	 * @return
	 */
	@Override
	public List getFmPayBillDetailList(int acctsysid, String condition) {

		// This method has no throws clause, unlike the other query methods, so it can pass on only
		// unchecked exceptions from the BO.
		return theFmPayBillDetailBO.getFmPayBillDetailList(acctsysid, condition);
	}

	/**
	 * 批量保存多个支付清单
	 * 
	 * @param FmPayBillDetailList
	 *            支付清单列表
	 * @return List (表头对象与明细对象关联)
	 * @throws AppException
	 */
	@Override
	public List saveFmPayBillDetails(List FmPayBillDetailList)
			throws AppException {

		return theFmPayBillDetailBO.saveFmPayBillDetails(FmPayBillDetailList);
	}

	/**
	 * 取得银行账号信息
	 * 
	 * @return List
	 * @throws AppException
	 */
	@Override
	public List getBankInfo() throws AppException {

		return theFmPayBillDetailBO.getBankInfo();
	}

	/**
	 * 查询支付清单列表
	 * 
	 * @param acctsysid
	 *            帐套id
	 * @param condition
	 *            查询条件
	 * @return
	 * @throws AppException
	 */
	@Override
	public List queryFmPayBillDetailList(int acctsysid, List condition)
			throws AppException {

		// Here the condition is a List, whereas getFmPayBillDetailList takes its filter as a
		// String; both calls go to the same bill-detail BO.
		return theFmPayBillDetailBO.queryFmPayBillDetailList(acctsysid,
				condition);
	}

	@Override
	public List getElementMappingListBySourceCord(String sourceelementcord,
			int type) throws AppException {

		return theFmElementMappingBO.getElementMappingListBySourceCord(
				sourceelementcord, type);
	}

	/**
	 * 查询支付清单列表
	 * 
	 * @param acctsysid
	 *            帐套id
	 * @param filter
	 *            查询条件
	 * @return
	 * @throws AppException
	 */
	@Override
	public List queryFmPayBillDetailListByfFilter(int acctsysid, String filter,
			int status) throws AppException {
		return theFmPayBillDetailBO.queryFmPayBillDetailListByfFilter(
				acctsysid, filter, status);
	}

	@Override
	public List queryFmPayBillDetailListUnUsed(int acctSysTypeid,
			List sqlDTOs) throws AppException {

		// Despite the bill-detail name, the pay manager BO serves this query, and its first
		// argument is an account-set type id rather than an account-set id.
		return theFmPayManagerBO.queryFmPayBillDetailListUnUsed(acctSysTypeid,
				sqlDTOs);

	}

	@Override
	public List findPayBilldetailElements() throws AppException {
		return theFmPayManagerBO.findPayBilldetailElements();
	}

	@Override
	public void removeFmPayTypes(FmPayTypeDTO paytype) throws AppException {
		// Removal is by a whole pay type DTO rather than by id, and no result is returned to the
		// caller.
		theFmPayTypeBO.removeFmPayTypes(paytype);

	}

	@Override
	public List saveFmPayTypes(List fmPayTypeList) throws AppException {
		// The save and update calls both take a plain List and return the BO's list;
		// saveFmPayTypeList above is the variant that also carries an account-set id.
		return theFmPayTypeBO.saveFmPayTypes(fmPayTypeList);
	}

	@Override
	public List updateFmPayTypes(List fmPayTypeList) throws AppException {
		return theFmPayTypeBO.updateFmPayTypes(fmPayTypeList);

	}

	@Override
	public List getBankInfoByType(String type) throws AppException {
		return theFmPayBillDetailBO.getBankInfoByType(type);
	}

	@Override
	public Map createGLVoucherWithFmPayBillDetail(GLVoucherDTO voucher,
			List payBillDetailList) throws AppException {
		// The voucher and the detail list go to the pay manager BO together, and the Map it
		// returns is handed back without change.
		return theFmPayManagerBO.createGLVoucherWithFmPayBillDetail(voucher,
				payBillDetailList);
	}

	@Override
	public void saveFmBankAcctInfos(List bankacctinfos) throws AppException {
		theFmPayBillDetailBO.saveFmBankAcctInfos(bankacctinfos);

	}

	@Override
	public void updateFmBankAcctInfos(List bankacctinfos) throws AppException {
		theFmPayBillDetailBO.updateFmBankAcctInfos(bankacctinfos);
	}

	@Override
	public void deleteFmBankAcctInfos(List bankacctinfos) {
		// Like getFmPayBillDetailList, this method declares no checked exception, so only
		// unchecked failures from the BO can reach the caller.
		theFmPayBillDetailBO.deleteFmBankAcctInfos(bankacctinfos);

	}
	
	@Override
	public List findAllFmBankAcctInfos() {
		return theFmPayBillDetailBO.findAllFmBankAcctInfos();
	}

	/**
	 * 删除某个支付类型下所有支付账号信息
	 * 
	 * @param paytypeid  
	 * @throws AppException
	 */
	@Override
	public void deleteAllFmPayAcct(int paytypeid) throws AppException {
		// Deletes every account under one pay type id, whereas deleteFmPayAcct below removes a
		// single account given by its DTO.
		theFmPayAcctBO.deleteAllFmPayAcct(paytypeid);
		
	}

	/**
     * 删除某个支付账号信息
     * 
     * @param fmPayAcctDto
     * @throws AppException
     */
	@Override
	public void deleteFmPayAcct(FmPayAcctDTO fmPayAcctDto)
			throws AppException {
		theFmPayAcctBO.deleteFmPayAcct(fmPayAcctDto);
		
	}

	/**
     * 查找所有支付账号信息
     * 
     * @param acctsysid  帐套Id
     * @throws AppException
     */
	@Override
	public List findAllFmPayAcct(int acctsysid) throws AppException {
		// This lookup filters by account-set id, while findFmPayAcct filters by pay type id; both
		// go to the pay account BO.
		return theFmPayAcctBO.findAllFmPayAcct(acctsysid);
	}

	/**
     * 查找某个支付类型下所有支付账号信息
     * 
     * @param paytypeid  支付类型代码
     * @throws AppException
     */
	@Override
	public List findFmPayAcct(int paytypeid) throws AppException {
		return theFmPayAcctBO.findFmPayAcct(paytypeid);
	}
	
	/**
     * 保存某个支付类型下所有支付账号信息
     * 
     * @param payacct
     * @throws AppException
     */
	@Override
	public void saveFmPayAcct(List payacct) throws AppException {
		theFmPayAcctBO.saveFmPayAcct(payacct);
		
	}

	/**
     * 更新某个支付类型下所有支付账号信息
     * 
     * @param fmpayacct   支付账号List
     * @throws AppException
     */
	@Override
	public List updateAllFmPayAcct(List fmpayacct)
			throws AppException {
		// Returns the BO's list for the updated accounts; saveFmPayAcct above, by contrast,
		// returns nothing.
		return theFmPayAcctBO.updateAllFmPayAcct(fmpayacct);
	}
	
	/**
     * 更新某个支付账号信息
     * 
     * @param fmPayAcctDTO  支付账号DTO
     * @throws AppException
     */
	@Override
	public FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO fmPayAcctDTO)
			throws AppException {
		// Returns the DTO that the BO yields, not necessarily the object that was passed in.
		return theFmPayAcctBO.updateFmPayAcct(fmPayAcctDTO);
	}

	@Override
	public List findPayDetail(int acctsysid, int status, String filter)
			throws AppException {
		return theFmPayBillDetailBO.findPayDetail(acctsysid, status, filter);
	}

	@Override
	public void UpdatePrintStatus(int payID) throws AppException {
		// The pay id goes on unchanged; what print status gets recorded is decided entirely by the
		// bill-detail BO.
		theFmPayBillDetailBO.UpdatePrintStatus(payID);
	}
	
	/**
	 * 自动更新凭单实体为已入账
	 * 
	 * @param feedBacks 凭单反馈DTO列表
	 * @throws AppException
	 */
	@Override
	public void UpdateAccountStatusAdd(List feedBacks)
			throws AppException {
		
		// Vouchers are marked as posted through the voucher template BO, not the pay BOs. The
		// field it uses is set through setTheFmVoucherTemplateBO.
		theFmVoucherTemplateBO.UpdateAccountStatusAdd(feedBacks);
	}
	
	/**
	 * 自动更新凭单实体为未入账
	 * 
	 * @param vchList 凭单DTO列表
	 * @throws AppException
	 */
	@Override
	public void UpdateAccountStatusDel(List vchList)
			throws AppException {
		
		// The un-posting counterpart takes voucher DTOs rather than feedback DTOs and goes to the
		// same voucher template BO, so it needs that setter to have been called as well.
		theFmVoucherTemplateBO.UpdateAccountStatusDel(vchList);
	}
}
