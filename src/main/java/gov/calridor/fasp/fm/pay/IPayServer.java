package gov.calridor.fasp.fm.pay;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.List;
import java.util.Map;

/**
 * 
 * 
 * 支付清单维护BPO接口
 * 
 */
public interface IPayServer {

	/**
	 * 获取所有的支付方式对象
	 * 
	 * @param acctsysid
	 *            帐套ID
	 * @return
	 * @throws AppException
	 */
	public List getFmPayTypeList(int acctsysid) throws AppException;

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
	public List saveFmPayTypeList(List FmPayTypeList, int acctsysid)
			throws AppException;

	/**
	 * 获取所有的元素映射对象
	 * 
	 * @param acctsysid
	 *            帐套ID
	 * @return
	 * @throws AppException
	 */
	public List getElementMappingList(int acctsysid) throws AppException;

	/**
	 * 保存元素映射
	 * 
	 * @param ElementMappingList
	 *            待保存的映射
	 * @param acctsysid
	 *            帐套ID
	 * @return
	 * @throws AppException
	 */
	public List saveElementMappingList(List ElementMappingList, int acctsysid)
			throws AppException;

	/**
	 * 保存元素映射
	 * 
	 * @param ElementMappingList
	 *            保存元素映射列表
	 * @param sourcecord
	 * @return
	 * @throws AppException
	 */
	public List saveElementMappingListBySourcecord(List ElementMappingList,
			String sourcecord, int type) throws AppException;

	/**
	 * 增加支付清单明细
	 * 
	 * @param FmPayBillDetailList
	 *            支付清单明细
	 * @return List (表头对象与明细对象关联)
	 * @throws AppException
	 */
	public List addFmPayBillDetails(List FmPayBillDetailList)
			throws AppException;

	/**
	 * 删除支付明细
	 * 
	 * @param FmPayBillDetailID
	 *            待删除的支付明细ID
	 * @return
	 * @throws AppException
	 */
	public boolean removeFmPayBillDetail(int FmPayBillDetailID)
			throws AppException;

	/**
	 * 更新支付清单明细
	 * 
	 * @param FmPayBillDetailList
	 *            支付清单明细
	 * @return List (表头对象与明细对象的关联)
	 * @throws AppException
	 */
	public List updaetFmPayBillDetails(List FmPayBillDetailList)
			throws AppException;

	/**
	 * 根据ID获取支付明细
	 * 
	 * @param FmPayBillDetailID
	 *            支付明细ID
	 * @return
	 * @throws AppException
	 */
	public FmPayBillDetailDTO getFmPayBillDetail(int FmPayBillDetailID)
			throws AppException;

	/**
	 * 根据条件获取支付清单明细
	 * 
	 * @param acctsysid
	 *            帐套ID
	 * @param condition
	 *            过滤条件
	 * @return
	 */
	public List getFmPayBillDetailList(int acctsysid, String condition);

	/**
	 * 批量保存多个支付清单
	 * 
	 * @param FmPayBillDetailList
	 *            支付清单列表
	 * @return List (表头对象与明细对象关联)
	 * @throws AppException
	 */
	public List saveFmPayBillDetails(List FmPayBillDetailList)
			throws AppException;

	/**
	 * 取得银行账号信息
	 * 
	 * @return List
	 * @throws AppException
	 */
	public List getBankInfo() throws AppException;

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
	public List queryFmPayBillDetailList(int acctsysid, List condition)
			throws AppException;

	/**
	 * 查询支付清单列表
	 * 
	 * @param acctsysid
	 *            帐套id
	 * @param condition
	 *            查询条件
	 * @param status
	 *            状态
	 * @return
	 * @throws AppException
	 */
	public List queryFmPayBillDetailListByfFilter(int acctsysid,
			String condition, int status) throws AppException;

	/**
	 * 查询支付清单列表
	 * 
	 * @param acctSysTypeid
	 *            账套类型id
	 * @param sqlDTOs
	 *            查询条件参数
	 * @return
	 */
	public List queryFmPayBillDetailListUnUsed(int acctSysTypeid, List sqlDTOs)
			throws AppException;

	/**
	 * 根据源元素获取元素映射列表
	 * 
	 * @param sourcecord
	 */
	public List getElementMappingListBySourceCord(String sourcecord, int type)
			throws AppException;

	/**
	 * Returns the element list used by pay bill details, read through the manager.
	 */
	public List findPayBilldetailElements() throws AppException;

	/**
	 * Removes the payment type described by the given DTO.
	 */
	public void removeFmPayTypes(FmPayTypeDTO paytype) throws AppException;

	/**
	 * Saves a list of payment types with no account set id, unlike saveFmPayTypeList. Returns the
	 * saved list.
	 */
	public List saveFmPayTypes(List fmPayTypeList) throws AppException;

	/**
	 * Updates the given payment types and returns the resulting list.
	 */
	public List updateFmPayTypes(List fmPayTypeList) throws AppException;

	/**
	 * Returns bank information filtered by the given type string.
	 */
	public List getBankInfoByType(String type) throws AppException;

	/**
	 * Creates a general ledger voucher from the given pay bill details. Returns a Map describing
	 * the result.
	 */
	public Map createGLVoucherWithFmPayBillDetail(GLVoucherDTO voucher,
			List payBillDetailList) throws AppException;

	/**
	 * Saves the given bank account information entries.
	 */
	public void saveFmBankAcctInfos(List banks) throws AppException;

	/**
	 * Updates the given bank account information entries.
	 */
	public void updateFmBankAcctInfos(List banks) throws AppException;

	/**
	 * Declares no AppException, so callers get no checked failure from this delete.
	 */
	public void deleteFmBankAcctInfos(List banks);

	/**
	 * Declares no AppException. Returns all bank account information entries.
	 */
	public List findAllFmBankAcctInfos();

	/**
	 * 保存某个支付类型下所有支付账号信息
	 * 
	 * @param payacct
	 *            ：FmPayAcctList
	 * @throws AppException
	 */
	public void saveFmPayAcct(List payacct) throws AppException;

	/**
	 * 查找某个支付类型下所有支付账号信息
	 * 
	 * @param paytypeid 支付类型代码
	 *  
	 * @throws AppException
	 */
	public List findFmPayAcct(int paytypeid) throws AppException;
	
	/**
	 * 查找所有支付账号信息
	 * 
	 * @param acctsysid 账套id
	 *  
	 * @throws AppException
	 */
	public List findAllFmPayAcct(int acctsysid) throws AppException;
	
	/**
	 * 删除某个支付账号信息
	 * 
	 * @param fmPayAcctDto
	 * @throws AppException
	 */
	public void deleteFmPayAcct(FmPayAcctDTO fmPayAcctDto)
			throws AppException;
	
	/**
	 * 删除某个支付类型下所有支付账号信息
	 * 
	 * @param paytypeid
	 * @throws AppException
	 */
	public void deleteAllFmPayAcct(int paytypeid) throws AppException;
	
	/**
	 * 更新某个支付类型下所有支付账号信息
	 * 
	 * @param fmpayacct   支付账号List
	 * @throws AppException
	 */
	public List updateAllFmPayAcct(List fmpayacct)
			throws AppException;
	
	/**
	 * 更新某个支付账号信息
	 * 
	 * @param fmPayAcctDTO  支付账号DTO
	 * @throws AppException
	 */
	public FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO fmPayAcctDTO)
			throws AppException;
	
	/**
	 * Finds payment details within one account set, by status and filter text. Note that the
	 * status comes before the filter here, unlike queryFmPayBillDetailListByfFilter.
	 */
	public List findPayDetail(int acctsysid, int status, String filter)
			throws AppException;

	/**
	 * Updates the print status of the payment with the given id.
	 */
	public void UpdatePrintStatus(int payID) throws AppException;

	/**
	 * 自动更新凭单实体为已入账
	 * 
	 * @param feedBacks 凭单反馈DTO列表
	 * @throws AppException
	 */
	public void UpdateAccountStatusAdd(List feedBacks) throws AppException;
	
	/**
	 * 自动更新凭单实体为未入账
	 * 
	 * @param vchList 凭单DTO列表
	 * @throws AppException
	 */
	public void UpdateAccountStatusDel(List vchList) throws AppException;
}
