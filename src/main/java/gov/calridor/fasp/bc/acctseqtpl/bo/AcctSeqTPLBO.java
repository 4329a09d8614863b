/*
 * Business logic for accounting entry templates of a business type. It reads templates through the
 * DAO and picks the one that fits a voucher. It finds source, target or related accounts from a
 * template's details, and it creates, updates or deletes templates together with their serial
 * rules. Selection filters candidates by the in-use flag, the budget or fund account system type
 * and the account node, then narrows several candidates with from-rules and to-rules checked by
 * the rule service. Saves reload referenced data from the finance and dictionary services, check
 * for a duplicate in-use template and then write through the DAO; the services a method uses must
 * be set through the setters before it runs.
 */
package gov.calridor.fasp.bc.acctseqtpl.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.BCMultiStepDTO;
import gov.calridor.fasp.bc.bctype.dao.BctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AcctSeqTPLBO implements IAcctSeqTPLBO {

	/**
	 * DAO for templates, their details, multi-step entries and raw SQL updates; it is public and
	 * can also be set through setTheIAcctSeqTPLDAO.
	 */
	public IAcctSeqTPLDAO theIAcctSeqTPLDAO;

	private gov.calridor.fasp.fm.IFinanceManagerService fmService;

	private gov.calridor.fasp.dic.IDictionaryService dicService;

	private IVchSerialRuleBPO serialRuleBPO;

	/**
	 * Looks up control accounts for detail accounts, and loads from-control records when
	 * getTplByRule gets no cache map.
	 */
	private ICtrlService ctrlService;

	private BctypeDAO bctypeDAO;

	public List findAcctSeqTPLs(int bctypeId) throws AppException {
		return theIAcctSeqTPLDAO.findAcctSeqTPLs(bctypeId);
	}

	/**
	 * 根据业务类型ID查找对应的所有会计分录模板，返回值以map的形式返回，
	 * 键为全类名，值分别为模板列表和所有模板明细的列表。
	 * 没有序时规则的模板明细，其序时规则项设为空集合。
	 * 
	 * @param bctypeId
	 *            业务类型ID
	 * @return Map，没有模板时返回null
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public Map findAcctSeqTPLsByBcTypeId(int bctypeId) throws AppException {
		List arrAcctSeqTPL = theIAcctSeqTPLDAO.findAcctSeqTPLs(bctypeId);
		if (arrAcctSeqTPL == null || arrAcctSeqTPL.isEmpty()) {
			return null;
		}
		List arrAcctSeqTPLDetail = new ArrayList();
		Iterator ite = arrAcctSeqTPL.iterator();
		while (ite.hasNext()) {
			AcctSeqTPLDTO acctSeqTPL = (AcctSeqTPLDTO) ite.next();
			Set hsAcctSeqTPLDetail = acctSeqTPL.getDetailcoll();
			if (hsAcctSeqTPLDetail != null && !hsAcctSeqTPLDetail.isEmpty()) {
				Iterator it = hsAcctSeqTPLDetail.iterator();
				while (it.hasNext()) {
					AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it
							.next();
					// A detail whose serial rule id finds no rule keeps whatever items it already
					// had.
					Integer serialruleid = detail.getSerialruleid();
					if (serialruleid == null) {
						Set hsSerialRuleItem = new HashSet(1);
						detail.setSerialitems(hsSerialRuleItem);
					} else {
						SerialRuleDTO serial = serialRuleBPO
								.getSerialRule(serialruleid);
						if (serial != null) {
							detail.setSerialitems(serial.getSerialitemlist());
						}
					}
				}
				arrAcctSeqTPLDetail.addAll(hsAcctSeqTPLDetail);
			} else {
				arrAcctSeqTPLDetail.addAll(new ArrayList(1));
			}
		}
		Map hmAcctSeqTPL = new HashMap();
		hmAcctSeqTPL
				.put("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO",
						arrAcctSeqTPL);
		hmAcctSeqTPL.put(
				"gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO",
				arrAcctSeqTPLDetail);
		return hmAcctSeqTPL;
	}

	public List findFundAcctSeqTPLByBcTypeID(int bctypeID, EnumItemDTO acctNode)
			throws AppException {
		List result = new ArrayList();
		List allTPLs = this.theIAcctSeqTPLDAO.findAcctSeqTPLs(bctypeID);
		if ((allTPLs == null) || (allTPLs.size() <= 0))
			return result;
		int[] fundIds = findFundAcctSystemTypeIds();
		// No fund account system types yields null, while a business type with no templates yields
		// an empty list, so callers must handle both results.
		if (fundIds == null) {
			return null;
		}
		String targetAcctNodeCode = acctNode.getCode();
		for (Iterator it = allTPLs.iterator(); it.hasNext();) {
			AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();

			String sAcctNodeCode = tpl.getAccountnode().getCode();

			int iAcctSysTypeid = tpl.getAccountsystemtype().getAcctsystypeid();

			// A template qualifies when its node code equals the given node's code and its system
			// type id is in fundIds; e.g. fundIds {3, 5} keeps a template of type 3 with the same
			// node code.
			if ((targetAcctNodeCode.equals(sAcctNodeCode))
					&& (StringUtils.containValue(iAcctSysTypeid, fundIds))) {
				result.add(tpl);
			}
		}
		return result;
	}

	/**
	 * The array always has the size of the service's list; the slots of types whose start flag is
	 * 0 stay 0 instead of being removed. Returns null when the service gives null or an empty
	 * list.
	 */
	private int[] findFundAcctSystemTypeIds() throws AppException {
		List fundList = fmService.findFundAcctSystemType();
		if (fundList != null && fundList.size() > 0) {
			int[] fundIds = new int[fundList.size()];
			for (int i = 0; i < fundList.size(); i++) {
				FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) fundList
						.get(i);
				if (acctSysType.getStartflag() != 0) {
					fundIds[i] = acctSysType.getAcctsystypeid();
				}
			}
			return fundIds;
		} else {
			return null;
		}
	}

	/**
	 * isBdgAcct chooses budget matching (a budget system type plus the GL budget node) or fund
	 * matching (the system type and node code). ctrlMap, when not null, supplies from-control
	 * records by control id instead of the control service. Returns null when the business type
	 * has no templates or none passes the filters.
	 */
	public AcctSeqTPLDTO findAppropriateAcctSeqTPL(VoucherDTO voucherDTO,
			boolean isBdgAcct, Map ctrlMap) throws AppException {
		List tpls = findAcctSeqTPLs(voucherDTO.getBctypeid());

		if (CollectionUtils.isEmpty(tpls)) {
			return null;
		}
		List result = new ArrayList();

		for (int i = 0; i < tpls.size(); i++) {
			AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) tpls.get(i);
			if (tplIsNotUsed(tpl)) {
				continue;
			}
			if (bdgAcctSysTypeNotMacth(isBdgAcct, tpl)) {
				continue;
			}
			// bdgAcctNodeIsMacth parses the template's account node code as an int only when
			// isBdgAcct is true.
			if (bdgAcctNodeIsMacth(isBdgAcct, voucherDTO, tpl)) {
				result.add(tpl);
			}
			// fundIsMatch is false whenever isBdgAcct is true and bdgAcctNodeIsMacth is false
			// whenever it is false, so a template is added at most once.
			if (fundIsMatch(voucherDTO, isBdgAcct, tpl)) {
				result.add(tpl);
			}
		}
		if (result.size() == 0) {
			return null;
		}
		// A lone candidate with neither a from-rule nor a to-rule is returned without rule checks;
		// a lone candidate that carries either rule still goes through getTplByRule.
		if (result.size() == 1) {
			AcctSeqTPLDTO acctSeqTPLDTO = (AcctSeqTPLDTO) result.get(0);
			if ((acctSeqTPLDTO.getFromruleid() == 0)
					&& (acctSeqTPLDTO.getToruleid() == 0)) {
				return acctSeqTPLDTO;
			}
		}
		// getTplByRule either returns a candidate or throws AppException, so tpl is not null when
		// it is logged.
		AcctSeqTPLDTO tpl = getTplByRule(result, voucherDTO, ctrlMap);
		DTOLogger.log("BC", "多会计分录模板匹配，匹配的模板：["
				+ new StringBuilder().append("tplCode=").append(tpl.getCode())
						.append(",").append("bctypeid/code=")
						.append(tpl.getBctype().getBctypeid()).append("/")
						.append(tpl.getBctype().getCode()).append("]")
						.toString(), this);

		return tpl;
	}

	public FmAccountDTO findTargetAccountByTPL(VoucherDTO voucher)
			throws AppException {
		FindAccount fAccount = new FindTargetAccount();
		return fAccount.findAccountByTPL(voucher);
	}

	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher)
			throws AppException {
		// Only the source lookup checks the account node first; the target and reference lookups
		// go straight to template matching.
		if (voucher.getAccountnode() == null) {
			throw new AppException("0",
					"交易凭证对象中必须设置好记账类型参数: 请使用 setAccountnode 方法赋值！");
		}

		FindAccount fAccount = new FindSourceAccount();
		return fAccount.findAccountByTPL(voucher);
	}

	public FmAccountDTO findRefAccountByTPL(VoucherDTO voucher)
			throws AppException {
		FindAccount fAccount = new FindRefAccount();
		return fAccount.findAccountByTPL(voucher);
	}

	/**
	 * findAccountByTPL resolves the voucher's template in budget mode with no control cache. It
	 * then returns the account of a detail for which the subclass's isMatching is true, or null
	 * when there is no template or no matching detail. As an inner class it uses the enclosing
	 * object's services.
	 */
	public abstract class FindAccount {

		public FmAccountDTO findAccountByTPL(VoucherDTO voucher)
				throws AppException {
			AcctSeqTPLDTO tpl = findAppropriateAcctSeqTPL(voucher, true, null);
			if (tpl == null) {
				return null;
			}

			FmAccountDTO account = null;

			Iterator it = tpl.getDetailcoll().iterator();
			// The loop does not stop at a match, so when several details match, the last one the
			// set's iterator yields wins.
			while (it.hasNext()) {
				AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) it.next();
				if (isMatching(tplDetail, voucher)) {
					account = tplDetail.getAccount();
				}

			}

			return account;
		}

		public abstract boolean isMatching(AcctSeqTPLDetailDTO tplDetail,
				VoucherDTO voucher);
	}

	/**
	 * Matches details marked isFrom whose account has a control account; the voucher argument is
	 * not read.
	 */
	public class FindSourceAccount extends AcctSeqTPLBO.FindAccount {

		public boolean isMatching(AcctSeqTPLDetailDTO tplDetail,
				VoucherDTO voucher) {
			boolean isMatching = false;

			if (tplDetail.isFrom()) {
				CtrlAccountDTO ctrlAccount = AcctSeqTPLBO.this.ctrlService
						.findCtrlAccountByAcctid(tplDetail.getAccount()
								.getAcctid());
				if (ctrlAccount != null) {
					isMatching = true;
				}
			}

			return isMatching;
		}
	}

	/**
	 * Same test as FindSourceAccount, applied to details marked isTo.
	 */
	public class FindTargetAccount extends AcctSeqTPLBO.FindAccount {

		public boolean isMatching(AcctSeqTPLDetailDTO tplDetail,
				VoucherDTO voucher) {
			boolean isMatching = false;

			if (tplDetail.isTo()) {
				CtrlAccountDTO ctrlAccount = AcctSeqTPLBO.this.ctrlService
						.findCtrlAccountByAcctid(tplDetail.getAccount()
								.getAcctid());
				if (ctrlAccount != null) {
					isMatching = true;
				}
			}

			return isMatching;
		}
	}

	/**
	 * The first detail whose account id equals voucher.getAccount() fixes the group number, and a
	 * detail matches when it is in that group with another account. E.g. details (10, group 1),
	 * (20, group 1), (30, group 2) with voucher account 10 give group 1, so only 20 matches. If no
	 * detail has the voucher's account, groupNum stays 0 and details in group 0 match.
	 */
	public class FindRefAccount extends AcctSeqTPLBO.FindAccount {

		public boolean isMatching(AcctSeqTPLDetailDTO tplDetail,
				VoucherDTO voucher) {
			boolean isMatching = false;

			Set tpls = tplDetail.getAcctseqtpl().getDetailcoll();
			int groupNum = 0;

			for (Iterator it = tpls.iterator(); it.hasNext();) {
				AcctSeqTPLDetailDTO tmptpl = (AcctSeqTPLDetailDTO) it.next();
				if (tmptpl.getAccount().getAcctid() == voucher.getAccount()) {
					groupNum = tmptpl.getGroupno();
					break;
				}

			}

			if ((tplDetail.getGroupno() == groupNum)
					&& (tplDetail.getAccount().getAcctid() != voucher
							.getAccount())) {
				isMatching = true;
			}

			return isMatching;
		}
	}

	/**
	 * Compares the acctsystype of the object findFirstObject(false) returns, the same object
	 * getTplByRule treats as the to-voucher, and the voucher's node code with the template's
	 * system type id and node code. Both pairs must be equal.
	 */
	private static boolean fundIsMatch(VoucherDTO voucherDTO,
			boolean isBdgAcct, AcctSeqTPLDTO tpl) {
		if (isBdgAcct) {
			return false;
		}
		int vchAcctSysType = voucherDTO.findFirstObject(false)
				.getAcctsystype();
		int tplAcctSysType = tpl.getAccountsystemtype().getAcctsystypeid();
		String vchAcctNode = voucherDTO.getAccountnode().getCode();
		String tplAcctNode = tpl.getAccountnode().getCode();
		if ((tplAcctSysType == vchAcctSysType)
				&& (tplAcctNode.equals(vchAcctNode))) {
			return true;
		}
		return false;
	}

	private static boolean bdgAcctNodeIsMacth(boolean isBdgAcct,
			VoucherDTO voucher, AcctSeqTPLDTO tpl) {
		if (!isBdgAcct) {
			return false;
		}
		int vchAcctNode = voucher.findGLBdgAcctNode();
		// Integer.parseInt throws NumberFormatException when the node code is not a plain integer.
		int tplAcctNode = Integer.parseInt(tpl.getAccountnode().getCode());
		if (vchAcctNode == tplAcctNode) {
			return true;
		}
		return false;
	}

	/**
	 * In budget mode only templates whose system type has isbudget equal to 1 remain; in fund mode
	 * nothing is dropped here.
	 */
	private static boolean bdgAcctSysTypeNotMacth(boolean isBdgAcct,
			AcctSeqTPLDTO tpl) {
		if ((isBdgAcct) && (tpl.getAccountsystemtype().getIsbudget() != 1)) {
			return true;
		}
		return false;
	}

	/**
	 * Any isused value other than 1 counts as unused, while findCollisionTpl skips only the value
	 * 0.
	 */
	private static boolean tplIsNotUsed(AcctSeqTPLDTO tpl) {
		if (tpl.getIsused() != 1) {
			return true;
		}
		return false;
	}

	/**
	 * First pass: a template with a from-rule is kept only when a from-control record exists and
	 * the rule matches it, and templates without a from-rule are set aside. If none matched, the
	 * set-aside list is used instead. Second pass: the first template whose to-rule matches the
	 * to-voucher is returned, and templates with no positive to-rule become the default, the last
	 * one winning. With no default, the first set-aside template with to-rule 0 is returned;
	 * otherwise both vouchers are logged and AppException 30016 is thrown.
	 */
	private AcctSeqTPLDTO getTplByRule(List matchTpls, VoucherDTO voucherDTO,
			Map ctrlMap) throws AppException {
		VoucherDTO toVoucher = voucherDTO.findFirstObject(false);
		VoucherDTO fromVoucher = voucherDTO.findFirstObject(true);
		AcctSeqTPLDTO defaultTpl = null;

		List tplsFromWithoutRule = new ArrayList();

		List tplsFromMatchRule = new ArrayList();

		List matchedRuleids = new ArrayList();

		// E.g. A (from-rule 5, to-rule 0) and B (from-rule 0, to-rule 7). If rule 5 matches, the
		// second pass sees only A and returns it as the default. If not, it sees only B and
		// returns B when rule 7 matches; otherwise the last loop skips B and the method throws.
		for (Iterator it = matchTpls.iterator(); it.hasNext();) {
			AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();

			if (tpl.getFromruleid() > 0) {
				// The record depends only on fromVoucher, so every template with a from-rule looks
				// up the same record.
				CtrlRecordDTO fromCtrlRecord = getFromCtrlByCache(ctrlMap,
						fromVoucher);

				if ((fromCtrlRecord == null)
						|| (!isMatching(matchedRuleids, tpl, fromCtrlRecord)))
					continue;
				tplsFromMatchRule.add(tpl);
				continue;
			}

			tplsFromWithoutRule.add(tpl);

		}

		// After this assignment both names refer to one list, so the second pass walks the
		// set-aside templates themselves.
		if (tplsFromMatchRule.isEmpty()) {
			tplsFromMatchRule = tplsFromWithoutRule;
		}

		if (tplsFromMatchRule.size() > 0) {
			matchedRuleids = new ArrayList();
			for (Iterator it = tplsFromMatchRule.iterator(); it.hasNext();) {
				AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();

				if (tpl.getToruleid() > 0) {
					String tableCode = "T_GLRECORD";

					if ((toVoucher == null)
							|| (!this.ruleService.isMatchingEx(
									tpl.getToruleid(), toVoucher, tableCode)))
						continue;
					return tpl;
				}

				defaultTpl = tpl;
			}
		}

		if (defaultTpl == null) {
			for (Iterator it = tplsFromWithoutRule.iterator(); it.hasNext();) {
				AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();

				if (tpl.getToruleid() != 0) {
					continue;
				}
				return tpl;
			}

			DTOLogger.log(toVoucher, AcctSeqTPLBO.class);
			DTOLogger.log(fromVoucher, AcctSeqTPLBO.class);

			throw new AppException("30016");
		}
		return defaultTpl;
	}

	/**
	 * Returns true without asking the rule service when the from-rule id is already in
	 * matchedRuleids, so later templates with the same from-rule reuse a success. Failed ids are
	 * not recorded and are checked again.
	 */
	private boolean isMatching(List matchedRuleids, AcctSeqTPLDTO tpl,
			CtrlRecordDTO fromCtrlRecord) throws AppException {
		Integer iRuleid = new Integer(tpl.getFromruleid());
		boolean isMatching = true;

		if (!matchedRuleids.contains(iRuleid)) {
			boolean matchingEx = this.ruleService
					.isMatchingEx(tpl.getFromruleid(), fromCtrlRecord,
							"T_GLRECORD");
			if (matchingEx) {
				matchedRuleids.add(iRuleid);
			} else {
				isMatching = false;
			}
		}

		return isMatching;
	}

	/**
	 * Returns null when fromVoucher is null or its control type or id is not positive. With a map,
	 * the record is found by the Integer control id alone, and a missing key gives null. Without a
	 * map, the control service loads the record by id and type.
	 */
	private CtrlRecordDTO getFromCtrlByCache(Map ctrlMap, VoucherDTO fromVoucher)
			throws AppException {
		CtrlRecordDTO fromCtrlRecord = null;

		int fromctrltype = fromVoucher == null ? 0 : fromVoucher
				.getFromctrltype();
		int fromctrlid = fromVoucher == null ? 0 : fromVoucher.getFromctrlid();
		if ((fromctrltype <= 0) || (fromctrlid <= 0)) {
			return fromCtrlRecord;
		}

		if (ctrlMap != null)
			fromCtrlRecord = (CtrlRecordDTO) ctrlMap.get(new Integer(
					fromctrlid));
		else {
			fromCtrlRecord = this.ctrlService.getCtrlRecord(fromctrlid,
					fromctrltype, true);
		}

		return fromCtrlRecord;
	}

	/**
	 * The template and its cascade are deleted first, then every serial rule stored for the
	 * template id under the template type.
	 */
	public void deleteAcctSeqTPLs(AcctSeqTPLDTO acctseq) throws AppException {
		theIAcctSeqTPLDAO.deleteAcctSeqTPLsCascade(acctseq);

		List arrSerialRule = serialRuleBPO.findSerialRule(acctseq
				.getAcctseqtplid(), SerialRuleDTO.TYPE_BC_ACCTSEQTPL);
		if (arrSerialRule == null || arrSerialRule.isEmpty()) {
			return;
		}
		Iterator ite = arrSerialRule.iterator();
		while (ite.hasNext()) {
			SerialRuleDTO serial = (SerialRuleDTO) ite.next();
			serialRuleBPO.deleteSerialRule(serial);
		}
	}

	/**
	 * Details are attached, referenced data is reloaded, an in-use template is checked for
	 * collisions, the template is inserted, and a serial rule is created or synced for each detail
	 * that brought items. The template is written again only when some detail had items, so the
	 * new rule ids are stored. Returns a map keyed by DTO class names.
	 */
	public Map createAcctSeqTPLCascade(AcctSeqTPLDTO newAcctseq,
			List acctseqTPLDetials, int datasourcetypeid) throws AppException {
		Map hmAcctSeqTPL = new HashMap();
		newAcctseq.setDetailcoll(acctseqTPLDetials);
		reloadParameters(newAcctseq);

		if (newAcctseq.getIsused() == 1) {
			checkCollision(newAcctseq);
		}

		newAcctseq = theIAcctSeqTPLDAO.createAcctSeqTPLCascade(newAcctseq);

		boolean isContainSerial = false;
		List arrAcctSeqTPL = new ArrayList();

		Set hsDetail = newAcctseq.getDetailcoll();
		Iterator ite = hsDetail.iterator();
		while (ite.hasNext()) {
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) ite.next();
			Set hsSerialRuleItem = detail.getSerialitems();
			if (hsSerialRuleItem != null && !hsSerialRuleItem.isEmpty()) {
				isContainSerial = true;

				// The template id is read after the create call and becomes the vchtypeid of any
				// rule that setSerialRule creates.
				SerialRuleDTO serial = setSerialRule(detail.getSerialruleid(),
						detail.getAcctseqtpl().getAcctseqtplid(),
						detail.getSerialitems());
				if (serial == null) {
					detail.setSerialruleid(null);
				} else {
					detail.setSerialruleid(new Integer(serial.getSerialruleid()));
				}
			}
			arrAcctSeqTPL.add(detail);
		}

		if (isContainSerial) {
			newAcctseq = theIAcctSeqTPLDAO.updateAcctSeqTPL(newAcctseq);
		}
		hmAcctSeqTPL.put("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO", newAcctseq);
		hmAcctSeqTPL.put("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO", arrAcctSeqTPL);
		return hmAcctSeqTPL;
	}

	/**
	 * Collects other templates of the same business type with isused not 0 and an equal system
	 * type id, node item id, from-rule id and to-rule id. A template with the same id is skipped,
	 * so an update is not compared with its own stored row.
	 */
	@SuppressWarnings("unchecked")
	private List findCollisionTpl(AcctSeqTPLDTO newAcctseq)
			throws AppException {
		List arrAcctSeq = theIAcctSeqTPLDAO.findAcctSeqTPLs(newAcctseq
				.getBctype().getBctypeid());
		List tpls = new ArrayList();
		for (Iterator it = arrAcctSeq.iterator(); it.hasNext();) {
			AcctSeqTPLDTO acctTpl = (AcctSeqTPLDTO) it.next();
			if (acctTpl.getIsused() == 0) {
				continue;
			}
			if (((acctTpl.getAccountsystemtype().getAcctsystypeid() != newAcctseq
					.getAccountsystemtype().getAcctsystypeid())
					|| (acctTpl.getAccountnode().getItemid() != newAcctseq
							.getAccountnode().getItemid())
					|| (acctTpl.getFromruleid() != newAcctseq.getFromruleid()) || (acctTpl
					.getToruleid() != newAcctseq.getToruleid()))
					|| (acctTpl.getAcctseqtplid() == newAcctseq
							.getAcctseqtplid())) {
				continue;
			}
			tpls.add(acctTpl);
		}

		return tpls;
	}

	/**
	 * Serial rules for each submitted detail are synced first. Then referenced data is reloaded,
	 * the stored template is loaded, an in-use template is checked for collisions, and the new
	 * values are copied onto the stored template before the cascade update.
	 */
	public Map updateAcctRecCascadeObject(AcctSeqTPLDTO newAcctseq,
			List acctseqTPLDetials, int datasourcetypeid) throws AppException {
		newAcctseq.setDetailcoll(acctseqTPLDetials);
		List arrDetail = new ArrayList();

		if (acctseqTPLDetials != null && !acctseqTPLDetials.isEmpty()) {
			Iterator ite = acctseqTPLDetials.iterator();
			while (ite.hasNext()) {
				AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) ite.next();
				Set hsSerialItem = detail.getSerialitems();

				SerialRuleDTO serial = setSerialRule(detail.getSerialruleid(),
						detail.getAcctseqtpl().getAcctseqtplid(), hsSerialItem);
				// A null result means no rule remains, so the rule id is cleared; otherwise the
				// submitted set is emptied and the detail takes the rule's own item list.
				if (serial == null) {
					detail.setSerialruleid(null);
				} else {
					detail.setSerialruleid(new Integer(serial.getSerialruleid()));
					hsSerialItem.clear();
					hsSerialItem = serial.getSerialitemlist();
				}

				detail.setSerialitems(hsSerialItem);
				arrDetail.add(detail);
			}
		}

		reloadParameters(newAcctseq);
		AcctSeqTPLDTO oldAcctseq = theIAcctSeqTPLDAO
				.findAcctSeqTPLDTO(newAcctseq.getAcctseqtplid());

		if (newAcctseq.getIsused() == 1) {
			checkCollision(newAcctseq);
		}

		// The instance loaded from the DAO, not newAcctseq, is the one that is saved and returned.
		newAcctseq.copyTo(oldAcctseq);
		oldAcctseq = theIAcctSeqTPLDAO.updateAcctSeqTPLCascade(oldAcctseq);

		Map hmAcctSeqTPL = new HashMap();
		hmAcctSeqTPL.put("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO", oldAcctseq);
		hmAcctSeqTPL.put("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO",
				arrDetail);
		return hmAcctSeqTPL;
	}

	/**
	 * A from-rule is refused with AppException 30030 when the business type's control tag is 0.
	 * For a collision, only the to-rule picks the code: 30032 when it is 0 and 30033 otherwise,
	 * whatever the from-rule is.
	 */
	private void checkCollision(AcctSeqTPLDTO newAcctseq) throws AppException {
		BctypeDTO bctype = bctypeDAO.findBcTypeDTO(newAcctseq.getBctype().getBctypeid());
		if ((newAcctseq.getFromruleid() > 0)
				&& (bctype.getControltag() == 0)) {
			throw new AppException("30030");
		}

		List arrAcctSeq = findCollisionTpl(newAcctseq);
		if ((arrAcctSeq == null) || (arrAcctSeq.isEmpty())) {
			return;
		}
		if (newAcctseq.getFromruleid() == 0) {
			if (newAcctseq.getToruleid() == 0) {
				throw new AppException("30032");
			}
			throw new AppException("30033");
		}

		if (newAcctseq.getToruleid() == 0) {
			throw new AppException("30032");
		}
		throw new AppException("30033");
	}

	/**
	 * Replaces each detail's account, the system type and the node with copies loaded by id, so
	 * later checks and saves use stored values. A null detail collection skips all of it,
	 * including the system type and the node. The node query filters ACCOUNTNODE items by item id
	 * and takes the first result.
	 */
	private void reloadParameters(AcctSeqTPLDTO newAcctseq) throws AppException {
		if (newAcctseq.getDetailcoll() == null) {
			return;
		}
		Iterator it = newAcctseq.getDetailcoll().iterator();
		while (it.hasNext()) {
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
			FmAccountDTO account = fmService.findFmAccountByID(detail
					.getAccount().getAcctid());
			detail.setAccount(account);
		}

		newAcctseq
				.setAccountsystemtype(fmService
						.findFmAccountSystemTypeByID(newAcctseq
								.getAccountsystemtype().getAcctsystypeid()));

		List acctNodeList = dicService.findElementCodeByElement("ACCOUNTNODE",
				EnumItemDTO.class, new StringBuilder().append("itemid=").append(
						newAcctseq.getAccountnode().getItemid()).toString());
		newAcctseq.setAccountnode((EnumItemDTO) acctNodeList.get(0));
	}

	/**
	 * @see IAcctSeqTPLBO#findAcctSeqTPLDTO(int)
	 */
	public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException {
		return theIAcctSeqTPLDAO.findAcctSeqTPLDTO(id);
	}

	/**
	 * Returns the rule that remains, or null. With no id, empty items give null and otherwise a
	 * new started rule of the template type is created. An id that finds no rule is handled as if
	 * no id were given. An existing rule with items has its item rows deleted and the new items
	 * saved; an existing rule with no items is removed.
	 */
	@SuppressWarnings("unchecked")
	private SerialRuleDTO setSerialRule(Integer serialruleid, int detailid,
			Collection hsSerialRuleItem) throws AppException {
		SerialRuleDTO serial = null;
		if (serialruleid == null) {
			if (hsSerialRuleItem == null || hsSerialRuleItem.isEmpty()) {
				return null;
			}
			serial = new SerialRuleDTO();
			serial.setVchtypeid(detailid);
			serial.setStatus(SerialRuleDTO.STATUS_START);
			serial.setType(SerialRuleDTO.TYPE_BC_ACCTSEQTPL);
			serial.addIDToItem(hsSerialRuleItem);
			serial = serialRuleBPO.createSerialRule(serial);
		} else {
			StringBuffer sql = null;
			serial = serialRuleBPO.getSerialRule(serialruleid);
			if (serial == null) {
				return setSerialRule(null, detailid, hsSerialRuleItem);
			}
			if (hsSerialRuleItem != null && !hsSerialRuleItem.isEmpty()) {
				sql = new StringBuffer(50);
				sql.append("delete from t_paserialruleitem b ");
				sql.append(" where b.serialruleid=").append(serial.getSerialruleid());
				theIAcctSeqTPLDAO.executeUpdate(sql.toString(), null);
				
				Iterator ite = hsSerialRuleItem.iterator();
				while(ite.hasNext()){
					SerialRuleItemDTO item = (SerialRuleItemDTO)ite.next();
					item.setSerialruleitemid(0);
				}
				serial.getSerialitemlist().clear();
				
				serial.addIDToItem(hsSerialRuleItem);

				serial = serialRuleBPO.updateSerialRule(serial);
			} else {
				// Clears the rule id in every detail row that refers to it, not only in the
				// current detail, before the rule is deleted.
				sql = new StringBuffer(50);
				sql
						.append("update t_bcacctseqtpldetail a  ")
						.append(" set a.serialruleid = null ")
						.append(
								" where a.serialruleid =").append(serial
								.getSerialruleid());
				theIAcctSeqTPLDAO.executeUpdate(sql.toString(), null);
				serialRuleBPO.deleteSerialRule(serial);
				serial = null;
			}
		}
		return serial;
	}

	/**
	 * 获得模板中第一个有控制账户的来源明细对应的控制账户。
	 * 
	 * @param tpl
	 *            会计分录模板
	 * @return 控制账户，没有时返回null
	 * @throws AppException
	 *             模板没有明细时
	 */
	public CtrlAccountDTO getSrcAccount(AcctSeqTPLDTO tpl) throws AppException {
		Set detailcoll = tpl.getDetailcoll();
		if ((detailcoll == null) || (detailcoll.isEmpty())) {
			throw new AppException("30018");
		}

		// Groups and their details are visited in list order, so a from detail in an earlier group
		// wins over one in a later group.
		List groupList = tpl.grouping();
		for (int i = 0; i < groupList.size(); i++) {
			List tplDetailList = (List) groupList.get(i);
			for (int j = 0; j < tplDetailList.size(); j++) {
				AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) tplDetailList
						.get(j);

				if (tplDetail.isFrom()) {
					CtrlAccountDTO ctrlAcct = null;

					ctrlAcct = ctrlService.findCtrlAccountByAcctid(tplDetail
							.getAccount().getAcctid());

					if (ctrlAcct != null) {
						return ctrlAcct;
					}
				}

			}

		}

		return null;
	}

	/**
	 * Returns the next business type id of the first multi-step entry whose business type equals
	 * the voucher's and whose template id equals the template chosen for the voucher. Returns 0
	 * when there are no entries or none of them matches.
	 */
	public int findNextBcTypeId(VoucherDTO voucher) throws AppException {
		List arrMultiStep = theIAcctSeqTPLDAO.findMultiStep();
		if (arrMultiStep == null || arrMultiStep.isEmpty()) {
			return 0;
		}
		
		//判断是否符合多步骤分录模板
		for(int i=0;i<arrMultiStep.size();i++){
			BCMultiStepDTO multiStep = (BCMultiStepDTO)arrMultiStep.get(i);
			if(multiStep.getBctypeid() == voucher.getBctypeid()) {
				// The template is chosen again for each matching entry, in budget mode and with no
				// control cache.
				AcctSeqTPLDTO tpl = findAppropriateAcctSeqTPL(voucher,true,null);
				if(tpl!=null){
					if(tpl.getAcctseqtplid() == multiStep.getTemplateid()) {
						return multiStep.getNextbctypeid();
					}
				}
				
			}
		}
		return 0;
	}

	public void setTheIAcctSeqTPLDAO(IAcctSeqTPLDAO theIAcctSeqTPLDAO) {
		this.theIAcctSeqTPLDAO = theIAcctSeqTPLDAO;
	}

	/**
	 * 规则Service
	 */
	private IScopeRuleService ruleService;

	/**
	 * 规则冲突测试Service
	 */
	private IScopeRuleConflictTest ruConflict;

	/**
	 * 适用范围配置Service
	 */
	private IScopeRuleCfgService scopeCfg;

	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	public void setRuConflict(IScopeRuleConflictTest ruConflict) {
		this.ruConflict = ruConflict;
	}

	public void setScopeCfg(IScopeRuleCfgService scopeCfg) {
		this.scopeCfg = scopeCfg;
	}

	public void setFmService(
			gov.calridor.fasp.fm.IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setDicService(gov.calridor.fasp.dic.IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setSerialRuleBPO(gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO serialRuleBPO) {
		this.serialRuleBPO = serialRuleBPO;
	}

	public IScopeRuleConflictTest getRuConflict() {
		return ruConflict;
	}

	public IScopeRuleCfgService getScopeCfg() {
		return scopeCfg;
	}

	@Override
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setBctypeDAO(BctypeDAO bctypeDAO) {
		this.bctypeDAO = bctypeDAO;
	}

}
