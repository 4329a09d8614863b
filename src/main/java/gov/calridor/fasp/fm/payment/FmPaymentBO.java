/*
 * Handles payment documents in a fiscal accounting system. It lists posted vouchers, builds and
 * saves payment documents together with reversed copies of the chosen vouchers, and records
 * partial payments against voucher entries. It also saves turn-in notices that get sequence
 * numbers. The DAO and the voucher business objects are set through setters and used without null
 * checks, so every setter must run before the methods are called. savePayment builds all reversed
 * copies in memory before writing anything, then saves the header to get its id, then the details,
 * copies and relation rows.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dao.IFmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//缴款书
public class FmPaymentBO{
	/**
	 * Every payment read and write goes through this DAO, including the generated payment ids that
	 * later rows refer to.
	 */
	private IFmPaymentDAO thepaymentdao;
	private FmVoucherGeneralBusiness thefmvouchergeneralbusi;
	private IFmAccountSystemTypeDAO theaccountsystype;
	private FmVoucherManageBO thevouchermanagebo;
	private IFmAccountSystemTypeService theAccountSystemTypeService;

	public void setThepaymentdao(IFmPaymentDAO thepaymentdao) {
		this.thepaymentdao = thepaymentdao;
	}

	public void setThefmvouchergeneralbusi(FmVoucherGeneralBusiness thevouchermanage) {
		this.thefmvouchergeneralbusi = thevouchermanage;
	}

	public void setTheaccountsystype(IFmAccountSystemTypeDAO theaccountsystype) {
		this.theaccountsystype = theaccountsystype;
	}

	public void setThevouchermanagebo(FmVoucherManageBO thevouchermanagebo) {
		this.thevouchermanagebo = thevouchermanagebo;
	}

	public void setTheAccountSystemTypeService(
			IFmAccountSystemTypeService theAccountSystemTypeService) {
		this.theAccountSystemTypeService = theAccountSystemTypeService;
	}

	/**
	 * 获取已入账凭证及凭证分录表
	 * 
	 * @param conditions
	 * @param pagin
	 * @return
	 */
	public Map findGLVoucherAndSub(int acctsysid, List conditions, PaginationDTO pagin, int flag)
			throws AppException {
		// Null inputs are replaced, so a caller may pass neither a condition list nor pagination.
		// A list that is passed in gains the extra condition, and the caller sees it.
		if (conditions == null) {
			conditions = new ArrayList();
		}
		if (pagin == null) {
			pagin = new PaginationDTO();
		}
		int count = conditions.size();
		// The last existing condition is relinked with "and" so the appended vchattr = 10 filter
		// joins it. The appended one ends the chain, so its logical operator is empty.
		if (count > 0) {
			SQLDTO dto = (SQLDTO) conditions.get(conditions.size() - 1);
			dto.setLogical("and");
		}
		SQLDTO sql = null;
		sql = new SQLDTO();
		sql.setDatatype("Number");
		sql.setItem("vchattr");
		sql.setOperator("=");
		sql.setMinvalue("10");
		sql.setLogical("");
		conditions.add(sql);
		return thefmvouchergeneralbusi.findGLVoucherAndVchSub(acctsysid, conditions, pagin);
	}

	/**
	 * 根据凭证ID串来创建缴款书的明细记录
	 * 
	 * @param vouchids
	 *            ‘118206580，17892533’
	 * @return
	 */
	public List buildPaymentDetail(int acctsysid, String vouchids) throws AppException {
		// Id strings that are null or shorter than four characters give an empty list without a
		// DAO call. For example "7,8" (three characters) returns empty, while "12,3" proceeds.
		if (vouchids == null)
			return new ArrayList();// 没有选择影响生成
		if (vouchids.length() < 4)
			return new ArrayList();
		// The account system is read only for the name of its history record table, which the DAO
		// query uses.
		FmAccountSystemTypeDTO acctsys = theaccountsystype.find(acctsysid);
		return this.thepaymentdao.buildPaymentDetail(acctsysid, vouchids, acctsys.getHistoryrectable());
	}

	/**
	 * 将用户填写的缴款书信息保存到数据库中
	 * @param fmpaymentdto  缴款书的主信息
	 * @param fmpaymentcordDTO  缴款书的明细信息
	 * @param vouchids      生成缴款书对应的凭证ID串‘123,456’
	 * @return
	 * @throws AppException
	 */

	public FmPaymentDTO savePayment(int acctsysid, String vouchids, FmPaymentDTO fmpaymentdto,
			List fmpaymentcordDTO) throws AppException {
		List vcherdtos = new ArrayList();
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
		fmpaymentdto.setCreatedate(dateFm.format(new Date()));
		fmpaymentdto.setAcctsystypeid(acctsysid);
		UserDTO userdto = SecureUtil.getCurrentUser();
		// A missing current user or one whose state is 0 aborts with code 21004 before anything is
		// built or saved.
		if (userdto == null)
			throw new AppException("21004");
		if (userdto.getState() == 0)
			throw new AppException("21004");
		fmpaymentdto.setUserid(userdto.getUserid());

		// The ids are split on commas without trimming, so each piece goes to Integer.parseInt as
		// is. A space or an empty piece throws NumberFormatException before any write.
		String[] vouchidarr = vouchids.split(",");

		for (int i = 0; i < vouchidarr.length; i++) {
			Map m = thevouchermanagebo.findFmVoucher(acctsysid, Integer.parseInt(vouchidarr[i]));
			GLVoucherDTO voucher = (GLVoucherDTO) m.get("gov.calridor.fasp.gl.service.dto.GLVoucherDTO");

			List glrecords = voucher.getRecords();

			GLVoucherDTO newvoucher = new GLVoucherDTO();
			voucher.copyTo(newvoucher);
			// Zeroing the id and number lets the save assign new ones. vchattr 10 is the value
			// that findGLVoucherAndSub filters on.
			newvoucher.setVchid(0);
			newvoucher.setVchno(0);
			newvoucher.setVchattr(10);

			List newrecords = new ArrayList();
			for (int j = 0; j < glrecords.size(); j++) {
				GLRecordDTO record = (GLRecordDTO) glrecords.get(j);
				GLRecordDTO newrecord = record.cloneRecord();
				newrecord.setRecid(0);
				// Each entry's direction is negated, so 1 becomes -1 and -1 becomes 1, which
				// reverses the source voucher's postings.
				newrecord.setDc(record.getDc() * -1);
				newrecords.add(newrecord);
			}
			newvoucher.setRecords(newrecords);
			newvoucher.initRecords();

			Map h = new HashMap();
			h.put("sourcevoucher", voucher);
			h.put("tagertvoucher", newvoucher);

			vcherdtos.add(h);
		}

		// This is reached only after every source voucher was loaded and copied, so a bad id
		// leaves the payment tables untouched.
		thepaymentdao.clearPaymentTab();
		thepaymentdao.saveDTO(fmpaymentdto);

		// The id is read back after saveDTO, so the details and relations below depend on the save
		// filling it in.
		int paymentid = fmpaymentdto.getPaymentid();
		List paymentdetails = fmpaymentcordDTO;
		for (Iterator i = paymentdetails.iterator(); i.hasNext();) {
			FmPaymentDetailDTO dto = (FmPaymentDetailDTO) i.next();
			dto.setPaymentid(paymentid);
			thepaymentdao.saveDTO(dto);
		}

		Map h = null;
		GLVoucherDTO voucher = null;
		GLVoucherDTO newvoucher = null;
		FmPaymentRelationDTO relationdto = null;
		for (Iterator i = vcherdtos.iterator(); i.hasNext();) {
			h = (Map) i.next();
			voucher = (GLVoucherDTO) h.get("sourcevoucher");
			newvoucher = (GLVoucherDTO) h.get("tagertvoucher");
			//保存反向凭证
			thevouchermanagebo.saveGLVoucher(newvoucher);

			// One relation row is written per selected voucher. It links the payment to both the
			// source voucher and its reversed copy.
			relationdto = new FmPaymentRelationDTO();
			relationdto.setPaymentid(paymentid);
			// The relation stores the source voucher id and the id the copy got when it was saved.
			relationdto.setVchattr_yearfundacctid(voucher.getVchid());
			relationdto.setVchattr_paymantid(newvoucher.getVchid());

			thepaymentdao.saveDTO(relationdto);
		}
		return fmpaymentdto;
	}

	public FmPaymentDTO findFmPaymentDTO(int paymentid) throws AppException {
		return thepaymentdao.findPayment(paymentid);
	}

	/**
	 * 非税收入凭证id找到对应缴款书
	 * 
	 * @param vcherid
	 * @return
	 */
	public FmPaymentDTO getFmPaymentDTOByNontaxVcherID(int vcherid) throws AppException {
		// The relation found by voucher id supplies the payment id, which then loads the full
		// payment.
		FmPaymentRelationDTO dto = thepaymentdao.getPaymentRelation(vcherid);
		return findFmPaymentDTO(dto.getPaymentid());
	}

	public List getFmPaymentRelationList() throws AppException {
		return thepaymentdao.getFmPaymentRelationList();
	}

	public List findFmPayment(int acctsysid, List conditions) throws AppException {
		// The account-system condition is put first in the list, and "and" joins it to the
		// caller's conditions. With none given, a new list holds only this condition, and its
		// logical operator is cleared.
		SQLDTO sql = new SQLDTO();
		sql.setDatatype("Number");
		sql.setItem("ACCTSYSTYPEID");
		sql.setOperator("=");
		sql.setMinvalue(acctsysid + "");
		sql.setLogical("and");
		if (conditions == null || conditions.isEmpty()) {
			conditions = new ArrayList();
			sql.setLogical("");
		}
		conditions.add(0, sql);
		return thepaymentdao.findFmPayment(acctsysid, conditions);

	}

	public void deleteFmpayment(String ids) throws AppException {
		if (ids == null)
			ids = "";
		String[] idarr = ids.split(",");
		// Starting with "0" keeps the id list non-empty even when no ids are given. For example "
		// 5, ,7" becomes "0,5,7". Parsing each piece means only integers reach the DAO; a
		// non-numeric piece throws NumberFormatException.
		StringBuffer idbuf = new StringBuffer("0");
		for (int i = 0; i < idarr.length; i++) {
			String id = idarr[i].trim();
			if (id.length() == 0)
				continue;
			idbuf.append("," + Integer.parseInt(id));
		}
		thepaymentdao.deleteFmpayment(idbuf.toString());
	}

	/**
	 * 缴款信息
	 * 
	 * @return
	 */
	public List getUnPayedInfo(int acctSysTypeId, List sqldtos) throws AppException {
		FmAccountSystemTypeDTO acctsystype = theAccountSystemTypeService
				.find(acctSysTypeId);
		// An unknown account system type yields null rather than an empty list.
		if (acctsystype != null) {
			return thepaymentdao.getUnPayedInfo(sqldtos, acctSysTypeId, acctsystype
					.getHistoryvchtable(), acctsystype.getHistoryrectable());
		}
		return null;
	}

	public List getFmPayInfo(int acctSysTypeId, List sqldtos, int type) throws AppException {
		return null;
	}

	/**
	 * 新的缴款信息
	 * 
	 * @param
	 * @return
	 */
	public void savePayInfo(List paymentRecords) throws AppException {
		// A null or empty list does nothing, and null entries inside it are skipped.
		if (paymentRecords != null && paymentRecords.size() > 0) {
			FmPaymentRecordDTO paymentRecord = null;
			int recid;
			BigDecimal amt;
			BigDecimal payAmt;
			FmPayInfoDTO payInfo = null;
			FmPayInfoDetailDTO payInfoDetail = null;
			for (int i = 0; i < paymentRecords.size(); i++) {
				paymentRecord = (FmPaymentRecordDTO) paymentRecords.get(i);
				if (paymentRecord != null) {
					recid = paymentRecord.getRecid();
					amt = paymentRecord.getAmt();//凭证分录金额
					payAmt = paymentRecord.getPayamt();//缴款金额
					payInfo = thepaymentdao.findFmPayInfoById(recid);
					// The first payment on an entry needs both amounts and may not exceed the
					// entry amount. For example amt 100 and payAmt 30 save payed 30 and unpaid 70.
					if (payInfo == null) {
						if (amt == null || payAmt == null) {
							
							throw new AppException("0", "缴款金额为0，请确认！");
						}
						if (payAmt.compareTo(amt) >= 1) {
							
							throw new AppException("0", "待缴款的金额不够,请查证后在处理!");
						}
						payInfo = new FmPayInfoDTO();
						payInfo.setRecid(recid);
						payInfo.setAmt(amt);
						payInfo.setPayedamt(payAmt);
						payInfo.setUnpayamt(amt.subtract(payAmt));
					}
					else {
						// A later payment is checked against the remaining unpaid amount. For
						// example unpaid 70 and a payment of 50 give payed 80 and unpaid 20, while
						// a payment of 80 is rejected.
						if (payAmt.compareTo(payInfo.getUnpayamt()) >= 1) {
							throw new AppException("0", "待缴款的金额不够,请查证后在处理!");
						}
						payInfo.setPayedamt(payInfo.getPayedamt().add(payAmt));
						payInfo.setUnpayamt(payInfo.getUnpayamt().subtract(payAmt));
					}
					//缴款汇总表
					thepaymentdao.saveDTO(payInfo);
					// Each payment also gets its own detail row, recording the amount, both bank
					// accounts, the current time and the current user's userclsid.
					payInfoDetail = new FmPayInfoDetailDTO();
					payInfoDetail.setRecid(recid);
					payInfoDetail.setPayamt(payAmt);
					payInfoDetail.setInpaybankaccount(paymentRecord.getInpaybankaccount());
					payInfoDetail.setOutpaybankaccount(paymentRecord.getOutpaybankaccount());
					payInfoDetail.setPrintdate(Calendar.getInstance().getTime());
					payInfoDetail.setPrintuser(SecureUtil.getCurrentUser().getUserclsid());
					//缴款明细表
					thepaymentdao.saveDTO(payInfoDetail);
				}
			}
		}
	}

	/**
	 * 新的缴款书表
	 * 
	 * @param acctsysid
	 * @param vouchids
	 * @return
	 */
	public List buildPaymentDetail1(int acctsysid, String vouchids) throws AppException {
		// The guards are the same as in buildPaymentDetail, but the DAO query gets only the ids
		// and the history record table, not the account system id.
		if (vouchids == null)
			return new ArrayList();// 没有选择影响生成
		if (vouchids.length() < 4)
			return new ArrayList();
		FmAccountSystemTypeDTO acctsys = theaccountsystype.find(acctsysid);
		return this.thepaymentdao.buildPaymentDetail1(vouchids, acctsys.getHistoryrectable());
	}

	public List findFmTurninDatas(List sqls) {
		String filter = "";
		// The conditions become a SQL filter only when present. Otherwise the DAO gets an empty
		// filter.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(sqls)) {
			filter = SQLUtil.Collction2SQL(sqls);
		}
		return thepaymentdao.findFmTurninDatas(filter);
	}

	public List findFmTurnin(List sqls) {
		String filter = "";
		if (!ValidateFmVoucherUtil.isNullOrEmpty(sqls)) {
			filter = SQLUtil.Collction2SQL(sqls);
		}
		return findFmTurninsByFilter(filter);
	}

	private List findFmTurninsByFilter(String filter) {

		return thepaymentdao.findFmTurnin(filter);
	}

	public void saveFmTaxTurnins(List list) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return;
		}
		// The maximum sequence number is fetched once, on the first new notice, using that
		// notice's createmonth. It is then incremented for each new notice in the list, so if the
		// maximum is 41, new notices get 42, 43 and so on.
		int sno_max = 0;
		for (Iterator it = list.iterator(); it.hasNext();) {
			FmTaxTurninDTO turnin = (FmTaxTurninDTO) it.next();
			//修改记录 表示打印的是一张票
			if (turnin.getRid() > 0) {
				//更改打印次数
				int printnum = turnin.getPrintnum();
				// A notice with a positive rid already exists, so only its print count goes up by
				// one and the row is updated.
				turnin.setPrintnum(printnum + 1);
				updateFmturmin(turnin);
			}
			else {
				if (sno_max == 0) {
					sno_max = thepaymentdao.findFmTurninSnoMax(turnin.getCreatemonth());
				}
				//序号+1
				sno_max++;
				//设置序号
				turnin.setBillids(String.valueOf(sno_max));
				turnin.setSno(sno_max);
				createFmturmin(turnin);
			}
		}
	}

	/**
	 *缴款通知书保存
	 * @param turnin
	 */
	private void createFmturmin(FmTaxTurninDTO turnin) {
		thepaymentdao.createFmturmin(turnin);
	}

	/**
	 * 缴款通知书保存
	 * @param turnin
	 */
	private void updateFmturmin(FmTaxTurninDTO turnin) {
		thepaymentdao.updateFmturmin(turnin);
	}
}
