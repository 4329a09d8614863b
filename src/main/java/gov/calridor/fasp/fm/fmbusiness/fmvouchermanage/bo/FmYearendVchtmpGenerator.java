/*
 * Builds a year-end carry-forward general-ledger voucher from a voucher template. Each template
 * sub-account becomes GL records: either one record from the account's whole balance, or one per
 * auxiliary-element combination. A record can also get a remark from a single-number rule. All
 * records are sequenced together and wrapped in a GLVoucherDTO stamped with the account system
 * type's current date and year, the year-end attribute and confirmed status. Balances come from
 * the DAO, element lookups from the dictionary service, and accounts, currency and sequencing from
 * FmVoucherManageBO, so every collaborator must be set through the setters before
 * createYeaendVoucherByTemplate is called.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpSingleNoRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchtmpRecordDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmYearendVchtmpGenerator {
	private FmVoucherManageBO theFmVoucherManageBO;

	private IFMVchManaGLDAO theFmVchManaGLDAO;

	private IDictionaryService theDicService;

	private FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO;

	private FmVoucherTemplateBO theVoucherTemplateBO;

	
	/**
	 * Returns an empty map when the template yields no records. Otherwise the map holds the
	 * voucher, its sorted sub-DTO list and its record list, keyed by fully qualified DTO class
	 * names, so callers must look them up with exactly those strings.
	 */
	public Map createYeaendVoucherByTemplate(FmVoucherTemplateDTO template,
			int term) throws AppException {
		GLVoucherDTO glVch = makeYearEndVoucherByTemplate(template, term);
		Map hm = new HashMap();
		if(glVch==null){
			return hm;
		}
		// Sub-DTOs are derived from the finished voucher, so this must run after
		// makeYearEndVoucherByTemplate has set the records and header fields.
		List tempSubs = setVoucherSubDTOs(glVch);
		List subs = sortVoucherSubs(tempSubs);
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVch);
		hm
				.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
						subs);
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glVch.getRecords());

		return hm;
	}

	/**
	 * Walks the template's sub-account set in its iteration order, and each sub-account
	 * contributes zero or more records. A positive digest is treated as a template relation id,
	 * whose data id selects the single-number rule used for the remarks.
	 */
	private GLVoucherDTO makeYearEndVoucherByTemplate(
			FmVoucherTemplateDTO template, int term) throws AppException {
		List glRecs = new ArrayList();
		Set yearendvchtmpsubs = template.getListmouldsubacct();
		int acctsystypeid = template.getAcctsystypeid();
		for (Iterator it = yearendvchtmpsubs.iterator(); it.hasNext();) {
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO) it.next();
			List recs = makeGLRecordList(acctsystypeid, sub.getAcctid(),template.getVchclsid(), term,
					sub);
			Integer remark = sub.getDigest();
			// A null or non-positive digest leaves the remarks of this sub-account's records
			// unset.
			if (remark != null && remark.intValue() > 0) {
				int singleNo = findSingleNo(template.getAcctsystypeid(), remark);
				setRemark(recs, singleNo);
			}
			glRecs.addAll(recs);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs)) {
			return null;// 空凭证不保存,返回空
		}
		// Sequencing runs once over the combined list of every sub-account's records, not per
		// sub-account.
		setRecordAcctSeq(glRecs);
		// Date and year come from the account system type's current period, and the voucher type
		// is the one found under code 9998.
		FmAccountSystemTypeDTO accountSysType = findFmAcctSysType(acctsystypeid);
		GLVoucherDTO glVch = new GLVoucherDTO();
		glVch.setAcctsystype(acctsystypeid);
		glVch.setVchclsid(template.getVchclsid());
		glVch.setRecords(glRecs);
		glVch.setAcctdate(accountSysType.getCurracctdate());
		glVch.setAcctyear(accountSysType.getCurracctyear());
		glVch.setTerm(accountSysType.getCurrenttermno());
		glVch.setVchattr(GLVoucherDTO.VCH_ATTR_YEAR_END);
		glVch.setStatus(GLVoucherDTO.STATUS_CONFIRM);
		// 期间
		glVch.setTerm(term);
		// 生成凭证记录的凭证类型
		glVch.setVchtypeid(findVchTypeid());
		return glVch;
	}

	/**
	 * Dispatches on dealmode. Mode 1 builds a single record from the account total. Mode 2 builds
	 * per-element records when the account has auxiliary elements, and falls back to the
	 * account-total record when it has none. Any other value returns an empty list, and a null
	 * dealmode throws NullPointerException on intValue.
	 */
	private List makeGLRecordList(int acctsystypeid, int acctid,int vchclsid, int term,
			FmMouldsubacctDTO sub) throws AppException {
		FmAccountDTO account = theFmVoucherManageBO.findFmAccount(acctsystypeid,
				acctid);
		List recs = new ArrayList();
		Integer dealmode = sub.getDealmode();
		Set elementset = account.getElementset();
		boolean notcotainAcctEle = ValidateFmVoucherUtil
				.isNullOrEmpty(elementset);
		if (dealmode.intValue() == 1) { //1按科目滚出余额
			GLRecordDTO glRec = makeGlRecord4Account(acctsystypeid, acctid,
							vchclsid, term, sub, account);
				if(glRec!=null){
					recs.add(glRec);
				}
		} else if (dealmode.intValue() == 2) { //2按科目辅助项滚出余额
			if (!notcotainAcctEle) {
				// Maps each element column code to its source dictionary element and collects the
				// codes; for columns A and B the buffer reads "A,B," before FmUtil.subEndString is
				// applied.
				StringBuffer sbParam = new StringBuffer(1000);
				Map hmParam = new HashMap();
				for (Iterator it = elementset.iterator(); it.hasNext();) {
					FmAcctElementDTO ele = (FmAcctElementDTO) it.next();
					String columncode = ele.getElementcode();
					String element = findSourceElementByCOAColumn(columncode);
					hmParam.put(columncode, element);
					sbParam.append(columncode);
					sbParam.append(",");
				}
				String cln = FmUtil.subEndString(sbParam.toString());
				Set tmpRecordList = sub.getListcommsubdetai();// 辅助项明细记录
				boolean tmpdetailIsEmpty = ValidateFmVoucherUtil
						.isNullOrEmpty(tmpRecordList);
				// With no template detail rows, every leaf flexible-record combination of this
				// account in the account system is fetched through an EXISTS condition, and one
				// record is produced per returned row. The method returns here and never reaches
				// the detail loop below.
				if (tmpdetailIsEmpty) {
					StringBuffer filter = new StringBuffer(1000);
					filter.append(" EXISTS(SELECT 'x' FROM ");
					filter.append(" t_coaflexirecord ac,");
					filter.append("  t_coaflexibility af");
					filter.append("  WHERE ");
					// The condition refers to a table alias t that it does not define itself, so
					// it depends on the enclosing DAO query.
					filter.append(" t.flexibidataid= ac.flexibidataid");
					filter.append(" AND ac.isleaf=1 AND ");
					filter.append("  ac.flexibilityid= af.flexibilityid ");
					filter.append(" AND af.acctsystypeid = " + acctsystypeid);
					filter.append("  AND ac.ACCOUNT = ");
					filter.append(account.getAcctcode() + ")");
					List glRecs = makeGlRecord4AccountDetail(acctsystypeid,vchclsid,
									term, sub, account, cln, filter.toString(),
									hmParam);
					recs.addAll(glRecs);
					return recs;
				}
				// Otherwise each template detail row gives one record, filtered to that row's own
				// element values.
				for (Iterator ite = tmpRecordList.iterator(); ite.hasNext();) {
					FmVchtmpRecordDTO tmpRecord = (FmVchtmpRecordDTO) ite
							.next();
					String filter = buildParamFilter(tmpRecord, hmParam); // 根据辅助信息，生成SQL过滤条件串
					GLRecordDTO glRec = makeGlRecord4AccountDetail(acctsystypeid,vchclsid,
									term, sub, tmpRecord, account, cln,filter, hmParam);
					if(glRec!=null){
						recs.add(glRec);
					}
				}
			} else {
				GLRecordDTO glRec = makeGlRecord4Account(acctsystypeid, acctid,
								vchclsid, term, sub, account);
					if(glRec!=null){
						recs.add(glRec);
					}
			}
		}
		return recs;
	}

	/**
	 * Reads the account-level balance with no column list or filter. The DAO helper already throws
	 * on an empty result, so null is returned only when the row exists but its amt is missing or
	 * empty.
	 */
	private GLRecordDTO makeGlRecord4Account(int acctsystypeid, int acctid,
			int vchclsid, int term, FmMouldsubacctDTO sub,
			FmAccountDTO account) throws AppException {
		Map hm = findVchCoaAccountCodeRecord(account.getAcctcode(), 
				acctsystypeid, null, null);
		String sAmt = (String) hm.get("amt"); // 按币种统计的余额合计
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sAmt)) {
			return null; //暂无数据，不生成记录
		}
		BigDecimal amt = new BigDecimal(sAmt);
		String cyamt = (String) hm.get("cyamt");// 按币种统计的原币余额合计
		int dc = sub.getDcflag();
		BigDecimal rate = new BigDecimal(0.0d);
		// Rate is amt divided by cyamt, rounded half-up to four places; amt 1000 and cyamt 125
		// give 8.0000. A null cyamt throws in the BigDecimal constructor, and a zero cyamt throws
		// ArithmeticException.
		rate = amt.divide(new BigDecimal(cyamt), 4, BigDecimal.ROUND_HALF_UP);

		GLRecordDTO glRec = new GLRecordDTO();
		glRec.setAmt(amt);
		glRec.setCyamt(new BigDecimal(cyamt));
		int cyid = findFmCurrecy(account.getFmcurrency());
		glRec.setCurrency(cyid);
		glRec.setRate(rate);
		glRec.setAccount(acctid);
		glRec.setDc(dc);
		return glRec;
	}

	
	/**
	 * Single-row variant for one template detail row: fetches the filtered balance row and
	 * converts it using the detail row's own element values.
	 */
	private GLRecordDTO makeGlRecord4AccountDetail(int acctsystypeid,int vchclsid,int term,
			FmMouldsubacctDTO sub, FmVchtmpRecordDTO tmpRecord,
			FmAccountDTO account, String cln, String filter, Map hmParam)
			throws AppException {

		Map hm = findVchCoaAccountRecord(account.getAcctcode(), acctsystypeid,
				cln, filter);

		GLRecordDTO glRec = tranGLRecord(sub, tmpRecord, account,
				acctsystypeid,vchclsid, term, hmParam, hm);

		return glRec;
	}

	/**
	 * 科目余额转成总账凭证
	 * @param sub
	 * @param tmpRecord
	 * @param account
	 * @param acctsystypeid
	 * @param vchclsid
	 * @param term
	 * @param hmParam
	 * @param hmCoaRecord
	 * @return
	 * @throws AppException
	 */
	private GLRecordDTO tranGLRecord(FmMouldsubacctDTO sub, FmVchtmpRecordDTO tmpRecord,
			FmAccountDTO account, int acctsystypeid,int vchclsid,
			int term, Map hmParam, Map hmCoaRecord) throws AppException {
		// A missing amt is read as zero, but cyamt has no default, so a null cyamt throws in the
		// BigDecimal constructor.
		String sAmt = (String) hmCoaRecord.get("amt"); 
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sAmt)) {
			sAmt="0.0";
		}
		BigDecimal amt = new BigDecimal(sAmt);
		String sCyAmt = (String)hmCoaRecord.get("cyamt");
		BigDecimal cyamt = new BigDecimal(sCyAmt); 
		int dc = sub.getDcflag();
		int acctid = account.getAcctid();
		StringBuffer sfilter = new StringBuffer(200);
		sfilter.append(" A.ACCOUNT="+acctid);
		sfilter.append(" AND A.DC="+dc);
		sfilter.append(" AND TV.VCHCLSID="+vchclsid);
		// Subtracts what is already posted for this account, direction and voucher class in the
		// term, so the record carries only the remainder; a balance of 500 with 200 posted gives
		// 300. A zero remainder aborts the whole voucher with an AppException instead of skipping
		// the row.
		String rAmt = findGLRecordAmt(acctsystypeid, term, sfilter.toString());
		BigDecimal tempAmt = amt.subtract(new BigDecimal(rAmt));
		if(tempAmt.signum()==0){
			throw new AppException("0", "模板选择科目不存在余额！", "");
		}
		BigDecimal rate = new BigDecimal(0.0d);
		// The rate uses the full balance, not the remainder, divided by cyamt at four decimals,
		// rounded half-up.
		rate = amt.divide(cyamt, 4, BigDecimal.ROUND_HALF_UP);
		GLRecordDTO glRec = new GLRecordDTO();
		glRec.setAccount(account.getAcctid());
		glRec.setAmt(tempAmt);
		glRec.setDc(dc);
		glRec.setRate(rate);
		// element20 carries the base account resolved from the account system type and account id.
		int baseAccount = findBaseAccount(acctsystypeid, acctid);
		glRec.setElement20(baseAccount);
		glRec.setTerm(term);
		glRec.setCyamt(cyamt);
		glRec.setAcctsystype(acctsystypeid);
		int cyid = findFmCurrecy(account.getFmcurrency());
		glRec.setCurrency(cyid);
		// Without a detail row, element values come from the balance row. Each column's code is
		// read under the lowercased key, turned into an item id through the dictionary, and set on
		// the record property of the same name; empty codes are skipped.
		if (tmpRecord == null) {
			for (Iterator it = hmParam.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				String element = (String) hmParam.get(key);
				String code = (String) hmCoaRecord.get(key.toLowerCase());
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(code)) {
					continue;
				}
				CommonElementDTO comm = findElementInfo4Code(element, code);
				FmUtil.setProperty(glRec, key, comm.getItemid());
			}
			
		} else {
			// With a detail row, the row's own item ids are copied straight onto the record
			// without a dictionary lookup.
			for (Iterator it = hmParam.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				String itemid = FmUtil.getPropery(tmpRecord, key);
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(itemid)) {
					continue;
				}
				FmUtil.setProperty(glRec, key, itemid);
			}
		}
		return glRec;
	}

	/**
	 * Multi-row variant. It returns an empty list when the DAO yields no rows, unlike the
	 * single-row lookups, which throw. Each row becomes one record with its elements resolved from
	 * codes.
	 */
	private List makeGlRecord4AccountDetail(int acctsystypeid,int vchclsid,int term,
			FmMouldsubacctDTO sub, FmAccountDTO account, String cln,
			String filter, Map hmParam) throws AppException {

		List glRecs = new ArrayList();

		List list = findVchCoaRecordList(account.getAcctcode(), acctsystypeid,
				cln, filter);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return glRecs;
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map hm = (Map) it.next();
			GLRecordDTO glRec = tranGLRecord(sub, null, account, acctsystypeid,
					vchclsid, term, hmParam, hm);
			glRecs.add(glRec);
		}
		return glRecs;
	}

	private Map findVchCoaAccountCodeRecord(String acctcode, int acctsystypeid,
			String clncode, String acctelefilter) throws AppException {
		// Null or empty results raise an AppException, so callers only ever receive a non-empty
		// map.
		Map hmCoa = theFmVchManaGLDAO.findVchCoaAccountCodeRecord(
				acctcode, acctsystypeid, clncode, acctelefilter);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCoa)) {
			throw new AppException("0", "科目：" + acctcode + "不存在可以结转的余额！",
					"");
		}
		return hmCoa;
	}
	
	private Map findVchCoaAccountRecord(String acctcode, int acctsystypeid,
			String cln, String filter) throws AppException {
		// Same empty-result rule as findVchCoaAccountCodeRecord, but for the filtered per-element
		// query.
		Map hmCOAData = theFmVchManaGLDAO.findVchCoaAccountRecord(
				acctcode, acctsystypeid, cln, filter);

		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCOAData)) {
			throw new AppException("0", "科目：" + acctcode + "不存在可以结转的余额！",
					"");
		}
		return hmCOAData;
	}

	private List findVchCoaRecordList(String acctcode, int acctsystypeid,
			String clncode, String filter) {
		return theFmVchManaGLDAO.findVchCoaAccountRecord2(
				acctcode, acctsystypeid, clncode, filter);
	}

	/**
	 * Builds a condition of the form col='code'AND ... that always ends in 1=1, so it stays valid
	 * even when every element is skipped; one element with code 101 gives "col='101'AND  1=1 ".
	 * Template values are item flow numbers turned into codes through the dictionary, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private String buildParamFilter(FmVchtmpRecordDTO tmpRecord, Map hmParam)
			throws NumberFormatException, AppException {
		StringBuffer filter = new StringBuffer();
		for (Iterator it = hmParam.keySet().iterator(); it.hasNext();) {
			String param = (String) it.next();
			String value = FmUtil.getPropery(tmpRecord, param);
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)) {
				continue;
			}
			Object element = hmParam.get(param);
			if (element == null) {
				continue;
			}
			CommonElementDTO common = findElementInfo(element.toString(),
					Integer.parseInt(value));
			filter.append(param);
			filter.append("='");
			filter.append(common.getCode());
			filter.append("'AND ");
		}
		// 补全末尾的AND条件
		filter.append(" 1=1 ");
		return filter.toString();
	}

	private CommonElementDTO findElementInfo(String element, int flowno)
			throws AppException {
		return theDicService.findElementInfo(element, flowno);

	}

	private CommonElementDTO findElementInfo4Code(String element, String code)
			throws AppException {
		return theDicService.findElementInfoByCode(element, code);
	}

	private FmAccountSystemTypeDTO findFmAcctSysType(int acctsystypeid) {
		return theFmVoucherManageBO
				.findFmAccountSystemType(acctsystypeid);
	}

	private void setRecordAcctSeq(List glrecs) throws AppException {
		theFmVoucherManageBO.setAcctSeq(glrecs);
	}

	private List setVoucherSubDTOs(GLVoucherDTO glVoucher) throws AppException {
		return theFmVoucherManageBO.setVoucherSubDTOs(glVoucher);
	}

	private List sortVoucherSubs(List subs) {
		return theFmVoucherManageBO.sortVoucherSub(subs);
	}

	/**
	 * Each record is copied into a VoucherDTO carrying the year-end voucher type, so the
	 * single-number rule can build the remark from the record's fields. The voucher type is looked
	 * up again for every record.
	 */
	private void setRemark(List glRecs, int singleNo) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs)) {
			return;
		}
		for (Iterator it = glRecs.iterator(); it.hasNext();) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			VoucherDTO voucher = new VoucherDTO();
			rec.copyTo(voucher);
			voucher.setVchtypeid(findVchTypeid());
			String remark = getDigest(voucher, singleNo);
			rec.setRemark(remark);
		}
	}

	private String getDigest(VoucherDTO voucher, int singleNo)
			throws AppException {
		return theFmVchTmpSingleNoRuleBO
				.makeSingleNo(voucher, singleNo);
	}

	/**
	 * Returns the relation's data id, which setRemark passes on as the single-number rule id.
	 */
	private int findSingleNo(int acctsysypeid, Integer relationid)
			throws AppException {
		FmVchTemplateRelationDTO relation = theVoucherTemplateBO
				.findTmpRelation(acctsysypeid, relationid);
		return relation.getDataid();
	}
	private int findVchTypeid() throws AppException
	{
		VoucherTypeDTO vchType = theVoucherTemplateBO
		.findVoucherType("9998");
		return vchType.getVchtypeid();
	}
	/**
	 * Throws when a COA column has no source element, which aborts the voucher for any unmapped
	 * account element column.
	 */
	private String findSourceElementByCOAColumn(String column)
			throws AppException {
		String element = theFmVchManaGLDAO.findSourceElementByCOAColumn(column);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(element)) {
			throw new AppException("0", "字段" + column + "未对应数据项！", "");
		}
		return element;
	}

	/**
	 * A null currency, or one with cyid 0, falls back to the default base currency; an exception
	 * is raised only when no default exists either.
	 */
	private int findFmCurrecy(FmCurrencyDTO currency) throws AppException {
		if (currency == null || currency.getCyid() == 0) {
			currency = theFmVoucherManageBO.findDefaultCurr();
		}
		if (currency == null) {
			throw new AppException("0", "本位币不存在，请与管理员联系！", "");
		}
		return currency.getCyid();
	}
	/**
	 * A missing posted amount is read as zero, so the subtraction in tranGLRecord always has a
	 * number to work with.
	 */
	private String findGLRecordAmt(int acctsystypeid,int term,String filter)
	{
		String amt = theFmVchManaGLDAO.findGLRecordAmt(acctsystypeid, term, filter);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(amt)) {
			amt="0.0";
		}
		return amt;
	}
	
	private int findBaseAccount(int acctsystypeid, int acctid) {
		return theFmVoucherManageBO.findBaseAccount(acctsystypeid, acctid);
	}

	/**
	 * Setter injection: each collaborator is dereferenced without null checks, so all of them must
	 * be set before any voucher is built.
	 */
	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}

	public void setTheFmVchManaGLDAO(IFMVchManaGLDAO theFmVchManaGLDAO) {
		this.theFmVchManaGLDAO = theFmVchManaGLDAO;
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

	public void setTheFmVchTmpSingleNoRuleBO(
			FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO) {
		this.theFmVchTmpSingleNoRuleBO = theFmVchTmpSingleNoRuleBO;
	}

	public void setTheVoucherTemplateBO(FmVoucherTemplateBO theVoucherTemplateBO) {
		this.theVoucherTemplateBO = theVoucherTemplateBO;
	}

}
