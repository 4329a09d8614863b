/*
 * Turns general-ledger vouchers and their accounting records, fetched through the GL service, into
 * voucher-plus-sub-voucher rows, after rewriting query conditions (full-width equals, date values,
 * DC dictionary codes) into SQL filters or SQLDTO lists. Query methods build the filter, call the
 * GL service, then hand the vouchers to one of three builders: one makes a row per acctseq, one a
 * row per root account and debit/credit direction, and one a single summary row per voucher.
 * Results come back as maps keyed by class names such as GLVoucherDTO, VoucherAndVchSubDTO,
 * GLRecordDTO, VoucherSubDTO and PaginationDTO. The fm_rootaccount system setting is reread on
 * each use and decides whether record accounts come from element20 or are replaced by their root
 * account. All collaborators arrive through the setters at the end.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class FmVoucherGeneralBusiness {
	static Logger log = null;
	static {
		String className = FmVoucherGeneralBusiness.class.getName();
		log = Logger.getLogger(className);
	}

	/**
	 * Map key for voucher lists; it is the same string as GLVoucherDTO.class.getName(), which
	 * other methods here write out directly, so callers can read either under one key.
	 */
	private static final String KEY_VOUCHER = GLVoucherDTO.class.getName();

	/**
	 * Map key for record lists, equal to GLRecordDTO.class.getName().
	 */
	private static final String KEY_RECORD = GLRecordDTO.class.getName();

	/**
	 * Used only to list the column names shared by the T_GLRECORD and T_GLVOUCHER tables.
	 */
	private IFMVchManaGLDAO theFmVchManaGLDAO;

	private FmAccountBO theFmAccountBO;

	private IGLService4FM theGLService4FM;

	private FmTermBO theFmTermBO;

	private ICaService theCaService;

	private FmAccountSystemTypeBO theAccountSystemTypeBO;

	private FmVoucherBaseBO theFmVoucherBaseBO;

	private IDictionaryService theIDictionaryService;

	private ISystemSetService theSystemSetService;

	/**
	 * Rewrites each SQLDTO in place and then joins them with buildQuery. An item whose upper-cased
	 * name is a column of both T_GLRECORD and T_GLVOUCHER gets an A. prefix, so the filter names
	 * one table's column; for example, item vchid becomes A.vchid when both tables have VCHID.
	 * Null or empty input returns an empty string without calling the DAO.
	 */
	public String buildQueryBySameColumn(List sqls) throws AppException {
		if (sqls == null || sqls.isEmpty())
			return "";
		List columnNames = theFmVchManaGLDAO.findSameColumnNameByTableName(
				"T_GLRECORD", "T_GLVOUCHER");
		Iterator it = sqls.iterator();
		while (it.hasNext()) {
			SQLDTO sql = (SQLDTO) it.next();
			String item = sql.getItem();
			String operate = sql.getOperator();
			if (columnNames.contains(item.toUpperCase())) {
				sql.setItem("A." + item);
			}
			// A full-width ＝ from the query form is replaced with ASCII = so the generated SQL
			// gets a usable operator.
			if (!"".equalsIgnoreCase(operate) && (operate.equals("＝"))) { // 判断操作符为"="
				sql.setOperator("=");
			}
			// 判断表达式中的相关日期类型
			if (sql.getDatatype().equalsIgnoreCase("d")) {
				// For date conditions only the minimum value is reformatted by DateUtil.parseDate,
				// and the type is switched to S so the value is passed on as a string-typed
				// condition.
				String dateTime = DateUtil.parseDate(sql.getMinvalue()
						.toString());
				sql.setMinvalue(dateTime);
				sql.setDatatype("S");
			}
		}
		return buildQuery(sqls);
	}

	/**
	 * Same operator and date conversion as buildQueryBySameColumn, but with no column prefixing
	 * and no DAO call; the SQLDTOs are still changed in place.
	 */
	public String buildQuery2ConverDate(List sqls) throws AppException {
		if (sqls == null || sqls.isEmpty())
			return "";
		Iterator it = sqls.iterator();
		while (it.hasNext()) {
			SQLDTO sql = (SQLDTO) it.next();
			String operate = sql.getOperator();
			if (!"".equalsIgnoreCase(operate) && (operate.equals("＝"))) { // 判断操作符为"="
				sql.setOperator("=");
			}
			// 判断表达式中的相关日期类型
			if (sql.getDatatype().equalsIgnoreCase("d")) {
				String dateTime = DateUtil.parseDate(sql.getMinvalue()
						.toString());
				sql.setMinvalue(dateTime);
				sql.setDatatype("S");
			}
		}
		return buildQuery(sqls);
	}

	/**
	 * Prepares conditions for findGLVoucher4FM, which takes SQLDTOs rather than a filter string.
	 * Returns a new list that holds the same, modified SQLDTO objects in input order; null or
	 * empty input gives an empty list.
	 */
	public List makeSQLDTO(List sqls) throws AppException {
		List list = new ArrayList();
		if (sqls == null || sqls.isEmpty())
			return list;
		Iterator it = sqls.iterator();
		while (it.hasNext()) {
			SQLDTO sql = (SQLDTO) it.next();
			String operate = sql.getOperator();
			if (!"".equalsIgnoreCase(operate) && (operate.equals("＝"))) { // 判断操作符为"="
				sql.setOperator("=");
			}
			// 判断表达式中的相关日期类型
			if (sql.getDatatype().equalsIgnoreCase("d")) {
				String dateTime = DateUtil.parseDate(sql.getMinvalue()
						.toString());
				sql.setMinvalue(dateTime);
				// With between, the upper bound is also a date, so it gets the same reformatting
				// as the minimum.
				if (operate.equalsIgnoreCase("between")) {
					String datetimeMax = DateUtil.parseDate(sql
							.getMaxvalue());
					sql.setMaxvalue(datetimeMax);
				}
				sql.setDatatype("S");
			}
			// A DC condition carries an item id in its minimum value. That id is looked up in the
			// dictionary with filter itemid=<minvalue> and replaced by the code of the first row
			// found. If nothing is found the id stays as given.
			if (sql.getItem().equalsIgnoreCase("DC")) {
				String filter = "itemid=";
				filter += sql.getMinvalue();
				List temp = theIDictionaryService.findElementCodeByElement(sql
						.getItem(), filter);
				if (!ValidateFmVoucherUtil.isNullOrEmpty(temp)) {
					Map hmEle = (Map) temp.get(0);
					String code = (String) hmEle.get("code");
					sql.setMinvalue(code);
				}
			}
			list.add(sql);
		}
		return list;
	}

	/**
	 * Joins the conditions into a filter string with no conversion; callers that need operator or
	 * date fixes must run them first.
	 */
	public String buildQuery(List sqls) {
		return SQLUtil.Collction2SQL(sqls);
	}

	/**
	 * 建会计记录对应的子凭证对象信息
	 * 
	 * @param glVouchers:
	 *            存放会计记录信息
	 * @return 返回子凭证信息
	 * @throws AppException
	 */
	public List buildVoucherSubDTOs(List glVouchers) throws AppException {
		// The base-account flag is read once and applied to every voucher;
		// FmUtil.setVoucherSubDTOs builds the sub rows for one voucher, and they are appended in
		// voucher order.
		int isBaseAccount = checkIsBaseAccount();// 检查是否为基础账套
		List voucherSubDTOs = new ArrayList();
		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			List arrVchSub = FmUtil.setVoucherSubDTOs(glVoucher, isBaseAccount);
			voucherSubDTOs.addAll(arrVchSub);
		}
		return voucherSubDTOs;
	}

	/**
	 * 记录对应的子凭证对象信息
	 * 
	 * @param glVoucher:
	 *            存放会计记录信息
	 * @return 返回子凭证信息
	 * @throws AppException
	 */
	public List setVoucherAndVchSubDTOs(GLVoucherDTO glVoucher)
			throws AppException {
		// Builds one row per distinct acctseq. The first record with a given acctseq supplies the
		// account and dc flag; later records with that acctseq are skipped here but still counted
		// in the amount by setVoucherAndVchSubAmt. Rows come out in the order in which each
		// acctseq first appears.
		List arrRec = glVoucher.getRecords();
		ArrayList arrSub = new ArrayList();
		// Acctseq values that already have a row, used to skip repeats.
		ArrayList arrAcctseq = new ArrayList();
		int isBaseAccount = checkIsBaseAccount();// 检查是否为基础账套

		for (int i = 0; i < arrRec.size(); i++) {
			GLRecordDTO objRec = (GLRecordDTO) arrRec.get(i);
			int acctseq = objRec.getAcctseq();
			Integer iAcctseq = new Integer(objRec.getAcctseq());
			if (arrAcctseq.contains(iAcctseq)) {
				continue;
			} else {
				VoucherAndVchSubDTO voucherAndVchSub = new VoucherAndVchSubDTO();
				voucherAndVchSub.setVchid(glVoucher.getVchid());
				voucherAndVchSub.setAcctseq(acctseq);

				// Under a base account set (flag 1) the row shows the record's element20 value as
				// its account; otherwise it shows the record's own account.
				if (isBaseAccount == 0) {
					voucherAndVchSub.setAccount(objRec.getAccount());
				} else if (isBaseAccount == 1) {
					voucherAndVchSub.setAccount(objRec.getElement20());

				}

				voucherAndVchSub.setDcflag(objRec.getDc());
				// Flag 0 sums every record of this acctseq; for example, records with acctseq 2
				// and amounts 100 and 50 give 150, stored as debit when dc is 1.
				setVoucherAndVchSubAmt(voucherAndVchSub, arrRec, 0);
				// Fills header fields and display names, and throws when the voucher class no
				// longer exists.
				translatePropertiesName(glVoucher, voucherAndVchSub);
				arrSub.add(voucherAndVchSub);
				arrAcctseq.add(iAcctseq);
			}
		}
		return arrSub;
	}

	/**
	 * Adds up record amounts for one row. The sum is stored as debit when dcflag is 1 and
	 * otherwise as credit, so any dcflag other than 1 lands in credit. With flag 0, records match
	 * on acctseq. With any other flag, a record matches when account times dc equals the row's
	 * account times dcflag, and each matching record is given the row's acctseq.
	 */
	private void setVoucherAndVchSubAmt(VoucherAndVchSubDTO vchsub, List recs,
			int flag) {
		// Starts at zero, so a row with no matching records gets an amount of 0.
		BigDecimal amt = new BigDecimal(0.00);
		for (int i = 0; i < recs.size(); i++) {
			GLRecordDTO objRec = (GLRecordDTO) recs.get(i);
			if (flag == 0) {
				if (objRec.getAcctseq() == vchsub.getAcctseq()) {
					amt = amt.add(objRec.getAmt());
				}
			} else {
				if (objRec.getAccount() * objRec.getDc() == vchsub.getAccount()
						* vchsub.getDcflag()) {
					amt = amt.add(objRec.getAmt());
					objRec.setAcctseq(vchsub.getAcctseq());
				}
			}

		}
		if (vchsub.getDcflag() == 1) {
			vchsub.setDebitamt(amt);
		} else {
			vchsub.setCreditamt(amt);
		}
	}

	/**
	 * 查询凭证表相关字段拼加凭证子表信息
	 * 
	 * @param acctsystypeid:
	 *            系统类型
	 * @param conditions:
	 *            查询条件
	 * @return 获取记账凭证并存放其子表信息【VoucherAndVchSubDTO】
	 * @throws AppException
	 */
	public Map findVoucherAndVchSub(int acctsystypeid, List conditions,
			int newvchid) throws AppException {
		// Resolves the account system type and joins the conditions with buildQuery, without
		// operator or date conversion, before delegating.
		FmAccountSystemTypeDTO acctsystype = theAccountSystemTypeBO
				.find(acctsystypeid);
		String filter = buildQuery(conditions);
		return findVoucherAndVchSub(acctsystype, filter);

	}

	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctsystype,
			String filter) throws AppException {
		// The result is grouped by root account and direction through buildVouchersubAndVchsub.
		List arrGLVoucher = findGLVoucherByfilter(acctsystype, filter);
		return buildVouchersubAndVchsub(arrGLVoucher);
	}

	/**
	 * Builds acctseq-based rows for each voucher and returns them together with the vouchers. Each
	 * voucher's acctdate is rewritten in place before its rows are built, so the rows copy the
	 * separated form. After its rows are built, the voucher's record list is cleared, so the
	 * returned vouchers carry no records. Null or empty input gives an empty map without either
	 * key.
	 */
	private Map buildVoucherAndVchSub(List arrGLVoucher) throws AppException {
		if (arrGLVoucher == null || arrGLVoucher.isEmpty())
			return new HashMap();
		List subs = new ArrayList();
		Iterator iter = arrGLVoucher.iterator();
		while (iter.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) iter.next();
			String acctDate = DateUtil.parseDate2Separator(glVoucher
					.getAcctdate());

			glVoucher.setAcctdate(acctDate);
			List voucherAndSubDTOs = setVoucherAndVchSubDTOs(glVoucher);
			subs.addAll(voucherAndSubDTOs);
			glVoucher.getRecords().clear();
		}
		Map hm = new HashMap();
		String voucherAndSubName = VoucherAndVchSubDTO.class.getName();
		hm.put(voucherAndSubName, subs);
		hm.put(GLVoucherDTO.class.getName(), arrGLVoucher);
		return hm;
	}

	/**
	 * 获取新建记账凭证页面凭证子表数据
	 * 
	 * @param glVoucher:
	 *            总账会计凭证
	 * @param voucherAndVchSub:
	 *            凭证子表信息
	 */
	private void translatePropertiesName(GLVoucherDTO glVoucher,
			VoucherAndVchSubDTO voucherAndVchSub) throws AppException {
		// Header fields are copied first because the lookups below read acctsystype, term,
		// creater, auditor and poster from the row itself.
		setVoucherAndVchSub(glVoucher, voucherAndVchSub);
		FmVoucherClsDTO fmVoucherClsDTO = findFmVoucherCls(glVoucher
				.getVchclsid());
		int vchNo = glVoucher.getVchno();

		// A missing voucher class aborts the whole build with an AppException rather than leaving
		// a blank label.
		if (fmVoucherClsDTO == null) {
			throw new AppException(
					"0",
					"总账引用凭证类别已被删除，请与管理员联系！", "");
		}
		// The label is the class name, a dash and the voucher number; for example, class name X
		// and vchno 12 give X-12.
		voucherAndVchSub.setVchnoname(fmVoucherClsDTO.getVchclsname() + "-"
				+ vchNo);// 记账凭证字号

		// 科目名称
		String acctName = voucherAndVchSub.getAccountname();
		// Only a blank name or the literal text null triggers a lookup of the account within the
		// row's account system type.
		if (acctName == null || acctName.equals("")
				|| acctName.equals("null")) {

			FmAccountDTO fmAccountDTO = findFmAccountNoAcctElementSet(
					voucherAndVchSub.getAccount(), voucherAndVchSub
							.getAcctsystype());
			voucherAndVchSub.setAccountname(fmAccountDTO.getAcctname());
		}

		// set voucherAndVchSub.termname
		FmTermDTO term = theFmTermBO.getTerm(voucherAndVchSub.getTerm());
		if (term == null) {
			voucherAndVchSub.setTermname("");
		} else {
			voucherAndVchSub.setTermname(term.getTermspec());
		}

		// set voucherAndVchSub.creatername
		UserDTO user = findUser(voucherAndVchSub.getCreater());
		if (user == null) {
			voucherAndVchSub.setCreatername("");
		} else {
			voucherAndVchSub.setCreatername(user.getName());
		}

		// set voucherAndVchSub.auditorname
		user = findUser(voucherAndVchSub.getAuditor());
		if (user == null) {
			voucherAndVchSub.setAuditorname("");
		} else {
			voucherAndVchSub.setAuditorname(user.getName());
		}

		user = findUser(voucherAndVchSub.getPoster());
		if (user == null) {
			voucherAndVchSub.setPostername("");
		} else {
			voucherAndVchSub.setPostername(user.getName());
		}
	}

	private FmVoucherClsDTO findFmVoucherCls(int vchclsid) throws AppException {
		return theFmVoucherBaseBO
				.findVoucherClsByID(vchclsid);
	}

	private UserDTO findUser(int userid) throws AppException {
		return theCaService.findUser(userid);
	}

	private void setVoucherAndVchSub(GLVoucherDTO glVch,
			VoucherAndVchSubDTO voucherAndSub) {
		voucherAndSub.setAcctdate(glVch.getAcctdate());
		voucherAndSub.setAcctsystype(glVch.getAcctsystype());
		voucherAndSub.setAppenum(glVch.getAppenum());
		voucherAndSub.setAuditor(glVch.getAuditor());
		voucherAndSub.setCreater(glVch.getCreater());
		voucherAndSub.setNewvchid(glVch.getNewvchid());
		voucherAndSub.setPoster(glVch.getPoster());
		voucherAndSub.setStatus(glVch.getStatus());
		voucherAndSub.setTerm(glVch.getTerm());
		voucherAndSub.setVchid(glVch.getVchid());
		voucherAndSub.setVchno(glVch.getVchno());
	}

	/*************************************************************************
	 * /* find important methods
	 * 
	 *************************************************************************/

	public FmAccountDTO findRootFmAccountDTO(int fmAcctId, int acctSysTypeId)
			throws AppException {
		// Walks up the superid links from the given account until it reaches an account whose
		// superid is 0, and returns that root. For example, 1003 with superid 1001, and 1001 with
		// superid 0, returns the account for 1001. Any account missing along the way throws an
		// AppException.
		int superId = fmAcctId;
		FmAccountDTO fmAccountDTO;
		do {
			fmAccountDTO = findFmAccountNoAcctElementSet(superId, acctSysTypeId);
			// 如果下层科目不存在需要抛出异常
			if (fmAccountDTO == null) {
				throw new AppException(
						"0",
						"该科目已被删除，请与管理员联系！", "");
			}
			superId = fmAccountDTO.getSuperid();
		} while (superId != 0);
		return fmAccountDTO;
	}

	public Map findGLRecordByVoucherAndVchSub(int acctSysTypeId, int vchId,
			int acctId, int dcFlag, PaginationDTO paginationDTO)
			throws AppException {
		// When validateFmAccountInfo returns true, no records are fetched and the map is returned
		// empty, without even the pagination entry.
		boolean isTrue = validateFmAccountInfo(acctId, acctSysTypeId);
		Map hm = new HashMap();
		if (isTrue) {
			return hm;
		}
		FmAccountSystemTypeDTO fmAccountSysType = findFmAccountsystype(acctSysTypeId);
		List glRecords = theGLService4FM.findGLRecordByVoucherAndSub(
				fmAccountSysType, vchId, acctId, dcFlag, paginationDTO);

		hm.put(KEY_RECORD, glRecords);
		hm.put(PaginationDTO.class.getName(), paginationDTO);
		return hm;
	}

	/**
	 * Returns true only when the account has no element set, the base-account setting is off, and
	 * the account has either no currency or the standard currency. Every other case returns false,
	 * including any account that has elements.
	 */
	private boolean validateFmAccountInfo(int acctId, int acctSysTypeId)
			throws AppException {
		FmAccountDTO fmAccountDTO = findFmAccount(acctId, acctSysTypeId);
		Set elementSet = fmAccountDTO.getElementset();
		if (elementSet == null || elementSet.isEmpty()) {
			// 判断币别
			FmCurrencyDTO fmCurrencyDTO = fmAccountDTO.getFmcurrency();
			int isBaseAccount = checkIsBaseAccount();// 检查是否为基础账套
			if (isBaseAccount == 1)
				return false;

			if (fmCurrencyDTO == null || fmCurrencyDTO.getIsstandard() == FmCurrencyDTO.CURRENCY_STANDARD)
				return true;
		}
		return false;
	}

	public Map findGLVoucherAndVchSub(int acctSysTypeId, List sqlDTOs,
			PaginationDTO pagin) throws AppException {
		// Conditions go through makeSQLDTO, and the paged GL result is then grouped by root
		// account and direction. Pagination is added to whatever map comes back, including the
		// empty one returned when there are no vouchers.
		FmAccountSystemTypeDTO acctSysType = findFmAccountsystype(acctSysTypeId);

		List transSqlDTOs = makeSQLDTO(sqlDTOs);
		List glVchs = theGLService4FM.findGLVoucher4FM(acctSysType, transSqlDTOs, pagin);
		Map hm = buildVouchersubAndVchsub(glVchs);
		hm.put(PaginationDTO.class.getName(), pagin);
		return hm;
	}

	/**
	 * 按查询条件分页查询总账凭证及其凭证子表信息
	 */
	public Map findGLVoucherAndVchSub2(int acctSysTypeId, int newVchId,
			List sqlDTOs, PaginationDTO pagin) throws AppException {
		// Same query as findGLVoucherAndVchSub, but rows are built per acctseq by
		// buildVoucherAndVchSub, which also empties the record lists of the returned vouchers.
		FmAccountSystemTypeDTO acctSysType = findFmAccountsystype(acctSysTypeId);

		List transSqlDTOs = makeSQLDTO(sqlDTOs);
		List glVoucherDTOs = theGLService4FM.findGLVoucher4FM(acctSysType, transSqlDTOs, pagin);
		Map hm = buildVoucherAndVchSub(glVoucherDTOs);
		hm.put(PaginationDTO.class.getName(), pagin);
		return hm;
	}

	/**
	 * 按凭证和科目序号分页查询会计记录
	 */
	public Map findGLRecordByVoucherAndVchSub2(int acctSysTypeId, int vchId,
			int acctid, int acctseq, PaginationDTO pagin) throws AppException {
		boolean isTrue = validateFmAccountInfo(acctid, acctSysTypeId);
		Map hm = new HashMap();
		// Unlike in findGLRecordByVoucherAndVchSub, pagination is added before the check, so it is
		// present even when no records are fetched.
		hm.put(PaginationDTO.class.getName(), pagin);
		if (isTrue) {
			return hm;
		}
		FmAccountSystemTypeDTO fmAccountSysType = findFmAccountsystype(acctSysTypeId);
		// Records are selected by voucher and acctseq; acctid is used only for the check above.
		List glRecords = theGLService4FM.findGLRecordByVoucherAndVchSub4Unite(
				fmAccountSysType, vchId, acctseq, pagin);
		hm.put(KEY_RECORD, glRecords);
		return hm;
	}

	public Map findGLVoucherMemrely4FM(int acctSysTypeId, List conditions,
			PaginationDTO pagin) {
		FmAccountSystemTypeDTO acctSysType = findFmAccountsystype(acctSysTypeId);

		// The conditions are joined as given, with no operator or date conversion, and only the
		// vouchers are returned, without sub rows.
		String sfilter = buildQuery(conditions);

		List glVoucherDTOs = theGLService4FM.findGLVoucherMemrely4FM(acctSysType,
				sfilter, pagin);

		Map hm = new HashMap();
		hm.put(KEY_VOUCHER, glVoucherDTOs);
		hm.put(PaginationDTO.class.getName(), pagin);
		return hm;
	}

	/*************************************************************************
	 * /* find assistant methods
	 * 
	 *************************************************************************/

	public Map findVoucherSub4FM(int acctSysTypeId, int vchId,
			PaginationDTO pagin) throws AppException {
		FmAccountSystemTypeDTO acctSysType = findFmAccountsystype(acctSysTypeId);
		// The filter is built by concatenating the two ids into the string.
		String sfilter = "acctsystype=" + acctSysTypeId + " AND vchid="
				+ vchId;
		List subs = theGLService4FM.findVoucherSub4FM(acctSysType, sfilter, pagin);
		// The voucher header is fetched separately and without paging.
		GLVoucherDTO glVoucher = findGLVoucher(acctSysType, vchId);
		Map hm = new HashMap();
		hm.put(GLVoucherDTO.class.getName(), glVoucher);
		// Under a base account set, each sub's account is replaced by its root before sorting;
		// debit subs then come first.
		List nSubs = updateSubAcct(acctSysTypeId, subs);
		hm.put(VoucherSubDTO.class.getName(), sortVoucherSub(nSubs));
		hm.put(PaginationDTO.class.getName(), pagin);
		return hm;

	}

	private GLVoucherDTO findGLVoucher(FmAccountSystemTypeDTO acctSysType,
			int vchId) {
		List glVoucherDTOs = theGLService4FM.findGLVoucherMemrely4FM(acctSysType,
				" vchId= " + vchId, null);
		GLVoucherDTO glVoucher = null;
		// When nothing matches, a new empty GLVoucherDTO is returned rather than null, so callers
		// can put it in the map without a check.
		if (glVoucherDTOs == null || glVoucherDTOs.isEmpty()) {
			glVoucher = new GLVoucherDTO();
		} else {
			glVoucher = (GLVoucherDTO) glVoucherDTOs.get(0);
		}
		return glVoucher;
	}

	private FmAccountDTO findFmAccount(int acctId, int acctSysTypeId) {
		return theFmAccountBO
				.findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
	}

	private FmAccountDTO findFmAccountNoAcctElementSet(int acctId,
			int acctSysTypeId) {
		// Returns null when the account is not found. Otherwise it calls setElementset(null) on
		// the object that cloneFmAccount returns, not on the one findFmAccount returned.
		FmAccountDTO fmAccountDTO = findFmAccount(acctId, acctSysTypeId);
		if (fmAccountDTO == null) {
			return null;
		}
		FmAccountDTO cloneFmAccount = fmAccountDTO.cloneFmAccount();
		cloneFmAccount.setElementset(null);
		return cloneFmAccount;
	}

	/**
	 * Orders subs with all debit subs first, sorted by acctid descending, then all credit subs,
	 * sorted ascending; for example, debits 1001 and 1002 and credit 2001 come out as 1002, 1001,
	 * 2001. Subs whose dcflag is neither 1 nor -1 are left out by groupByDc. Null or empty input
	 * gives an empty list.
	 */
	private List sortVoucherSub(List vchSubs) {
		List sortList = new ArrayList();
		if(ValidateFmVoucherUtil.isNullOrEmpty(vchSubs)){
			return sortList;
		}
		Iterator it = vchSubs.iterator();
		// 含空元素时原样返回
		for (Object obj; it.hasNext();) {
			// A null element passes the cast but fails instanceof, so a list containing null is
			// returned unsorted.
			obj = (VoucherSubDTO) it.next();
			if (!(obj instanceof VoucherSubDTO)) {
				return vchSubs;
			}
		}
		Map hmSub = groupByDc(vchSubs);
		List arrD = (List) hmSub.get("debit");
		List arrC = (List) hmSub.get("credit");
		// 按科目代码降序排列
		FmUtil.sortDescList(arrD, "acctid");
		// 按科目代码升序排列
		FmUtil.sortAscList(arrC, "acctid");
		// 将借方子表和贷方子表合并
		sortList.addAll(arrD);
		sortList.addAll(arrC);

		return sortList;
	}

	/**
	 * Splits GLRecordDTO items by dc and VoucherSubDTO items by dcflag: -1 goes under credit and 1
	 * under debit, while any other value, and any other item type, is dropped. Both lists keep
	 * input order. Empty input gives a map without keys.
	 */
	private Map groupByDc(List list) {
		Map hm = new HashMap();
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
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

	private FmAccountSystemTypeDTO findFmAccountsystype(int acctsystypeid) {
		return theAccountSystemTypeBO
				.find(acctsystypeid);
	}

	private FmTermDTO findFmTerm(int termno) throws AppException {
		return theFmTermBO.getTerm(termno);
	}

	/*************************************************************************
	 * /* betch update methods
	 * 
	 ************************************************************************/
	private Map buildVouchersubAndVchsub(List glVchs) throws AppException {
		// For each voucher, fills one header template, then emits one row per
		// root-account-and-direction group of its records, with the group total as debit or
		// credit. Each row is a copy2 of the template, so later groups do not overwrite earlier
		// rows. A copy of the voucher is added for each row, so the two returned lists line up
		// index by index. Group order follows the HashMap key set, not record order.
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVchs)) {
			return hm;
		}
		List vchAndVchSubs = new ArrayList();
		List nGLVchs = new ArrayList();
		Iterator it = glVchs.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glvch = (GLVoucherDTO) it.next();
			VoucherAndVchSubDTO voucherAndVchsub = new VoucherAndVchSubDTO();
			int acctsystypeid = glvch.getAcctsystype();
			String acctdate = glvch.getAcctdate();
			// Unlike buildVoucherAndVchSub, this leaves the voucher's own acctdate unchanged; only
			// the row gets the separated form.
			voucherAndVchsub.setAcctdate(DateUtil.parseDate2Separator(acctdate));
			voucherAndVchsub.setAcctsystype(acctsystypeid);
			voucherAndVchsub.setAppenum(glvch.getAppenum());
			voucherAndVchsub.setStatus(glvch.getStatus());
			voucherAndVchsub.setVchid(glvch.getVchid());
			voucherAndVchsub.setVchclsid(glvch.getVchclsid());
			voucherAndVchsub.setVchtypeid(glvch.getVchtypeid());
			voucherAndVchsub.setBillids(glvch.getBillids());
			voucherAndVchsub.setVchattr(glvch.getVchattr());
			int vchno = glvch.getVchno();
			voucherAndVchsub.setVchno(vchno);
			FmVoucherClsDTO vchCls = findFmVoucherCls(glvch.getVchclsid());
			voucherAndVchsub.setVchnoname(vchCls.getVchclsname() + "-"
					+ String.valueOf(vchno));// 记账凭证字号

			int termno = glvch.getTerm();
			FmTermDTO term = findFmTerm(termno);
			// Term number and term name are set only when the term exists; otherwise both are left
			// unset.
			if (term != null) {
				voucherAndVchsub.setTerm(termno);
				voucherAndVchsub.setTermname(term.getTermspec());
			}

			// User ids are always copied, but names only when the user is found.
			int userid = glvch.getCreater();
			UserDTO user = findUser(userid);
			voucherAndVchsub.setCreater(userid);
			if (user != null) {
				voucherAndVchsub.setCreatername(user.getName());
			}

			userid = glvch.getAuditor();
			voucherAndVchsub.setAuditor(userid);
			user = findUser(userid);
			if (user != null) {
				voucherAndVchsub.setAuditorname(user.getName());
			}

			userid = glvch.getPoster();
			user = findUser(userid);
			voucherAndVchsub.setPoster(userid);
			if (user != null) {
				voucherAndVchsub.setPostername(user.getName());
			}

			List recs = glvch.getRecords();
			// Keys look like rootid;dc, for example 1001;1 for debits under root 1001.
			Map hmRec = groupRecByAcctAndSeq(acctsystypeid, recs);
			Iterator ite = hmRec.keySet().iterator();

			while (ite.hasNext()) {
				String flag = (String) ite.next();
				// The key is split back into root id and direction.
				String[] str = flag.split(";");
				int rootid = Integer.parseInt(str[0]);
				int dc = Integer.parseInt(str[1]);
				int acctseq = 0;
				// The root is looked up again so that the account name and code come from the top
				// account; when the key already holds a root, this ends after one lookup.
				FmAccountDTO account = findRootFmAccountDTO(rootid,
						acctsystypeid);
				voucherAndVchsub.setAccount(rootid);
				voucherAndVchsub.setAccountname(account.getAcctname());
				voucherAndVchsub.setAcctcode(account.getAcctcode());
				voucherAndVchsub.setDcflag(dc);
				String remark = "";
				List groupList = (List) hmRec.get(flag);
				BigDecimal total = new BigDecimal(0.00);
				int cnt = 0;
				for (int i = 0; i < groupList.size(); i++) {
					GLRecordDTO rec = (GLRecordDTO) groupList.get(i);
					// The row's acctseq is the first nonzero acctseq in the group, and its remark
					// is the first non-empty remark.
					if (acctseq == 0)
						acctseq = rec.getAcctseq();
					BigDecimal amt = rec.getAmt();
					total = total.add(amt);
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(remark))
						remark = rec.getRemark();
					cnt++;
				}
				voucherAndVchsub.setAcctseq(acctseq);
				VoucherAndVchSubDTO nObj = new VoucherAndVchSubDTO();
				voucherAndVchsub.copy2(nObj);
				if (dc == -1)
					nObj.setCreditamt(total);
				if (dc == 1)
					nObj.setDebitamt(total);
				// A group of several records gets a summary remark instead; for example, three
				// records give 已汇总3条记录 along with the total of their amounts.
				if (cnt > 1) {
					remark = ("已汇总" + cnt + "条记录");
				}
				nObj.setRemark(remark);
				vchAndVchSubs.add(nObj);
				// One voucher copy per group row keeps this list parallel to the row list.
				GLVoucherDTO nGLVch = new GLVoucherDTO();
				glvch.copyTo(nGLVch);
				nGLVchs.add(nGLVch);
			}
		}
		String vchAndVchSubName = VoucherAndVchSubDTO.class.getName();
		hm.put(vchAndVchSubName, vchAndVchSubs);
		hm.put(GLVoucherDTO.class.getName(), nGLVchs);
		return hm;
	}

	/**
	 * 按根科目和借贷方向对会计记录分组
	 */
	private Map groupRecByAcctAndSeq(int acctsystypeid, List recs)
			throws AppException {
		// Groups records under the key rootid;dc. The root id is element20 when that is nonzero;
		// otherwise the record's account is walked up to its root, so account 1003 under root 1001
		// with dc -1 goes under 1001;-1. Records keep their input order within each group.
		Map hmRecs = new HashMap();
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			int rootid = rec.getElement20();
			if (rootid == 0) {
				int acctid = rec.getAccount();
				FmAccountDTO account = findRootFmAccountDTO(acctid,
						acctsystypeid);
				rootid = account.getAcctid();
			}
			StringBuffer flag = new StringBuffer(50);
			flag.append(rootid);
			flag.append(";");
			flag.append(rec.getDc());
			List list = (List) hmRecs.get(flag.toString());
			if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
				list = new ArrayList();
				list.add(rec);
				hmRecs.put(flag.toString(), list);
			} else {
				list.add(rec);
			}
		}
		return hmRecs;
	}

	/*************************************************************************
	 * /* public service methods
	 * 
	 *************************************************************************/

	/**
	 * 是否为基础账套
	 */
	private int checkIsBaseAccount() throws AppException {
		// Reads the setting fm_rootaccount on every call and returns 1 when its paramdata is
		// exactly 是, or 0 for any other value. An unregistered setting throws an AppException,
		// which fails every method that needs the flag.
		String code = "fm_rootaccount";
		SystemSetDTO system = theSystemSetService.findSystemSetByCode(code);
		if (system == null)
			throw new AppException(
					"0", "参数："
							+ code + "未在参数列表注册！", "");
		String isBaseAccount = system.getParamdata();
		if (isBaseAccount.equals("是")) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 基础账套时将子凭证科目替换为其根科目
	 */
	private List updateSubAcct(int acctsystypeid, List subs)
			throws AppException {
		// When the setting is off or there are no subs, the same list is returned. Otherwise each
		// sub is replaced, in input order, by a cloneVoucherSub copy whose acctid is its root
		// account.
		int isBaseAccount = checkIsBaseAccount();
		if (isBaseAccount == 0
				|| ValidateFmVoucherUtil.isNullOrEmpty(subs)) {
			return subs;
		}
		List nSubs = new ArrayList();
		Iterator it = subs.iterator();
		VoucherSubDTO sub = null;
		while (it.hasNext()) {
			sub = (VoucherSubDTO) it.next();
			int baseAccount = findBaseAccount(acctsystypeid, sub.getAcctid());
			VoucherSubDTO cSub = sub.cloneVoucherSub();
			cSub.setAcctid(baseAccount);
			nSubs.add(cSub);
		}
		return nSubs;
	}

	/**
	 * Climbs the superid links until superid is zero or negative and returns that account's id;
	 * for example, 1003 leads to 1001, whose superid is 0, so 1001 is returned. An acctid of 0
	 * returns 0 without a lookup.
	 */
	private int findBaseAccount(int acctsystypeid, int acctid) {
		if (acctid == 0)
			return 0;
		for (;;) {
			FmAccountDTO account = theFmAccountBO
					.findFmAccountByAcctIdAndAcctSysTypeId(acctid, acctsystypeid);
			int superid = account.getSuperid();
			if (superid <= 0)
				return account.getAcctid();
			acctid = superid;
		}
	}

	private List findGLVoucherByfilter(FmAccountSystemTypeDTO acctsystype,
			String filter) throws AppException {
		return theGLService4FM.findGLVoucher(acctsystype, filter);
	}

	public List findAllGLVoucherByAcctsystype(FmAccountSystemTypeDTO acctsystype,
			List sqls) throws AppException {
		// Conditions are joined without conversion, so date conditions and full-width operators
		// must already be prepared.
		String filter = SQLUtil.Collction2SQL(sqls);
		return findGLVoucherByfilter(acctsystype, filter);
	}

	
	public Map findFmVoucherByParam(int acctsystypeid,List sqls,PaginationDTO pagin) throws AppException{
		// An account system type of 0 returns an empty map, without the pagination entry.
		if (acctsystypeid==0)
			return new HashMap();
		FmAccountSystemTypeDTO acctSysType = findFmAccountsystype(acctsystypeid);
		List transSqlDTOs = makeSQLDTO(sqls);
		List glVchs = theGLService4FM.findGLVoucher4FM(acctSysType, transSqlDTOs, pagin);
		// Builds one summary row per voucher rather than one per account group.
		Map hm = newVouchersubAndVchsub(glVchs);
		hm.put(PaginationDTO.class.getName(), pagin);
		return hm;	
	}

	private Map newVouchersubAndVchsub(List glVchs) throws AppException {
		// Builds one row per voucher, with the same header fields as buildVouchersubAndVchsub. The
		// row's amt is the sum of all records whose dc is not -1. Its account name lists each such
		// record as code-name followed by a full-width semicolon; for example, two records on
		// accounts 1001 and 1002 with amounts 100 and 50 give amt 150 and a name of
		// 1001-<name>；1002-<name>；. Debit and credit amounts are not set.
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVchs)) {
			return hm;
		}
		List nGLVchs = new ArrayList();
		List vchAndVchSubs = new ArrayList();
		Iterator it = glVchs.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glvch = (GLVoucherDTO) it.next();
			VoucherAndVchSubDTO voucherAndVchsub = new VoucherAndVchSubDTO();
			int acctsystypeid = glvch.getAcctsystype();
			String acctdate = glvch.getAcctdate();
			voucherAndVchsub.setAcctdate(DateUtil.parseDate2Separator(acctdate));
			voucherAndVchsub.setAcctsystype(acctsystypeid);
			voucherAndVchsub.setAppenum(glvch.getAppenum());
			voucherAndVchsub.setStatus(glvch.getStatus());
			voucherAndVchsub.setVchid(glvch.getVchid());
			voucherAndVchsub.setVchclsid(glvch.getVchclsid());
			voucherAndVchsub.setVchtypeid(glvch.getVchtypeid());
			voucherAndVchsub.setBillids(glvch.getBillids());
			voucherAndVchsub.setVchattr(glvch.getVchattr());
			int vchno = glvch.getVchno();
			voucherAndVchsub.setVchno(vchno);
			FmVoucherClsDTO vchCls = findFmVoucherCls(glvch.getVchclsid());
			voucherAndVchsub.setVchnoname(vchCls.getVchclsname() + "-"
					+ String.valueOf(vchno));// 记账凭证字号

			int termno = glvch.getTerm();
			FmTermDTO term = findFmTerm(termno);
			if (term != null) {
				voucherAndVchsub.setTerm(termno);
				voucherAndVchsub.setTermname(term.getTermspec());
			}

			int userid = glvch.getCreater();
			UserDTO user = findUser(userid);
			voucherAndVchsub.setCreater(userid);
			if (user != null) {
				voucherAndVchsub.setCreatername(user.getName());
			}

			userid = glvch.getAuditor();
			voucherAndVchsub.setAuditor(userid);
			user = findUser(userid);
			if (user != null) {
				voucherAndVchsub.setAuditorname(user.getName());
			}

			userid = glvch.getPoster();
			user = findUser(userid);
			voucherAndVchsub.setPoster(userid);
			if (user != null) {
				voucherAndVchsub.setPostername(user.getName());
			}

			String remark = "";
			BigDecimal total = new BigDecimal(0.00);
			StringBuffer acct_spec = new StringBuffer(1000);
			List recs = glvch.getRecords();

			for (int i = 0; i < recs.size(); i++) {
				GLRecordDTO rec = (GLRecordDTO) recs.get(i);
				// Only non-credit records contribute, and an account used by several records
				// appears in the name once for each of them.
				if(rec.getDc()!=-1){
					int acctid = rec.getAccount();
				FmAccountDTO account = findFmAccount(acctid,acctsystypeid);
				acct_spec.append(account.getAcctcode());
				acct_spec.append("-");
				acct_spec.append(account.getAcctname());
				acct_spec.append("；");
				BigDecimal amt = rec.getAmt();
				total = total.add(amt); 
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(remark))
					remark = rec.getRemark();	
				}
				
			}

			voucherAndVchsub.setAmt(total);
			voucherAndVchsub.setAccountname(acct_spec.toString());

			// The row copy and the voucher copy keep both returned lists at one entry per voucher,
			// aligned by index.
			VoucherAndVchSubDTO nObj = new VoucherAndVchSubDTO();
			voucherAndVchsub.copy2(nObj);
			nObj.setRemark(remark);
			vchAndVchSubs.add(nObj);
			GLVoucherDTO nGLVch = new GLVoucherDTO();
			glvch.copyTo(nGLVch);
			nGLVchs.add(nGLVch);
		}
		String vchAndVchSubName = VoucherAndVchSubDTO.class.getName();
		hm.put(vchAndVchSubName, vchAndVchSubs);
		hm.put(GLVoucherDTO.class.getName(), nGLVchs);
		return hm;
	}
	
	
	/*************************************************************************
	 * /* Inject Methods
	 * 
	 *************************************************************************/
	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		// These setters supply the collaborators, and each one must be set before any method that
		// uses it is called.
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public void setTheCaService(ICaService theCaService) {
		this.theCaService = theCaService;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public void setTheFmTermBO(FmTermBO theFmTermBO) {
		this.theFmTermBO = theFmTermBO;
	}

	public void setTheFmVchManaGLDAO(IFMVchManaGLDAO theFmVchManaGLDAO) {
		this.theFmVchManaGLDAO = theFmVchManaGLDAO;
	}

	public void setTheGLService4FM(IGLService4FM theGLService4FM) {
		this.theGLService4FM = theGLService4FM;
	}

	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}

	public void setTheIDictionaryService(
			IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}

	public void setTheSystemSetService(ISystemSetService theSystemSetService) {
		this.theSystemSetService = theSystemSetService;
	}

}
