/*
 * Business logic for accounting vouchers, built on a general-ledger service and two voucher DAOs.
 * It creates, updates, deletes, audits, delivers, posts, prints, merges and renumbers vouchers,
 * and checks the debit/credit balance for each account system type. Create and update follow one
 * order: force the voucher's year to the system acctyear setting, call lockFmVoucher, assign or
 * check the voucher number against the stored current-number record (GLVchNoDTO), complete the
 * entry records (GLRecordDTO) from the summary rows (VoucherSubDTO), then save through
 * saveGLVoucher. The current-number records are kept in step by hand: creates raise them, deletes
 * lower them, and the DAO's continuumVchNo is called with action 1 for new vouchers, 0 for edits
 * and -1 for deletions. System settings such as fm_rootaccount, gl_auditor and fm_canceldeliver
 * change how records are keyed, who may audit and how auditing moves status, and every service
 * field is injected through a setter.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessCommand;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFmVoucherDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FmVoucherAccountlistDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.NoSeriesVoucherDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherBalanceDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vchuniterule.bo.FmVchUniteRuleBO;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>
 * Description: 凭证管理模块的功能类
 * </p>
 */

@SuppressWarnings("unchecked")
public class FmVoucherManageBO {
	private FmAccountBO theFmAccountBO;

	private FmAccountSystemTypeBO theAccountSystemTypeBO;

	/**
	 * General-ledger service used for balance checks, number rearranging, gap search, posting,
	 * merging and most voucher reads outside the DAO.
	 */
	private IGLService4FM theIGLService4FM;

	private FmCoaMonthBO theCoaMonthBO;

	private IComRuleService theIComRuleService;

	private FmVchUniteRuleBO theFmVchUniteRuleBO;

	private FmVoucherBaseBO theFmVoucherBaseBO;

	/**
	 * Two setting services are held: systemSetBPO answers acctyear, fm_rootaccount,
	 * fm_emptyelement and gl_auditor for getSystemSetByParamcode, while theSystemSet answers
	 * gl_auditor for isSameAuditor and fm_canceldeliver for findParamFmDeliver.
	 */
	private ISystemSetService systemSetBPO;

	private IFmTermService termBPO;

	/**
	 * Query-side DAO for gap lists, ad hoc SQL, print marking, merge voucher types and user lists.
	 */
	private IFMVchManaGLDAO fmVchManaGLDAO;

	private IDictionaryService theDicService;

	/**
	 * DAO that owns voucher rows and the current-number records: locking, create, update, delete,
	 * continuumVchNo and number-existence checks all go through it.
	 */
	private IFmVoucherDAO theFmVoucherDAO;

	private ISystemSetService theSystemSet;

	/**
	 * Receives the income/expense business vouchers that payFromInGLVoucher saves or deletes.
	 */
	private IBusinessCommand theBsCommand;

	/**
	 * Used only by buildQuery, to log the generated filter text.
	 */
	private static Logger log = null;
	static {
		log = Logger.getLogger(FmVoucherManageBO.class.getName());
	}

	public FmVoucherManageBO() {
	}

	/**
	 * 试算平衡
	 *
	 * @return List
	 * @throws AppException
	 */
	public List checkBalance() throws AppException {
		// Builds one VoucherBalanceDTO per account system type, in the order
		// findAllAccountSystemType returns them. Status 0 means the debitamt and creditamt totals
		// from the GL service are equal by compareTo, so 100.0 and 100.00 count as balanced;
		// status 1 means they differ. A null map from the GL service is reported as balanced with
		// both totals zero.
		List listReturn = new ArrayList();
		VoucherBalanceDTO vchBalance = null;
		List list = theAccountSystemTypeBO.findAllAccountSystemType();
		Iterator iter = list.iterator();
		Map hsInfo = null;
		while (iter.hasNext()) {
			FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iter.next();
			hsInfo = theIGLService4FM.checkBalance(element);
			if (hsInfo != null) {
				BigDecimal earningTotal = (BigDecimal) hsInfo.get("debitamt");
				BigDecimal defrayTotal = (BigDecimal) hsInfo.get("creditamt");
				vchBalance = new VoucherBalanceDTO();
				if (earningTotal.compareTo(defrayTotal) == 0) {
					vchBalance.setStrStatus(0);
				} else {
					vchBalance.setStrStatus(1);
				}
				vchBalance.setEarningTotal(earningTotal);
				vchBalance.setDefrayTotal(defrayTotal);
				vchBalance.setAccountsystemtype(element);
				listReturn.add(vchBalance);
			} else {
				vchBalance = new VoucherBalanceDTO();
				vchBalance.setStrStatus(0);
				vchBalance.setEarningTotal(new BigDecimal(0));
				vchBalance.setDefrayTotal(new BigDecimal(0));
				vchBalance.setAccountsystemtype(element);
				listReturn.add(vchBalance);
			}
		}
		return listReturn;
	}

	/**
	 * 用户数据权限查不间断凭证
	 *
	 * @return List
	 * @throws AppException
	 */
	public List getNoSeriesVchNum() throws AppException {
		// Limits the gap search to account system types the current user has data rights on; when
		// there are none the overload returns null rather than an empty list.
		UserDTO user = SecureUtil.getCurrentUser();
		List arrAcctSysType = theAccountSystemTypeBO.findAccSysTypeByDataPurview(user.getUserid());
		return getNoSeriesVchNum(arrAcctSysType);
	}

	public List findVoucherNoSeries() throws AppException {
		// Returns null, not an empty list, when the user has no account system types or the DAO
		// returns no gap rows. Otherwise keeps each gap row whose account system type code equals
		// one of the user's codes ignoring case; results follow the order of the user's types, and
		// a row is added once for each type whose code matches.
		UserDTO user = SecureUtil.getCurrentUser();
		List arrAcctSysType = theAccountSystemTypeBO.findAccSysTypeByDataPurview(user.getUserid());
		if (arrAcctSysType == null || arrAcctSysType.isEmpty()) {
			return null;
		}
		List arrVchNoSerial = fmVchManaGLDAO.findVoucherNoSerial(0);
		if (arrVchNoSerial == null || arrVchNoSerial.isEmpty()) {
			return null;
		}
		List arrNoSerial = new ArrayList();
		Iterator it = arrAcctSysType.iterator();
		while (it.hasNext()) {
			FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) it.next();
			Iterator ite = arrVchNoSerial.iterator();
			while (ite.hasNext()) {
				NoSeriesVoucherDTO noSerial = (NoSeriesVoucherDTO) ite.next();
				if (acctSysType.getAccsystypecode().equalsIgnoreCase(noSerial.getAcctsystypecode())) {
					arrNoSerial.add(noSerial);
				}
			}
		}
		return arrNoSerial;
	}

	public List findVoucherNoSeries(int acctSysTypeId, int termno) throws AppException {
		return fmVchManaGLDAO.findNoSerialVoucher(acctSysTypeId, termno);
	}

	/**
	 * 查不间断凭证
	 *
	 * @param List
	 *            账套List(gov.calridor.fasp.acctsystype.dto.FmAccountSystemTypeDTO)
	 * @return List
	 * @throws AppException
	 */
	public List getNoSeriesVchNum(List acctsystypes) throws AppException {
		// Concatenates the per-type results of setDiscontinuityVouchers in input order; null or
		// empty input returns null rather than an empty list.
		List listNo = new ArrayList();
		if (acctsystypes == null || acctsystypes.isEmpty()) {
			return null;
		}
		Iterator iter = acctsystypes.iterator();
		while (iter.hasNext()) {
			FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iter.next();
			listNo.addAll(setDiscontinuityVouchers(element));
		}
		return listNo;
	}

	/**
	 * 重新编号
	 *
	 * @return boolean
	 * @throws AppException
	 */
	public boolean regulateFmVoucherNum() throws AppException {
		// Asks the GL service to rearrange voucher numbers for every account system type, then
		// repeats the gap search over the same types; the result is true only when that search
		// finds no gaps afterwards.
		boolean b = true;
		List list = theAccountSystemTypeBO.findAllAccountSystemType();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iter.next();
			theIGLService4FM.arrangeVchNo(element);
		}
		if (getNoSeriesVchNum(list).size() > 0) {
			b = false;
		}
		return b;
	}

	/**
	 * 重置凭证编号
	 *
	 * @return boolean
	 * @throws AppException
	 */
	public boolean reSetVoucher() throws AppException {
		// Always reports true; a failure can only surface as an exception from the DAO.
		fmVchManaGLDAO.reSetVoucherNoSerial();
		return true;
	}

	public boolean reSetVoucher(int acctSysTypeId, int termno) throws AppException {
		fmVchManaGLDAO.reSetVoucherNoSerial(acctSysTypeId, termno);
		return true;
	}

	/**
	 * 创建凭证 创建主表,子表,辅助信息表
	 *
	 * @param glVoucher
	 * @param glVoucherSubs
	 * @param glRecords
	 * @return hashMap
	 * @throws AppException
	 */
	public HashMap createFmVoucher(GLVoucherDTO glVoucher, List glVoucherSubs, List glRecords) throws AppException {
		// Order matters here: the year is forced to the acctyear setting first because both the
		// lock and the current-number lookup in checkVchNo use it, the lock is taken before
		// checkVchNo reads and advances the counter, and records are completed before
		// saveGLVoucher so the stored entries carry voucher, rate, year and term.
		int acctyear = getAcctYear();
		if (glVoucher.getAcctyear() != acctyear) {
			glVoucher.setAcctyear(acctyear);
		}
		lockFmVoucher(glVoucher.getAcctsystype(), acctyear, glVoucher.getTerm(), glVoucher.getVchclsid());
		checkVchNo(glVoucher);
		// A created voucher is always stored as GLVoucherDTO.NORMAL_VOUCHER, whatever charge-off
		// value the caller sent.
		glVoucher.setChargeoff(GLVoucherDTO.NORMAL_VOUCHER);
		int vchattr = glVoucher.getVchattr();
		// For vchattr 5 and 6 the caller's records are kept and only take remark and digest from
		// the summary rows; every other attribute runs setMyRecords, which may add generated
		// records for plain accounts and fills currency, rate, side, year and term on the records.
		if (vchattr != 6 && vchattr != 5) {
			this.setMyRecords(glVoucher, glVoucherSubs, glRecords);
		} else {
			this.setGLRecordDigest(glVoucherSubs, glRecords);
		}
		glVoucher.setRecords(glRecords);
		saveGLVoucher(glVoucher);
		// The summary rows in the reply are rebuilt from the voucher's records after saving, not
		// taken from the caller's glVoucherSubs, then ordered debit rows first by sortVoucherSub.
		List tempList = this.setVoucherSubDTOs(glVoucher);
		List subs = this.sortVoucherSub(tempList);
		// The reply is keyed by the class names of GLVoucherDTO, VoucherSubDTO and GLRecordDTO,
		// the same layout findFmVoucher returns.
		HashMap hm = new HashMap();
		hm.put(GLVoucherDTO.class.getName(), glVoucher);
		hm.put(VoucherSubDTO.class.getName(), subs);
		hm.put(GLRecordDTO.class.getName(), glVoucher.getRecords());
		return hm;
	}

	/**
	 * Same flow as createFmVoucher, but numbering goes through checkVchNoPrint, which can take
	 * over a number already in use; print is passed on and only matters when it equals 1 for a new
	 * voucher.
	 */
	public HashMap createFmVoucherPrint(GLVoucherDTO glVoucher, List glVoucherSubs, List glRecords, int print) throws AppException {
		int acctyear = getAcctYear();
		if (glVoucher.getAcctyear() != acctyear) {
			glVoucher.setAcctyear(acctyear);
		}
		lockFmVoucher(glVoucher.getAcctsystype(), acctyear, glVoucher.getTerm(), glVoucher.getVchclsid());
		checkVchNoPrint(glVoucher, print);
		// A number still 0 after checkVchNoPrint becomes 1, so a voucher created here is never
		// saved with number 0.
		if (glVoucher.getVchno() == 0) {
			glVoucher.setVchno(1);
		}
		glVoucher.setChargeoff(GLVoucherDTO.NORMAL_VOUCHER);
		int vchattr = glVoucher.getVchattr();
		if (vchattr != 6 && vchattr != 5) {
			this.setMyRecords(glVoucher, glVoucherSubs, glRecords);
		} else {
			this.setGLRecordDigest(glVoucherSubs, glRecords);
		}
		glVoucher.setRecords(glRecords);
		saveGLVoucher(glVoucher);
		List tempList = this.setVoucherSubDTOs(glVoucher);
		List subs = this.sortVoucherSub(tempList);
		HashMap hm = new HashMap();
		hm.put(GLVoucherDTO.class.getName(), glVoucher);
		hm.put(VoucherSubDTO.class.getName(), subs);
		hm.put(GLRecordDTO.class.getName(), glVoucher.getRecords());
		return hm;
	}

	/**
	 * Checks or assigns glVoucher's number against the current-number record for its account
	 * system type, year, term and class (class only matters when numbering is by class). Example
	 * for a new voucher with stored current number 7: maxVchNo becomes 8; a requested 9 throws, 0
	 * or 8 takes 8, and 3 goes to continuumVchNo with action 1; in every case that does not throw,
	 * 8 is saved as the new current number.
	 */
	private void checkVchNo(GLVoucherDTO glVoucher) throws AppException {
		int curvchno = glVoucher.getVchno();
		int vchid = glVoucher.getVchid();
		int acctsystypeid = glVoucher.getAcctsystype();
		int vchclsid = glVoucher.getVchclsid();
		FmAccountSystemTypeDTO acctSysType = findFmAccountSystemType(acctsystypeid);
		int term = glVoucher.getTerm();
		int vchnobycls = acctSysType.getVchnobycls();
		int acctyear = glVoucher.getAcctyear();
		GLVchNoDTO maxVchNoDTO = findCurrGLVchno(acctsystypeid, acctyear, vchclsid, term, vchnobycls);
		int maxVchNo = maxVchNoDTO.getCurvchno();
		if (vchid == 0) {
			// The pre-increment makes maxVchNo the next free number before the comparison, and
			// that incremented value is the one saved to the counter below.
			if (curvchno > ++maxVchNo) {
				throw new AppException("0", "凭证号<" + curvchno + ">大于该类别当前最大凭证号<" + maxVchNo + ">!");
			} else if (curvchno == 0 || curvchno == maxVchNo) {
				glVoucher.setVchno(maxVchNo);
			} else {
				int vchNo = continuumVchNo(glVoucher, curvchno, vchid, acctsystypeid, term, vchnobycls, 1);
				glVoucher.setVchno(vchNo);
			}
			maxVchNoDTO.setCurvchno(maxVchNo);
			saveGLVchno(maxVchNoDTO);
		} else {
			// Editing: the stored voucher must exist (70016 otherwise) and must not be audited
			// (70002 otherwise).
			GLVoucherDTO glVoucherOld = findFmVoucherByID(acctsystypeid, vchid);
			if (glVoucherOld == null) {
				throw new AppException("70016");
			}
			if (glVoucherOld.getStatus() == GLVoucherDTO.STATUS_AUDIT) {
				throw new AppException("70002");
			}
			int oldVchclsid = glVoucherOld.getVchclsid();
			// With numbering by class and a changed class, the voucher moves into the new class:
			// the new class's counter rises by one, the old class's counter falls by one, both are
			// saved at once, and maxVchNo is raised so the range check accepts the new top number.
			// Example: new class at 4 becomes 5, old class at 10 becomes 9.
			if (acctSysType.getVchnobycls() == FmAccountSystemTypeDTO.VCHNOBYCLS_YES) {
				//判断凭证所在账套中是否启用按配置凭证类型编号，如果启用。则判断凭证所选凭证类型和凭证原来的凭证类型是否相同，如果不同则修改凭证类别编号为新分配
				if (oldVchclsid != vchclsid) {
					maxVchNoDTO.setCurvchno(maxVchNo + 1);
					saveGLVchno(maxVchNoDTO);
					GLVchNoDTO oldVchno = findCurrGLVchno(acctsystypeid, acctyear, oldVchclsid, term, vchnobycls);
					oldVchno.setCurvchno(oldVchno.getCurvchno() - 1);
					saveGLVchno(oldVchno);
					maxVchNo++;
				}
			}
			// For an edit the number may equal maxVchNo and only a higher one throws; a changed
			// number or class is renumbered through continuumVchNo with action 0, otherwise the
			// voucher keeps its number.
			if (curvchno > maxVchNo) {
				throw new AppException("0", "凭证号<" + curvchno + ">大于该类别当前最大凭证号<" + maxVchNo + ">!");
			} else if (glVoucherOld.getVchno() != curvchno || vchclsid != oldVchclsid) {
				int vchNo = continuumVchNo(glVoucher, curvchno, vchid, acctsystypeid, term, vchnobycls, 0);
				glVoucher.setVchno(vchNo);
			}
		}
	}

	/**
	 * Variant of checkVchNo that can take over a number already in use; findHaveVchno returning 1
	 * means the number exists for this year, class and term. For a new voucher the counter always
	 * advances by one and is saved, whatever number the voucher ends up with; a free requested
	 * number is kept as is, and 0 takes the DAO's maximum plus one, e.g. a maximum of 12 gives 13.
	 */
	private void checkVchNoPrint(GLVoucherDTO glVoucher, int print) throws AppException {
		int curvchno = glVoucher.getVchno();
		int vchid = glVoucher.getVchid();
		int acctsystypeid = glVoucher.getAcctsystype();
		int vchclsid = glVoucher.getVchclsid();
		FmAccountSystemTypeDTO acctSysType = findFmAccountSystemType(acctsystypeid);
		int term = glVoucher.getTerm();
		int vchnobycls = acctSysType.getVchnobycls();
		int acctyear = glVoucher.getAcctyear();
		GLVchNoDTO maxVchNoDTO = findCurrGLVchno(acctsystypeid, acctyear, vchclsid, term, vchnobycls);
		int maxVchNo = maxVchNoDTO.getCurvchno();
		if (vchid == 0) {
			maxVchNo++;
			int have = theFmVoucherDAO.findHaveVchno(acctsystypeid, acctyear, vchclsid, term, vchnobycls, curvchno);
			if (have == 1) {
				int vchNo = continuumVchNo(glVoucher, curvchno, vchid, acctsystypeid, term, vchnobycls, 1);
				// Only when print is 1 does the DAO's updateStatus run for the clashing number,
				// before the voucher takes the number continuumVchNo returned.
				if (print == 1) {
					theFmVoucherDAO.updateStatus(acctsystypeid, acctyear, vchclsid, term, vchnobycls, curvchno);
				}
				glVoucher.setVchno(vchNo);
			} else {
				if (curvchno == 0) {
					int maxVcNo = theFmVoucherDAO.findMaxVchno(acctsystypeid, acctyear, vchclsid, term, acctSysType.getVchnobycls());
					glVoucher.setVchno(maxVcNo + 1);
				} else {
					glVoucher.setVchno(curvchno);
				}
			}
			maxVchNoDTO.setCurvchno(maxVchNo);
			saveGLVchno(maxVchNoDTO);
		} else {
			GLVoucherDTO glVoucherOld = findFmVoucherByID(acctsystypeid, vchid);
			if (glVoucherOld == null) {
				throw new AppException("70016");
			}
			if (glVoucherOld.getStatus() == GLVoucherDTO.STATUS_AUDIT) {
				throw new AppException("70002");
			}
			int oldVchclsid = glVoucherOld.getVchclsid();
			int oldVcherNumber = glVoucherOld.getVchno();
			// A number of 0 on an edit means keep the stored number, so the comparisons below
			// treat it as unchanged.
			if (curvchno == 0) {
				curvchno = oldVcherNumber;
				glVoucher.setVchno(curvchno);
			}
			// The class-numbered branch renumbers when the number or the class changed; the other
			// branch reacts only to a change of number.
			if (acctSysType.getVchnobycls() == FmAccountSystemTypeDTO.VCHNOBYCLS_YES) {
				//判断凭证所在账套中是否启用按配置凭证类型编号，如果启用。则判断凭证所选凭证类型和凭证原来的凭证类型是否相同，如果不同则修改凭证类别编号为新分配
				if (oldVchclsid != vchclsid) {
					maxVchNoDTO.setCurvchno(maxVchNo + 1);
					saveGLVchno(maxVchNoDTO);
					GLVchNoDTO oldVchno = findCurrGLVchno(acctsystypeid, acctyear, oldVchclsid, term, vchnobycls);
					oldVchno.setCurvchno(oldVchno.getCurvchno() - 1);
					saveGLVchno(oldVchno);
					maxVchNo++;
				}
				if (glVoucherOld.getVchno() != curvchno || vchclsid != oldVchclsid) {
					int have = theFmVoucherDAO.findHaveVchno(acctsystypeid, acctyear, vchclsid, term, vchnobycls, curvchno);
					if (have == 1) {
						// When the target number is taken, updateStatusForUpdate receives both the
						// new and old class and number before continuumVchNo with action 0 gives
						// the final number; a free target number is used directly.
						theFmVoucherDAO.updateStatusForUpdate(acctsystypeid, acctyear, vchclsid, oldVchclsid, term, vchnobycls, curvchno, oldVcherNumber);
						int vchNo = continuumVchNo(glVoucher, curvchno, vchid, acctsystypeid, term, vchnobycls, 0);
						glVoucher.setVchno(vchNo);
					} else {
						glVoucher.setVchno(curvchno);
					}
				}
			} else {
				if (glVoucherOld.getVchno() != curvchno) {
					int have = theFmVoucherDAO.findHaveVchno(acctsystypeid, acctyear, vchclsid, term, vchnobycls, curvchno);
					if (have == 1) {
						theFmVoucherDAO.updateStatusForUpdate(acctsystypeid, acctyear, vchclsid, oldVchclsid, term, vchnobycls, curvchno, oldVcherNumber);
						int vchNo = continuumVchNo(glVoucher, curvchno, vchid, acctsystypeid, term, vchnobycls, 0);
						glVoucher.setVchno(vchNo);
					} else {
						glVoucher.setVchno(curvchno);
					}
				}
			}
		}
	}

	/**
	 * Synchronized on this instance, so calls through one BO do not interleave; the class comes
	 * from glVoucher while the other keys and the action code are passed to the DAO unchanged.
	 */
	private synchronized int continuumVchNo(GLVoucherDTO glVoucher, int curvchno, int vchid, int acctsystypeid, int term, int vchnobycls,
			int action)
			throws AppException {
		return theFmVoucherDAO.continuumVchNo(acctsystypeid, term, vchnobycls, curvchno, vchid, glVoucher.getVchclsid(), action);
	}

	/**
	 * All counter writes in this class go through here, directly or through saveGLVchnos.
	 */
	private void saveGLVchno(GLVchNoDTO vchno) throws AppException {
		theFmVoucherDAO.saveCurrVchNo(vchno);
	}

	/**
	 * 更新凭证
	 *
	 * @param glVoucher
	 * @param glVoucherSubs
	 * @param glRecords
	 * @return HashMap
	 * @throws AppException
	 */
	public HashMap updateFmVoucher(GLVoucherDTO glVoucher, List glVoucherSubs, List glRecords) throws AppException {
		// Mirrors createFmVoucher with two differences: the charge-off value is left as the caller
		// set it, and for vchattr 5 and 6 setMyRecords runs after the digests are copied, so those
		// records are completed too. The reply is read back from storage through findFmVoucher, so
		// it shows what was saved.
		int acctyear = getAcctYear();
		if (glVoucher.getAcctyear() != acctyear) {
			glVoucher.setAcctyear(acctyear);
		}
		lockFmVoucher(glVoucher.getAcctsystype(), acctyear, glVoucher.getTerm(), glVoucher.getVchclsid());
		checkVchNo(glVoucher);
		int vchattr = glVoucher.getVchattr();
		if (vchattr != 6 && vchattr != 5) {
			this.setMyRecords(glVoucher, glVoucherSubs, glRecords);
		} else {
			this.setGLRecordDigest(glVoucherSubs, glRecords);
			this.setMyRecords(glVoucher, glVoucherSubs, glRecords);
		}
		glVoucher.setRecords(glRecords);
		saveGLVoucher(glVoucher);
		return findFmVoucher(glVoucher.getAcctsystype(), glVoucher.getVchid());
	}

	/**
	 * Print-aware counterpart of updateFmVoucher; numbering goes through checkVchNoPrint with the
	 * given print flag.
	 */
	public HashMap updateFmVoucherPrint(GLVoucherDTO glVoucher, List glVoucherSubs, List glRecords, int print) throws AppException {
		int acctyear = getAcctYear();
		if (glVoucher.getAcctyear() != acctyear) {
			glVoucher.setAcctyear(acctyear);
		}
		lockFmVoucher(glVoucher.getAcctsystype(), acctyear, glVoucher.getTerm(), glVoucher.getVchclsid());
		checkVchNoPrint(glVoucher, print);
		int vchattr = glVoucher.getVchattr();
		if (vchattr != 6 && vchattr != 5) {
			this.setMyRecords(glVoucher, glVoucherSubs, glRecords);
		} else {
			this.setGLRecordDigest(glVoucherSubs, glRecords);
			this.setMyRecords(glVoucher, glVoucherSubs, glRecords);
		}
		glVoucher.setRecords(glRecords);
		saveGLVoucher(glVoucher);
		return findFmVoucher(glVoucher.getAcctsystype(), glVoucher.getVchid());
	}

	/**
	 * 删除凭证
	 *
	 * @param glVoucher
	 * @throws AppException
	 */
	public void deleteFmVoucher(GLVoucherDTO glVoucher) throws AppException {
		// Locks with the voucher's own year, whereas create and update lock with the system
		// acctyear; then deletes and calls tidyVchno to close the number gap. No status or budget
		// check is made here, unlike deleteFmVoucherList.
		lockFmVoucher(glVoucher.getAcctsystype(), glVoucher.getAcctyear(), glVoucher.getTerm(), glVoucher.getVchclsid());
		deleteGLVoucher(glVoucher);
		tidyVchno(glVoucher);
	}

	/**
	 * move is passed to tidyVchnoMove; only move equal to 1 renumbers the remaining vouchers,
	 * while any value lowers the counter by one.
	 */
	public void deleteFmVoucherMove(GLVoucherDTO glVoucher, int move) throws AppException {
		lockFmVoucher(glVoucher.getAcctsystype(), glVoucher.getAcctyear(), glVoucher.getTerm(), glVoucher.getVchclsid());
		deleteGLVoucher(glVoucher);
		tidyVchnoMove(glVoucher, move);
	}

	/**
	 * One lock is taken with the first voucher's keys for the whole batch. Budget account system
	 * types are skipped silently; a voucher at or past confirmed status, or one whose vchattr
	 * marks it as a merged voucher, throws and stops the loop before any counter is saved.
	 */
	public void deleteFmVoucherList(List glVouchers) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVouchers)) {
			return;
		}
		GLVoucherDTO glVch = (GLVoucherDTO) glVouchers.get(0);
		lockFmVoucher(glVch.getAcctsystype(), glVch.getAcctyear(), glVch.getTerm(), glVch.getVchclsid());
		List glVchnos = new ArrayList();
		StringBuffer sVchid = new StringBuffer(200);
		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			int acctsystypeid = glVoucher.getAcctsystype();
			FmAccountSystemTypeDTO acctsystype = findFmAccountSystemType(acctsystypeid);
			if (acctsystype.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES) { //预算账套不做操作
				continue;
			}
			if (glVoucher.getStatus() >= GLVoucherDTO.STATUS_CONFIRM || glVoucher.getVchattr() == GLVoucherDTO.VCH_ATTR_UNITEVOUCHER) {
				throw new AppException("0", "该数据已经送审或被合并，不允许删除！", "");
			}
			deleteGLVoucher(glVoucher);
			int acctyear = glVoucher.getAcctyear();
			int vchclsid = glVoucher.getVchclsid();
			int term = glVoucher.getTerm();
			int vchnobycls = acctsystype.getVchnobycls();
			// Counters are cached in glVchnos per account system type, year and term, plus class
			// when the type flag is 1, so deleting three vouchers of one class lowers a single
			// counter by three and saves it once.
			GLVchNoDTO glVchno = getGLVchno(acctsystypeid, acctyear, vchclsid, term, glVchnos, vchnobycls);
			if (glVchno == null) {
				glVchno = findCurrGLVchno(acctsystypeid, acctyear, vchclsid, term, vchnobycls);
				glVchnos.add(glVchno);
			}
			glVchno.setCurvchno(glVchno.getCurvchno() - 1);
			// Deleted ids are collected as a comma-separated list ending in a comma, which goes
			// through FmUtil.subEndString before resetVouchernoList renumbers the vouchers of each
			// touched counter.
			sVchid.append(glVoucher.getVchid());
			sVchid.append(",");
		}
		saveGLVchnos(glVchnos);
		resetVouchernoList(FmUtil.subEndString(sVchid.toString()), glVchnos);
	}

	/**
	 * Same checks and deletions as deleteFmVoucherList but with no lock, no saving and no
	 * renumbering: the lowered counters are left in the caller's glvchnos list for the caller to
	 * save, for example with saveGLVchnos. A null or empty glvchnos is replaced by a local list,
	 * and the caller then never sees those counters.
	 */
	public void deleteFmVoucherList2(List glVouchers, List glvchnos) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVouchers)) {
			return;
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(glvchnos)) {
			glvchnos = new ArrayList();
		}
		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			int acctsystypeid = glVoucher.getAcctsystype();
			FmAccountSystemTypeDTO acctsystype = findFmAccountSystemType(acctsystypeid);
			if (acctsystype.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES) { //预算账套不做操作
				continue;
			}
			if (glVoucher.getStatus() >= GLVoucherDTO.STATUS_CONFIRM || glVoucher.getVchattr() == GLVoucherDTO.VCH_ATTR_UNITEVOUCHER) {
				throw new AppException("0", "该数据已经送审或被合并，不允许删除！", "");
			}
			deleteGLVoucher(glVoucher);
			int acctyear = glVoucher.getAcctyear();
			int vchclsid = glVoucher.getVchclsid();
			int term = glVoucher.getTerm();
			int vchnobycls = acctsystype.getVchnobycls();
			GLVchNoDTO glVchno = getGLVchno(acctsystypeid, acctyear, vchclsid, term, glvchnos, vchnobycls);
			if (glVchno == null) {
				glVchno = findCurrGLVchno(acctsystypeid, acctyear, vchclsid, term, vchnobycls);
				glvchnos.add(glVchno);
			}
			glVchno.setCurvchno(glVchno.getCurvchno() - 1);
		}
	}

	/**
	 * 删除主表等数据,包括主表,子表,辅助信息表
	 *
	 * @param GLVoucherDTO
	 */
	private void deleteGLVoucher(GLVoucherDTO glVoucher) {
		theFmVoucherDAO.deleteGLVoucher(glVoucher);
	}

	/**
	 * 查找全部凭证
	 *
	 * @param acctsystppeid
	 *            int
	 * @param conditions
	 *            List
	 * @param pagin
	 *            PaginationDTO
	 * @return Map
	 * @throws AppException
	 */
	public Map findAllFmVoucher(int acctsystppeid, List conditions, PaginationDTO pagin) throws AppException {
		// Records are cleared from each returned voucher, so the listing carries headers only;
		// pagin is handed to the GL service and returned under the PaginationDTO key.
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO.find(acctsystppeid);
		List arr = theIGLService4FM.findGLVoucher4FM(acctSysType, conditions, pagin);
		Iterator it = arr.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			glVch.getRecords().clear();
		}
		HashMap hm = new HashMap();
		hm.put(GLVoucherDTO.class.getName(), arr);
		hm.put(PaginationDTO.class.getName(), pagin);
		return hm;
	}

	/**
	 * 查找某凭证
	 *
	 * @param vchid
	 *            int
	 * @return HashMap
	 * @throws AppException
	 */
	public HashMap findFmVoucher(int acctsystypeid, int vchid) throws AppException {
		// Throws 61001 with the voucher id under the <vchid> key when the voucher is not found.
		GLVoucherDTO glVoucher = findGLVoucher(acctsystypeid, vchid);
		if (glVoucher == null) {
			HashMap errhm = new HashMap();
			errhm.put("<vchid>", new StringBuilder(String.valueOf(vchid)).toString());
			throw new AppException("61001", errhm, "");
		}
		List tempList = this.setVoucherSubDTOs(glVoucher);
		List subs = this.sortVoucherSub(tempList);
		HashMap hm = new HashMap();
		hm.put(GLVoucherDTO.class.getName(), glVoucher);
		hm.put(VoucherSubDTO.class.getName(), subs);
		hm.put(GLRecordDTO.class.getName(), glVoucher.getRecords());
		return hm;
	}

	/**
	 * Reads through the GL service, whereas findGLVoucher reads through theFmVoucherDAO.
	 */
	public GLVoucherDTO findFmVoucherByID(int acctsystppeid, int vchid) throws AppException {
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO.find(acctsystppeid);
		return theIGLService4FM.findGLVoucher(vchid, acctSysType);
	}

	/**
	 * 审核凭证 审核:根据凭证的属性或系统参数决定凭证的状态是变为"已送审"或是变为"已审核"状态
	 *
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @return GLVoucherDTO
	 * @throws AppException
	 */
	public GLVoucherDTO auditFmVoucher(GLVoucherDTO glVoucher) throws AppException {
		// One call can pass through delivery: an open voucher is first set to confirmed, then any
		// voucher that passes the self-audit check ends audited with the current user and date.
		// When fm_canceldeliver is not 1, only vchattr 2, 3 or 11 may go straight from open; other
		// open vouchers throw 60014.
		GLVoucherDTO oldVoucher = findGLVoucher(glVoucher.getAcctsystype(), glVoucher.getVchid());
		//判断当前操作
		if (oldVoucher.getStatus() == GLVoucherDTO.STATUS_OPEN) {

			int deliver = findParamFmDeliver();
			if (deliver == 1) {
				oldVoucher.setStatus(GLVoucherDTO.STATUS_CONFIRM);
			} else {
				int vchattr = oldVoucher.getVchattr();

				if (vchattr != 2 && vchattr != 3 && vchattr != 11) {
					throw new AppException("60014");
				} else if (vchattr == 2 || vchattr == 3 || vchattr == 11) {
					oldVoucher.setStatus(GLVoucherDTO.STATUS_CONFIRM);
				}
			}
		}
		int currUserid = getCurUserId();
		//制单人不能审核（自制自审）
		//通过向导参数gl_auditor设置为是否为相同审核人来控制是否有权限审核
		if (!isSameAuditor() && currUserid == oldVoucher.getCreater()) {
			throw new AppException("70052");
		}
		oldVoucher.setStatus(GLVoucherDTO.STATUS_AUDIT);
		oldVoucher.setAuditor(currUserid);
		oldVoucher.setAudittime(DateUtil.getCurrDate());
		updateGLVoucher(oldVoucher);
		return oldVoucher;
	}

	/**
	 * 批量审核凭证
	 *
	 * @param glVouchers
	 *            List(GLVoucherDTO)
	 * @return List(GLVoucherDTO)
	 * @throws AppException
	 */
	public List auditFmVoucherlist(List glVouchers) throws AppException {
		// Returns the input list itself, not the updated vouchers auditFmVoucher produced; the
		// first voucher that throws stops the loop, leaving earlier ones audited.
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		}
		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			this.auditFmVoucher(glVoucher);
		}
		return glVouchers;
	}

	/**
	 * 反审核单条凭证
	 *
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @return GLVoucherDTO
	 * @throws AppException
	 */
	public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO glVoucher) throws AppException {

		// Only an audited voucher may be unaudited (70011 otherwise). The target status mirrors
		// auditFmVoucher: with fm_canceldeliver 1 it returns to open; otherwise vchattr 2, 3 and
		// 11 go back to open and all others to confirmed. The auditor becomes 0 and the audit time
		// null.
		GLVoucherDTO oldVoucher = findGLVoucher(glVoucher.getAcctsystype(), glVoucher.getVchid());
		if (oldVoucher == null) {
			throw new AppException("70016");
		}
		if (oldVoucher.getStatus() != GLVoucherDTO.STATUS_AUDIT) {
			throw new AppException("70011");
		}
		int vchattr = oldVoucher.getVchattr();

		int deliver = findParamFmDeliver();
		if (deliver == 1) {
			oldVoucher.setStatus(GLVoucherDTO.STATUS_OPEN);

		} else if (vchattr != 2 && vchattr != 3 && vchattr != 11) {
			oldVoucher.setStatus(GLVoucherDTO.STATUS_CONFIRM);
		} else {
			oldVoucher.setStatus(GLVoucherDTO.STATUS_OPEN);
		}
		oldVoucher.setAuditor(0);
		oldVoucher.setAudittime(null);
		updateGLVoucher(oldVoucher);
		return oldVoucher;
	}

	/**
	 * 批量反审核
	 *
	 * @param glVouchers
	 *            List(GLVoucherDTO)
	 * @return List(GLVoucherDTO)
	 * @throws AppException
	 */
	public List undoAuditFmVoucherlist(List glVouchers) throws AppException {
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		}
		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			this.undoAuditFmVoucher(glVoucher);
		}
		return glVouchers;
	}

	/**
	 * 获取字典中枚举项对象
	 *
	 * @param type
	 *            int
	 * @return EnumItemDTO
	 * @throws AppException
	 */
	private EnumItemDTO getEnumItem(int type) throws AppException {
		// Looks up the ACCOUNTNODE dictionary entry whose code is the node number as text, e.g.
		// node 2 becomes code "2"; the item id is parsed from its text, so a non-numeric id throws
		// NumberFormatException.
		CommonElementDTO element = theDicService.findElementInfoByCode("ACCOUNTNODE", String.valueOf(type));
		EnumItemDTO item = new EnumItemDTO();
		int itemid = Integer.parseInt(element.getItemid().toString());
		item.setItemid(itemid);
		item.setCode(element.getCode().toString());
		return item;
	}

	/**
	 * 收支账套下，按记账节点保存或删除对应的业务凭证
	 *
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @param acctNode
	 *            int
	 * @throws AppException
	 */
	private void payFromInGLVoucher(GLVoucherDTO glVoucher, int acctNode) throws AppException {
		// Runs only for account system types whose isinexp flag is 1. It builds a business voucher
		// of the type with code 9997, with one detail per record whose dc is not 1, and flips the
		// amount's sign when the record's side differs from its account's side: a record with dc
		// -1 and amount 50 on an account with dc 1 gives -50. acctNode 2 saves the business
		// voucher, any other value deletes it.
		if (theAccountSystemTypeBO.find(glVoucher.getAcctsystype()).getIsinexp() == 1) {
			VoucherTypeDTO vchtype = fmVchManaGLDAO.findFundVoucherTypeByCode("9997");
			VoucherDTO voucher = new VoucherDTO();
			EnumItemDTO item = getEnumItem(acctNode);
			voucher.setAccountnode(item);
			voucher.setVchtypeid(vchtype.getVchtypeid());
			voucher.setBctypeid(vchtype.getBctype().getBctypeid());
			// Both billids and billcode carry the GL voucher id, which links the business voucher
			// back to it.
			voucher.setBillids(String.valueOf(glVoucher.getVchid()));
			voucher.setBillcode(String.valueOf(glVoucher.getVchid()));
			List glRecords = glVoucher.getRecords();
			List details = new ArrayList();
			for (int i = 0; i < glRecords.size(); i++) {
				GLRecordDTO objRec = (GLRecordDTO) glRecords.get(i);
				if (objRec.getDc() != 1) {
					VoucherDTO vch = new VoucherDTO();
					objRec.copyTo(vch);
					vch.setBillid(objRec.getRecid());
					FmAccountDTO objAcct = findFmAccount(glVoucher.getAcctsystype(), objRec.getAccount());
					BigDecimal amt = objRec.getAmt();
					if (objRec.getDc() != objAcct.getDc()) {
						amt = amt.multiply(BigDecimal.valueOf(-1));
					}
					vch.setAmt(amt);
					details.add(vch);
				}
			}
			voucher.setDetails(details);
			if (acctNode == 2) {
				theBsCommand.saveGLVoucher(voucher);
			} else {
				theBsCommand.deleteGLVoucher(voucher);
			}
		}
	}

	/**
	 * 入帐处理
	 *
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @return GLVoucherDTO
	 * @throws AppException
	 */
	public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException {
		//找到凭证所有子信息
		theIGLService4FM.findGLRecords(glVoucher);
		//进行入账
		glVoucher = theIGLService4FM.keepAccount(glVoucher);
		// Runs after posting, with node 2, so the business voucher is built from the records that
		// were loaded and posted just above.
		payFromInGLVoucher(glVoucher, 2);
		FmUtil.getCurrCPU();
		FmUtil.getLocalAdress();

		return glVoucher;
	}

	/**
	 * 批量入帐
	 *
	 * @param glVouchers
	 *            List(GLVoucherDTO)
	 * @return List(GLVoucherDTO)
	 * @throws AppException
	 */
	public List keepAccountlist(List glVouchers) throws AppException {
		// Batch posting calls the GL service directly, so unlike keepAccount it neither loads
		// records first nor writes business vouchers. fmVchManaGLDAO.clearAccountList runs before
		// the loop; the elapsed time is printed in whole seconds by integer division, so 2500 ms
		// prints 2. The input list is returned, not the posted vouchers.
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		}
		long start = System.currentTimeMillis();
		fmVchManaGLDAO.clearAccountList();
		List accountList = new ArrayList();
		int i = 0;
		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			if (i == 0) {
				glVoucher.getAcctsystype();
			}
			i++;
			glVoucher = theIGLService4FM.keepAccount(glVoucher);
			accountList.add(convertFrom(glVoucher));
		}
		final long end = System.currentTimeMillis();
		System.out.println("this used time is " + ((end - start) / 1000));
		return glVouchers;
	}

	//用凭证标识生成入账列表对象
	private FmVoucherAccountlistDTO convertFrom(GLVoucherDTO glVoucher) {
		FmVoucherAccountlistDTO o = new FmVoucherAccountlistDTO();
		o.setVchid(glVoucher.getVchid());
		return o;
	}

	/**
	 * 单次反入帐处理
	 *
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @return GLVoucherDTO
	 * @throws AppException
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher) throws AppException {
		// Mirror of keepAccount: records are loaded, posting is reversed, then node -2 makes
		// payFromInGLVoucher delete the business voucher.
		theIGLService4FM.findGLRecords(glVoucher);
		glVoucher = theIGLService4FM.undoKeepAccount(glVoucher);
		payFromInGLVoucher(glVoucher, -2);
		return glVoucher;
	}

	/**
	 * 批量反入帐处理
	 *
	 * @param glVouchers
	 *            List(GLVoucherDTO)
	 * @return List(GLVoucherDTO)
	 * @throws AppException
	 */
	public List undoKeepAccountlist(List glVouchers) throws AppException {
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		}
		long start = System.currentTimeMillis();
		fmVchManaGLDAO.clearAccountList();
		List accountList = new ArrayList();
		int i = 0;
		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			if (i == 0) {
				glVoucher.getAcctsystype();
			}
			i++;
			glVoucher = theIGLService4FM.undoKeepAccount(glVoucher);
			accountList.add(convertFrom(glVoucher));
		}
		long end = System.currentTimeMillis();
		System.out.println("this used time is " + ((end - start) / 1000l));
		return glVouchers;
	}

	/**
	 * Null or empty input returns a fresh empty list; otherwise the list and the account system
	 * type go to the DAO and the same list is returned.
	 */
	public List printFmVoucherlist(List glVouchers, int acctsystypeid) throws AppException {
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		}
		fmVchManaGLDAO.printFmVoucherlist(glVouchers, findFmAccountSystemType(acctsystypeid));
		return glVouchers;
	}

	public List undoPrintFmVoucherlist(List glVouchers, int acctsystypeid) throws AppException {
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		}
		fmVchManaGLDAO.undoPrintFmVoucherlist(glVouchers, findFmAccountSystemType(acctsystypeid));
		return glVouchers;
	}

	/**
	 * 融合检查凭证，并转成子表记录和分录的Map
	 *
	 * @param glVoucherlist
	 *            List(GLVoucherDTO)
	 * @return Map 包含子表记录List(VoucherSubDTO)和分录List(GLRecordDTO)
	 * @throws AppException
	 */
	public Map uniteVoucherCheck(List glVoucherlist) throws AppException {
		// Collects the records to be merged from each listed voucher and checks them against the
		// merge rule of that voucher's class; summary rows are then built from the records of all
		// vouchers together. Returns null for null or empty input.
		if (glVoucherlist == null || glVoucherlist.size() == 0) {
			return null;
		}
		List glRecords = new ArrayList();
		Iterator it = glVoucherlist.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();

			int vchid = glVoucher.getVchid();
			int newvchid = glVoucher.getNewvchid();
			if (newvchid > 0) {
				vchid = newvchid;
			}
			FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO.find(glVoucher.getAcctsystype());
			GLVoucherDTO oldGLVoucher = theIGLService4FM.findGLVoucher(vchid, acctSysType);
			List tmpGLRecords = oldGLVoucher.getRecords();
			List arrD = new ArrayList();
			List arrC = new ArrayList();
			Iterator iter = tmpGLRecords.iterator();
			while (iter.hasNext()) {
				GLRecordDTO element = (GLRecordDTO) iter.next();
				// With newvchid positive, the records come from voucher newvchid and only those
				// whose vchidsrc equals this voucher's id are taken; with newvchid 0 or less all
				// records are taken. Records with dc 1 go to the debit list, all others to the
				// credit list.
				if (element.getVchidsrc() == glVoucher.getVchid() || newvchid <= 0) {
					if (element.getDc() == 1) {
						arrD.add(element);
					} else {
						arrC.add(element);
					}
					glRecords.add(element);
				}

			}

			int vchclsid = glVoucher.getVchclsid();
			FmVchUniteRuleDTO vchunite = theFmVchUniteRuleBO.findCurrentVchUniteRule(vchclsid);
			Integer ruleid = vchunite == null ? null : vchunite.getRuleid();
			// With a positive rule id, doUnite runs separately on the debit and the credit
			// records; element 1 of the result is the group list, and more than one group on
			// either side throws 60505.
			if (ruleid != null && ruleid.intValue() > 0) {
				//判断借方科目条件是否不冲突
				List result = theIComRuleService.doUnite(ruleid, arrD, GLRecordDTO.class, "t_glrecord");
				if (result != null && result.size() > 0 && ((List) result.get(1)).size() > 1) {
					throw new AppException("60505");
				}
				//判断贷方科目条件是否不冲突
				result = theIComRuleService.doUnite(ruleid, arrC, GLRecordDTO.class, "t_glrecord");
				if (result != null && result.size() > 0 && ((List) result.get(1)).size() > 1) {
					throw new AppException("60505");
				}
			}

		}

		List voucherSubs = new ArrayList();

		// conVoucherSub also sorts glRecords in place, so the records in the reply are debit
		// first.
		voucherSubs.addAll(conVoucherSub(glRecords));
		Map hm = new HashMap();
		hm.put(VoucherSubDTO.class.getName(), voucherSubs);
		hm.put(GLRecordDTO.class.getName(), glRecords);
		return hm;
	}

	/**
	 * 融合凭证 注意:成功后返回融合后的凭证，以提供前台界面刷新使用
	 *
	 * @param glVoucher
	 * @param glVoucherSubs
	 * @param glrecordlist
	 * @return 融合后的凭证
	 * @throws AppException
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO glVoucher, List glVoucherSubs, List glrecordlist) throws AppException {
		// Null or empty summary rows or records return null without merging, and a target voucher
		// with class 0 throws 61002. Each record takes the account and remark of the summary row
		// with the same acctseq, so every record's acctseq needs a matching row.
		if (glVoucherSubs == null || glVoucherSubs.isEmpty()) {
			return null;
		}
		if (glrecordlist == null || glrecordlist.isEmpty()) {
			return null;
		}
		if (glVoucher != null) {
			if (glVoucher.getVchclsid() == 0) {
				throw new AppException("61002");
			}
		}

		List vchlist = new ArrayList();
		List arr = new ArrayList();
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO.find(glVoucher.getAcctsystype());
		Iterator iter = glrecordlist.iterator();
		while (iter.hasNext()) {
			GLRecordDTO element = (GLRecordDTO) iter.next();
			VoucherSubDTO vchsub = this.getVchSubByAcctSeq(glVoucherSubs, element.getAcctseq());
			element.setAccount(vchsub.getAcctid());
			element.setRemark(vchsub.getRemark());
			// arr remembers voucher ids already fetched, so each source voucher is read once even
			// when several records come from it.
			if (!arr.contains(new Integer(element.getVchid()))) {
				vchlist.addAll(theIGLService4FM.findGLVoucher(acctSysType, "{a}.vchid=" + element.getVchid()));
			}
			arr.add(new Integer(element.getVchid()));
		}

		// Each fetched source voucher is given only its own records from glrecordlist, matched by
		// vchid.
		Iterator iter1 = vchlist.iterator();
		while (iter1.hasNext()) {
			GLVoucherDTO voucher = (GLVoucherDTO) iter1.next();
			List reclist = new ArrayList();
			for (int i = 0; i < glrecordlist.size(); i++) {
				GLRecordDTO element = (GLRecordDTO) glrecordlist.get(i);
				if (element.getVchid() == voucher.getVchid()) {
					reclist.add(element);
				}
			}
			voucher.setRecords(reclist);
		}

		// The GL service performs the merge from the target header and the full record list.
		return theIGLService4FM.uniteVoucher(glVoucher, glrecordlist);

	}

	/**
	 * 拆分凭证（取消融合）
	 *
	 * @param glVoucher
	 * @return 拆分后的凭证
	 * @throws AppException
	 */
	public GLVoucherDTO unUniteVoucher(GLVoucherDTO glVoucher) throws AppException {
		return theIGLService4FM.unUniteVoucher(glVoucher);
	}

	/**
	 * Runs the batch merge over each group the GL service's findNoUniteVouchers returns; each
	 * group is a list of GLVoucherDTO.
	 */
	public void batUniteVoucher() throws AppException {
		List voucherlist = theIGLService4FM.findNoUniteVouchers();
		for (int i = 0; i < voucherlist.size(); i++) {
			batUniteVoucher((List) voucherlist.get(i));
		}
	}

	private void batUniteVoucher(List vchlist) throws AppException {
		// The first voucher's class picks the merge rule for the whole group; without a rule, or
		// with a rule id that is null or not positive, the group is left alone.
		int vchclsid = ((GLVoucherDTO) vchlist.get(0)).getVchclsid();

		FmVchUniteRuleDTO vchunite = theFmVchUniteRuleBO.findCurrentVchUniteRule(vchclsid);
		if (vchunite == null) {
			return;
		}

		List arrD = new ArrayList();
		List arrC = new ArrayList();
		for (int i = 0; i < vchlist.size(); i++) {
			GLVoucherDTO voucher = (GLVoucherDTO) vchlist.get(i);

			for (int j = 0; j < voucher.getRecords().size(); j++) {
				GLRecordDTO record = (GLRecordDTO) voucher.getRecords().get(j);
				if (record.getDc() == 1) {
					arrD.add(record);
				} else {
					arrC.add(record);
				}
			}
		}

		Integer ruleid = vchunite.getRuleid();
		if (ruleid == null || ruleid.intValue() <= 0) {
			return;
		}

		// doUnite groups debit and credit records separately by the rule; element 1 of each result
		// is a list of maps whose keys are lists and whose values are record lists.
		List result = theIComRuleService.doUnite(ruleid, arrD, GLRecordDTO.class, "t_glrecord");
		List groupArrD = (List) result.get(1);
		result = theIComRuleService.doUnite(ruleid, arrC, GLRecordDTO.class, "t_glrecord");
		List groupArrC = (List) result.get(1);
		//开始融合

		for (int i = 0; i < groupArrD.size(); i++) {
			// Every debit group is paired with every credit group, and the vouchers that own
			// records in both form one merge: debit records of vouchers A and B against credit
			// records of B and C merge B alone. Each non-empty pairing is passed with a new empty
			// header.
			List groupD = getHmValues((HashMap) groupArrD.get(i));
			for (int j = 0; j < groupArrC.size(); j++) {
				List groupC = getHmValues((HashMap) groupArrC.get(j));
				List vchGroup = getIntersection(groupD, groupC);
				if (vchGroup.size() > 0) {
					GLVoucherDTO glVoucher = new GLVoucherDTO();
					theIGLService4FM.uniteVoucher(glVoucher, vchGroup);
				}
			}
		}
	}

	/**
	 * Flattens all value lists of the map into one list; the order follows HashMap iteration and
	 * is not fixed.
	 */
	private List getHmValues(HashMap hm) {
		List arr = new ArrayList();
		Set myset = hm.keySet();
		Iterator iter = myset.iterator();
		while (iter.hasNext()) {
			List element = (List) iter.next();
			List mylist = (List) hm.get(element);
			arr.addAll(mylist);
		}
		return arr;
	}

	/**
	 * Returns the voucher of each record in list1 that shares a voucher id with any record in
	 * list2; a voucher with two such records in list1 appears twice.
	 */
	private List getIntersection(List list1, List list2) {
		ArrayList arrRet = new ArrayList();
		for (int i = 0; i < list1.size(); i++) {
			GLRecordDTO obj1 = (GLRecordDTO) list1.get(i);
			for (int j = 0; j < list2.size(); j++) {
				GLRecordDTO obj2 = (GLRecordDTO) list2.get(j);
				if (obj1.getVoucher().getVchid() == obj2.getVoucher().getVchid()) {
					arrRet.add(obj1.getVoucher());
					break;
				}
			}
		}
		return arrRet;
	}

	/**
	 * Linear search; returns null when no row has the acctseq.
	 */
	private VoucherSubDTO getVchSubByAcctSeq(List glVoucherSubs, int acctseq) {
		Iterator iter = glVoucherSubs.iterator();
		while (iter.hasNext()) {
			VoucherSubDTO element = (VoucherSubDTO) iter.next();
			if (element.getAcctseq() == acctseq) {
				return element;
			}
		}
		return null;
	}

	private Map queryVoucherList(int acctsystppeid, String sfilter) throws AppException {

		// Moves the GL service's vchlist and recordlist entries under the VoucherAndVchSubDTO and
		// GLRecordDTO class-name keys.
		Map hm = theIGLService4FM.findVoucherAndVchSub(acctsystppeid, sfilter);

		Map myhm = new HashMap();
		myhm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO", hm.get("vchlist"));
		myhm.put(GLRecordDTO.class.getName(), hm.get("recordlist"));
		return myhm;
	}

	public Map queryVoucherList(int acctsystppeid, List conditions) throws AppException {
		// Conditions become SQL through SQLUtil.Collction2SQL as given, without buildQuery's
		// column prefixing or operator and date rewriting.
		String sfilter = SQLUtil.Collction2SQL(conditions);
		return this.queryVoucherList(acctsystppeid, sfilter);
	}

	//跟据其他属性查询凭证，暂未实现
	public Map findFmVoucherByFilter(int acctSysTypeId, List sqlDTOs, PaginationDTO paginationDTO) {
		// Always returns null.
		return null;
	}

	/**
	 * 转成子表记录
	 *
	 * @param glrecords
	 *            List
	 * @return List
	 * @throws AppException
	 */
	private List conVoucherSub(List glrecords) throws AppException {
		// Builds one summary row per distinct account and side, numbering rows 1, 2, 3 in the
		// sorted order. The key is account times dc, so account 101 on the debit side gives 101
		// and on the credit side -101, and the two stay apart. The amount comes from
		// FmUtil.setVchSubAmt over all records, and with fm_rootaccount set the row's account
		// becomes the record's element20.
		ArrayList arrSub = new ArrayList();
		ArrayList arrAcctseq = new ArrayList();
		int acctseq = 1;

		// Sorts glrecords in place so that records with dc 1 come before those with dc -1; the
		// comparator returns -1 only when the first record's dc is larger and 1 in every other
		// case.
		Collections.sort(glrecords, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (((GLRecordDTO) o1).getDc() > ((GLRecordDTO) o2).getDc()) {
					return -1;
				} else {
					return 1;
				}
			}
		});
		for (int i = 0; i < glrecords.size(); i++) {
			GLRecordDTO objRec = (GLRecordDTO) glrecords.get(i);
			if (!arrAcctseq.contains(new Integer(objRec.getAccount() * objRec.getDc()))) {
				VoucherSubDTO objVchSub = new VoucherSubDTO();
				objVchSub.setVchid(objRec.getVchid());
				objVchSub.setAcctseq(acctseq++);
				objVchSub.setAcctid(objRec.getAccount());
				objVchSub.setDcflag(objRec.getDc());
				FmUtil.setVchSubAmt(objVchSub, glrecords, 1);
				objVchSub.setAcctid(this.checkIsBaseAccount() == 1 ? objRec.getElement20() : objRec.getAccount());
				objVchSub.setRemark(objRec.getRemark());
				arrSub.add(objVchSub);
				arrAcctseq.add(new Integer(objRec.getAccount() * objRec.getDc()));
			}

		}
		return arrSub;
	}

	/**
	 * True when no record in the list has this acctseq; setMyRecords uses it so a summary row that
	 * already has records gets no generated one.
	 */
	private boolean isEmptyRecords(int Acctseq, List glRecords) {
		for (int i = 0; i < glRecords.size(); i++) {
			GLRecordDTO objRec = (GLRecordDTO) glRecords.get(i);
			if (objRec.getAcctseq() == Acctseq) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 凭证录入和凭证修改的时候调用，用分录设置辅助核算的值
	 *
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @param glVoucherSubs
	 *            List
	 * @param glRecords
	 *            List
	 * @throws AppException
	 */
	private void setMyRecords(GLVoucherDTO glVoucher, List glVoucherSubs, List glRecords) throws AppException {
		// Completes the entry records from the summary rows. For each row it finds the account,
		// its currency (or the default standard currency when the account has none) and that
		// currency's rate for the voucher's term. A row without records gets one generated record
		// when its currency is standard and its account has no analysis elements, or, with
		// fm_rootaccount set, no child accounts and no elements.
		String paramVal = this.findSystemSetValueByCode("acctyear");
		// Overwrites the voucher's year with the acctyear setting; a non-numeric setting throws
		// NumberFormatException.
		int acctyear = Integer.parseInt(paramVal);
		glVoucher.setAcctyear(acctyear);
		int isBaseAccount = this.checkIsBaseAccount();
		int acctsystypeid = glVoucher.getAcctsystype();
		for (int j = 0; j < glVoucherSubs.size(); j++) {
			VoucherSubDTO vchsub = (VoucherSubDTO) glVoucherSubs.get(j);
			int acctid = vchsub.getAcctid();
			FmAccountDTO objAcct = this.findFmAccount(glVoucher.getAcctsystype(), acctid);
			FmCurrencyDTO fmCurrency = null;
			if (objAcct.getFmcurrency() == null) {
				fmCurrency = this.findDefaultCurr();
			} else {
				fmCurrency = this.findFmCurrency(objAcct.getFmcurrency().getCyid());
			}
			//获取汇率
			FmExRateDTO rateDTO = this.findFmExRate(fmCurrency, glVoucher.getTerm());

			//向GLRecord加入下级科目,如果没有外币和辅助核算的就将VoucherSub的数据拷贝到相应分录中
			if (isBaseAccount == 0) {

				if (!isContainAcctEle(objAcct) && fmCurrency.getIsstandard() == FmCurrencyDTO.CURRENCY_STANDARD && this.isEmptyRecords(vchsub.getAcctseq(), glRecords)) {
					GLRecordDTO obj = new GLRecordDTO();
					obj.setDigest(vchsub.getRemark());
					obj.setAcctseq(vchsub.getAcctseq());
					obj.setAcctseqsub(vchsub.getAcctseq());
					obj.setCurrency(fmCurrency.getCyid());
					if (vchsub.getDcflag() == 1) {
						obj.setCyamt(vchsub.getDebitamt());
					} else {
						obj.setCyamt(vchsub.getCreditamt());
					}
					// The amount is the row's debit or credit amount times the rate; with no rate
					// row the rate is 1, so 120 stays 120.
					obj.setRate(this.getBrate(rateDTO));
					obj.setAmt(obj.getCyamt().multiply(obj.getRate()));
					glRecords.add(obj);
				}
			} else if (isBaseAccount == 1) {
				List chileAccounts = findChildAccount(acctsystypeid, acctid);
				if ((ValidateFmVoucherUtil.isNullOrEmpty(chileAccounts) && ValidateFmVoucherUtil.isNullOrEmpty(objAcct.getElementset()))
						&& fmCurrency.getIsstandard() == FmCurrencyDTO.CURRENCY_STANDARD && this.isEmptyRecords(vchsub.getAcctseq(), glRecords)) {
					GLRecordDTO obj = new GLRecordDTO();
					obj.setDigest(vchsub.getRemark());
					obj.setAcctseq(vchsub.getAcctseq());
					obj.setAcctseqsub(vchsub.getAcctseq());
					obj.setCurrency(fmCurrency.getCyid());
					obj.setAccount(vchsub.getAcctid());
					if (vchsub.getDcflag() == 1) {
						obj.setCyamt(vchsub.getDebitamt());
					} else {
						obj.setCyamt(vchsub.getCreditamt());
					}

					obj.setRate(this.getBrate(rateDTO));
					obj.setAmt(obj.getCyamt().multiply(obj.getRate()));
					glRecords.add(obj);
				}
			}
			//将GLRecord中的数据填充完整
			for (int i = 0; i < glRecords.size(); i++) {
				// This pass runs once per summary row over the whole record list: a record's
				// currency is filled at most once, by the first row that finds it at 0, while a
				// record without ratestr has its rate set on every pass and ends with the last
				// row's rate. Only records whose acctseq matches the row take its side, remark,
				// account, term, year and date.
				GLRecordDTO objRec = (GLRecordDTO) glRecords.get(i);
				objRec.setVoucher(glVoucher);
				if (objRec.getCurrency() == 0) {
					objRec.setCurrency(fmCurrency.getCyid());
				}
				String ratestr = objRec.getRatestr();
				if (ratestr == null || ratestr.equals("")) {
					objRec.setRate(this.getBrate(rateDTO));
				} else {
					objRec.setRate(new BigDecimal(ratestr));
				}

				if (objRec.getAcctseq() == vchsub.getAcctseq()) {
					objRec.setAcctsystype(glVoucher.getAcctsystype());
					objRec.setDc(vchsub.getDcflag());
					objRec.setRemark(vchsub.getRemark());
					// With fm_rootaccount set the row's account goes into element20 and the record
					// keeps its own account; otherwise the record's account is overwritten.
					if (isBaseAccount == 1) {
						objRec.setElement20(acctid);
					} else if (isBaseAccount == 0) {
						objRec.setAccount(acctid);
					}
					objRec.setTerm(glVoucher.getTerm());
					objRec.setAcctyear(glVoucher.getAcctyear());
					objRec.setAcctdate(glVoucher.getAcctdate());
				}
			}
		}
	}

	/**
	 * Returns 1 only when fm_rootaccount is exactly 是; any other value, including 1, gives 0, and
	 * a missing setting throws.
	 */
	public int checkIsBaseAccount() throws AppException {
		String isBaseAccount = this.findSystemSetValueByCode("fm_rootaccount");
		if (isBaseAccount.equals("是")) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Turns a missing setting into an AppException naming the code instead of returning null.
	 */
	private String findSystemSetValueByCode(String code) throws AppException {
		SystemSetDTO systemset = systemSetBPO.findSystemSetByCode(code);
		if (systemset == null) {
			throw new AppException("0", "参数：" + code + "未在参数列表注册！", "");
		}
		return systemset.getParamdata();
	}

	public boolean isContainAcctEle(FmAccountDTO objAcct) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(objAcct.getElementset())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 按账套设置查询不间断凭证号
	 *
	 * @param acctSysType
	 *            FmAccountSystemTypeDTO
	 * @return List(NoSeriesVoucherDTO)
	 * @throws AppException
	 */
	private List setDiscontinuityVouchers(FmAccountSystemTypeDTO acctSysType) throws AppException {
		// Checks terms 0 up to endtermno minus one: endtermno 12 checks terms 0 to 11, and 0
		// checks none.
		List discontinuityVouchers = new ArrayList();
		int endtermno = acctSysType.getEndtermno();
		for (int termno = 0; termno < endtermno; termno++) {
			List reVouchers = theIGLService4FM.getNoSeriesVchNo(acctSysType, termno);
			if (reVouchers != null && !reVouchers.isEmpty()) {
				getNoSeriDTO(acctSysType, discontinuityVouchers, termno, reVouchers);
			}
		}
		return discontinuityVouchers;
	}

	/**
	 * Each gap voucher becomes a NoSeriesVoucherDTO with its number, the account system type's
	 * code and spec, its class's code and name, and the term number in the type field; the term
	 * name is set only when findTerm finds the term.
	 */
	private void getNoSeriDTO(FmAccountSystemTypeDTO acctSysType, List discontinuityVouchers, int termno, List arrGLVoucher) throws AppException {
		Iterator ite = arrGLVoucher.iterator();
		while (ite.hasNext()) {
			GLVoucherDTO glVouc = (GLVoucherDTO) ite.next();
			NoSeriesVoucherDTO noserdto = new NoSeriesVoucherDTO();
			noserdto.setVchno(glVouc.getVchno());
			noserdto.setAcctsystypecode(acctSysType.getAccsystypecode());
			noserdto.setAcctsystypename(acctSysType.getAccsystypespec());
			FmVoucherClsDTO vchcls = theFmVoucherBaseBO.findVoucherClsByID(glVouc.getVchclsid());
			noserdto.setVchclscode(vchcls.getVchclscode());
			noserdto.setVchclsname(vchcls.getVchclsname());
			noserdto.setType(termno);
			FmTermDTO term = findTerm(termno);
			if (term != null) {
				noserdto.setTermname(term.getTermspec());
			}
			discontinuityVouchers.add(noserdto);
		}
	}

	//获取会计期
	private FmTermDTO findTerm(int termno) throws AppException {
		return termBPO.getTerm(termno);
	}

	//查询某类别的凭证最大值
	public int findFmVoucherMaxVchno(int acctsystypeid, int termno, int vchclsid) throws AppException {
		// SQL is built by concatenating the integer arguments and counts only vouchers with
		// newvchid 0 and vchattr below 4; the year is not part of the filter. The maximum is read
		// as text under num and parsed, and when no voucher matches the maximum is null and 0 is
		// returned.
		int vchno = 0;
		StringBuffer sql = new StringBuffer(50);
		sql.append("select max(a.vchno) as num from t_glvoucher a");
		sql.append(" where a.newvchid = 0");
		sql.append(" and  a.vchattr < 4");
		sql.append(" and a.acctsystype=" + acctsystypeid);
		sql.append(" and a.vchclsid=" + vchclsid);
		sql.append(" and a.term=" + termno);
		List arrMaxVchNo = fmVchManaGLDAO.executeQuery(sql.toString(), null);
		Iterator ite = arrMaxVchNo.iterator();
		while (ite.hasNext()) {
			HashMap hmVchNo = (HashMap) ite.next();
			String strVchNo = (String) hmVchNo.get("num");
			if (strVchNo != null) {
				vchno = Integer.parseInt(strVchNo);
			}
		}
		return vchno;
	}

	/**
	 * 获取SystemSet中参数数据为gl_auditor的参数
	 *
	 * @return SystemSetDTO
	 */
	public SystemSetDTO getSystemSetByParamcode() {
		// Reads gl_auditor through systemSetBPO, while isSameAuditor reads the same code through
		// theSystemSet.
		return systemSetBPO.findSystemSetByCode("gl_auditor");
	}

	/**
	 * 根据查询条件查询凭证
	 *
	 * @param acctsystppeid
	 *            Integer
	 * @param conditions
	 *            List
	 * @return Map
	 * @throws AppException
	 */
	public Map findGlVoucher(int acctsystppeid, List conditions) throws AppException {
		// The filter from buildQuery is used twice: by the GL service for vouchers with summary
		// rows and records, and inside an EXISTS subquery joining t_glvoucher to t_glrecord on
		// either vchid or vchidsrc, so a voucher matches through its own records or records whose
		// vchidsrc points at it. An empty filter adds no condition, and each row map becomes a
		// GLVoucherDTO through DTOUtil.HashMap2Object.
		String sfilter = this.buildQuery(conditions);
		Map hm = theIGLService4FM.findVoucherAndVchSub(acctsystppeid, sfilter);
		StringBuffer query = new StringBuffer(200);
		query.append("SELECT * FROM t_glvoucher t WHERE EXISTS (");
		query.append("SELECT a.* FROM t_glvoucher a,t_glrecord b WHERE ");
		query.append(" (a.vchid=b.vchid OR a.vchid=b.vchidsrc)");
		query.append(" AND t.vchid=a.vchid");
		if (!"".equals(sfilter)) {
			query.append(" AND " + sfilter);
		}
		query.append(")");
		List arrGLVoucher = fmVchManaGLDAO.executeQuery(query.toString(), null);
		List arrFmVoucher = new ArrayList();
		Iterator ite = arrGLVoucher.iterator();
		while (ite.hasNext()) {
			HashMap hmGLVouc = (HashMap) ite.next();
			GLVoucherDTO glvouc = (GLVoucherDTO) DTOUtil.HashMap2Object(hmGLVouc, GLVoucherDTO.class);
			arrFmVoucher.add(glvouc);
		}
		Map hmFmVoucher = new HashMap();
		hmFmVoucher.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO", hm.get("vchlist"));
		hmFmVoucher.put(GLVoucherDTO.class.getName(), arrFmVoucher);
		hmFmVoucher.put(GLRecordDTO.class.getName(), hm.get("recordlist"));
		return hmFmVoucher;
	}

	public GLVoucherDTO deliverFmVoucher(GLVoucherDTO glVoucher) throws AppException {
		// When fm_emptyelement is 否 or 0, analysis elements are checked first; only an open
		// voucher may be delivered, and it becomes confirmed, otherwise the call throws.
		String isEmptyElement = this.findSystemSetValueByCode("fm_emptyelement");
		if ("否".equals(isEmptyElement) || "0".equals(isEmptyElement)) {
			this.validateFmAcctElement(glVoucher);
		}
		GLVoucherDTO glVch = this.findGLVoucher(glVoucher.getAcctsystype(), glVoucher.getVchid());
		if (glVch.getStatus() != GLVoucherDTO.STATUS_OPEN) {
			throw new AppException("0", "凭证状态异常，不能送审！", "");
		} else {
			glVch.setStatus(GLVoucherDTO.STATUS_CONFIRM);
			this.updateGLVoucher(glVch);
		}
		return glVch;
	}

	public GLVoucherDTO undoDeliverFmVoucher(GLVoucherDTO glvouc) throws AppException {
		return theIGLService4FM.undoDeliverGLVoucher(glvouc);
	}

	public List deliverFmVoucherList(List glvouchers) throws AppException {
		// Returns the caller's objects, not the updated copies from deliverFmVoucher; the first
		// voucher that throws stops the loop, leaving earlier ones delivered.
		List arrFmVoucher = new ArrayList();
		Iterator ite = glvouchers.iterator();
		while (ite.hasNext()) {
			GLVoucherDTO glvouc = (GLVoucherDTO) ite.next();
			this.deliverFmVoucher(glvouc);
			arrFmVoucher.add(glvouc);
		}
		return arrFmVoucher;
	}

	public List undoDeliverFmVoucherList(List glvouchers) throws AppException {
		List arrFmVoucher = new ArrayList();
		Iterator ite = glvouchers.iterator();
		while (ite.hasNext()) {
			GLVoucherDTO glvouc = (GLVoucherDTO) ite.next();
			this.undoDeliverFmVoucher(glvouc);
			arrFmVoucher.add(glvouc);
		}
		return arrFmVoucher;
	}

	/**
	 * Rewrites the SQLDTO conditions in place before SQLUtil.Collction2SQL joins them. A column
	 * found in both T_GLRECORD and T_GLVOUCHER gets the A. prefix to match the alias a in
	 * findGlVoucher's subquery, the full-width ＝ becomes =, and a date condition (datatype d) has
	 * its minimum value reformatted by DateUtil.parseDate and is then treated as a string. Null or
	 * empty input gives an empty filter.
	 */
	private String buildQuery(List sqlDTOs) throws AppException {
		if (sqlDTOs == null || sqlDTOs.isEmpty()) {
			return "";
		}

		List columnNames = fmVchManaGLDAO.findSameColumnNameByTableName("T_GLRECORD", "T_GLVOUCHER");
		Iterator it = sqlDTOs.iterator();
		while (it.hasNext()) {
			SQLDTO sqlDTO = (SQLDTO) it.next();
			String item = sqlDTO.getItem();
			String operate = sqlDTO.getOperator();
			if (columnNames.contains(item.toUpperCase())) {
				sqlDTO.setItem("A." + item);
			}
			if (!"".equalsIgnoreCase(operate) && operate.equals("＝")) {
				sqlDTO.setOperator("=");
			}
			if (sqlDTO.getDatatype().equalsIgnoreCase("d")) {
				String dateTime = DateUtil.parseDate(sqlDTO.getMinvalue().toString());
				sqlDTO.setMinvalue(dateTime);
				sqlDTO.setDatatype("S");
			}
		}
		String query = SQLUtil.Collction2SQL(sqlDTOs);
		log.info("query=" + query);
		return query;
	}

	/**
	 * 获取分录生成分录合计的集合
	 *
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @return List(VoucherSubDTO)
	 * @throws AppException
	 */
	public List setVoucherSubDTOs(GLVoucherDTO glVoucher) throws AppException {
		// Summary rows are derived by FmUtil from the voucher's records, with the fm_rootaccount
		// flag passed along.
		int isBaseAccount = this.checkIsBaseAccount();
		List arrSub = FmUtil.setVoucherSubDTOs(glVoucher, isBaseAccount);

		return arrSub;
	}

	/**
	 * Only vchattr 5, 6 and 8 are checked, and the records are loaded into the voucher first. For
	 * each analysis element of each record's account, the element code names both a record
	 * property holding a flow number and a COA column mapped to a source element; the dictionary
	 * must hold that element and number or the voucher is refused. Accounts without elements are
	 * skipped.
	 */
	private void validateFmAcctElement(GLVoucherDTO glVoucher) throws AppException {
		if (!this.checkGLVchattr(glVoucher.getVchattr())) {
			return;
		}
		this.findGLRecords(glVoucher);

		List glRecs = glVoucher.getRecords();
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs)) {
			return;
		}

		int acctsystypeid = glVoucher.getAcctsystype();
		Iterator it = glRecs.iterator();
		while (it.hasNext()) {
			GLRecordDTO glRec = (GLRecordDTO) it.next();
			FmAccountDTO fmAccount = this.findFmAccount(acctsystypeid, glRec.getAccount());
			if (fmAccount == null) {
				continue;
			}
			Set acctEles = fmAccount.getElementset();
			if (ValidateFmVoucherUtil.isNullOrEmpty(acctEles)) {
				continue;
			}
			Iterator iter = acctEles.iterator();
			while (iter.hasNext()) {
				FmAcctElementDTO acctEle = (FmAcctElementDTO) iter.next();
				String columncode = acctEle.getElementcode();
				int flowNo = this.findFlowNoByColumn(glRec, columncode);
				String element = this.findSourceElementByCOAColumn(columncode);
				CommonElementDTO commonElementDTO = this.findElementInfo(element, flowNo);
				if (commonElementDTO == null) {
					throw new AppException("0", "科目要素:" + columncode + "未核算或是对应的值在数据库中未定义！", "");
				}
			}
		}
	}

	private boolean checkGLVchattr(int vchattr) {
		if (vchattr == 6 || vchattr == 5 || vchattr == 8) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the property named by the lower-cased column code through BeanUtils; reflection
	 * failures are printed and give 0, while a null or non-numeric value throws
	 * NumberFormatException.
	 */
	private int findFlowNoByColumn(Object obj, String property) {
		int flowNo = 0;
		try {
			String propertyValue = BeanUtils.getProperty(obj, property.toLowerCase());
			flowNo = Integer.parseInt(propertyValue);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return flowNo;
	}

	private CommonElementDTO findElementInfo(String element, int flowno) throws AppException {
		return theDicService.findElementInfo(element, flowno);
	}

	private void findGLRecords(GLVoucherDTO glVch) throws AppException {
		theIGLService4FM.findGLRecords(glVch);
	}

	/**
	 * Throws instead of returning null, so callers never see a null currency.
	 */
	public FmCurrencyDTO findFmCurrency(int cyid) throws AppException {
		FmCurrencyDTO currency = theFmAccountBO.findCurrency(cyid);
		if (currency == null) {
			throw new AppException("0", "货币不存在，请刷新还存或与管理员联系！", "");
		}
		return currency;
	}

	/**
	 * 查找系统参数默认本位币
	 *
	 * @return FmCurrencyDTO
	 * @throws AppException
	 */
	public FmCurrencyDTO findDefaultCurr() throws AppException {
		return theFmAccountBO.findDefaultCurr(FmCurrencyDTO.CURRENCY_STANDARD);
	}

	/**
	 * 查找汇率
	 *
	 * @param currency
	 *            FmCurrencyDTO
	 * @param termno
	 *            int
	 * @return FmExRateDTO
	 * @throws AppException
	 */
	private FmExRateDTO findFmExRate(FmCurrencyDTO currency, int termno) throws AppException {
		return theFmAccountBO.findRateByCyid(currency.getCyid(), termno);
	}

	/**
	 * A missing rate row means a rate of exactly 1.
	 */
	private BigDecimal getBrate(FmExRateDTO rate) {
		BigDecimal brate = null;
		if (rate == null) {
			brate = new BigDecimal(1.0d);
		} else {
			brate = rate.getBrate();
		}
		return brate;
	}

	/**
	 * Throws instead of returning null, so callers such as setMyRecords and payFromInGLVoucher
	 * never get a null account.
	 */
	public FmAccountDTO findFmAccount(int acctsystypeid, int acctid) throws AppException {
		FmAccountDTO account = theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctid, acctsystypeid);
		if (account == null) {
			throw new AppException("0", "该科目为空，请刷新缓存或与管理员联系！", "");
		}
		return account;
	}

	public FmAccountSystemTypeDTO findFmAccountSystemType(int acctsystypeid) {
		return theAccountSystemTypeBO.find(acctsystypeid);
	}

	/**
	 * 保存完整的凭证信息
	 *
	 * @param glVch
	 *            GLVoucherDTO
	 * @throws AppException
	 */

	public GLVoucherDTO saveGLVoucher(GLVoucherDTO glVch) throws AppException {
		// Saves header and records, then passes the caller's voucher to createCOAAccount; on an
		// edit the returned object is the stored copy, not the caller's.
		GLVoucherDTO glVoucher = this.saveGLVoucherNoTidyvchno(glVch);
		theFmVoucherDAO.createCOAAccount(glVch);
		return glVoucher;
	}

	/**
	 * 保存完整的凭证信息
	 *
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @throws AppException
	 */
	private GLVoucherDTO saveGLVoucherNoTidyvchno(GLVoucherDTO glVoucher) throws AppException {
		// Fills missing element20 values first, then edits or creates. Editing reloads the stored
		// voucher, refuses a missing (70016) or audited (70002) one, copies the caller's fields
		// and records onto it and writes it back. Creating stamps the current user, the system
		// year when the year is below 1, and the current accounting date.
		FmAccountSystemTypeDTO acctSysType = this.findFmAccountSystemType(glVoucher.getAcctsystype());
		this.updateBaseAccount(glVoucher);
		if (glVoucher.getVchid() > 0) {
			GLVoucherDTO oldVoucher = theFmVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);
			if (oldVoucher == null) {
				throw new AppException("70016");
			}
			if (oldVoucher.getStatus() == GLVoucherDTO.STATUS_AUDIT) {
				throw new AppException("70002");
			}
			// Old records are deleted before the update so the record set is replaced, not added
			// to.
			theFmVoucherDAO.deleteGLRecords(oldVoucher);
			glVoucher.copyTo(oldVoucher);
			oldVoucher.setRecords(glVoucher.getRecords());
			oldVoucher.initRecords();
			theFmVoucherDAO.updateGLVoucher(oldVoucher);
			return oldVoucher;
		} else {
			glVoucher.setCreater(getCurUserId());
			if (glVoucher.getAcctyear() < 1) {
				glVoucher.setAcctyear(this.getAcctYear());
			}
			glVoucher.setCreatetime(this.getCurrDate());
			glVoucher.initRecords();
			theFmVoucherDAO.createGLVoucher(glVoucher);
			return glVoucher;
		}
	}

	/**
	 * 获取当前会计年度
	 *
	 * @return int
	 * @throws AppException
	 */
	private int getAcctYear() throws AppException {
		// A missing acctyear setting throws; a non-numeric value throws NumberFormatException from
		// Integer.valueOf.
		SystemSetDTO systemSetDTO = systemSetBPO.findSystemSetByCode("acctyear");
		if (systemSetDTO == null) {
			throw new AppException("0", "系统参数'acctyear'不存在,请与管理员联系!", "");
		}
		return Integer.valueOf(systemSetDTO.getParamdata()).intValue();
	}

	public String getCurrDate() {
		return FmUtil.getCurrAcctDate();
	}

	/**
	 * 凭证原有编号不为空，并且不拥有，则采用原编号,按照数据库Max+1，顺排，最多99999凭证
	 *
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @throws AppException
	 */
	public void dealVchNo(GLVoucherDTO glVoucher) throws AppException {
		// A positive number must not duplicate an existing one (70053) and raises the counter only
		// when higher: with the counter at 5, a requested 9 stores 9 while 3 leaves 5. A number of
		// 0 or below takes the counter plus one, unless the counter has reached 99999, which
		// throws 70054.
		int acctsystypeid = glVoucher.getAcctsystype();
		FmAccountSystemTypeDTO acctSysType = this.findFmAccountSystemType(acctsystypeid);
		int acctyear = glVoucher.getAcctyear();
		int term = glVoucher.getTerm();
		int vchclsid = glVoucher.getVchclsid();
		int isByVchCls = acctSysType.getVchnobycls();
		GLVchNoDTO curVchNoDTO = findCurrGLVchno(acctsystypeid, acctyear, vchclsid, term, isByVchCls);
		int curVchNo = curVchNoDTO.getCurvchno();
		if (glVoucher.getVchno() > 0) {
			boolean b = theFmVoucherDAO.checkDuplicateVchNo(glVoucher, acctSysType);
			if (b) {
				throw new AppException("70053");
			}
			if (glVoucher.getVchno() > curVchNo) {
				curVchNoDTO.setCurvchno(glVoucher.getVchno());
				this.saveGLVchno(curVchNoDTO);
			}
		} else {
			if (curVchNo == 99999) {
				throw new AppException("70054");
			}
			glVoucher.setVchno(curVchNo + 1);
			curVchNoDTO.setCurvchno(curVchNo + 1);
			this.saveGLVchno(curVchNoDTO);
		}
	}

	/**
	 * Only records whose element20 is 0 are filled, with the base account of the record's account;
	 * records that already carry one are left alone.
	 */
	private void updateBaseAccount(GLVoucherDTO glVch) {
		List recs = glVch.getRecords();
		if (recs == null || recs.isEmpty()) {
			return;
		}
		int acctsystype = glVch.getAcctsystype();
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			if (rec.getElement20() == 0) {
				int baseAccount = this.findBaseAccount(acctsystype, rec.getAccount());
				rec.setElement20(baseAccount);
			}
		}
	}

	/**
	 * 设置分录集合里的分录的序号(Acctseq) 借贷分别排序,借方从1开始排序,贷方接着借方最大值进行排序
	 * 分录的子序号(Acctseqsub)从1开始累积
	 *
	 * @param glRecs
	 *            List(GLRecordDTO)
	 */
	public void setAcctSeq(List glRecs) throws AppException {
		// Debit groups are numbered from 1 and credit groups continue from the next number: two
		// debit accounts get 1 and 2 and the first credit account gets 3. Records whose dc is
		// neither 1 nor -1 are left unnumbered.
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs)) {
			return;
		}
		Map hm = groupByDc(glRecs);
		List arrC = (List) hm.get("credit");
		List arrD = (List) hm.get("debit");
		int acctSeq = 1;
		acctSeq = setGLRecAcctSeq(arrD, acctSeq);
		setGLRecAcctSeq(arrC, acctSeq);
	}

	/**
	 * 根据借贷关系分组glRecord,生成两个List,分别放在Map里
	 *
	 * @param list
	 *            List(GLRecordDTO)
	 * @return Map
	 */
	public Map groupByDc(List list) {
		// Works on GLRecordDTO by dc and VoucherSubDTO by dcflag, even in one mixed list; other
		// objects and sides other than 1 and -1 are dropped. Null or empty input gives an empty
		// map without the credit and debit keys.
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return hm;
		}
		List arrC = new ArrayList();
		List arrD = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof GLRecordDTO) {
				GLRecordDTO glRec = (GLRecordDTO) obj;
				int dc = glRec.getDc();
				if (dc == -1) {
					arrC.add(glRec);
				} else if (dc == 1) {
					arrD.add(glRec);
				}
			}
			if (obj instanceof VoucherSubDTO) {
				VoucherSubDTO sub = (VoucherSubDTO) obj;
				int dc = sub.getDcflag();
				if (dc == -1) {
					arrC.add(sub);
				} else if (dc == 1) {
					arrD.add(sub);
				}
			}
		}
		hm.put("credit", arrC);
		hm.put("debit", arrD);
		return hm;
	}

	/**
	 * 按科目编号，组成Map,科目集为value
	 *
	 * @param glRecs
	 *            List(GLRecordDTO)
	 * @param acctSeq
	 *            int
	 * @return acctSeq
	 */
	public int setGLRecAcctSeq(List glRecs, int acctSeq) throws AppException {
		// Groups records by account, or by element20 when fm_rootaccount is set, and gives each
		// group one acctseq. acctseqsub runs on across all groups without restarting, so groups of
		// 2 and 1 records get subs 1, 2 and 3. Group order follows HashMap iteration, so which
		// account gets which number is not fixed; returns the next unused acctseq.
		int isBaseAccount = this.checkIsBaseAccount();
		Map hm = new HashMap();
		Iterator it = glRecs.iterator();
		while (it.hasNext()) {
			GLRecordDTO glRec = (GLRecordDTO) it.next();
			String sAcctid = "";
			if (isBaseAccount == 1) {
				sAcctid = String.valueOf(glRec.getElement20());
			} else {
				sAcctid = String.valueOf(glRec.getAccount());
			}
			List list = (List) hm.get(sAcctid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
				list = new ArrayList();
				list.add(glRec);
				hm.put(sAcctid, list);
			} else {
				list.add(glRec);
			}
		}
		int acctseqsub = 1;
		Iterator it1 = hm.keySet().iterator();
		while (it1.hasNext()) {
			String key = (String) it1.next();
			List recs = (List) hm.get(key);
			Iterator ite = recs.iterator();
			while (ite.hasNext()) {
				GLRecordDTO rec = (GLRecordDTO) ite.next();
				rec.setAcctseq(acctSeq);
				rec.setAcctseqsub(acctseqsub);
				acctseqsub++;
			}
			acctSeq++;
		}
		return acctSeq;
	}

	/**
	 * 子表排序集合，按照科目编号排序，针对List(VoucherSubDTO)的类型，对传递进来的数组进行排序（注意，对象引同一个）
	 *
	 * @param vchSubs
	 *            List(VoucherSubDTO)
	 * @return List
	 */
	public List sortVoucherSub(List vchSubs) {
		// Returns a new list with debit rows first, then credit rows. The debit list goes to
		// FmUtil.sortDescList and the caller's vchSubs to FmUtil.sortAscList by acctid; the credit
		// list is not sorted here and keeps the order it had when grouped.
		List sortList = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchSubs)) {
			return sortList;
		}

		Map hmSub = groupByDc(vchSubs);
		List arrD = (List) hmSub.get("debit");
		List arrC = (List) hmSub.get("credit");
		FmUtil.sortDescList(arrD, "acctid");
		FmUtil.sortAscList(vchSubs, "acctid");
		sortList.addAll(arrD);
		sortList.addAll(arrC);
		return sortList;
	}

	public String findSourceElementByCOAColumn(String column) throws AppException {
		// Throws when the column maps to no element or to an empty one.
		String element = fmVchManaGLDAO.findSourceElementByCOAColumn(column);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(element)) {
			throw new AppException("0", "字段" + column + "未对应数据项！", "");
		}
		return element;
	}

	/**
	 * 将子表的摘要对应到分录中，前提子表和分录号相同
	 *
	 * @param glVchSubs
	 *            List(VoucherSubDTO)
	 * @param glRecords
	 *            List(GLRecordDTO)
	 */
	public void setGLRecordDigest(List glVchSubs, List glRecords) {
		// Matches records to summary rows by acctseq; a matched record always takes the row's
		// remark, and takes it as digest only when its digest is null or empty. When two rows
		// share an acctseq the later row's remark is used, and records without a matching row are
		// left alone.
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVchSubs)) {
			return;
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecords)) {
			return;
		}
		Map hmRemark = new HashMap();
		Iterator it = glVchSubs.iterator();
		while (it.hasNext()) {
			VoucherSubDTO sub = (VoucherSubDTO) it.next();
			String sAcctseq = String.valueOf(sub.getAcctseq());
			hmRemark.put(sAcctseq, sub.getRemark());
		}
		Iterator it1 = glRecords.iterator();
		while (it1.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it1.next();
			String sAcctseq = String.valueOf(rec.getAcctseq());
			if (hmRemark.containsKey(sAcctseq)) {
				String remark = (String) hmRemark.get(sAcctseq);
				rec.setRemark(remark);
				String digest = rec.getDigest();
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest)) {
					rec.setDigest(remark);
				}
			}
		}
	}

	public String findTableCodeByVchID(int acctSystypeid, int vchID) {
		return fmVchManaGLDAO.findTableCodeByVchID(acctSystypeid, vchID);
	}

	public List findBSDataByVchID(int acctSystypeid, int vchID, String tableCode) {
		return fmVchManaGLDAO.findBSDataByVchID(acctSystypeid, vchID, tableCode);
	}

	/**
	 * 根据父科目编号查询下一级子科目
	 *
	 * @param acctsystypeid
	 * @param acctid
	 * @return List
	 * @throws AppException
	 */
	private List findChildAccount(int acctsystypeid, int acctid) throws AppException {
		return theFmAccountBO.findChildAccount(acctsystypeid, acctid);
	}

	public GLVoucherDTO refuseAudit(GLVoucherDTO glVoucher) throws AppException {
		// Only status -1 does anything: the stored voucher's records are copied through
		// cloneVoucherAll and saved under the caller's header, replacing whatever records the
		// caller sent. Any other status returns the voucher unchanged without saving.
		int status = glVoucher.getStatus();
		//状态为-1时，用原凭证的分录重新保存
		if (status == -1) {
			int acctsystypeid = glVoucher.getAcctsystype();
			FmAccountSystemTypeDTO acctsystype = this.findFmAccountSystemType(acctsystypeid);
			GLVoucherDTO oldGLVoucher = theIGLService4FM.findGLVoucher(glVoucher.getVchid(), acctsystype);
			GLVoucherDTO cGLVoucher = oldGLVoucher.cloneVoucherAll();
			glVoucher.setRecords(cGLVoucher.getRecords());
			this.saveGLVoucher(glVoucher);
		}
		return glVoucher;
	}

	public int findBaseAccount(int acctsystypeid, int acctid) {
		return theFmAccountBO.findBaseAccount(acctsystypeid, acctid);
	}

	/**
	 * 验证凭证号
	 *
	 * @param acctsystypeid
	 *            int
	 * @param vchclsid
	 *            int
	 * @param termno
	 *            int
	 * @param vchno
	 *            int
	 * @param vchid
	 *            int
	 * @return int ==1 凭证号有效 ==2 凭证号已存在
	 * @throws AppException
	 */
	public int checkMaxVchNo(int acctsystypeid, int vchclsid, int termno, int vchno, int vchid) throws AppException {
		// Returns 1 at once when editing and the number is unchanged; the stored number is read
		// from the type's history voucher table, and 0 there throws. Otherwise 2 means
		// findHaveVchno found the number in the system year and 1 means it is free.
		if (acctsystypeid <= 0) {
			throw new AppException("0", "数据异常：账套不存在！");
		}
		FmAccountSystemTypeDTO acctSysType = this.findFmAccountSystemType(acctsystypeid);
		if (acctSysType == null) {
			throw new AppException("0", "数据异常：账套不存在！");
		}
		if (vchid > 0) {
			int oldVchno = findFmVoucherVchnoByVchid(acctSysType.getHistoryvchtable(), vchid);

			if (oldVchno == vchno) {
				return 1;
			}
		}
		int acctyear = this.getAcctYear();

		int have = theFmVoucherDAO.findHaveVchno(acctsystypeid, acctyear, vchclsid, termno, acctSysType.getVchnobycls(), vchno);
		if (have == 1) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * 验证凭证号
	 *
	 * @param acctsystypeid
	 *            int
	 * @param vchclsid
	 *            int
	 * @param termno
	 *            int
	 * @param vchno
	 *            int
	 * @param vchid
	 *            int
	 * @return int ==1 为当前最大凭证号 ==2 不是当前最大凭证号
	 * @throws AppException
	 */
	public int checkMaxVchNoForDel(int acctsystypeid, int vchclsid, int termno, int vchno, int vchid) throws AppException {
		// Compares with the DAO's maximum for the system year and class settings; 1 only when
		// vchno equals that maximum.
		if (acctsystypeid <= 0) {
			throw new AppException("0", "数据异常：账套不存在！");
		}
		FmAccountSystemTypeDTO acctSysType = this.findFmAccountSystemType(acctsystypeid);
		if (acctSysType == null) {
			throw new AppException("0", "数据异常：账套不存在！");
		}
		int acctyear = this.getAcctYear();

		int maxVcNo = theFmVoucherDAO.findMaxVchno(acctsystypeid, acctyear, vchclsid, termno, acctSysType.getVchnobycls());
		if (vchno == maxVcNo) {
			return 1;
		} else {
			return 2;
		}
	}

	public void updateGLVoucher(GLVoucherDTO glVch) {
		theFmVoucherDAO.updateGLVoucher(glVch);
	}

	/**
	 * Reads through theFmVoucherDAO, whereas findFmVoucherByID reads through the GL service.
	 */
	public GLVoucherDTO findGLVoucher(int acctsystypeid, int vchId) {
		FmAccountSystemTypeDTO acctsystype = this.findFmAccountSystemType(acctsystypeid);
		return theFmVoucherDAO.findGLVoucher(vchId, acctsystype);
	}

	/**
	 * 判断审核制单人是否是同一人
	 *
	 * @return boolean 是true,否false
	 * @throws AppException
	 */
	private boolean isSameAuditor() throws AppException {
		// Accepts 是 or 1 as yes, while fm_rootaccount accepts only 是.
		boolean isSame = false;
		SystemSetDTO systemSetDTO = theSystemSet.findSystemSetByCode("gl_auditor");
		if (systemSetDTO == null) {
			throw new AppException("0", "系统参数'gl_auditor'不存在,请与管理员联系!", "");
		}
		if ("是".equals(systemSetDTO.getParamdata()) || "1".equals(systemSetDTO.getParamdata())) {
			isSame = true;
		}
		return isSame;
	}

	/**
	 * 获得当前用户标识
	 *
	 * @return int
	 */
	private int getCurUserId() {
		UserDTO user = SecureUtil.getCurrentUser();
		return user.getUserid();
	}

	/**
	 * Bulk create, synchronized on this instance. It returns at once when any of the three lists
	 * is null or empty, and locks with the account system type alone, passing 0 for year, term and
	 * class. Summary rows and records are matched to headers by the vchid they carry; each voucher
	 * raises its cached counter by one, and the counters are saved together at the end.
	 */
	public synchronized void createGLVouchers(int acctsystypeid, List glVchs, List recs, List subs) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVchs)) {
			return;
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return;
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(subs)) {
			return;
		}
		int acctsystype = acctsystypeid;
		this.lockFmVoucher(acctsystypeid, 0, 0, 0);

		FmAccountSystemTypeDTO acctsystype1 = this.findFmAccountSystemType(acctsystypeid);
		int vchnobycls = acctsystype1.getVchnobycls();
		Map hmSubs = this.groupSubByVchid(subs);
		Map hmRecs = this.groupRecordByVchid(recs);
		List vchnos = new ArrayList();
		Iterator it = glVchs.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			String sVchid = String.valueOf(glVch.getVchid());
			List currSubs = (List) hmSubs.get(sVchid);
			List currRecs = (List) hmRecs.get(sVchid);
			glVch.setChargeoff(GLVoucherDTO.NORMAL_VOUCHER);
			int vchattr = glVch.getVchattr();
			if (vchattr != 6 && vchattr != 5) {
				this.setMyRecords(glVch, currSubs, currRecs);
			} else {
				this.setGLRecordDigest(currSubs, currRecs);
			}
			glVch.setRecords(currRecs);

			int acctyear = glVch.getAcctyear();
			int vchclsid = glVch.getVchclsid();
			int term = glVch.getTerm();
			GLVchNoDTO currVchno = getGLVchno(acctsystype, acctyear, vchclsid, term, vchnos, vchnobycls);
			if (currVchno == null) {
				currVchno = findCurrGLVchno(acctsystype, acctyear, vchclsid, term, vchnobycls);
			}
			int no = currVchno.getCurvchno();
			currVchno.setCurvchno(no + 1);
			vchnos.add(currVchno);
			// Ids are cleared only after grouping, because grouping uses the incoming vchid; with
			// vchid 0, saveGLVoucher takes its create path.
			this.clearVchid(glVch);
			this.clearVchidAndRecid4Record(currRecs);
			glVch.addRecords(currRecs);
			this.saveGLVoucher(glVch);
		}
		this.saveGLVchnos(vchnos);
	}

	private void clearVchid(GLVoucherDTO glVch) {
		int vchid = glVch.getVchid();
		if (vchid > 0) {
			glVch.setVchid(0);
		}
	}

	/**
	 * Zeroes vchid and recid so the records are stored as new rows.
	 */
	private void clearVchidAndRecid4Record(List glrecs) {
		Iterator it = glrecs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			int vchid = rec.getVchid();
			if (vchid > 0) {
				rec.setVchid(0);
			}
			int recid = rec.getRecid();
			if (recid > 0) {
				rec.setRecid(0);
			}
		}
	}

	/**
	 * Keys are the vchid as text, so records without a vchid all fall into the group "0".
	 */
	private Map groupRecordByVchid(List recs) {
		Map hmRecord = new HashMap();
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			String sVchid = String.valueOf(rec.getVchid());
			List groupRecs = (List) hmRecord.get(sVchid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(groupRecs)) {
				groupRecs = new ArrayList();
				groupRecs.add(rec);
				hmRecord.put(sVchid, groupRecs);
			} else {
				groupRecs.add(rec);
			}
		}
		return hmRecord;
	}

	private Map groupSubByVchid(List subs) {
		Map hmSubs = new HashMap();
		Iterator it = subs.iterator();
		while (it.hasNext()) {
			VoucherSubDTO sub = (VoucherSubDTO) it.next();
			String sVchid = String.valueOf(sub.getVchid());
			List groupSubs = (List) hmSubs.get(sVchid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(groupSubs)) {
				groupSubs = new ArrayList();
				groupSubs.add(sub);
				hmSubs.put(sVchid, groupSubs);
			} else {
				groupSubs.add(sub);
			}
		}
		return hmSubs;
	}

	/**
	 * When no counter is stored, returns a new GLVchNoDTO with the keys filled and curvchno left
	 * at its default; the type argument is not stored on it.
	 */
	public GLVchNoDTO findCurrGLVchno(int acctsystypeid, int acctyear, int vchclsid, int term, int type) throws AppException {
		GLVchNoDTO curVchno = theFmVoucherDAO.findCurrVchNo(acctsystypeid, acctyear, vchclsid, term, type);
		if (curVchno == null) {
			curVchno = new GLVchNoDTO();
			curVchno.setAcctsystypeid(acctsystypeid);
			curVchno.setAcctyear(acctyear);
			curVchno.setVchclsid(vchclsid);
			curVchno.setTerm(term);
		}
		return curVchno;
	}

	public void saveGLVchnos(List vchnos) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchnos)) {
			return;
		}
		Iterator it = vchnos.iterator();
		while (it.hasNext()) {
			GLVchNoDTO vchno = (GLVchNoDTO) it.next();
			this.saveGLVchno(vchno);
		}
	}

	/**
	 * For each touched counter, asks the DAO to renumber that counter's vouchers, passing the full
	 * comma-separated id list each time.
	 */
	private void resetVouchernoList(String sVchid, List vchnos) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchnos)) {
			return;
		}
		Iterator it = vchnos.iterator();
		while (it.hasNext()) {
			GLVchNoDTO vchno = (GLVchNoDTO) it.next();
			int acctsystypeid = vchno.getAcctsystypeid();
			int acctyear = vchno.getAcctyear();
			int vchclsid = vchno.getVchclsid();
			int term = vchno.getTerm();
			FmAccountSystemTypeDTO acctsystype = this.findFmAccountSystemType(acctsystypeid);
			int type = acctsystype.getVchnobycls();
			this.resetVoucherVchno(acctsystypeid, acctyear, vchclsid, term, type, sVchid);
		}
	}

	private void resetVoucherVchno(int acctsystypeid, int acctyear, int vchclsid, int term, int type, String svchid) {
		theFmVoucherDAO.resetVoucherVchno(acctsystypeid, acctyear, vchclsid, term, type, svchid);
	}

	/**
	 * 供删除凭证调用
	 *
	 * @param glVoucher
	 * @throws AppException
	 */
	public void tidyVchno(GLVoucherDTO glVoucher) throws AppException {
		// Calls the DAO's continuumVchNo with action -1 for the deleted number, then lowers the
		// stored counter by one, e.g. 8 to 7. Callers run it after deleteGLVoucher, so the deleted
		// row is already gone.
		int curVchNo = glVoucher.getVchno();
		int vchId = glVoucher.getVchid();
		int acctsystypeid = glVoucher.getAcctsystype();
		FmAccountSystemTypeDTO acctSysType = this.findFmAccountSystemType(acctsystypeid);
		int vchnobycls = acctSysType.getVchnobycls();
		//重新编号，凭证号大的向前填补
		theFmVoucherDAO.continuumVchNo(acctsystypeid, glVoucher.getTerm(), vchnobycls, curVchNo, vchId, glVoucher.getVchclsid(), -1);
		//当前分配号减一
		int acctyear = glVoucher.getAcctyear();
		int term = glVoucher.getTerm();
		int vchclsid = glVoucher.getVchclsid();
		GLVchNoDTO maxVchNoDTO = findCurrGLVchno(acctsystypeid, acctyear, vchclsid, term, vchnobycls);
		maxVchNoDTO.setCurvchno(maxVchNoDTO.getCurvchno() - 1);
		this.saveGLVchno(maxVchNoDTO);
	}

	/**
	 * 供删除凭证调用
	 *
	 * @param glVoucher
	 * @throws AppException
	 */
	public void tidyVchnoMove(GLVoucherDTO glVoucher, int move) throws AppException {
		// Only move 1 runs updateStatus and the -1 renumbering; every move value lowers the
		// counter by one.
		int curVchNo = glVoucher.getVchno();
		int vchId = glVoucher.getVchid();
		int acctsystypeid = glVoucher.getAcctsystype();
		FmAccountSystemTypeDTO acctSysType = this.findFmAccountSystemType(acctsystypeid);
		int acctyear = glVoucher.getAcctyear();
		int vchclsid = glVoucher.getVchclsid();
		int term = glVoucher.getTerm();
		int vchnobycls = acctSysType.getVchnobycls();
		if (move == 1) {
			theFmVoucherDAO.updateStatus(acctsystypeid, acctyear, vchclsid, term, vchnobycls, curVchNo);
			//重新编号，凭证号大的向前填补
			theFmVoucherDAO.continuumVchNo(acctsystypeid, glVoucher.getTerm(), vchnobycls, curVchNo, vchId, glVoucher.getVchclsid(), -1);
		}
		//当前分配号减一
		GLVchNoDTO maxVchNoDTO = findCurrGLVchno(acctsystypeid, acctyear, vchclsid, term, vchnobycls);
		maxVchNoDTO.setCurvchno(maxVchNoDTO.getCurvchno() - 1);
		this.saveGLVchno(maxVchNoDTO);
	}

	/**
	 * Matches account system type, year and term, and the class only when type is 1; with any
	 * other type the first counter for that year and term is returned whatever its class. Returns
	 * null for no match or an empty list.
	 */
	public GLVchNoDTO getGLVchno(int acctsystypeid, int acctyear, int vchclsid, int term, List glVchnos, int type) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVchnos)) {
			return null;
		}
		Iterator it = glVchnos.iterator();
		while (it.hasNext()) {
			GLVchNoDTO glvchno = (GLVchNoDTO) it.next();
			if (glvchno.getAcctsystypeid() == acctsystypeid && glvchno.getAcctyear() == acctyear) {
				if (type == 1 && glvchno.getVchclsid() != vchclsid) {
					continue;
				}
				if (glvchno.getTerm() == term) {
					return glvchno;
				}
			}
		}
		return null;
	}

	/**
	 * 判断当前凭证是否为自动凭证
	 *
	 * @param vchattr
	 *            int
	 * @return boolean
	 */
	public boolean autoVoucher(int vchattr) {
		// vchattr 1, 2, 4 and 7 count as not automatic; every other value, including 0, counts as
		// automatic.
		if (vchattr == 1 || vchattr == 4) {
			return false;
		} else if (vchattr == 2 || vchattr == 7) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns 1 only for the exact value 1; a missing setting, null, empty or any other value
	 * gives 0.
	 */
	private int findParamFmDeliver() {
		SystemSetDTO set = theSystemSet.findSystemSetByCode("fm_canceldeliver");
		if (set == null) {
			return 0;
		}
		String val = set.getParamdata();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(val)) {
			return 0;
		}
		if (val.equals("1")) {
			return 1;
		}
		return 0;
	}

	private int findFmVoucherVchnoByVchid(String hisVchTab, int vchid) throws AppException {
		int vchno = theFmVoucherDAO.findFmVoucherVchnoByVchid(hisVchTab, vchid);
		if (vchno == 0) {
			throw new AppException("0", "数据异常：凭证号或者凭证出现异常！");
		}
		return vchno;
	}

	/**
	 * 取出当前用户在该账套下的最大凭证
	 */
	public Map findMaxVoucherByUser(int pAcctSysType, PaginationDTO pagin) throws AppException, SQLException {
		// A DAO failure is printed and leaves VchId at 0, which is then looked up like any id.
		// When a voucher is found the pagination is set to one page of one row; otherwise an empty
		// map is returned and pagin is left as passed.
		UserDTO user = SecureUtil.getCurrentUser();

		int pUserId = user.getUserid();
		int VchId = 0;
		Map map = new HashMap();
		try {
			VchId = fmVchManaGLDAO.findMaxVoucherByUser(pAcctSysType, pUserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GLVoucherDTO glVoucher = this.findFmVoucherByID(pAcctSysType, VchId);
		if (glVoucher == null) {
			return map;
		}
		map.put(GLVoucherDTO.class.getName(), glVoucher);
		pagin.setCurrpage(1);
		pagin.setTotalpages(1);
		pagin.setTotalrows(1);//根据是否有数据，返回分页参数
		map.put(PaginationDTO.class.getName(), pagin);
		return map;
	}

	/**
	 * 锁定时间戳
	 */
	public void lockFmVoucher(int acctsystypeid, int acctyear, int term, int vchclsid) throws AppException {
		// Account system type ids of 0 or below are refused; year, term and class go to the DAO as
		// given and may be 0, as createGLVouchers passes them.
		if (acctsystypeid <= 0) {
			throw new AppException("0", "账套id不能为零！", "");
		}
		theFmVoucherDAO.lockFmVoucher(acctsystypeid, acctyear, term, vchclsid);
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public IGLService4FM getTheIGLService4FM() {
		return theIGLService4FM;
	}

	public void setTheIGLService4FM(IGLService4FM theIGLService4FM) {
		this.theIGLService4FM = theIGLService4FM;
	}

	public FmCoaMonthBO getTheCoaMonthBO() {
		return theCoaMonthBO;
	}

	public void setTheCoaMonthBO(FmCoaMonthBO theCoaMonthBO) {
		this.theCoaMonthBO = theCoaMonthBO;
	}

	public FmVoucherBaseBO getTheFmVoucherBaseBO() {
		return theFmVoucherBaseBO;
	}

	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}

	public IComRuleService getTheIComRuleService() {
		return theIComRuleService;
	}

	public void setTheIComRuleService(IComRuleService theIComRuleService) {
		this.theIComRuleService = theIComRuleService;
	}

	public FmVchUniteRuleBO getTheFmVchUniteRuleBO() {
		return theFmVchUniteRuleBO;
	}

	public void setTheFmVchUniteRuleBO(FmVchUniteRuleBO theFmVchUniteRuleBO) {
		this.theFmVchUniteRuleBO = theFmVchUniteRuleBO;
	}

	public void setSystemSetBPO(ISystemSetService systemSetBPO) {
		this.systemSetBPO = systemSetBPO;
	}

	public void setTermBPO(IFmTermService termBPO) {
		this.termBPO = termBPO;
	}

	public void setFmVchManaGLDAO(IFMVchManaGLDAO fmVchManaGLDAO) {
		this.fmVchManaGLDAO = fmVchManaGLDAO;
	}

	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}

	public void setTheFmVoucherDAO(IFmVoucherDAO theFmVoucherDAO) {
		this.theFmVoucherDAO = theFmVoucherDAO;
	}

	public void setTheSystemSet(ISystemSetService theSystemSet) {
		this.theSystemSet = theSystemSet;
	}

	public IBusinessCommand getTheBsCommand() {
		return theBsCommand;
	}

	public void setTheBsCommand(IBusinessCommand theBsCommand) {
		this.theBsCommand = theBsCommand;
	}

	public List findAllUserForAcctSysType() throws AppException {
		return fmVchManaGLDAO.findAllUserForAcctSysType();
	}

}
