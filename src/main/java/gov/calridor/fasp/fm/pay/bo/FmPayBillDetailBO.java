/*
 * Manages payment instruction records and bank account records, passing storage and queries to an
 * injected DAO and job numbering to a pay-type BO. Each new instruction gets an eight-digit
 * zero-padded bill number one above the current maximum from the DAO, plus today's date and status
 * 0. In the batch path, every item in a batch shares one job number taken from its first item's
 * pay type. Edits and deletions first ask the DAO whether a voucher exists for the instruction and
 * are refused if so. Both the DAO and the pay-type BO must be set through their setters before
 * use.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dao.IFmPayBillDAO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPaybillAcctInfoDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.log.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 系统应用服务包：付款指令
 * 
 * @JAVA FmPayBillDetailBO.java
 * @Desc 付款指令BO
 */
public class FmPayBillDetailBO {
	
	private IFmPayBillDAO theFmPayBillDAO;
	
	// 付款种类BO
	private FmPayTypeBO theFmPayTypeBO;


	/**
	 * Formats creation dates as yyyy-MM-dd strings; one instance is shared by every add call on
	 * this object.
	 */
	SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
	
	public void setTheFmPayBillDAO(IFmPayBillDAO FmPayBillDAO) {
		theFmPayBillDAO = FmPayBillDAO;
	}

	/**
	 * 
	 * 新增付款指令，自动生成流水号
	 * 
	 * @param details
	 * @return List 空列表
	 */
	public List addFmPayBillDetails(List details) throws AppException {
		// Returned as is, so callers always get an empty list; the details passed in are changed
		// in place instead.
		List list = new ArrayList();
		// Bill numbers follow on from the stored maximum: if it is "00000041", the items get
		// "00000042", "00000043" and so on, each advanced by buildBillidsNext.
		String nextBillids = this.getBillIDS();
		int jobNo = 0;
		int i = 0;
		int payTypeId = 0;
		Iterator it = details.iterator();
		while (it.hasNext()) {
			FmPayBillDetailDTO detail = (FmPayBillDetailDTO) it.next();
			// Only the first item's pay type is read: its job number is stamped on every item in
			// the batch, and that pay type's maximum is advanced once after the loop.
			if (i == 0) {
				jobNo = theFmPayTypeBO.findMaxJobNo(detail.getPaytypeid());
				payTypeId = detail.getPaytypeid();
			}
			detail.setCreatedate(this.dateFm.format(new Date()));
			detail.setBillids(nextBillids);
			detail.setStatus(0);
			detail.setJobno(jobNo);
			detail.getCounty();
			nextBillids = buildBillidsNext(nextBillids);
			i++;
		}
		// With an empty list the loop never runs, so this is called with pay type 0.
		theFmPayTypeBO.updateMaxJobNo(payTypeId);
		// 添加到数据实体
		this.createFmpayBillDetails(details);
		return list;
	}
	/**
	 * 
	 * 新增付款指令，自动生成流水号
	 * 
	 * @param FmPayBillDetail
	 * @return FmPayBillDetailDTO
	 * @throws AppException
	 */
	public FmPayBillDetailDTO addFmPayBillDetail(
			FmPayBillDetailDTO FmPayBillDetail) throws AppException {
		// Unlike the batch path, no job number is set here and the pay type's maximum is left
		// unchanged.
		FmPayBillDetail.setBillids(this.getBillIDS());
		FmPayBillDetail.setCreatedate(this.dateFm.format(new Date()));
		FmPayBillDetail.setStatus(0);

		// 添加到数据实体
		theFmPayBillDAO.addFmPayBillDetail(FmPayBillDetail);
		return FmPayBillDetail;
	}

	/**
	 * 
	 * 生成新的单据编号
	 * 
	 * @return String 新的单据编号
	 * @throws AppException
	 */
	private String getBillIDS() throws AppException {
		// 查询当前最大单据编号
		String no = this.getBillidsMax();
		return buildBillidsNext(no);
	}

	/**
	 * 
	 * 通过上个编号生成新的编号
	 * 
	 * @param no
	 * @return
	 */
	private String buildBillidsNext(String no) {
		StringBuffer strbuf = new StringBuffer(10);
		// A null or empty previous number counts as "0", so the first bill number is "00000001".
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(no))
			no = "0";
		// Integer.parseInt accepts the leading zeros; a non-numeric stored value throws
		// NumberFormatException.
		int currBillids = Integer.parseInt(no) + 1;
		// Pads to eight digits: 42 has length 2, so six zeros are added, giving "00000042";
		// numbers of eight or more digits get no padding.
		for (int i = 8 - String.valueOf(currBillids).length(); i > 0; i--) {
			strbuf.append("0");
		}
		strbuf.append(currBillids);
		return strbuf.toString();
	}

	/**
	 * 
	 * 查询当前最大单据编号
	 * 
	 * @return String 当前最大单据编号
	 */
	private String getBillidsMax() {
		return theFmPayBillDAO.findBillidsMax();
	}

	/**
	 * 
	 * 删除付款指令
	 * 
	 * @param FmPayBillDetailID
	 * @return FmPayBillDetailDTO
	 * @throws AppException
	 */

	public FmPayBillDetailDTO removeFmPayBillDetail(int FmPayBillDetailID)
			throws AppException {
		FmPayBillDetailDTO dto = getFmPayBillDetail(FmPayBillDetailID);
		// Throws before anything is deleted if a voucher has already been generated for this
		// instruction.
		this.checkStatusOfPayDetail(dto);
		theFmPayBillDAO.removeFmPayBillDetail(dto);
		// Runs only after the row is removed, passing the deleted id to the DAO as a string.
		this.updateFmPayBillDetailBillids(String.valueOf(FmPayBillDetailID));
		return dto;
	}

	/**
	 * 
	 * 更新付款指令
	 * 
	 * @param FmPayBillDetailList
	 * @return List
	 * @throws AppException
	 */
	public List updaetFmPayBillDetails(List FmPayBillDetailList)
			throws AppException {
		Iterator i = FmPayBillDetailList.iterator();
		while (i.hasNext()) {
			FmPayBillDetailDTO payDetail = (FmPayBillDetailDTO) i.next();
			this.updateFmPayBillDetail(payDetail);
		}
		return FmPayBillDetailList;
	}
	
	/**
	 * 
	 * 更新付款指令
	 * 
	 * @param paydetail
	 * @return FmPayBillDetailDTO
	 * @throws AppException
	 */
	public FmPayBillDetailDTO updateFmPayBillDetail(
			FmPayBillDetailDTO paydetail) throws AppException {
		// The status check uses the incoming DTO and runs before the stored record is read.
		this.checkStatusOfPayDetail(paydetail);
		FmPayBillDetailDTO obj = getFmPayBillDetail(paydetail.getRid());
		// An unknown rid gives null rather than an exception.
		if (obj == null) {
			return null;
		}
		try {
			// Copies the incoming DTO's readable properties onto the loaded record; the incoming
			// object, not the loaded one, is returned.
			BeanUtils.copyProperties(obj, paydetail);
			return paydetail;
		} catch (Exception ex) {
			LogHelper.log("FM", "保存拨款单时出错。原因：" + ex.getCause() + "。");
			// Any copy failure is logged with its cause and reported as error code 63006.
			throw new AppException("63006");
		}
	}

	/**
	 * 查询单个付款指令信息
	 * 
	 * @param FmPayBillDetailID
	 * @return FmPayBillDetailDTO
	 * @throws AppException
	 */
	public FmPayBillDetailDTO getFmPayBillDetail(int FmPayBillDetailID)
			throws AppException {

		return theFmPayBillDAO.getFmPayBillDetail(FmPayBillDetailID);
	}

	/**
	 * 查询付款指令列表
	 * 
	 * @param acctsysid
	 *            账套库标识
	 * @param condition
	 *            查询条件
	 */
	public List getFmPayBillDetailList(int acctsysid, String condition) {

		// Account set 0 is treated as unset: null is returned and the DAO is not queried.
		if (acctsysid == 0) {
			return null;
		}
		return theFmPayBillDAO.getFmPayBillDetailList(acctsysid, condition);

	}

	/**
	 * 保存付款指令
	 * 
	 * @param FmPayBillDetailList
	 * @return 传入的FmPayBillDetailList
	 * @throws AppException
	 */
	public List saveFmPayBillDetails(List FmPayBillDetailList)
			throws AppException {
		List updateList = new ArrayList();
		List newList = new ArrayList();
		Iterator it = FmPayBillDetailList.iterator();
		while (it.hasNext()) {
			FmPayBillDetailDTO tmp = (FmPayBillDetailDTO) it.next();
			// A rid of 0 marks an unsaved instruction; any other value is treated as an existing
			// record to update.
			if (tmp.getRid() == 0) {
				newList.add(tmp);
			} else {
				updateList.add(tmp);
			}
		}
		// New items are inserted first, so if a voucher check on one of the updates fails, it
		// throws after the inserts have already been handed to the DAO.
		this.addFmPayBillDetails(newList);
		this.updaetFmPayBillDetails(updateList);
		return FmPayBillDetailList;
	}

	/**
	 * 
	 * @desc 银行信息查询
	 * @return List
	 * @throws AppException
	 */
	public List getBankInfo() throws AppException {
		return theFmPayBillDAO.getBankInfo();
	}

	/**
	 * @desc 付款指令查询
	 * @param acctsysid
	 * @return List
	 * @throws AppException
	 */
	public List queryFmPayBillDetailList(int acctsysid, List condition)
			throws AppException {

		try {
			return theFmPayBillDAO.queryFmPayBillDetailList(acctsysid, condition);
		} catch (Exception e) {
			// The original exception is dropped; callers only see error code 63007.
			throw new AppException("63007");
		}

	}

	/**
	 * @desc:根据筛选条件得到付款指令详细信息
	 * @param acctsysid
	 * @param filter
	 *            筛选条件
	 * @param status
	 *            状态
	 * @return
	 * @throws AppException
	 * @return:List 付款指令列表
	 */
	public List queryFmPayBillDetailListByfFilter(int acctsysid, String filter,
			int status) throws AppException {
		return theFmPayBillDAO.queryFmPayBillDetailListByfFilter(acctsysid,
				filter, status);
	}

	/**
	 * @desc:按付款种类查询付款指令
	 * @return List:付款指令列表
	 */
	public List findFmPayBillDetailsByType(int paytype) {
		return theFmPayBillDAO.findFmPayBillDetailsByType(paytype);
	}
	
	private void checkStatusOfPayDetail(FmPayBillDetailDTO paydetail)throws AppException{
		int status = theFmPayBillDAO.checkStatusOfPayDetail(paydetail);
		// Any positive value from the DAO means a voucher exists; the message names the bill
		// number and says it cannot be changed or deleted.
		if (status > 0){
			throw new AppException("0", "拨款单："+paydetail.getBillids()+"已生成凭证，不允许修改或删除！", "");
		}
	}
	public void setTheFmPayTypeBO(FmPayTypeBO theFmPayTypeBO) {
		this.theFmPayTypeBO = theFmPayTypeBO;
	}
	
	public List getBankInfoByType(String type)throws AppException{
		return theFmPayBillDAO.getBankInfoByType(type);
	}
	
	public List queryFmPayBillDetailListUnUsed(String tableCodeInner,int acctSysTypeid,List sqlDTOs)throws AppException{
		return theFmPayBillDAO.queryFmPayBillDetailListUnUsed(tableCodeInner,acctSysTypeid,sqlDTOs);
	}
	public void saveFmBankAcctInfos(List bankacctinfos)throws AppException{
		if(ValidateFmVoucherUtil.isNullOrEmpty(bankacctinfos))
			return;
		// Rejects the whole batch before saving if any account number in it is already stored.
		checkFmBankAcctInfoRepeat(bankacctinfos); //检测银行账户信息是否在数据库中已存在
		 theFmPayBillDAO.saveFmBankAcctInfos(bankacctinfos);
		 
	}
	public void updateFmBankAcctInfos(List bankacctinfos)throws AppException{
		if(ValidateFmVoucherUtil.isNullOrEmpty(bankacctinfos))
			return;
		theFmPayBillDAO.updateFmBankAcctInfos(bankacctinfos);
	}
	public void deleteFmBankAcctInfos(List bankacctinfos){
		if(ValidateFmVoucherUtil.isNullOrEmpty(bankacctinfos))
			return;
		theFmPayBillDAO.deleteFmBankAcctInfos(bankacctinfos);
	}
	public List findAllFmBankAcctInfos(){
		return theFmPayBillDAO.findAllFmBankAcctInfos();
	}
	public Map findAllFmBankAcctInfo(){
		return theFmPayBillDAO.findAllFmBankAcctInfo();
	}
	private void checkFmBankAcctInfoRepeat(List bankacctinfos)throws AppException{
		Map hmFmBankAcctInfo = this.findAllFmBankAcctInfo(); //获取所有银行账户信息
		// With no stored accounts there is nothing to collide with, so the check is skipped.
		if(ValidateFmVoucherUtil.isNullOrEmpty(hmFmBankAcctInfo))
			return;
		Iterator it = bankacctinfos.iterator();
		while(it.hasNext()){
			FmPaybillAcctInfoDTO element = (FmPaybillAcctInfoDTO)it.next();
			// Stored accounts are keyed by bank account number, so a single containsKey lookup
			// detects a duplicate.
			if(hmFmBankAcctInfo.containsKey(element.getBankacctno())){
				throw new AppException("0","数据异常：已存在相同银行帐号，请修改后重新保存！","");
			}
		}
	}
	private void updateFmPayBillDetailBillids(String detailid){
		theFmPayBillDAO.updateFmPayBillDetailBillids(detailid);
	}
	private void createFmpayBillDetails(List details){
		theFmPayBillDAO.createFmpayBillDetails(details);
	}

	public List findPayDetail(int acctsysid,int status,String filter)throws AppException{
		List listFmPayBillDTO = theFmPayBillDAO.findPayDetail(acctsysid,status,filter);
		if(listFmPayBillDTO == null)
			return null;
		return listFmPayBillDTO;	
	}
	/**
	 * 更新打印状态
	 * @throws AppException
	 */
	public void UpdatePrintStatus(int payID) throws AppException {
		 
		try{
			theFmPayBillDAO.UpdatePrintStatus(payID);
		}catch (RuntimeException e) {
			// The runtime failure is printed and swallowed, so callers never learn that the print
			// status update failed.
			e.printStackTrace();
		} 
		
	}
}
