/*
 * Checks grouped fee-feedback records loaded through the DAO, then posts ledger vouchers for the
 * groups that passed, or posts reversals of them. checkFundAcctInputData must run first on the
 * same instance. It fills hmFundAcctInputData, which makeVoucher and undoMakeGLVoucher later read.
 * Each problem found is stored as a feedback record with a type code through saveFeedBackInfo. The
 * group's afi031 status is set to "9" when a check fails and to "1" when it passes, unless it is
 * already "2".
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI03DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI04DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI05DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FundAcctInputDataDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmFundAcctManageBO {

	private IFMVchManaGLDAO fmVchManaGLDAO = null;

	private IDictionaryService dicBPO = null;

	private IScopeRuleService scopeRuleBPO = null;

	/**
	 * Receives the assembled voucher in makeVoucher and undoMakeGLVoucher; its setter is the last
	 * method of the class.
	 */
	private IBcService bcBPO = null;

	public void setFmVchManaGLDAO(IFMVchManaGLDAO fmVchManaGLDAO) {
		this.fmVchManaGLDAO = fmVchManaGLDAO;
	}

	public void setDicBPO(IDictionaryService dicBPO) {
		this.dicBPO = dicBPO;
	}

	public void setScopeRuleBPO(IScopeRuleService scopeRuleBPO) {
		this.scopeRuleBPO = scopeRuleBPO;
	}

	/**
	 * Holds state between calls on this instance. A group id maps to its list of
	 * FundAcctInputDataDTO, for passing groups only. The group id plus "_date" maps to an afc010
	 * value, for every group with rows. The key "fm.acctsystypeid" maps to the id as a String. For
	 * group "G1" the keys are "G1" and "G1_date".
	 */
	private Map hmFundAcctInputData = new HashMap();

	private String dateSuffix = "_date";

	/**
	 * Returns one FI03 set per group that passed every check, and an empty list when the DAO has
	 * no feedback data of the given type. It throws 61030 when the FI03 table has no dictionary
	 * columns.
	 */
	public List checkFundAcctInputData(int acctsystypeid, int type) throws AppException {
		boolean error = false;

		List rtFundAcctInputData = new ArrayList();
		List arrFundAcct = fmVchManaGLDAO.findFeedBackData(type);
		if (arrFundAcct == null || arrFundAcct.isEmpty()) { return new ArrayList(); }
		FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRule = fmVchManaGLDAO.getFmAcctTypeDataRule(acctsystypeid);
		// Only index 0 is filled; index 1 stays 0 when the array reaches the scope rule service.
		int[] scopeRuleid = new int[2];
		scopeRuleid[0] = fmAcctSysTypeDataRule.getRuleid();
		List arrColumn = dicBPO.findColumnByTableCode("FI03");
		if (arrColumn == null || arrColumn.isEmpty()) { throw new AppException("61030"); }
		for (Iterator it = arrFundAcct.iterator(); it.hasNext();) {
			FI04DTO fi04 = (FI04DTO) it.next();
			BigDecimal gross = null;
			FundAcctInputDataDTO input = null;
			StringBuffer strTmp = new StringBuffer(500);
			List inputs = new ArrayList();
			// The group starts out failed if it already has feedback records of any type other
			// than "202".
			error = checkFI05(fi04.getFi05set(), false);
			String groupid = fi04.getAfi020();
			Set hsFi03 = fi04.getFi03set();
			// A group with no FI03 rows gets type "204" feedback and is skipped, so its status is
			// not updated and no clearing is done.
			if (hsFi03 == null || hsFi03.isEmpty()) {
				saveFeedBackInfo("0", groupid, "204", new StringBuilder("组").append(groupid).append(
						"非税数据不存在!").toString());
				continue;
			}
			for (Iterator ite = hsFi03.iterator(); ite.hasNext();) {

				FI03DTO fi03 = (FI03DTO) ite.next();
				// Builds a string such as "_3_7_9" from the row sequences; updateFI04 splits it to
				// find the first and last sequence.
				strTmp.append("_").append(fi03.compareDTOsequence());
				// Sums afc031 over the rows; the empty check above means gross is set before
				// checkFI04 uses it.
				if (gross == null) {
					gross = fi03.getAfc031();
				} else {
					gross = gross.add(fi03.getAfc031());
				}
				input = new FundAcctInputDataDTO(groupid, fi03.getAfi021());
				error = setFi03Code(fi03, input, groupid, arrColumn, error);
				input.setGross(fi03.getAfc031());
				inputs.add(input);
				// Runs once per row, so the afc010 of the last row iterated is the date kept for
				// the group.
				hmFundAcctInputData.put(new StringBuilder(String.valueOf(groupid)).append(dateSuffix).toString(),
						fi03.getAfc010());
			}
			int size = hsFi03.size();
			// The error flag is passed from step to step, so any earlier failure still marks the
			// whole group.
			error = checkFI04(error, gross, fi04, groupid, size);
			updateFI04(acctsystypeid, error, rtFundAcctInputData, scopeRuleid, strTmp, inputs, fi04, hsFi03, groupid);
			fmVchManaGLDAO.clearFI03Data(fi04.getFi03set());
		}
		hmFundAcctInputData.put("fm.acctsystypeid", String.valueOf(acctsystypeid));
		return rtFundAcctInputData;
	}

	/**
	 * Returns true if the set holds at least one record whose afi035 is not "202". A null or empty
	 * set, or one holding only "202" records, returns the incoming flag unchanged.
	 */
	private boolean checkFI05(Set fi05set, boolean error) {
		List fi05list = new ArrayList();
		if (fi05set==null||fi05set.isEmpty()) {
		}else{
		for (Iterator it = fi05set.iterator(); it.hasNext();) {
			FI05DTO fi05 = (FI05DTO) it.next();
			if(fi05.getAfi035().equals("202"))continue;
			fi05list.add(fi05);
		}
			if(!fi05list.isEmpty())error=true;
		}
		return error;
	}

	/**
	 * A group that failed, or that fails the account-system check, is set to "9". A passing group
	 * gets its row range recorded and is registered for voucher making.
	 */
	private void updateFI04(int acctsystypeid, boolean error, List rtFundAcctInputData, int[] scopeRuleid,
			StringBuffer strTmp, List inputs, FI04DTO fi04, Set hsFi03, String groupid) throws AppException {
		if (error) {
			fi04.setAfi031("9");
			fmVchManaGLDAO.updateFeedBackInfo(fi04);
		} else {
			if (checkFmAcctSysType(acctsystypeid, inputs, scopeRuleid)) {
				String[] clnid = strTmp.toString().split("_");
				if (fi04.getAfi031().equalsIgnoreCase("2")) {
					// status "2" is kept as it is
				} else {
					fi04.setAfi031("1");
				}
				// Splitting "_3_7_9" gives ["", "3", "7", "9"], so index 1 is the first sequence
				// and the last index holds the last one.
				fi04.setAfi033(clnid[1]);
				fi04.setAfi034(clnid[clnid.length - 1]);
				fmVchManaGLDAO.updateFeedBackInfo(fi04);
				// Clears earlier group-level "202" feedback, the type checkFmAcctSysType writes on
				// a mismatch, now that the group matches.
				deleteFeedBack("0", fi04.getAfi020(), "202");
				rtFundAcctInputData.add(hsFi03);
				hmFundAcctInputData.put(groupid, inputs);
			} else {
				fi04.setAfi031("9");
				fmVchManaGLDAO.updateFeedBackInfo(fi04);
			}
		}
	}

	/**
	 * Compares the declared total afi036 with the summed gross, and the declared count afi037 with
	 * the row count. If only the count differs the type is "101". If the amount differs the type
	 * is "102", with a remark when the count differs too. For example, 100.00 against 100.0 with 3
	 * declared rows and 2 found gives "101", since compareTo ignores scale.
	 */
	private boolean checkFI04(boolean error, BigDecimal gross, FI04DTO fi04, String groupid, int size) {
		if (fi04.getAfi036().compareTo(gross) == 0) {
			if (fi04.getAfi037() != size) {
				error = true;
				saveFeedBackInfo("0", groupid, "101", "");
			}
		} else {
			error = true;
			if (fi04.getAfi037() != size) {
				saveFeedBackInfo("0", groupid, "102", "异常101也存在!");
			} else {
				saveFeedBackInfo("0", groupid, "102", "");
			}
		}
		return error;
	}

	private void deleteFeedBack(String clnid, String groupid, String errtype) {
		FI05DTO fi05 = new FI05DTO();
		fi05.setAfi021(clnid);
		fi05.setAfi020(groupid);
		fi05.setAfi035(errtype);
		fmVchManaGLDAO.deleteFeedBack(fi05);
	}

	/**
	 * For each FI03 column with a source element, looks up the row's code in the dictionary. A hit
	 * rewrites the field as "code-name" and copies the item id into input. A miss sets error and
	 * writes a row-level feedback record whose type depends on the column. Column codes are
	 * matched without regard to case.
	 */
	private boolean setFi03Code(FI03DTO fi03, FundAcctInputDataDTO input, String groupid, List columns, boolean error)
			throws AppException {
		if (columns == null || columns.isEmpty()) { throw new AppException("61023"); }
		for (int i = 0; i < columns.size(); i++) {
			ColumnDTO column = (ColumnDTO) columns.get(i);
			String sourceElement = column.getSourceelement();
			if (sourceElement == null) continue;
			CommonElementDTO element = null;
			String columncode = column.getColumncode();
			if (columncode.equalsIgnoreCase("AFI023")) {
				// AFI023 is not looked up
			} else if (columncode.equalsIgnoreCase("AFA031")) {
				element = dicBPO.findElementInfoByCode(sourceElement, fi03.getAfa031());
				if (element == null) {
					error = true;
					saveFeedBackInfo(fi03.getAfi021(), groupid, "902", "");
				}else{
					fi03.setAfa031(element.getCode()+"-"+element.getName());
				input.setProgram(Integer.parseInt(element.getItemid().toString()));
				}
			} else if (columncode.equalsIgnoreCase("AFA051")) {
				element = dicBPO.findElementInfoByCode(sourceElement, fi03.getAfa051());
				if (element == null) {
					error = true;
					saveFeedBackInfo(fi03.getAfi021(), groupid, "901", "");
				}else{
					fi03.setAfa051(element.getCode()+"-"+element.getName());
				input.setBdgagency(Integer.parseInt(element.getItemid().toString()));
				}
			} else if (columncode.equalsIgnoreCase("AFA100")) {
				element = dicBPO.findElementInfoByCode(sourceElement, fi03.getAfa100());
				if (element == null) {
					error = true;
					saveFeedBackInfo(fi03.getAfi021(), groupid, "904", "");
				}else{
					fi03.setAfa100(element.getCode()+"-"+element.getName());
				input.setAgentbank(Integer.parseInt(element.getItemid().toString()));
				}
			} else if (columncode.equalsIgnoreCase("AFA170")) {
				element = dicBPO.findElementInfoByCode(sourceElement, fi03.getAfa170());
				if (element == null) {
					error = true;
					saveFeedBackInfo(fi03.getAfi021(), groupid, "903", "");
				}else{
					fi03.setAfa170(element.getCode()+"-"+element.getName());
				input.setFundtype(Integer.parseInt(element.getItemid().toString()));
				}
			} else if (columncode.equalsIgnoreCase("AFI022")) {
				element = dicBPO.findElementInfoByCode(sourceElement, fi03.getAfi022());
				if (element == null) {
					error = true;
					saveFeedBackInfo(fi03.getAfi021(), groupid, "203", "事务类型编码不一致!");
				}else{
					fi03.setAfi022(element.getCode()+"-"+element.getName());
				input.setBusinesstype(Integer.parseInt(element.getItemid().toString()));}
			} else if (columncode.equalsIgnoreCase("afi024")){
				element = dicBPO.findElementInfoByCode(sourceElement, fi03.getAfi024());
				if (element == null) {
					error = true;
					saveFeedBackInfo(fi03.getAfi024(), groupid, "909", "收入分类编码不一致!");
				}else{
					fi03.setAfi024(element.getCode()+"-"+element.getName());
				input.setExpfunc(Integer.parseInt(element.getItemid().toString()));}
			}
		}
		return error;
	}

	/**
	 * Builds one probe voucher per input from five element ids and asks the scope rule service to
	 * resolve them against "t_glrecord". It passes only when the result is non-empty and every
	 * returned voucher has the given account-system id. An empty input list returns false without
	 * any feedback.
	 */
	public boolean checkFmAcctSysType(int acctsystypeid, List inputs, int[] scoperuleid) throws AppException {
		if (inputs == null || inputs.isEmpty()) { return false; }
		List tmp = new ArrayList();
		String groupid = null;
		for (int i = 0; i < inputs.size(); i++) {
			FundAcctInputDataDTO input = (FundAcctInputDataDTO) inputs.get(i);
			VoucherDTO vch = new VoucherDTO();
			vch.setFundtype(input.getFundtype());
			vch.setAgentbank(input.getAgentbank());
			vch.setBdgagency(input.getBdgagency());
			vch.setProgram(input.getProgram());
			vch.setBusinesstype(input.getBusinesstype());
			// The group id comes from the last input; all inputs share it because the caller
			// builds them for one group.
			groupid = input.getGroupid();
			tmp.add(vch);
		}
		Collection mkVouchers = scopeRuleBPO.makeDecisionEx(scoperuleid, tmp, "t_glrecord");
		if (mkVouchers == null || mkVouchers.isEmpty()) {
			// No matching rule result gives group-level type "201".
			saveFeedBackInfo("0", String.valueOf(groupid), "201", "数据属于多个资金账，无法匹配账套！");
			return false;
		}
		for (Iterator it = mkVouchers.iterator(); it.hasNext();) {
			VoucherDTO vch = (VoucherDTO) it.next();
			int fmacctsystypeid = vch.getAcctsystype();
			if (fmacctsystypeid == acctsystypeid) {
				continue;
			} else {
				// Stops at the first voucher in another account system and writes type "202",
				// which updateFI04 clears again once the group passes.
				saveFeedBackInfo("0", String.valueOf(groupid), "202", "数据属于多个资金账，无法匹配账套！");
				return false;
			}
		}
		return true;
	}

	/**
	 * Posts one voucher per listed group, with a detail line per input row and the summed amount
	 * as total. Groups not registered by checkFundAcctInputData are skipped silently. Groups whose
	 * posting returns nothing are collected and reported together in one 61025 error after the
	 * loop, so groups already posted stay posted.
	 */
	public void makeVoucher(List groupids) throws AppException {
		if (groupids == null || groupids.isEmpty()) { return; }
		HashMap hmInfo = new HashMap();
		for (int i = 0; i < groupids.size(); i++) {
			String groupid = (String) groupids.get(i);
			// Queried again on each pass, so a group already holding the success status stops the
			// whole call with an error.
			List makedGroupIds = findFeedBackSuccess();
			if (makedGroupIds.contains(groupid)) { throw new AppException("0", new StringBuilder("组id为")
					.append(groupid).append("的非税数据已生成，不能重复选择！").toString(), ""); }
			if (hmFundAcctInputData.containsKey(groupid)) {
				VoucherTypeDTO vchtype = fmVchManaGLDAO.findFundVoucherType();
				VoucherDTO voucher = new VoucherDTO();
				EnumItemDTO item=getEnumItem(2);
				voucher.setAccountnode(item);
				// This key is present whenever a group key is, because checkFundAcctInputData
				// stores it at the end of each run.
				int acctsystypeid = Integer.parseInt((String) hmFundAcctInputData.get("fm.acctsystypeid"));
				setGlVoucherDTO(voucher, acctsystypeid, vchtype, groupid);
				List details = new ArrayList();
				List arrFundAcctInputData = (List) hmFundAcctInputData.get(groupid);
				BigDecimal gross = null;
				for (int j = 0; j < arrFundAcctInputData.size(); j++) {
					FundAcctInputDataDTO input = (FundAcctInputDataDTO) arrFundAcctInputData.get(j);
					VoucherDTO vch = new VoucherDTO();
					gross = setGlRecorld(vch, gross, acctsystypeid, input, vchtype);
					details.add(vch);
				}
				voucher.setAmt(gross);
				voucher.setDetails(details);
				List vouchers = bcBPO.doAction(voucher, voucher);
				if (vouchers == null || vouchers.isEmpty()) {
					hmInfo.put(groupid, groupid);
				}else{
				FI04DTO fi04 = fmVchManaGLDAO.getFI04ByGroupid(groupid);
				// Only groups with a non-empty posting result get the success status.
				fi04.setAfi031(String.valueOf(FI04DTO.FUNDACCTINPUTDATE_STATUS_MAKESUCCESS));
				fmVchManaGLDAO.updateFeedBackInfo(fi04);
				for (Iterator ite = vouchers.iterator(); ite.hasNext();) {
					GLVoucherDTO glVoucher = (GLVoucherDTO) ite.next();
					glVoucher.setVchattr(5);
				}
				
			}
			}
		}
		if (!hmInfo.isEmpty()) {
			Set keyset = hmInfo.keySet();
			StringBuffer errGroupId = new StringBuffer(200);
			for (Iterator iter = keyset.iterator(); iter.hasNext();) {
				Object key = iter.next();
				String groupid = (String) hmInfo.get(key);
				// Puts commas between ids, so two failed groups "A" and "B" give "A,B", in
				// hash-set order.
				if (!"".equalsIgnoreCase(errGroupId.toString())) {
					errGroupId.append(",");
				}
				errGroupId.append(groupid);
			}
			HashMap hmErr = new HashMap();
			hmErr.put("<groupid>", errGroupId.toString());
			throw new AppException("61025", hmErr, "");
		}

	}


	/**
	 * Mirrors makeVoucher with account node "-2". It ignores the posting result and sets each
	 * group back to the CONNSUCCESS status. Groups reversed before a failure stay reversed.
	 */
	public void undoMakeGLVoucher(List groupids) throws AppException {
		if (groupids == null || groupids.isEmpty()) { return; }

		try {
			for (int i = 0; i < groupids.size(); i++) {
				String groupid = (String) groupids.get(i);

				if (hmFundAcctInputData.containsKey(groupid)) {
					BigDecimal gross = null;
					VoucherTypeDTO vchtype = fmVchManaGLDAO.findFundVoucherType();
					VoucherDTO voucher = new VoucherDTO();
					EnumItemDTO item = getEnumItem(-2);
					voucher.setAccountnode(item);
					int acctsystypeid = Integer.parseInt((String) hmFundAcctInputData.get("fm.acctsystypeid"));
					setGlVoucherDTO(voucher, acctsystypeid, vchtype, groupid);
					List details = new ArrayList();
					List arrFundAcctInputData = (List) hmFundAcctInputData.get(groupid);
					for (int j = 0; j < arrFundAcctInputData.size(); j++) {
						FundAcctInputDataDTO input = (FundAcctInputDataDTO) arrFundAcctInputData.get(j);
						VoucherDTO vch = new VoucherDTO();
						gross = setGlRecorld(vch, gross, acctsystypeid, input, vchtype);
						details.add(vch);
					}
					voucher.setAmt(gross);
					voucher.setDetails(details);
					bcBPO.doAction(voucher, voucher);
					FI04DTO fi04 = fmVchManaGLDAO.getFI04ByGroupid(groupid);
					fi04.setAfi031(String.valueOf(FI04DTO.FUNDACCTINPUTDATE_STATUS_CONNSUCCESS));
					fmVchManaGLDAO.updateFeedBackInfo(fi04);
				}
			}
		} catch (AppException e) {
			// Code 70019 raised by any step in the loop is reported as 61032; other codes pass
			// through unchanged.
			if ("70019".equals(e.getCode())) {
				throw new AppException("61032");
			} else {
				throw e;
			}
		}
	}

	/**
	 * Looks up the ACCOUNTNODE element whose code is the number as text, so 2 gives "2" and -2
	 * gives "-2". Its item id and code are copied into a new EnumItemDTO.
	 */
	private EnumItemDTO getEnumItem(int type) throws AppException {
		CommonElementDTO element = dicBPO.findElementInfoByCode("ACCOUNTNODE", String.valueOf(type));
		EnumItemDTO item = new EnumItemDTO();
		int itemid = Integer.parseInt(element.getItemid().toString());
		item.setItemid(itemid);
		item.setCode(element.getCode().toString());
		return item;
	}

	private void setGlVoucherDTO(VoucherDTO voucher, int acctSysTypeId, VoucherTypeDTO vchtype, String groupid) {
		voucher.setVchtypeid(vchtype.getVchtypeid());
		voucher.setBctypeid(vchtype.getBctype().getBctypeid());
		// The group id serves as both bill id and bill code of the header.
		voucher.setBillids(groupid);
		voucher.setBillcode(groupid);
		voucher.setAcctsystype(acctSysTypeId);
		// A group that has rows always has this key, since it is written alongside its input rows.
		Date date = (Date) hmFundAcctInputData.get(new StringBuilder(String.valueOf(groupid)).append(dateSuffix)
				.toString());
		String acctDate = this.formatDate(date);
		voucher.setAcctdate(acctDate);
	}

	/**
	 * Fills one detail line from input and returns gross plus the line's amount (the line's amount
	 * alone when gross is null).
	 */
	private BigDecimal setGlRecorld(VoucherDTO vch, BigDecimal gross, int acctSysTypeid, FundAcctInputDataDTO input,
			VoucherTypeDTO vchType) {
		vch.setAmt(input.getGross());
		if (gross == null) {
			gross = input.getGross();
		} else {
			gross = gross.add(input.getGross());
		}
		vch.setVchtypeid(vchType.getVchtypeid());
		vch.setBctypeid(vchType.getBctype().getBctypeid());
		vch.setFundtype(input.getFundtype());
		vch.setAgentbank(input.getAgentbank());
		vch.setBdgagency(input.getBdgagency());
		vch.setProgram(input.getProgram());
		vch.setBusinesstype(input.getBusinesstype());
		// Each detail line carries its own row id, while the header carries the group id.
		vch.setBillids(input.getClnid());
		vch.setAcctsystype(acctSysTypeid);
		vch.setExpfunc(input.getExpfunc());
		vch.setTo(true);
		return gross;
	}

	/**
	 * Group-level problems use "0" as clnid; row-level problems pass the row's afi021.
	 */
	private void saveFeedBackInfo(String clnid, String groupid, String errType, String remark) {
		FI05DTO fi05 = new FI05DTO();
		fi05.setAfi021(clnid);
		fi05.setAfi020(groupid);
		fi05.setAfi035(errType);
		fi05.setAaz003(remark);
		fmVchManaGLDAO.saveFeedBack(fi05);
	}

	/**
	 * Collects the afi020 group ids of the feedback data the DAO returns for type 2; returns an
	 * empty list when there is none.
	 */
	private List findFeedBackSuccess() {
		List fi04list = fmVchManaGLDAO.findFeedBackData(2);
		List groupIds = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(fi04list)) { return groupIds; }
		Iterator it = fi04list.iterator();
		while (it.hasNext()) {
			FI04DTO fi04 = (FI04DTO) it.next();
			groupIds.add(fi04.getAfi020());
		}
		return groupIds;
	}

	private String formatDate(Date d) {

		// Gives eight digits, year, month and day, with no separators; a new formatter is made on
		// each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(d);
	}

	public void setBcBPO(IBcService bcBPO) {
		this.bcBPO = bcBPO;
	}
}
