/*
 * Builds general-ledger vouchers from business bill rows, which arrive as maps, and saves them
 * together with feedback rows that tie each voucher back to its source bills. Generation runs
 * checkBSData, then buildRecord, matchTemplate and buildGLVoucher with updateGLRecords: bill
 * columns are copied into ledger records through shared source elements, and each record is
 * matched by scope rules to one debit and one credit template line and cloned once per line. The
 * browse methods then merge records per account, renumber them and build feedback and voucher-sub
 * lists, returned in maps keyed by DTO class names. The create methods clear temporary ids, assign
 * voucher numbers, update bill status and budget postings, save the voucher and then its feedback,
 * and the delete methods undo these steps. Every collaborator is injected through a setter, and
 * the class keeps no per-call state beyond them.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.bankreturn.QueueReceive;
import gov.calridor.fasp.fm.bankreturn.QueueSend;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.nontax.FmNontaxManageBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptColumnDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.FmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmAutoVoucherRuleDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmBankDataShareDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SQLDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * @desp 机制凭证处理
 */
public class GLVoucherGenerator {

	/*********************************
	 * 
	 * //共有模块及公共服务
	 * 
	 *********************************/
	private FmVoucherTemplateBO voucherTemplateBO;
	/**
	 * Scope-rule service used only by matchByRule to choose, for each record, the template line
	 * whose rule it satisfies.
	 */
	private IScopeRuleService ruleService;
	private IDictionaryService theDictionService;
	private IFmAccountSystemTypeService theFmSysTypeService;
	/**
	 * Merge-rule service used by unitedVoucherByGroup to combine records of one account and one
	 * side into fewer records.
	 */
	private IComRuleService theComRuleService;
	private FmAccountBO theFmAccountBO;
	private FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO;
	private ReceiptImportBO theReceiptImportBO;
	private IBcService theBcService;
	// 银行退款新增服务类
	private FmNontaxManageBO theFmNontaxManageBO;
	/**
	 * Voucher manager that sets account sequences, loads and deletes vouchers, fills digests,
	 * saves vouchers and hands out voucher numbers.
	 */
	private FmVoucherManageBO theFmVoucherManaBO;
	private FmBankDataShareBO theFmBankDataShareBO;
	private FmTermBO theFmTermBO;
	private IBusinessVoucher theBusinessVoucher;
	/**
	 * Second FmVoucherTemplateBO, set by its own setter and separate from voucherTemplateBO; here
	 * it is used only to update bill accounting status before vouchers are saved.
	 */
	private FmVoucherTemplateBO theFmVoucherTemplateBO;
	// 总帐服务
	private IGLService theGLService;
	// 临时回单与业务表的DAO
	private FmVoucherTemplateDAO theFmVoucherTemplateDAO;

	/*********************************
	 * 
	 * //共有变量
	 * 
	 *********************************/
	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * 设置明细信息
	 * 
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	private List setVoucherSubs(GLVoucherDTO glVoucher) throws AppException {
		// The base-account flag goes to FmUtil.setVoucherSubDTOs together with the voucher, and
		// the subs it builds are reordered: debit subs first, by acctid descending, then credit
		// subs by acctid ascending.
		int isBaseAccount = checkBaseAccount();
		// 设置VchSubDTo
		List subs = FmUtil.setVoucherSubDTOs(glVoucher, isBaseAccount);
		// Subs whose direction is neither 1 nor -1 are dropped by the sort, because groupByDc
		// keeps only those two directions.
		return sortVoucherSub(subs);
	}

	/**
	 * business flowId = 1 by bsDataList
	 * 
	 * @param billCode
	 * @param bsDatas
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherByBSDataList(String billCode, List bsDatas)
			throws AppException {
		// Flow 1 builds one browse voucher for a batch without merging its records; it returns an
		// empty map when the batch is empty or no voucher comes out.
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsDatas)) {
			return hm;
		}
		// The receipt table is found by its data code and throws if it is not registered; its id
		// serves as the bill type for template lookup and for feedback.
		ReceiptTableDTO receipt = findReceiptTableByDataCode(billCode);
		String tablecode = receipt.getTablecodeinner();
		int ifType = 0;
		List glVoucherList = makeVouchers4BSData(0, receipt.getId(), tablecode,
				bsDatas, ifType);
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVoucherList)) {
			return hm;
		}
		// Only the first voucher is used; matchTemplate accepts exactly one template, so
		// buildGLVoucher forms a single template group and yields at most one voucher.
		GLVoucherDTO glVch = (GLVoucherDTO) glVoucherList.get(0);
		// 处理科目序号列表
		glVch.setVchattr(6);
		// settleAcctSeq sets account sequences on the records in place and returns a fresh list
		// holding the same objects, so the voucher's own record list can be cleared next without
		// losing them.
		List glRecs = settleAcctSeq(glVch.getRecords());
		// The record list is reset and refilled so that the voucher holds exactly the sequenced
		// list that is also placed in the map.
		glVch.setRecords(null);
		glVch.addRecords(glRecs);
		hm.put(GLVoucherDTO.class.getName(), glVch);
		hm.put(GLRecordDTO.class.getName(), glRecs);
		// Besides building feedback, newFmBSFeedBacks2 renumbers the records' recid from 1001
		// upward, so the records in the map carry these numbers too.
		List feedBacks = newFmBSFeedBacks2(receipt.getId(), glVch
				.getAcctsystype(), glRecs);
		hm.put(BsBillFeedBackInfoDTO.class.getName(), feedBacks);
		hm.put("billtypeid", receipt.getId());
		// 设置明细信息
		List subs = setVoucherSubs(glVch);
		hm.put(VoucherSubDTO.class.getName(), subs);
		return hm;
	}

	/**
	 * 机制凭证生成 business flowId : 2
	 * 
	 * @param billCode
	 * @param bsDatas
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherAndFeedBackByBsBillDataList(String billCode,
			List bsDatas) throws AppException {
		// Flow 2 follows flow 1 but merges records through the template's merge rules before
		// sequencing them.
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsDatas)) {
			return hm;
		}

		ReceiptTableDTO receipt = findReceiptTableByDataCode(billCode);
		int ifType = 0;
		List glVoucherList = makeVouchers4BSData(0, receipt.getId(), receipt
				.getTablecodeinner(), bsDatas, ifType);
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVoucherList)) {
			return hm;
		}
		// The voucher attribute is fixed after generation, here to 5 and in flow 1 to 6,
		// overriding the value taken from the receipt table.
		GLVoucherDTO glVch = (GLVoucherDTO) glVoucherList.get(0);
		// 处理科目序号列表
		glVch.setVchattr(5);
		// 组合分录并生成反馈信息
		List[] list = unitedVoucherAndMakeFeedBackInfo(receipt.getId(), glVch
				.getRecords(), glVch);
		// 处理科目序号列表
		List glRecs = settleAcctSeq(list[0]);
		glVch.setRecords(null);
		glVch.addRecords(glRecs);
		hm.put(GLVoucherDTO.class.getName(), glVch);
		hm.put(GLRecordDTO.class.getName(), glRecs);
		// The feedback list goes into the map unsaved; createVoucherAndFeedBack later attaches the
		// saved voucher id and stores it.
		hm.put(BsBillFeedBackInfoDTO.class.getName(), list[1]);
		hm.put("billtypeid", receipt.getId());
		// 设置明细信息
		List subs = setVoucherSubs(glVch);
		hm.put(VoucherSubDTO.class.getName(), subs);
		return hm;
	}

	/**
	 * business flowId = 3
	 * 
	 * @param bsType
	 * @param tablecode
	 * @param bsDatas
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherByBsBillDataList(int bsType, String tablecode,
			List bsDatas) throws AppException {
		// Flow 3 returns the generated voucher and its raw records only: no sequencing, merging,
		// feedback or subs.
		int ifType = 0;
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsDatas)) {
			return hm;
		}
		List glVoucherList = makeVouchers4BSData(0, bsType, tablecode, bsDatas,
				ifType);
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVoucherList)) {
			return hm;
		}

		// As in the other flows, the single template allowed per bill type means there is at most
		// one voucher to take.
		GLVoucherDTO glVch = (GLVoucherDTO) glVoucherList.get(0);
		hm.put(GLVoucherDTO.class.getName(), glVch);
		hm.put(GLRecordDTO.class.getName(), glVch.getRecords());
		return hm;
	}

	/**
	 * business flowId = 4
	 * 
	 * @param bsType
	 * @param innerTablecode
	 * @param hmBsData
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherByBsBillData(int bsType, String innerTablecode,
			Map hmBsData) throws AppException {
		// Flow 4 wraps one bill row in a list and uses ifType 1, so the record is matched in
		// non-batch mode.
		Map hm = new HashMap();
		// With ifType 1, a record that matches neither a debit nor a credit template line makes
		// getUsableFmVoucherTemplate throw instead of skipping it.
		int ifType = 1;
		List bsDatas = new ArrayList();
		bsDatas.add(hmBsData);
		List glVoucherList = makeVouchers4BSData(0, bsType, innerTablecode,
				bsDatas, ifType);
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVoucherList)) {
			return hm;
		}
		// The voucher and its unmerged records are returned as generated.
		GLVoucherDTO glVch = (GLVoucherDTO) glVoucherList.get(0);
		hm.put(GLVoucherDTO.class.getName(), glVch);
		hm.put(GLRecordDTO.class.getName(), glVch.getRecords());
		return hm;
	}

	/**
	 * 得到总账分录
	 *
	 * desc: 1 验证业务数据. 2 获取回单定义, 按原始要素填入分录 3 确定回单类型(预算方向) 4 确定付款序号
	 * 
	 * @param hmBsData
	 *            业务表数据
	 * @param bsType
	 *            业务表, 回单定义
	 * @param bsBillTable
	 *            业务表
	 * @param flag
	 *            1: 验证业务数据
	 * @return Object[] {GLRecordDTO, Integer: 回单类型, Integer: 付款序号}
	 * @throws AppException
	 */
	private Object[] makeGLRecordByBsData(Map hmBsData, int bsType,
			String bsBillTable, int flag) throws AppException {
		// 验证业务数据
		if (flag == 1) {
			// With flag 1 the row must have rid, amt and billids set and must not already appear
			// in this bill type's feedback; otherwise AppException stops the build.
			checkCurrBsBillData(bsType, hmBsData);
		}
		// 获取业务数据回单的定义信息
		List bsColumns = findColumnByTableCode(bsBillTable);
		// T_GLRECORD column definitions give the target fields; each column whose source element
		// also occurs among the bill columns receives that bill column's value.
		List glColumns = findColumnByTableCode("T_GLRECORD");
		// 取原始分录与业务数据回单的对应关系
		Map hmSourEleColu = getSourceElementColumns(bsColumns);
		GLRecordDTO glRec = new GLRecordDTO();
		Iterator it = glColumns.iterator();
		while (it.hasNext()) {
			ColumnDTO glColumn = (ColumnDTO) it.next();
			String glSourceElement = glColumn.getSourceelement();
			// 如果没有对应的要素值。
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(glSourceElement))
				continue;
			// Both maps use lower-cased element names, so element matching ignores case.
			if (!hmSourEleColu.containsKey(glSourceElement.toLowerCase()))
				continue;
			String bsColumnCode = (String) hmSourEleColu.get(glSourceElement
					.toLowerCase());
			// Bill maps are read with lower-cased column codes, so the rows are expected to use
			// lower-case keys.
			Object val = hmBsData.get(bsColumnCode.toLowerCase());
			Integer proVal = null;
			// A missing value becomes 0; a present value must parse as an integer, otherwise new
			// Integer throws NumberFormatException.
			if (val == null) {
				proVal = new Integer(0);
			} else {
				proVal = new Integer(val.toString());
			}
			try {
				// BeanUtils sets the property named by the lower-cased ledger column code;
				// reflection failures are printed and rethrown as AppException.
				BeanUtils.setProperty(glRec, glColumn.getColumncode()
						.toLowerCase(), proVal);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new AppException("0", new Exception(e), "");
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new AppException("0", new Exception(e), "");
			}
			// 设置总帐分录的金额
			BigDecimal amt = new BigDecimal("0.0");
			Object oAmt = hmBsData.get("amt");
			if (oAmt != null) {
				amt = new BigDecimal(oAmt.toString());
			}
			glRec.setAmt(amt);
			// The record's billids takes the row's rid, and its billcode takes the row's billids
			// value.
			glRec.setBillids(hmBsData.get("rid").toString());
			glRec.setBillcode(hmBsData.get("billids").toString());
		}
		// Receipt type: 0 when the bill table has no bankreceipttype element, which makes
		// makeVoucher return null; null when the element exists but the row has no value;
		// otherwise the parsed integer.
		Integer bankReceiptTypeValue = null;
		// 类型
		if (hmSourEleColu.containsKey("bankreceipttype")) {
			String bkReceiptClnCode = hmSourEleColu.get("bankreceipttype")
					.toString();

			if (hmBsData.get(bkReceiptClnCode.toLowerCase().toString()) != null)
				bankReceiptTypeValue = new Integer(hmBsData.get(
						bkReceiptClnCode.toLowerCase()).toString());
		} else
			bankReceiptTypeValue = new Integer(0);
		// 获取付款序号
		Integer payno = null;
		// Payment number defaults to 0 when the key is absent or its value is null.
		if (hmBsData.containsKey("payno") && hmBsData.get("payno") != null) {
			payno = new Integer(hmBsData.get("payno").toString());
		} else {
			payno = new Integer(0);
		}
		// Returned as {record, receipt type, payment number}, the order doAction reads them in.
		Object[] obj = new Object[3];
		obj[0] = glRec;
		obj[1] = bankReceiptTypeValue;
		obj[2] = payno;
		return obj;
	}

	/**
	 * 获取回单定义的各字段定义
	 * 
	 * @param tableCode
	 * @return
	 * @throws AppException
	 */
	private List findColumnByTableCode(String tableCode) throws AppException {
		// Throws when the dictionary has no columns for the table, so callers never receive an
		// empty column list.
		List columns = theDictionService.findColumnByTableCode(tableCode);
		if (ValidateFmVoucherUtil.isNullOrEmpty(columns)) {
			throw new AppException("0", "表" + tableCode
					+ "未在数据字典注册！", "");
		}
		return columns;
	}

	/**
	 * 取字段的原始要素与字段代码的对应关系
	 * 
	 * @param columns
	 * @return <会计要素, 字段代码> 的map
	 */
	public Map getSourceElementColumns(List columns) {
		// Maps each lower-cased source element to its column code in original case; columns
		// without an element are skipped.
		Map hm = new HashMap();
		Iterator it = columns.iterator();
		while (it.hasNext()) {
			ColumnDTO column = (ColumnDTO) it.next();

			String element = column.getSourceelement();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(element)) {
				continue;
			}
			// When two columns carry the same element, the later column overwrites the earlier one
			// in the map.
			hm.put(element.toLowerCase(), column.getColumncode());
		}
		return hm;
	}

	/**
	 * 生成浏览凭证. 1 业务数据分录合并 2 生成反馈
	 * 
	 * @param bsTypeId
	 * @param glVch
	 * @param glRecs
	 * @return
	 * @throws AppException
	 */
	public Map geneBrowseVoucher(Integer bsTypeId, GLVoucherDTO glVch,
			List glRecs) throws AppException {
		// Returns an empty map when there are no records to merge.
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs)) {
			return hm;
		}
		// Merges the records and builds feedback from them before the merge; the feedback step
		// also renumbers recid on the input records.
		List[] tmpList = unitedVoucherAndMakeFeedBackInfo(bsTypeId, glRecs,
				glVch);
		if (tmpList == null || tmpList.length == 0) {
			return hm;
		}
		// 处理科目序号列表
		List voucherList = settleAcctSeq(tmpList[0]);
		// Feedback rows still carry the temporary vchid copied from the records; saveFeedBacks
		// replaces it once the voucher is saved.
		List feedbacks = tmpList[1];
		// 在添加到凭证中也要添加进数据中
		glVch.addRecords(voucherList);
		// 设置明细信息
		List subs = setVoucherSubs(glVch);
		// The map holds feedback, records, voucher and subs under their DTO class names, the keys
		// the create methods' callers read back.
		hm.put(BsBillFeedBackInfoDTO.class.getName(), feedbacks);
		hm.put(GLRecordDTO.class.getName(), voucherList);
		hm.put(GLVoucherDTO.class.getName(), glVch);
		hm.put(VoucherSubDTO.class.getName(), subs);
		return hm;
	}

	/**
	 * Type 0 takes the merging path of geneBrowseVoucher; any other type keeps the records as they
	 * are.
	 */
	public Map geneBrowseVoucher2(Integer bsTypeId, GLVoucherDTO glVch,
			List glRecs, int type) throws AppException {
		// Only the value 0 selects merging; every other value, positive or negative, skips it.
		if (type == 0) {
			return geneBrowseVoucher(bsTypeId, glVch, glRecs);
		}
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs)) {
			return hm;
		}
		// Without merging, the records are only given account sequences.
		List voucherList = settleAcctSeq(glRecs);
		// newFmBsFeedBacks builds one feedback per record, including several for the same bill,
		// each with that record's recid; the amount total at index 1 is not read here.
		Object[] obj = newFmBsFeedBacks(bsTypeId, glVch, glRecs);
		List feedbacks = (List) obj[0];
		// 在添加到凭证中也要添加进数据中
		glVch.addRecords(voucherList);
		// 设置明细信息
		List subs = setVoucherSubs(glVch);
		hm.put(BsBillFeedBackInfoDTO.class.getName(), feedbacks);
		hm.put(GLRecordDTO.class.getName(), voucherList);
		hm.put(GLVoucherDTO.class.getName(), glVch);
		hm.put(VoucherSubDTO.class.getName(), subs);
		return hm;
	}

	/**
	 * 处理科目序号
	 * 
	 * @param glRecs
	 * @return
	 * @throws AppException
	 */
	public List settleAcctSeq(List glRecs) throws AppException {
		// The list is a new ArrayList, but its elements are the same record objects that
		// setAcctSeq changed.
		List voucherList = new ArrayList();
		// Sequencing runs before copying, so both the input list and the returned list see the new
		// sequence values.
		theFmVoucherManaBO.setAcctSeq(glRecs);
		voucherList.addAll(glRecs);
		return voucherList;
	}

	/**
	 * 生成机制凭证分录
	 * 
	 * @param bsTypeId
	 *            业务单据类型
	 * @param glRecs
	 * @return List [] {List, List} {机制凭证分录, 反馈信息}
	 * @throws AppException
	 */
	private List[] unitedVoucherAndMakeFeedBackInfo(Integer bsTypeId,
			List glRecs, GLVoucherDTO glVch) throws AppException {
		// The results go back as a two-element array: merged records at index 0 and feedback at
		// index 1.
		List voucherList = new ArrayList();
		List tempRecs = new ArrayList();
		// The voucher's account set decides which templates and accounts are used.
		int acctsystype = glVch.getAcctsystype();
		// 生成反馈
		List feedbackInfoList = newFmBSFeedBacks2(bsTypeId, acctsystype,
				glRecs);
		// 组合分录
		List templates = findFmTemplates(acctsystype, bsTypeId);
		// findFmTemplates throws when no template exists for the account set and bill type, so the
		// first element is always there; only its consacct is read.
		FmVoucherTemplateDTO tmp = (FmVoucherTemplateDTO) templates.get(0);

		// consacct 1 groups records by account plus the values of that account's element columns;
		// any other value merges only accounts without elements and passes the rest through
		// unchanged.
		int consacct = tmp.getConsacct();
		
		// consacct 为 1 时按科目及其要素合并; 否则只合并没有辅助核算的科目
		if (consacct == 1) {
			// 1.根据要素合并凭证
			tempRecs = uniteVoucher(acctsystype, glRecs);
		}else{
			// 1.根据科目合并凭证
			tempRecs = uniteVoucher2(acctsystype, glRecs);
		}

		// 2.借贷分组.
		List[] groupByDC = groupGLRecByDC(tempRecs);
		// Index 0 holds credits (dc -1) and index 1 holds debits; records with dc 0 were dropped
		// in the split.
		List arrC = groupByDC[0];
		List arrD = groupByDC[1];
		// 3.组合相同的借/贷方, 并生成分录及反馈信息
		List vchList = unitedVoucherByGroup(bsTypeId, arrC, glVch);
		// Credit records are merged and added first, then debit records, so credits come before
		// debits in the result.
		voucherList.addAll(vchList);
		vchList = unitedVoucherByGroup(bsTypeId, arrD, glVch);
		voucherList.addAll(vchList);
		// 将数据返回
		List[] list = new ArrayList[2];
		list[0] = voucherList;
		list[1] = feedbackInfoList;
		return list;
	}

	/**
	 * 根据凭证分录,对分录进行借贷分组.
	 * 
	 * 借贷方向0,忽略不计
	 * 
	 * @param glRecs
	 * @return List[] {arrC, arrD}
	 */
	public List[] groupGLRecByDC(List glRecs) {
		// Splits records into credit (dc -1) and debit lists; dc 0 is logged and dropped, and any
		// other value is treated as debit.
		List arrC = new ArrayList();
		List arrD = new ArrayList();
		Iterator it = glRecs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			// The direction is read per record and is not checked for being exactly 1, unlike
			// groupByDc.
			int dc = rec.getDc();
			// A direction of 0 adds the record to neither list, so it disappears from every later
			// step that uses this split.
			if (dc == 0) {
				log.info("借贷方向为0，舍去；业务单据id：" + rec.getBillids());
				continue;
			}
			// Index 0 of the returned array is the credit list, index 1 the debit list, the order
			// callers rely on.
			if (dc == -1) {
				arrC.add(rec);
			} else {
				arrD.add(rec);
			}
		}
		List[] list = new List[2];
		list[0] = arrC;
		list[1] = arrD;
		return list;
	}

	/**
	 * 根据凭证分录组
	 * 
	 * @param bsTypeId
	 *            业务单据类型
	 * @param glRecs
	 * @return
	 * @throws AppException
	 */
	private List unitedVoucherByGroup(Integer bsTypeId, List glRecs,
			GLVoucherDTO glVch) throws AppException {
		// Records are grouped by account; each group is merged only when the template has a merge
		// rule for that account, otherwise it is copied unchanged.
		List unitedVouchers = new ArrayList();
		// Type 2 keys groups by account times direction, for example account 5001 debit as 5001
		// and credit as -5001.
		Map hmDetailAcctGroup = groupByAccount(glRecs, 2);
		Iterator it = hmDetailAcctGroup.keySet().iterator();
		while (it.hasNext()) {
			Integer detailAcct = (Integer) it.next();
			List groupGLRecordList = (List) hmDetailAcctGroup.get(detailAcct);
			// Data type 3 selects the multi-record merge rule relation for the account.
			Integer dataType = new Integer(3);
			// The grouping key is passed as the account id; the lists given here hold one side
			// only, so the key's sign matches that side.
			FmVchTemplateRelationDTO relation = this.findVchTmpRelation(
					new Integer(glVch.getAcctsystype()), detailAcct, bsTypeId,
					dataType);
			// 业务单据科目不存在于模板, 不合并
			if (relation == null) {
				// No template relation for this account: the group's records go through unmerged.
				unitedVouchers.addAll(groupGLRecordList);
				continue;
			}
			// A relation whose data id is null or 0 means no merge rule, so the group is also kept
			// as is.
			Integer uniteRuleId = relation.getDataid();
			// 没有合并规则, 不合并
			if (uniteRuleId == null || uniteRuleId.intValue() == 0) {
				unitedVouchers.addAll(groupGLRecordList);
				continue;
			}
			// 合并
			List comGLRecs = theComRuleService.doUnite(uniteRuleId,
					groupGLRecordList, null, "T_GLRECORD");
			// Element 0 of the merge result is the merged records; element 2, read below, holds
			// for each merged record the list of source records it came from, by position.
			List unitedGLRecs = (List) comGLRecs.get(0);

			// An empty merge result means this group adds no records to the output.
			if (ValidateFmVoucherUtil.isNullOrEmpty(unitedGLRecs)) {
				continue;
			}

			// Source groups are read by the same index as the merged records, so both lists must
			// have the same order and length.
			List sourceGroupList = (List) comGLRecs.get(2);
			// 合并后的金额取自原始分录之和
			for (int i = 0; i < unitedGLRecs.size(); i++) {
				// Each merged record's amount is replaced by the sum of its source records, for
				// example sources of 100.00 and 50.00 give 150.00.
				GLRecordDTO glRec = (GLRecordDTO) unitedGLRecs.get(i);
				List groupList = (List) sourceGroupList.get(i);

				// Only the amount total at index 1 is taken; the feedback list built alongside it
				// is discarded here.
				Object[] obj = this.newFmBsFeedBacks(bsTypeId, glVch, groupList);
				BigDecimal amt = new BigDecimal(0.00);
				amt = (BigDecimal) obj[1];
				glRec.setAmt(amt);
				// billids is cleared because a merged record stands for several bills.
				glRec.setBillids(null);
			}
			unitedVouchers.addAll(unitedGLRecs);
		}
		return unitedVouchers;
	}

	/**
	 * 根据分录生成反馈信息并汇总金额
	 * 
	 * @param bsTypeId
	 *            业务类型
	 * @param glVch
	 *            凭证
	 * @param glRecs
	 *            分录
	 * @return Object[] {反馈信息列表, 金额合计}
	 */
	public Object[] newFmBsFeedBacks(Integer bsTypeId, GLVoucherDTO glVch,
			List glRecs) {
		// Empty input returns {null, null}; callers reading index 1 must allow for that.
		Object[] obj = new Object[2];
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs)) {
			return obj;
		}

		// Every feedback row takes the voucher's account set.
		int acctsystypeid = glVch.getAcctsystype();
		BigDecimal amt = new BigDecimal(0.00);
		List feedBacks = new ArrayList();
		// One feedback per record, without removing duplicate bills, each with the record's recid.
		for (int i = 0; i < glRecs.size(); i++) {
			GLRecordDTO glRec = (GLRecordDTO) glRecs.get(i);
			// The Integer bill type is unboxed for newBSFeedBack, which takes an int.
			BsBillFeedBackInfoDTO feedBack = this.newBSFeedBack(acctsystypeid,
					bsTypeId, glRec.getRecid(), glRec.getBillids());
			// The total adds every record's amount regardless of direction, for example 30.00 and
			// 70.00 give 100.00.
			amt = amt.add(glRec.getAmt());
			feedBacks.add(feedBack);
		}
		obj[0] = feedBacks;
		obj[1] = amt;
		return obj;
	}

	/**
	 * 生成业务反馈
	 * 
	 * @param acctsystypeid
	 *            账套Id
	 * @param bsType
	 *            业务单据类型
	 * @param recid
	 *            凭证分录Id
	 * @param bsbillid
	 *            原始单据Id
	 * @return
	 */
	private BsBillFeedBackInfoDTO newBSFeedBack(int acctsystypeid, int bsType,
			int recid, String bsbillid) {
		// Builds an unsaved feedback row; vchid is left empty here and set by the caller, finally
		// by saveFeedBacks after the voucher is saved.
		BsBillFeedBackInfoDTO feedBack = new BsBillFeedBackInfoDTO();
		feedBack.setRecid(new Integer(recid));
		feedBack.setBsbillid(bsbillid);
		feedBack.setBstypeid(new Integer(bsType));
		feedBack.setAcctsystypeid(new Integer(acctsystypeid));
		return feedBack;
	}

	/**
	 * 生成机制凭证反馈
	 * @param bstypeid
	 * @param acctsystypeid
	 * @param recs
	 * @return
	 */
	private List newFmBSFeedBacks2(Integer bstypeid, int acctsystypeid,
			List recs) {
		// Feedback is keyed by billids, so records of the same bill share a single feedback row.
		List feedbacks = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return feedbacks;
		}
		// 避免重复生成反馈
		Set hsBillid = new HashSet();
		// The counter is incremented before use, so the records get recid 1001, 1002 and so on;
		// every record is renumbered, including those whose bill already has feedback.
		int recid = 1000;
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			// Renumbering changes the caller's record objects, which the browse methods then add
			// to the voucher.
			recid++;
			// 设置序号id
			rec.setRecid(recid);
			// 反馈信息
			String billid = rec.getBillids();
			// Only the first record of each billids yields feedback; records from bills A, A and B
			// give two feedback rows.
			if (hsBillid.contains(billid)) {
				continue;
			}
			hsBillid.add(billid);
			// 0表示在生成反馈时, 分录之间的反馈不根据recid反馈
			BsBillFeedBackInfoDTO feedBack = this.newBSFeedBack(acctsystypeid,
					bstypeid, 0, billid);
			// The feedback takes the record's current vchid, the temporary id that
			// createVoucherAndFeedBack2 uses to group feedback per voucher.
			feedBack.setVchid(new Integer(rec.getVchid()));
			feedbacks.add(feedBack);
		}
		return feedbacks;
	}

	/**
	 * 创建凭证和反馈信息（凭证有可能要检测归并, 使用浏览凭证）
	 * 
	 * @param glVch
	 *            机制凭证
	 * @param vchSus
	 *            机制凭证明细
	 * @param glRecs
	 *            机制凭证分录
	 * @param feedBacks
	 *            机制凭证反馈
	 * @return
	 * @throws AppException
	 */
	public Map createVoucherAndFeedBack(GLVoucherDTO glVch, List vchSus,
			List glRecs, List feedBacks) throws AppException {
		// Save order matters: bill status, cleared ids, default voucher type, budget processing,
		// voucher number, voucher save, then feedback saved with the new voucher id.
		Map hm = new HashMap();
		List vchList = new ArrayList();
		vchList.add(glVch);
		// 更新业务数据状态:已记账
		theFmVoucherTemplateBO.UpdateAccountStatusAdd(feedBacks);
		// The given records replace the voucher's records before clearFlowno zeroes their ids, so
		// the save assigns fresh ids.
		glVch.setRecords(glRecs);
		// 清空凭证分录，凭证的流水号
		clearFlowno(glVch);
		// 保存凭证 begin
		// 外部调用会设置VchTypeId, 如果没有设置vchTypeId, 则取默认凭证类型.
		if (glVch.getVchtypeid() < 1) {
			// Budget processing runs before the feedback is saved, because with flag 1
			// makeGLRecordByBsData checks that the bill has no feedback yet; saving feedback first
			// would make that check throw.
			setVchTypeId(glVch);
		}
		// 预算处理
		saveVoucherByTag(feedBacks, 1);
		// 凭证号计算
		dealVchno(glVch);
		// 保存凭证
		createGLVoucher(glVch, vchSus);
		// 保存凭证 end
		// 保存凭证反馈信息
		this.saveFeedBacks(glVch.getVchid(), feedBacks);
		// 3 生成凭证及反馈信息
		hm.put(GLVoucherDTO.class.getName(), glVch);
		// The voucher, its records, the saved feedback and freshly built subs are returned under
		// their class-name keys.
		hm.put(GLRecordDTO.class.getName(), glVch.getRecords());
		hm.put(BsBillFeedBackInfoDTO.class.getName(), feedBacks);
		List subs = setVoucherSubs(glVch);
		hm.put(VoucherSubDTO.class.getName(), subs);
		return hm;
	}

	/**
	 * 清空分录信息（流水号信息）
	 */
	private void clearFlowno(GLVoucherDTO glVch) {
		// Zeroes the voucher id and every record's recid and vchid so the temporary browse
		// numbering is not saved; the voucher's record list must not be null.
		glVch.setVchid(0);
		// Only ids are cleared; amounts, accounts and directions stay as they are.
		Iterator it = glVch.getRecords().iterator();
		while (it.hasNext()) {
			GLRecordDTO glRec = (GLRecordDTO) it.next();
			glRec.setRecid(0);
			glRec.setVchid(0);
		}
	}

	/**
	 * 保存机制凭证的反馈信息
	 * 
	 * @param vchid
	 *            凭证id
	 * @param feedBacklist
	 *            反馈信息
	 */
	private List saveFeedBacks(int vchid, List feedBacklist) {

		// 凭证保存后, 更新生成的凭证明细
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedBacklist))
			return new ArrayList();
		// 更新vchid
		Iterator iterator = feedBacklist.iterator();
		// Each feedback gets the saved voucher id and is stored one at a time; an empty input
		// returns a new empty list without storing anything.
		while (iterator.hasNext()) {
			BsBillFeedBackInfoDTO feedBack = (BsBillFeedBackInfoDTO) iterator
					.next();
			// The voucher id replaces the temporary one that newFmBSFeedBacks2 copied from the
			// records.
			feedBack.setVchid(new Integer(vchid));
			// Feedback is written through voucherTemplateBO, not through the second template BO
			// field.
			voucherTemplateBO.createBsBillFeedBack(feedBack);
		}
		return feedBacklist;
	}

	/**
	 * 根据明细科目 (借贷) 分组
	 * 
	 * @param glRecs
	 * @param type
	 *            1: 单体科目; 其它: 分录科目
	 * @return
	 */
	public Map groupByAccount(List glRecs, int type) {
		// Groups records under the key account times direction; with type 1 the account is the
		// base account in element20.
		Map hmDetailAcctGroup = new HashMap();
		Iterator it = glRecs.iterator();
		while (it.hasNext()) {
			GLRecordDTO glRec = (GLRecordDTO) it.next();
			// With any type other than 1, the record's own account is used unchanged.
			int acctid = glRec.getAccount();
			int detailAcct = 0;
			// With type 1, a record whose element20 is 0 gets its base account looked up and
			// written back, so the next call needs no lookup.
			if (type == 1) {
				int baseAcctid = glRec.getElement20();
				if (baseAcctid == 0) {
					// 单体科目
					baseAcctid = findBaseAccount(glRec.getAcctsystype(),
							acctid);
					glRec.setElement20(baseAcctid);
				}
				// The base account replaces the record's account as the grouping account.
				detailAcct = baseAcctid;
			} else {
				// The key's sign keeps sides apart: account 1002 gives 1002 for debit (dc 1) and
				// -1002 for credit (dc -1); dc 0 gives 0 for every account.
				detailAcct = acctid;
			}
			// Keys are Integer objects, so lookups must also use Integer.
			List glRecListByDetaGroup = (List) hmDetailAcctGroup.get(new Integer(
					detailAcct * glRec.getDc()));
			// A missing group and an empty group are treated alike: a new list is started and
			// stored.
			if (ValidateFmVoucherUtil.isNullOrEmpty(glRecListByDetaGroup)) {
				glRecListByDetaGroup = new ArrayList();
				glRecListByDetaGroup.add(glRec);
				hmDetailAcctGroup.put(new Integer(detailAcct * glRec.getDc()),
						glRecListByDetaGroup);
			} else {
				glRecListByDetaGroup.add(glRec);
			}
		}
		return hmDetailAcctGroup;
	}

	/**
	 * 检测业务数据记账情况
	 * 
	 * desc:
	 * <p>
	 * -----------------------------
	 * <p>
	 * 业务数据编码为空
	 * <p>
	 * 业务数据已产生凭证
	 * <p>
	 * 
	 * @param bsTypeId
	 * @param hmBsBillDatas
	 * @throws AppException
	 */
	private void checkCurrBsBillData(int bsTypeId, Map hmBsBillDatas)
			throws AppException {

		// rid must parse as a non-zero integer; 0 throws AppException.
		Integer dataId = new Integer(hmBsBillDatas.get("rid").toString());
		if (dataId == null || dataId.intValue() == 0) {
			throw new AppException("0", "业务数据编号为空，请刷新缓存或与管理员联系！", "");
		}
		// The amount must be present and non-empty as text; its value is not checked here.
		String amt = hmBsBillDatas.get("amt").toString();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(amt)) {
			throw new AppException("0", "业务数据金额为空，请刷新缓存或与管理员联系！", "");
		}
		// billids must be present and non-empty.
		String billids = hmBsBillDatas.get("billids").toString();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(billids)) {
			throw new AppException("0", "业务数据文件名为空，请刷新缓存或与管理员联系！", "");
		}

		// Every feedback of this bill type is loaded and scanned in memory for the row's rid.
		List bsFeedBacks = voucherTemplateBO
				.findBsBillFeedBackInfo(new Integer(bsTypeId));
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsFeedBacks)) {
			return;
		}
		Iterator it = bsFeedBacks.iterator();
		while (it.hasNext()) {
			BsBillFeedBackInfoDTO feedBack = (BsBillFeedBackInfoDTO) it.next();
			// Any feedback whose bsbillid equals the rid as text, ignoring case, means the bill
			// already has a voucher, and the build stops.
			if (feedBack.getBsbillid().equalsIgnoreCase(String.valueOf(dataId))) {
				throw new AppException("0", "业务数据编号：" + dataId
						+ "已产生总账凭证，请刷新缓存或与管理员联系！", "");
			}
		}
	}

	/**
	 * 根据业务数据查找机制凭证
	 * 
	 * @param acctSysTypeId
	 * @param bsTypeId
	 * @param bsBillId
	 * @return
	 * @throws AppException
	 */
	public Map findVoucherBySourceData(Integer acctSysTypeId, Integer bsTypeId,
			Integer bsBillId) throws AppException {
		// Returns the vouchers linked to the bill and to bills sharing those vouchers, with the
		// set of bill ids found; an empty map means no feedback.
		Map hm = new HashMap();
		// 1 查找反馈信息
		List feedbacks = findBsBillFeedBack(bsTypeId, bsBillId);
		// A bill without feedback yields an empty map, which deleteVoucherAndFeedBacks treats as
		// an error.
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedbacks)) {
			return hm;
		}
		// Vouchers are collected in feedback order; the set records which bill ids have already
		// contributed a voucher.
		List glVchs = new ArrayList();
		Set bsbillid = new HashSet();
		Iterator it = feedbacks.iterator();
		while (it.hasNext()) {
			BsBillFeedBackInfoDTO feedBack = (BsBillFeedBackInfoDTO) it.next();
			int vchid = feedBack.getVchid();
			int acctsytypeid = feedBack.getAcctsystypeid();
			// The voucher is loaded with the account set and voucher id stored in each feedback.
			GLVoucherDTO glVch = this.findGLVoucher(acctsytypeid, vchid);
			// 2 组织凭证（可能重复, 过滤掉）
			String sBsBillid = feedBack.getBsbillid();
			// One voucher per bill id is kept; the voucher is loaded before the check, so the
			// lookup also runs for skipped duplicates.
			if (bsbillid.contains(sBsBillid)) {
				continue;
			}
			glVchs.add(glVch);
			bsbillid.add(sBsBillid);
		}
		// 3 组装凭证列表
		hm.put(GLVoucherDTO.class.getName(), glVchs);
		hm.put("bsbillid", bsbillid);
		return hm;
	}

	/**
	 * 
	 * 删除业务反馈
	 * 
	 * @param glVouchers
	 */
	public void deleteFmBSfeedback(List glVouchers) {
		// Deletes feedback for each voucher in the list by its vchid.
		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			deleteFmBSfeedback(glVch.getVchid());
		}
	}

	/**
	 * 删除业务反馈
	 * 
	 * @param vchid
	 */
	public void deleteFmBSfeedback(int vchid) {
		// Removes all feedback rows of one voucher, covering every bill that voucher was built
		// from.
		voucherTemplateBO.deleteBSBillFeedBackByVchId(new Integer(vchid));
	}

	/**
	 * 通过总账传入的业务相关参数，查找出bsfeedback表中的记录，并在对应的列表里查出相应的凭证并删除。
	 * 
	 * @param acctSysTypeId
	 * @param bsTypeId
	 * @param bsBillId
	 * @throws AppException
	 */
	public void deleteVoucherAndFeedBacks(Integer acctSysTypeId,
			Integer bsTypeId, Integer bsBillId) throws AppException {
		// 1 查找凭证相关信息
		Map hm = findVoucherBySourceData(acctSysTypeId, bsTypeId, bsBillId);
		// A bill whose feedback was already removed cannot be traced to vouchers, so this raises
		// AppException instead of doing nothing.
		if (ValidateFmVoucherUtil.isNullOrEmpty(hm)) {
			throw new AppException("0", "单据对应的反馈信息已被删除，请与管理员联系！", "");
		}
		// Both entries come from findVoucherBySourceData and are passed on together.
		List glVchs = (List) hm.get(GLVoucherDTO.class.getName());
		Set hsBsBillid = (Set) hm.get("bsbillid");
		// 2 删除凭证, 反馈信息
		cleanUpVoucherAndFeedback(bsTypeId, glVchs, hsBsBillid);
	}

	/**
	 * 删除总账凭证和反馈信息
	 * 
	 * @param bsTypeId
	 * @param glVchs
	 * @param hsBsBillid
	 * @throws AppException
	 */
	private void cleanUpVoucherAndFeedback(Integer bsTypeId, List glVchs,
			Set hsBsBillid) throws AppException {
		// Nothing happens for an empty list; otherwise feedback is removed first, then the
		// vouchers, then every collected bill's status is reset with flag 0.
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVchs)) {
			return;
		}

		// 清除业务反馈
		this.deleteFmBSfeedback(glVchs);

		// 清除凭证
		this.theFmVoucherManaBO.deleteFmVoucherList(glVchs);

		// 回写业务表状态
		makeVoucherByTag(bsTypeId, hsBsBillid, 0);
	}

	/**
	 * 根据回单编码删除业务数据对应的机制凭证及反馈信息
	 * 
	 * @throws AppException
	 */
	public void deleteNontaxVoucherAndFeedBacks(String datacode,
			Integer bsBillId) throws AppException {
		// 获取业务基础表信息
		ReceiptTableDTO receipt = this.findReceiptTableByDataCode(datacode);
		// The account set comes from the receipt table's account system type, and the receipt id
		// serves as the bill type.
		int acctsystypeid = receipt.getFmaccountsystemtype().getAcctsystypeid();
		// This delete runs the same steps as deleteVoucherAndFeedBacks, reached by data code
		// instead of by bill type id.
		this.deleteVoucherAndFeedBacks(new Integer(acctsystypeid), receipt
				.getId(), bsBillId);
	}

	/**
	 * 查找业务单据的反馈信息, 以及同一凭证下其它单据的反馈信息
	 * 
	 * @param bstype
	 * @param bsbillid
	 * @return
	 * @throws AppException
	 */
	private List findBsBillFeedBack(Integer bstype, Integer bsbillid)
			throws AppException {
		// Loads all feedback of the bill type and keeps the rows of this bill, adding for each the
		// other bills' feedback on the same voucher.
		List feedbacks = voucherTemplateBO.findBsBillFeedBackInfo(bstype);
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedbacks)) {
			return new ArrayList();
		}
		// The result can hold a voucher's feedback rows more than once when the bill has several
		// rows for that voucher.
		List rFeedbacks = new ArrayList();
		Iterator it = feedbacks.iterator();
		while (it.hasNext()) {
			BsBillFeedBackInfoDTO feedback = (BsBillFeedBackInfoDTO) it.next();
			// bsbillid is stored as text, so it is compared with the decimal string of the id, for
			// example 42 as "42".
			if (feedback.getBsbillid().equals(String.valueOf(bsbillid.intValue()))) {
				rFeedbacks.add(feedback);

				// 添加其它需要删除的明细信息
				List sqls = new ArrayList();
				// First condition: same vchid, numeric, joined to the next condition with "and".
				SQLDTO sql = new SQLDTO();
				sql.setItem("vchid");
				sql.setOperator("=");
				sql.setMinvalue(feedback.getVchid().intValue() + "");
				sql.setDatatype("N");
				sql.setLogical("and");
				sqls.add(sql);

				// Second condition: a different bsbillid, compared as a string, so the query
				// returns the other bills merged into the same voucher.
				sql = new SQLDTO();
				sql.setItem("bsbillid");
				sql.setOperator("<>");
				sql.setMinvalue(feedback.getBsbillid() + "");
				sql.setDatatype("S");
				sqls.add(sql);
				// With these rows, deleting one bill also reaches the bills that share its
				// voucher.
				List all = voucherTemplateBO.findFmBsFeedbackBySQLs(sqls);
				if (ValidateFmVoucherUtil.isNullOrEmpty(all)) {
					continue;
				}
				
				// Added rows carry other bill ids, which findVoucherBySourceData then collects for
				// status reset.
				rFeedbacks.addAll(all);
			}
		}
		return rFeedbacks;
	}

	/**
	 * 根据凭证id查找凭证
	 * 
	 * @param acctsystypeid
	 * @param vchid
	 * @return
	 * @throws AppException
	 */
	private GLVoucherDTO findGLVoucher(int acctsystypeid, int vchid)
			throws AppException {
		// Loads a saved voucher by account set and id through the voucher manager.
		return theFmVoucherManaBO.findGLVoucher(acctsystypeid, vchid);
	}

	/**
	 * 查找规则数据关系
	 * 
	 * @param acctsystypeid
	 *            账套 id
	 * @param acctId
	 *            科目
	 * @param bsTypeId
	 *            业务单据类型
	 * @param dataType
	 *            数据类型: 3 多分录合并规则
	 * @return 数据关系
	 */
	private FmVchTemplateRelationDTO findVchTmpRelation(Integer acctsystypeid,
			Integer acctId, Integer bsTypeId, Integer dataType) {
		// The arguments are passed in the order account set, bill type, data type, account, which
		// differs from this method's parameter order.
		return voucherTemplateBO.findTmpRelation(acctsystypeid, bsTypeId, dataType, acctId);
	}

	/**
	 * 根据单规生成摘要
	 * 
	 * @param glRec
	 * @param singleRuleid
	 *            单规ID
	 * @throws AppException
	 */
	private String getDigest(GLRecordDTO glRec, int singleRuleid)
			throws AppException {
		// Copies the record into a VoucherDTO, adding digest and voucher type, so the
		// single-number rule can build text from it.
		VoucherDTO vch = new VoucherDTO();
		glRec.copyTo(vch);
		if (glRec.getDigest() != null)
			vch.setDigest(glRec.getDigest().toString());
		vch.setVchtypeid(glRec.getVchtypeid());
		// The result stays empty when the rule fails; an AppException is printed and swallowed, so
		// summary text never stops voucher building.
		String digest = "";
		try {
			// The rule id is the data id of a template relation found by the caller.
			digest = theFmVchTmpSingleNoRuleBO.makeSingleNo(vch, singleRuleid);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return digest;
	}

	/**
	 * 查询凭证类型(编码9998)
	 * 
	 * @return
	 * @throws AppException
	 */
	private VoucherTypeDTO findVoucherType() throws AppException {
		// Looks up the default voucher type by its code; the result may be null, which
		// setVchTypeId handles by changing nothing.
		return theBusinessVoucher.findVchTypeByVchCode("9998");
	}

	/**
	 * 查询业务类型, 业务单据rid集合
	 * 
	 * @param feedBacks
	 * @return
	 */
	private Map getBsTypeAndBsBillId(List feedBacks) {
		// Returns "bstype" taken from the first feedback and "billid" as the set of all bsbillid
		// values; an empty list gives an empty map.
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedBacks)) {
			return hm;
		}
		// Feedback is assumed to share one bill type; later rows' types are not read.
		Integer bsType = null;
		Set hsBillId = new HashSet();
		Iterator it = feedBacks.iterator();
		while (it.hasNext()) {
			BsBillFeedBackInfoDTO feedBack = (BsBillFeedBackInfoDTO) it.next();
			// Only the first row sets the type; a null type on the first row lets the next row set
			// it.
			if (bsType == null)
				bsType = feedBack.getBstypeid();
			// A set removes duplicates, so each bill appears once even with several feedback rows.
			hsBillId.add(feedBack.getBsbillid());
		}
		hm.put("bstype", bsType);
		hm.put("billid", hsBillId);
		return hm;
	}

	/**
	 * 根据业务单据类型及rid集合, 查找相应的业务数据
	 * 
	 * @param bsType
	 * @param hsBsBillId
	 * @return
	 * @throws AppException
	 */
	public List findBsBillData(int bsType, Collection hsBsBillId)
			throws AppException {
		// Loads every row of the bill type and keeps those whose rid is in the collection.
		List list = new ArrayList();
		// An empty table gives an empty list, not an exception.
		List bsBillDatas = voucherTemplateBO.findBSBillTypeData(bsType);
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsBillDatas)) {
			return list;
		}
		Iterator it = bsBillDatas.iterator();
		while (it.hasNext()) {
			Map hm = (Map) it.next();
			// rid is read as a String, so the collection must hold strings: Integer ids would
			// never equal them.
			String rid = (String) hm.get("rid");
			// contains uses equals, so "7" and the Integer 7 do not match.
			if (hsBsBillId.contains(rid)) {
				list.add(hm);
			}
		}
		return list;
	}

	/**
	 * 获取业务表基本信息
	 * 
	 * @param bsType
	 * @return
	 * @throws AppException
	 */
	public ReceiptTableDTO findReceiptTable(int bsType) throws AppException {
		// Throws when the receipt id is not registered, so callers always get a receipt.
		ReceiptTableDTO receipt = theReceiptImportBO.findReceiptTableById(bsType);
		if (receipt == null) {
			throw new AppException("0", "当前选择回单未注册，请刷新缓存或重新注册业务单据！", "");
		}
		return receipt;
	}

	/**
	 * 获取业务基础表
	 * 
	 * @param dataCode
	 * @return
	 * @throws AppException
	 */
	private ReceiptTableDTO findReceiptTableByDataCode(String dataCode)
			throws AppException {
		// Same rule by data code: an unregistered code throws instead of returning null.
		ReceiptTableDTO receipt = theReceiptImportBO.findReceiptTablesByCode(dataCode);
		if (receipt == null) {
			throw new AppException("0", "回单" + dataCode
					+ "未注册，请刷新缓存或与管理员联系！", "");
		}
		return receipt;
	}

	/**
	 * 
	 * 预算凭证处理. 1 预算凭证生成 2 生成反馈 3 保存凭证 notes: 自动产生凭证时, 同一个单据有多条预算类型的数据,
	 * 暂不考虑,只处理产生单条记录的凭证项
	 * 
	 * @param feedBacks
	 * @return
	 * @throws AppException
	 */
	public Object[] saveBdgVoucher(List feedBacks) throws AppException {
		// 查找业务表信息
		Map hm = getBsTypeAndBsBillId(feedBacks);
		// The bill type and bill id set come from the feedback; an empty feedback list leaves
		// "bstype" unset.
		int bsType = (Integer) hm.get("bstype");
		Set hsBsBillId = (Set) hm.get("billid");
		// 1 生成凭证 并保存可记账信息
		List bdgFbks = this.doAction(bsType, hsBsBillId, 1);
		// 生成相应的凭证,重新将这些feedbacks装入原来的feedbacks中
		feedBacks.addAll(bdgFbks);
		// Returns the bill type as a string at index 0 and the bill id set at index 1.
		Object[] obj = new Object[2];
		obj[0] = String.valueOf(bsType);
		obj[1] = hsBsBillId;
		return obj;
	}

	/**
	 * 凭证处理
	 * 
	 * 通常用于生成预算记账凭证
	 * 
	 * @param bsType
	 * @param hsBsBillId
	 * @param flag
	 *            1: 校验业务数据; 0: 取反向的可记账存放节点
	 * @return 生成凭证反馈
	 * @throws AppException
	 */
	private List doAction(int bsType, Set hsBsBillId, int flag)
			throws AppException {
		// For each stored row of the given bills: build a record, turn it into a budget voucher by
		// its receipt type, and pass it to the BC service.
		List bdgFbks = new ArrayList();
		// Rows are filtered by rid strings, so hsBsBillId must hold strings.
		List bsBillDatas = this.findBsBillData(bsType, hsBsBillId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsBillDatas))
			return bdgFbks;

		// The receipt table is loaded once and its inner table code used for every row.
		ReceiptTableDTO receipt = findReceiptTable(bsType);

		Iterator it = bsBillDatas.iterator();
		while (it.hasNext()) {
			Map hmBsBillData = (Map) it.next();
			// With flag 1, each row is validated, including the check that it has no feedback yet.
			Object[] obj = makeGLRecordByBsData(hmBsBillData, bsType,
					receipt.getTablecodeinner(), flag);
			GLRecordDTO glRec = (GLRecordDTO) obj[0];
			Integer bkReceiptType = (Integer) obj[1];

			// 获得付款序号
			Integer payno = (Integer) obj[2];

			// makeVoucher returns null when the receipt type is 0 or the type does not add to
			// budget; such rows are skipped.
			VoucherDTO vch = this.makeVoucher(glRec, receipt, bkReceiptType,
					payno, flag);
			if (vch == null) {
				continue;
			}
			// The same voucher is passed as both arguments to the BC service.
			theBcService.doAction(vch, vch);
		}
		return bdgFbks;
	}

	/**
	 * 构造凭证
	 * 
	 * @param glRec
	 * @param receipt
	 * @param bkReceiptType
	 * @param payno
	 * @param flag
	 * @return
	 * @throws AppException
	 */
	public VoucherDTO makeVoucher(GLRecordDTO glRec, ReceiptTableDTO receipt,
			int bkReceiptType, int payno, int flag) throws AppException {
		// Builds a budget voucher only when the receipt type is non-zero and its configuration has
		// isaddbdgacc 1; otherwise returns null.
		VoucherDTO voucher = null;
		// Type 0 is what makeGLRecordByBsData yields when the bill table has no receipt-type
		// element.
		if (bkReceiptType == 0) {
			return voucher;
		}
		// 根据回单类型查找回单类型数据
		Map hmBankReceiptData = this.findBankReceiptData(bkReceiptType);
		// 预算方向
		Integer isAddBdgAcc = new Integer(hmBankReceiptData
				.get("isaddbdgacc").toString());
		// 检查当前选择的业务单据的预算方向
		this.checkBankReciptTypeColumn(isAddBdgAcc, "isaddbdgacc");
		// 1 生成凭证
		if (isAddBdgAcc.intValue() == 1) {
			// 2 设置凭证
			voucher = new VoucherDTO();
			// The voucher starts as a copy of the record's fields, then receives the configured
			// settings.
			glRec.copyTo(voucher);
			// 设置预算凭证的主要信息
			Integer setCtrlid = new Integer(hmBankReceiptData.get(
					"isneedsetctrlid").toString());
			// When isneedsetctrlid is 1, the control id is looked up by payment number and the
			// receipt's account, with voucher type "0".
			this.checkBankReciptTypeColumn(setCtrlid, "isneedsetctrlid");
			// 1 设置ctrlid
			if (setCtrlid.intValue() == 1) {
				// 获得付款序次(ctrlid)
				Map hmGLBdgRec = findGLRecordBdgCtrlid("0", String
						.valueOf(payno), receipt.getAcctid());
				// No control id found: source control id and type are both 0.
				if (hmGLBdgRec.get("ctrlid") == null) {
					voucher.setFromctrlid(0);
					voucher.setFromctrltype(0);
				} else {
					voucher.setFromctrlid(Integer.parseInt(hmGLBdgRec.get(
							"ctrlid").toString()));
					voucher.setFromctrltype(Integer.parseInt(hmGLBdgRec.get(
							"ctrltypeid").toString()));
				}
			}
			// 2 凭证类别

			Integer vchtypeid = new Integer(hmBankReceiptData.get("vchtypeid")
					.toString());
			// Voucher type and budget type come from the receipt type configuration and must not
			// be null.
			this.checkBankReciptTypeColumn(vchtypeid, "vchtypeid");
			voucher.setVchtypeid(vchtypeid);

			// 3 预算记账类型
			Integer bctypeid = new Integer(hmBankReceiptData.get("bctypeid")
					.toString());
			this.checkBankReciptTypeColumn(bctypeid, "bctypeid");
			voucher.setBctypeid(bctypeid);

			// 4 获取可记账存放节点
			Integer accountnode = new Integer(hmBankReceiptData.get(
					"accountnode").toString());
			this.checkBankReciptTypeColumn(accountnode, "accountnode");

			// Flag 0 picks the accountnode item whose code is the original code prefixed with "-";
			// flag 1 keeps the configured item.
			EnumItemDTO enumDTO = this.getEnumItem(accountnode.intValue(), flag);
			voucher.setAccountnode(enumDTO);
			voucher.setBillids(glRec.getBillids());

			// Amount and bill ids are copied again after the setup, and the voucher is marked
			// modified.
			voucher.setAmt(glRec.getAmt());

			// 凭证改变
			voucher.setModify(true);
		}
		return voucher;
	}

	/**
	 * 获得银行回单数据
	 * 
	 * @param id
	 *            回单类型ID
	 * @return
	 * @throws AppException
	 */

	public Map findBankReceiptData(int id) throws AppException {
		// 根据回单类型ID查找回单类型数据
		List list = voucherTemplateBO.findBankReceiptData(id);
		// Takes the first row of the receipt type configuration; the type must exist, or
		// List.get(0) throws IndexOutOfBoundsException.
		return (Map) list.get(0);
	}

	/**
	 * 设置凭证的凭证类型
	 * 
	 * @param obj
	 */
	private VoucherTypeDTO setVchTypeId(Object obj) throws AppException {
		// Sets the default voucher type on a record or a voucher; other objects only trigger the
		// lookup; a null type returns null without changes.
		VoucherTypeDTO vchType = this.findVoucherType();
		if (vchType == null)
			return null;
		// Records and vouchers keep separate voucher-type fields, so each is set through its own
		// class.
		if (obj instanceof GLRecordDTO) {
			GLRecordDTO glRec = (GLRecordDTO) obj;
			glRec.setVchtypeid(vchType.getVchtypeid());
		} else if (obj instanceof GLVoucherDTO) {
			GLVoucherDTO glVch = (GLVoucherDTO) obj;
			glVch.setVchtypeid(vchType.getVchtypeid());
		}
		return vchType;
	}

	/**
	 * 查询预算项目ctrlid等信息
	 * 
	 * @param vchtypeid
	 * @param objectids
	 * @param acctid
	 * @return Map {} :key: ctrlid, ctrltypeid 等
	 */
	public Map findGLRecordBdgCtrlid(String vchtypeid, String objectids,
			int acctid) {
		// Returns a map whose ctrlid and ctrltypeid entries makeVoucher reads; a missing ctrlid is
		// handled by the caller.
		return theReceiptImportBO.findGLRecordBdgCtrlid(vchtypeid, objectids, acctid);
	}

	/**
	 * 检查业务表中的回单类型
	 * 
	 * @param i
	 * @param column
	 * @throws AppException
	 */
	public void checkBankReciptTypeColumn(Integer i, String column)
			throws AppException {
		// Only null is rejected; 0 passes, and the message names the configuration column.
		if (ValidateFmVoucherUtil.isNull(i)) {
			throw new AppException("0", "回单类型字段" + column
					+ "的值为空，请刷新缓存或与管理员联系！", "");
		}
	}

	/**
	 * 保存预算凭证的反馈信息
	 * 
	 * @param bdgGLVchs
	 * @param bsType
	 * @param bsBillId
	 */
	public void saveBdgFeedBacks(List bdgGLVchs, Integer bsType, String bsBillId) {
		// Stores one feedback per record of each budget voucher the BC service returned, linked to
		// the given bill id and type.
		if (ValidateFmVoucherUtil.isNullOrEmpty(bdgGLVchs))
			return;
		Iterator it = bdgGLVchs.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			List glRecs = glVch.getRecords();
			Iterator ite = glRecs.iterator();
			while (ite.hasNext()) {
				GLRecordDTO glRec = (GLRecordDTO) ite.next();
				// Each row takes the saved voucher's id and the record's recid, so these must
				// already be final.
				BsBillFeedBackInfoDTO feedBack = new BsBillFeedBackInfoDTO();
				feedBack.setVchid(new Integer(glVch.getVchid()));
				feedBack.setRecid(new Integer(glRec.getRecid()));
				feedBack.setAcctsystypeid(new Integer(glVch.getAcctsystype()));
				feedBack.setBsbillid(bsBillId);
				feedBack.setBstypeid(bsType);
				// Each row is stored at once; a failure part-way leaves the earlier rows stored.
				voucherTemplateBO.createBsBillFeedBack(feedBack);
			}
		}
	}

	/**
	 * 重取枚举项
	 * 
	 * @param itemid
	 * @param flag
	 *            0: 取编码前加"-"的枚举项
	 * @return
	 * @throws AppException
	 */
	public EnumItemDTO getEnumItem(int itemid, int flag) throws AppException {
		// Finds the accountnode element by item id; flag 0 replaces it by the element whose code
		// is "-" plus the original code.
		CommonElementDTO comm = theDictionService.findElementInfo(
				"accountnode", itemid);
		// For example a code "12" with flag 0 becomes the element coded "-12"; any other flag
		// keeps the original.
		if (flag == 0) {
			comm = theDictionService.findElementInfoByCode("accountnode", "-"
					+ comm.getCode());
		}
		// Returns a new EnumItemDTO holding only item id and code.
		EnumItemDTO enumDTO = new EnumItemDTO();
		enumDTO.setItemid(Integer.parseInt(comm.getItemid().toString()));
		enumDTO.setCode(comm.getCode().toString());
		return enumDTO;
	}

	/**
	 * 创建凭证
	 * 
	 * @param glVch
	 *            {@link GLVoucherDTO}
	 * @param subs
	 *            {@link VoucherSubDTO}
	 * @throws AppException
	 */
	private void createGLVoucher(GLVoucherDTO glVch, List subs)
			throws AppException {
		// Digests from the subs are applied to the records before saving, so saved records carry
		// the sub digests.
		theFmVoucherManaBO.setGLRecordDigest(subs, glVch.getRecords());
		// The save runs on the voucher with cleared ids and an assigned number, set up by the
		// callers beforehand.
		theFmVoucherManaBO.saveGLVoucher(glVch);
	}

	/**
	 * 排序subs
	 * 
	 * @param subs
	 * @return
	 */
	private List sortVoucherSub(List subs) {
		// Returns debit subs sorted by acctid descending followed by credit subs ascending; subs
		// with other directions are dropped.
		List sortList = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(subs))
			return sortList;

		// groupByDc returns "debit" and "credit" lists; for a non-empty input both are present.
		Map hmSub = this.groupByDc(subs);
		List arrD = (List) hmSub.get("debit");
		List arrC = (List) hmSub.get("credit");
		// 借方降序, 贷方升序
		FmUtil.sortDescList(arrD, "acctid");
		// For example debit accounts 1001 and 5001 become 5001, 1001, and credit accounts 2001 and
		// 1002 become 1002, 2001.
		FmUtil.sortAscList(arrC, "acctid");
		// Debits are placed before credits.
		sortList.addAll(arrD);
		sortList.addAll(arrC);
		return sortList;
	}

	/**
	 * 根据借贷分组列表
	 * 
	 * @param list
	 * @return
	 */
	private Map groupByDc(List list) {
		// Works on records (dc) and subs (dcflag); only -1 and 1 are kept, unlike groupGLRecByDC
		// which treats every non-zero value other than -1 as debit.
		Map hm = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return hm;
		}

		List arrC = new ArrayList();
		List arrD = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			// Records are split by their dc field.
			if (obj instanceof GLRecordDTO) {
				GLRecordDTO glRec = (GLRecordDTO) obj;
				int dc = glRec.getDc();
				if (dc == -1) {
					arrC.add(glRec);
				} else if (dc == 1) {
					arrD.add(glRec);
				}
			}
			// Subs are split by their dcflag field; an object of another type is ignored.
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
	 * 数据过账后 处理业务数据
	 * 
	 * desc: <br>
	 * 根据反馈信息取业务单据类型及bsbillid, 数据表编码为 99 时处理非税数据, 否则处理正常数据
	 * 
	 * @param feedBacks
	 * @param flag
	 *            1 : 已入账,处理业务数据为已入账(针对普通类型的单据); 待收,(针对非税数据) <br>
	 *            0 : 未入账,处理业务数据为“未入账” 待退,(针对非税数据)
	 * @throws AppException
	 */
	private void saveVoucherByTag(List feedBacks, int flag) throws AppException {
		// Reads bill type and bill ids from the feedback and passes them to makeVoucherByTag;
		// empty feedback does nothing.
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedBacks))
			return;

		// The bill type is taken from the first feedback row only.
		Map hmBsDataInfo = this.getBsTypeAndBsBillId(feedBacks);
		int bsType = ((Integer) hmBsDataInfo.get("bstype")).intValue();
		Set hsBsBillId = (Set) hmBsDataInfo.get("billid");
		makeVoucherByTag(bsType, hsBsBillId, flag);
	}

	/**
	 * 处理凭证的账务标志
	 * 
	 * @param bsType
	 *            业务单据类型
	 * @param bsBillids
	 *            bsfeedback 表的bsbillid
	 * @param flag
	 *            1 : 入账, 待收, 待收预算; 反之, 反之
	 * @throws AppException
	 */
	public void makeVoucherByTag(int bsType, Collection bsBillids, int flag)
			throws AppException {
		// Updates bill status after posting (flag 1) or deletion (flag 0): non-tax rows by status,
		// other rows through budget postings or refund records.
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsBillids))
			return;
		// Looking up the receipt throws for an unregistered bill type.
		ReceiptTableDTO receipt = this.findReceiptTable(bsType);
		String tableCode = receipt.getTablecodeinner();
		List bsColumns = this.findColumnByTableCode(tableCode);
		Map hmBsSourceEle = this.getSourceElementColumns(bsColumns);
		// A bill table without source elements has no mapping, so no status work is done.
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmBsSourceEle)) {
			return;
		}

		// 更改业务状态
		String code = receipt.getDatatablecode();
		// Data table code "99" selects the non-tax branch; flag values other than 0 and 1 change
		// nothing there.
		if ("99".equals(code)) {
			// 处理非税收数据
			if (flag == 1) {
				// With flag 1, each bill id is parsed as an integer and its non-tax data status
				// set to 1.
				Iterator it = bsBillids.iterator();
				while (it.hasNext()) {
					String rid = (String) it.next();
					this.updateFmNontaxDataStatus(Integer.parseInt(rid), 1);
				}
			} else if (flag == 0) {
				// 非税删除数据
				Iterator it = bsBillids.iterator();
				// With flag 0, each bill's group number is looked up, throwing if missing, and the
				// whole group's status is set to 0.
				while (it.hasNext()) {
					String rid = (String) it.next();
					// Status is reset per group number, so one bill resets every non-tax row in
					// its group.
					String groupno = this.findFmNontaxByRid(Integer
							.parseInt(rid));
					this.updateFmNontaxStatusByGroupno(groupno, 0);
				}
			}
		} else {
			// 处理普通业务单据数据
			if (hmBsSourceEle.containsKey("bankreceipttype")) {
				// Other bills are handled only when the table has a bankreceipttype element; rows
				// are split into budget rows and refund rows.
				List bdgBsDatas = new ArrayList();
				List refunds = new ArrayList();
				String receipttype = (String) hmBsSourceEle
						.get("bankreceipttype");
				// Rows are fetched by rid strings, so bsBillids must hold strings.
				List bsBillDatas = this.findBsBillData(bsType, bsBillids);
				Iterator it = bsBillDatas.iterator();
				while (it.hasNext()) {
					HashMap hmBsData = (HashMap) it.next();
					// The receipt type is read as a String from the row and parsed, then its
					// configuration is loaded.
					String sBrType = (String) hmBsData.get(receipttype.toLowerCase());
					int brType = Integer.parseInt(sBrType);
					// Each row's receipt type decides its branch through isaddbdgacc.
					Map hmBrData = this.findBankReceiptData(brType);
					String sAddBdg = (String) hmBrData.get("isaddbdgacc");
					// isaddbdgacc empty or 0: the row is skipped; 1: budget; 2: refund; other
					// values are ignored.
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sAddBdg)) {
						continue;
					}
					int addBdg = Integer.parseInt(sAddBdg);
					// Zero means the row adds to neither budget nor refund.
					if (addBdg == 0) {
						continue;
					}
					// Value 1 sends the row to the budget list.
					if (addBdg == 1) {
						// 处理预算数据
						bdgBsDatas.add(hmBsData);
					}
					// Value 2 sends the row to the refund list.
					if (addBdg == 2) {
						refunds.add(hmBsData);
					}
				}
				// Budget rows are turned into vouchers directly here, without the control-id step
				// that makeVoucher applies.
				if (!ValidateFmVoucherUtil.isNullOrEmpty(bdgBsDatas)) {
					Iterator iter = bdgBsDatas.iterator();
					while (iter.hasNext()) {
						HashMap hmBsData = (HashMap) iter.next();
						// The flag is passed on, so with flag 1 each row is validated, including
						// the check that it has no feedback yet.
						Object[] obj = this.makeGLRecordByBsData(hmBsData,
								bsType, tableCode, flag);
						GLRecordDTO glRec = (GLRecordDTO) obj[0];
						// The record's fields are copied into a fresh voucher, and the receipt
						// type configuration then sets voucher type, budget type and account node.
						VoucherDTO voucher = new VoucherDTO();
						glRec.copyTo(voucher);
						String sBrType = (String) hmBsData.get(receipttype
								.toLowerCase());
						int brType = Integer.parseInt(sBrType);
						Map hmBankReceiptData = this.findBankReceiptData(brType);
						Integer vchtypeid = new Integer(hmBankReceiptData
								.get("vchtypeid").toString());
						this.checkBankReciptTypeColumn(vchtypeid, "vchtypeid");
						voucher.setVchtypeid(vchtypeid);

						// 3 预算记账类型
						Integer bctypeid = new Integer(hmBankReceiptData.get(
								"bctypeid").toString());
						this.checkBankReciptTypeColumn(bctypeid, "bctypeid");
						voucher.setBctypeid(bctypeid);

						// 4 获取可记账存放节点
						Integer accountnode = new Integer(hmBankReceiptData.get(
								"accountnode").toString());
						this.checkBankReciptTypeColumn(accountnode, "accountnode");

						EnumItemDTO enumDTO = this.getEnumItem(accountnode
								.intValue(), flag);
						voucher.setAccountnode(enumDTO);
						voucher.setBillids(glRec.getBillids());

						voucher.setAmt(glRec.getAmt());

						// 凭证改变
						voucher.setModify(true);
						// The BC service returns the budget vouchers it produced.
						List bdgGLVchs = theBcService.doAction(voucher, voucher);
						// Only flag 1 stores feedback for these budget vouchers, linked to the
						// record's billids, which holds the bill's rid.
						if (flag == 1) {
							this.saveBdgFeedBacks(bdgGLVchs, new Integer(bsType), glRec.getBillids());
						}
					}
				}

				// Refund rows update shared bank data and then send one queue message for the
				// batch.
				if (!ValidateFmVoucherUtil.isNullOrEmpty(refunds)) {
					String msg = "";
					List datas = new ArrayList();
					Iterator it1 = refunds.iterator();
					while (it1.hasNext()) {
						HashMap hmBsData = (HashMap) it1.next();
						String rid = (String) hmBsData.get("rid");
						// The shared row is looked up by the data table code and the parsed rid.
						FmBankDataShareDTO data = this.findFmBankDataShare(code,
								Integer.parseInt(rid));
						// With flag 0, status 2 becomes 3 and status 1 becomes 4; other statuses
						// stay, and the message becomes "201".
						if (flag == 0) {
							// 状态 2 改为 3, 状态 1 改为 4
							int status = data.getStatus();
							// The two status changes are independent; a row with any other status
							// is left as it is.
							if (status == 2) {
								this.updateFmBankDataShare(code, Integer
										.parseInt(rid), 3);
							} else if (status == 1) {
								this.updateFmBankDataShare(code, Integer
										.parseInt(rid), 4);
							}
							msg = "201";
						} else if (flag == 1) {
							// With flag 1, a missing row is created with status 1 and saved later
							// in one batch; an existing row is set back to 1; the message becomes
							// "101".
							if (data == null) {
								data = this.newFmBankDataShare(code, Integer
										.parseInt(rid));
								datas.add(data);
							} else {
								// 原样退回
								this.updateFmBankDataShare(code, Integer
										.parseInt(rid), 1);
							}
							msg = "101";
						}
					}
					// 保存退款信息
					this.saveFmBankDataShare(datas);
					// 发送消息
					try {
						// Registers the queue listener, then sends the message from the last
						// refund row processed, and closes the sender; any failure becomes
						// AppException.
						QueueReceive.addListening();
						QueueSend qs = QueueSend.newInstance();
						qs.send(msg);
						qs.close();
					} catch (Exception e) {
						e.printStackTrace();
						throw new AppException("0",
								"退款数据异常！", "");
					}
				}
			}
		}
	}

	/**
	 * 
	 * 更新非税收业务状态
	 * 
	 * @param rid
	 * @param status
	 */
	public void updateFmNontaxDataStatus(int rid, int status) {
		// Sets the status of one non-tax row by rid through the non-tax manager.
		theFmNontaxManageBO.updateFmNontaxDataStatus(rid, status);
	}

	/*
	 * 
	 * 根据非税收在FMNONTAX 字段查相应的GROUPNO
	 */
	public String findFmNontaxByRid(int rid) throws AppException {
		// A missing or empty group number throws, so callers always get one to update.
		String groupno = theFmNontaxManageBO.findFmNontaxByRid(rid);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(groupno)) {
			throw new AppException("0", "非税数据已被删除！", "");
		}
		return groupno;
	}

	/*
	 * 
	 * 按组号更新非税收在FMNONTAX的状态
	 */
	public void updateFmNontaxStatusByGroupno(String groupno, int status) {
		// Updates every non-tax row sharing the group number.
		theFmNontaxManageBO.updateFmNontaxStatusByGroupno(groupno, status);
	}

	/**
	 * 生成机制凭证
	 * 
	 * @param acctsystypeid
	 * @param bsType
	 * @param tablecode
	 * @param bsDatas
	 * @return
	 * @throws AppException
	 */
	private List makeVouchers4BSData(int acctsystypeid, int bsType,
			String tablecode, List bsDatas, int ifType) throws AppException {
		// 检验业务数据
		this.checkBSData(bsType, bsDatas);
		// 查询业务表基础信息
		ReceiptTableDTO receiptTable = this
				.findReceiptTableByTablecode(bsType);
		// The receipt table is loaded after checkBSData has validated the rows; a null voucher
		// attribute defaults to 6.
		Integer vchattr = receiptTable.getVchattr();
		if (vchattr == null) {
			vchattr = new Integer(6);
		}
		// 获取帐套号
		if (acctsystypeid == 0) {
			// Account set 0 means the one configured on the receipt table; the flow methods pass 0
			// and geneVoucherByBsBillDataList2 passes its own.
			acctsystypeid = receiptTable.getFmaccountsystemtype()
					.getAcctsystypeid();
		}
		// 凭证分录
		Map hm = this.buildRecord(receiptTable, tablecode, bsDatas);
		// buildRecord returns the records under "rec" and the first non-zero row appenum under
		// "appenum".
		List recs = (List) hm.get("rec");
		Integer appenum = new Integer(0);
		Object iAppnum = hm.get("appenum");
		// A missing appenum stays 0, which newGLVoucher replaces by 1.
		if(iAppnum != null){
			appenum = (Integer)iAppnum;
		}
		// 查找模板, 匹配分录
		List matchRecTemplateSubs = this.matchTemplate(acctsystypeid, bsType,
				recs, ifType);
		// 组织凭证
		List glVchs = buildGLVoucher(acctsystypeid, vchattr,
				matchRecTemplateSubs, appenum);
		// No voucher gives an empty list, which the callers check before taking the first element.
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVchs)) {
			return new ArrayList();
		}
		return glVchs;
	}

	/**
	 * 生成凭证
	 * 
	 * @param acctsystypeid
	 *            账套号
	 * @param matchRecTemplates
	 * @return
	 * @throws AppException
	 */
	private List buildGLVoucher(int acctsystypeid, int vchattr,
			List matchRecTemplates, int appenum) throws AppException {
		// "以模板凭证ID分组"
		List glVchs = new ArrayList();
		// Matches are grouped by template id text; each group becomes one voucher, and groups
		// without records are skipped.
		Map hmGroupMatchsub = new HashMap();
		Iterator it = matchRecTemplates.iterator();
		while (it.hasNext()) {
			MatchRecTemplate match = (MatchRecTemplate) it.next();
			// The id is turned into a String for the map key.
			int tplid = match.getTplid();
			String sTplid = String.valueOf(tplid);
			List templatesubs = (List) hmGroupMatchsub.get(sTplid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(templatesubs)) {
				templatesubs = new ArrayList();
				templatesubs.add(match);
				hmGroupMatchsub.put(sTplid, templatesubs);
			} else {
				templatesubs.add(match);
			}
		}
		// 构造凭证
		Iterator it1 = hmGroupMatchsub.keySet().iterator();
		while (it1.hasNext()) {
			String sTplid = (String) it1.next();
			List matchSubs = (List) hmGroupMatchsub.get(sTplid);
			// Returns the expanded records and the voucher class of the group's last match.
			Object[] obj = updateGLRecords(matchSubs);
			List recs = (List) obj[0];
			int vchclsid = ((Integer) obj[1]).intValue();
			GLVoucherDTO glVch = newGLVoucher(acctsystypeid, vchclsid, vchattr,
					recs, appenum);
			// A null voucher means the group produced no records.
			if (glVch == null) {
				continue;
			}
			glVchs.add(glVch);
		}
		return glVchs;
	}

	/**
	 * 创建凭证对象
	 * 
	 * @param acctsystypeid
	 *            帐套号
	 * @param vchclsid
	 *            凭证分类
	 * @param recs
	 *            {@link GLRecordDTO}
	 * @return 凭证对象
	 * @throws AppException
	 */
	private GLVoucherDTO newGLVoucher(int acctsystypeid, int vchclsid,
			int vchattr, List recs, int appenum) throws AppException {
		// No records: null, so buildGLVoucher skips the group.
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return null;
		}
		// The account set supplies the current term, year and accounting date for the new voucher.
		FmAccountSystemTypeDTO acctsystype = theFmSysTypeService
				.find(acctsystypeid);
		GLVoucherDTO glVch = new GLVoucherDTO();
		glVch.addRecords(recs);

		// Attribute 0 becomes 6; any other value is kept.
		if (vchattr == 0) {
			glVch.setVchattr(6);
		} else {
			glVch.setVchattr(vchattr);
		}
		glVch.setVchclsid(vchclsid);
		glVch.setAcctsystype(acctsystypeid);
		glVch.setTerm(acctsystype.getCurrenttermno());
		glVch.setAcctyear(acctsystype.getCurracctyear());
		// An appenum of 0 or less becomes 1.
		if (appenum > 0) {
			glVch.setAppenum(appenum);
		} else {
			glVch.setAppenum(1);
		}
		// The default voucher type is set here, and again on each record in updateGLRecords.
		setVchTypeId(glVch);
		glVch.setAcctdate(acctsystype.getCurracctdate());
		// 设置相应字段的值
		FmUtil.copySameColumn(glVch, recs);
		return glVch;
	}

	/**
	 * 处理总账分录金额正反情况 若备抵标志为1, 则不处理;否则若金额为负数, 则将其方向取反,金额取正
	 * 
	 * <pre>
	 * 将分录的 dc, 科目参数, 提供参数, 摘要, 填入分录
	 * </pre>
	 * 
	 * 赋予分录凭证类型
	 * 
	 * 
	 * @param matchRecTemplates
	 * @return {[0]: 修改后的分录列表, [1]:凭证分类}
	 */
	private Object[] updateGLRecords(List matchRecTemplates)
			throws AppException {
		// Each source record is cloned once per matched template line, debit and credit, so n
		// records give 2n records.
		List modifiedRecs = new ArrayList();
		Integer vchclsid = new Integer(0);
		// Here recid starts at 1000 and is incremented after use, so the first record gets 1000;
		// newFmBSFeedBacks2 later renumbers from 1001.
		int recid = 1000;
		Iterator it = matchRecTemplates.iterator();
		while (it.hasNext()) {
			MatchRecTemplate match = (MatchRecTemplate) it.next();
			int acctsystypeid = match.getAcctsystypeid();
			// The group's voucher class ends up as the last match's value.
			vchclsid = new Integer(match.getVchclsid());
			// 0：正反规则, 1: 只取正账规则
			int isRedAccount = match.getAbsolute();
			// Each match holds record and template-line pairs built by getUsableFmVoucherTemplate.
			Iterator iter = match.getMatchs().iterator();
			while (iter.hasNext()) {
				GLRecAndTplSub recAndTplSub = (GLRecAndTplSub) iter.next();
				GLRecordDTO oldRec = recAndTplSub.getGlrec();
				List matchSubs = recAndTplSub.getSubs();
				Iterator itTpl = matchSubs.iterator();
				while (itTpl.hasNext()) {
					FmVoucherTemplateSubDTO tplSub = (FmVoucherTemplateSubDTO) itTpl
							.next();
					// 确保被动更新不影响其他.
					GLRecordDTO rec = oldRec.cloneRecord();
					// Each clone works on its own amount, so changing it leaves the source record
					// and the other clone unchanged.
					BigDecimal amt = rec.getAmt();
					// With absolute 0, a negative amount flips the template direction and keeps
					// the absolute value: -80 on a debit line (dcflag 1) becomes a credit of 80;
					// with absolute 1 the sign and template direction stay.
					if (isRedAccount == 0) {
						if (amt.signum() < 0) {
							rec.setDc(tplSub.getDcflag() * -1);
							amt = amt.abs();
							rec.setAmt(amt);
						} else {
							rec.setDc(tplSub.getDcflag());
						}
					} else {// 取正账规则
						rec.setDc(tplSub.getDcflag());
					}

					// Rate 1 and currency amount equal to the amount, after the sign handling.
					rec.setRate(new BigDecimal("1.0"));
					rec.setCyamt(amt);

					// Each record gets the default voucher type; a null type leaves it unchanged.
					setVchTypeId(rec);

					// 科目及币种
					Set details = tplSub.getDetails();
					// A template line without detail cannot give an account, so the build stops.
					if (ValidateFmVoucherUtil.isNullOrEmpty(details)) {
						throw new AppException("0", "模板明细为空！", "");
					}
					// 明细科目
					FmVoucherTemplateDetailDTO tplDetail = (FmVoucherTemplateDetailDTO) details.iterator().next();
					Integer detailAcct = tplDetail.getAcctid();
					int acctid = detailAcct.intValue();
					rec.setDetailaccount(acctid);
					// The detail account is always the template's; account is set from it only
					// when the record has none.
					if (rec.getAccount() == 0) {
						rec.setAccount(acctid);
					}
					FmAccountDTO account = this.findFmAccount(acctsystypeid,
							acctid);
					// Currency comes from the account, or the default currency when the account
					// has none; a missing default throws.
					int cyid = this.findFmCurrecy(account.getFmcurrency());
					rec.setCurrency(cyid);

					// 摘要生成, 名称追加
					String remark = rec.getRemark();
					// A null or empty remark starts as "" so rule text can be appended.
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(remark)) {
						remark = "";
					}
					// 追加摘要
					Integer subRelation = tplSub.getDigestrule();
					// A non-zero digest rule appends its single-number text to the remark.
					if (!ValidateFmVoucherUtil.isNullOrZero(subRelation)) {
						FmVchTemplateRelationDTO relation = this
								.findFmTmpRelation(acctsystypeid, subRelation);
						String str = getDigest(rec, relation.getDataid()
								.intValue());
						if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(str))
							remark += str;
					}
					rec.setRemark(remark);

					// 追加备注
					String digest = rec.getDigest();
					// A missing digest starts as "".
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest))
						digest = "";
					// 追加备注 (明细单规)
					Integer relationid = tplDetail.getSingleruleid();
					// The detail's single rule appends text to the digest; without a rule, an
					// empty digest takes the remark text instead.
					if (!ValidateFmVoucherUtil.isNullOrZero(relationid)) {
						FmVchTemplateRelationDTO relation = this
								.findFmTmpRelation(acctsystypeid, relationid);
						String str = this.getDigest(rec, relation.getDataid()
								.intValue());
						if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(str)) {
							digest += str;
						}
						rec.setDigest(digest);
					} else if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest)) {
						rec.setDigest(remark);
					}

					// 20单体科目
					int baseAccount = findBaseAccount(acctsystypeid, acctid);
					// Element20 holds the base account of the detail account.
					rec.setElement20(baseAccount);
					// 重设序号
					rec.setRecid(recid);
					// The recid increases per produced record, across every match of the group.
					recid++;

					modifiedRecs.add(rec);
				}
			}
		}
		return new Object[] { modifiedRecs, vchclsid };

	}

	/**
	 * 匹配模板
	 * 
	 * 1 业务模板, 科目模板, 多分录规则 2 规则匹配
	 * 
	 * @param acctsystypeid
	 * @param bsType
	 * @param recs
	 * @param ifType
	 *            := 0 后台批量处理 ====> 每条明细唯一匹配
	 * 
	 * @return List ===> MatchRecTemplate列表
	 * @throws AppException
	 */
	private List matchTemplate(int acctsystypeid, int bsType, List recs,
			int ifType) throws AppException {
		// Requires exactly one template for the account set and bill type and returns one match
		// wrapping it.
		List matchRecTemplates = new ArrayList();
		// findFmTemplates throws when no template fits, so the empty check after it does not fire
		// for that case.
		List templates = findFmTemplates(acctsystypeid, bsType);
		if (CollectionUtils.isEmpty(templates)) {
			throw new AppException("0", "找不到模板，请设置好机制凭证模板！");
		}
		// Several templates throw, so a bill type maps to one template per account set.
		if (templates.size() == 1) {
			FmVoucherTemplateDTO template = (FmVoucherTemplateDTO) templates
					.get(0);
			int vchclsid = template.getVchclsid();
			MatchRecTemplate match = new MatchRecTemplate();
			match.setAbsolute(template.getAbsolute());
			match.setConsacct(template.getConsacct());
			match.setTplid(template.getVchmouldid());
			match.setAcctsystypeid(acctsystypeid);
			match.setVchclsid(vchclsid);
			// 每条记录匹配一个模板条目.
			boolean isBatch = ifType == 0 ? true : false;
			// Records are matched against the template's debit and credit lines one by one.
			List recAndSubs = getUsableFmVoucherTemplate(recs, isBatch, template);
			match.setMatchs(recAndSubs);
			matchRecTemplates.add(match);
		} else {
			// The message asks for a unique template.
			throw new AppException("0", "机制凭证模板不唯一，请设置好机制凭证模板！");
		}

		if (ValidateFmVoucherUtil.isNullOrEmpty(matchRecTemplates)) {
			throw new AppException("0", "没有相匹配的模板,请修改模板或手工编辑凭证！", "");
		}
		return matchRecTemplates;
	}

	// matchSub VO
	private class MatchRecTemplate {
		private int tplid;
		private int acctsystypeid;
		private int vchclsid;
		/**
		 * 0 applies the direction flip for negative amounts, 1 keeps the template direction, as
		 * updateGLRecords reads it.
		 */
		private int absolute;
		private int consacct;
		/**
		 * Holds GLRecAndTplSub entries, one per matched record.
		 */
		private List matchs;

		public int getTplid() {
			return tplid;
		}

		public void setTplid(int tplid) {
			this.tplid = tplid;
		}

		public List getMatchs() {
			return matchs;
		}

		public void setMatchs(List matchs) {
			this.matchs = matchs;
		}

		public int getAcctsystypeid() {
			return acctsystypeid;
		}

		public void setAcctsystypeid(int acctsystypeid) {
			this.acctsystypeid = acctsystypeid;
		}

		public int getVchclsid() {
			return vchclsid;
		}

		public void setVchclsid(int vchclsid) {
			this.vchclsid = vchclsid;
		}

		public int getAbsolute() {
			return absolute;
		}

		public void setAbsolute(int absolute) {
			this.absolute = absolute;
		}

		public int getConsacct() {
			return consacct;
		}

		public void setConsacct(int consacct) {
			this.consacct = consacct;
		}

	}

	/**
	 * @desp 对GLRecord和其对应的TemplateSub的封装
	 */
	private class GLRecAndTplSub {
		/**
		 * Source record whose clones updateGLRecords builds; subs holds the debit line at index 0
		 * and the credit line at index 1.
		 */
		GLRecordDTO glrec;
		// 存放借方、贷方两个模板明细
		List subs = new ArrayList();

		public GLRecordDTO getGlrec() {
			return glrec;
		}

		public void setGlrec(GLRecordDTO glrec) {
			this.glrec = glrec;
		}

		public List getSubs() {
			return subs;
		}

		public void setSubs(List subs) {
			this.subs = subs;
		}
	}

	/**
	 * 获取银行退付数据
	 * 
	 * @param bstypecode
	 * @param rid
	 * @return
	 */
	private FmBankDataShareDTO findFmBankDataShare(String bstypecode, int rid)
			throws AppException {
		// Returns the shared bank row for the data table code and rid, or null when none exists,
		// which the refund branch handles with flag 1.
		return theFmBankDataShareBO.findFmBankDataShare(bstypecode, rid);
	}

	/**
	 * 保存银行退付类型数据
	 * 
	 * @param datas
	 */
	private void saveFmBankDataShare(List datas) {
		// An empty list stores nothing.
		if (ValidateFmVoucherUtil.isNullOrEmpty(datas))
			return;
		theFmBankDataShareBO.createFmBankDataShare(datas);
	}

	/**
	 * 更新退回数据状态
	 * 
	 * @param bstypecode
	 * @param rid
	 * @param status
	 */
	public void updateFmBankDataShare(String bstypecode, int rid, int status) {
		// Sets the status of one shared bank row by data table code and rid.
		theFmBankDataShareBO.updateFmBankDataShare(bstypecode, rid, status);
	}

	/**
	 * 创建银行退付类型数据
	 * 
	 * @param bstype
	 * @param rid
	 * @return
	 */
	private FmBankDataShareDTO newFmBankDataShare(String bstype, int rid) {
		// Builds a new shared row for a refund with the data table code and rid.
		FmBankDataShareDTO data = new FmBankDataShareDTO();
		data.setBstypecode(bstype);
		data.setRid(rid);
		// 待退
		data.setStatus(1);
		// Status 1, the view name and a bill type translated from the data table code are filled
		// in.
		data.setViewname("V_BANKRETURN");
		// The bill type comes from FmUtil.tranlateBillType applied to the same code.
		String billtype = FmUtil.tranlateBillType(bstype);
		data.setBilltype(billtype);
		return data;
	}

	/**
	 * 查询模板
	 * 
	 * @param acctsystypeid
	 * @param bstype
	 *            单据类型
	 * @return {@link FmVoucherTemplateDTO}
	 * @throws AppException
	 */
	private List findFmTemplates(int acctsystypeid, int bstype)
			throws AppException {
		// Loads the account set's templates, keeping those whose apptype equals the bill type.
		List templates = new ArrayList();
		// An account set without any template throws at once.
		List tempList = voucherTemplateBO.findFmVoucherTemplate(new Integer(
				acctsystypeid));
		if (ValidateFmVoucherUtil.isNullOrEmpty(tempList)) {
			throw new AppException("0", "当前账套未设置模板！", "");
		}
		Iterator it = tempList.iterator();
		while (it.hasNext()) {
			FmVoucherTemplateDTO template = (FmVoucherTemplateDTO) it.next();
			// A null or 0 apptype never matches.
			Integer bsType = template.getApptype();
			if (ValidateFmVoucherUtil.isNullOrZero(bsType)) {
				continue;
			}
			if (bsType.intValue() == bstype) {
				templates.add(template);
			}
		}
		// No matching template throws, so callers never receive an empty list.
		if (ValidateFmVoucherUtil.isNullOrEmpty(templates)) {
			throw new AppException("0", "当前账套未设置当前业务类型模板！", "");
		}
		return templates;
	}

	/**
	 * 查询会计科目
	 * 
	 * @param acctsystypeid
	 * @param acctid
	 * @return {@link FmAccountDTO}
	 * @throws AppException
	 */
	private FmAccountDTO findFmAccount(int acctsystypeid, int acctid)
			throws AppException {
		// Loads the account through the voucher manager, used for currency and element columns.
		return theFmVoucherManaBO.findFmAccount(acctsystypeid, acctid);
	}

	/**
	 * 查询币种
	 * 
	 * @param currency
	 * @return
	 * @throws AppException
	 */
	private int findFmCurrecy(FmCurrencyDTO currency) throws AppException {
		// A null currency or cyid 0 falls back to the default currency.
		if (currency == null || currency.getCyid() == 0) {
			currency = theFmVoucherManaBO.findDefaultCurr();
		}
		// With no default currency either, the build stops.
		if (currency == null) {
			throw new AppException("0", "本位币不存在，请与管理员联系！", "");
		}
		return currency.getCyid();
	}

	/**
	 * 查询对应表类型
	 * 
	 * @param bstype
	 *            回单类型
	 * @return {@link ReceiptTableDTO}
	 * @throws AppException
	 */
	private ReceiptTableDTO findReceiptTableByTablecode(int bstype)
			throws AppException {
		// Looks up by receipt id and throws when missing.
		ReceiptTableDTO receiptTable = theReceiptImportBO.findReceiptTableById(bstype);
		if (receiptTable == null) {
			throw new AppException("0", "当前业务单据表字段未注册！", "");
		}
		return receiptTable;
	}

	/**
	 * 预检查业务数据
	 * 
	 * @param bsType
	 * @param bsDatas
	 * @throws AppException
	 */
	private void checkBSData(int bsType, List bsDatas) throws AppException {
		// Every row needs a non-zero integer rid, a non-empty amt and non-empty billids; any
		// existing feedback for the batch's ids then throws, so a batch is built in full or not at
		// all.
		List bsbillids = new ArrayList(bsDatas.size());
		Iterator it = bsDatas.iterator();
		while (it.hasNext()) {
			Map hmBSData = (Map) it.next();
			if (hmBSData.get("rid") == null) {
				throw new AppException("0", "数据异常，业务数据编码为空！", "");
			}
			// A non-numeric rid makes new Integer throw NumberFormatException before the custom
			// message.
			Integer bsbillid = new Integer(hmBSData.get("rid").toString());
			if (bsbillid == null || bsbillid.intValue() == 0) {
				throw new AppException("0", "数据异常，业务数据编码为空！", "");
			}

			// Null and empty amounts are rejected separately, both with the same message.
			if (hmBSData.get("amt") == null) {
				throw new AppException("0", "数据异常，业务数据金额为空！", "");
			}

			String amt = hmBSData.get("amt").toString();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(amt)) {
				throw new AppException("0", "数据异常，业务数据金额为空！", "");
			}

			if (hmBSData.get("billids") == null) {
				throw new AppException("0", "数据异常，业务数据文件名为空！", "");
			}

			String billids = hmBSData.get("billids").toString();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(billids)) {
				throw new AppException("0", "数据异常，业务数据文件名为空！", "");
			}
			// The ids go to the duplicate check as Integers.
			bsbillids.add(bsbillid);
		}
		// 查询是否已生成凭证
		List errData = voucherTemplateBO.findFmBsFeedBack(bsType, bsbillids);
		// Any hit means at least one row already has a voucher, and the whole batch is rejected.
		if (CollectionUtils.isNotEmpty(errData)) {
			throw new AppException("0", "当前业务数据已生成凭证！", "");
		}
	}

	/**
	 * 获取业务单据字段与总帐分录字段之间的对应关系<br>
	 * desc: 通过原始要素一致对应
	 * 
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	private Map getSouceColumnAndTargetColumn(String tablecode)
			throws AppException {
		// Returns bill column to ledger column, both lower-cased, joined by a shared source
		// element.
		List bsColumns = this.findColumnByTableCode(tablecode);
		List recColumns = this.findColumnByTableCode("T_GLRECORD");
		Map hmSouceAndColumn = getSourceElementColumns(bsColumns);
		Map hmSourceClnAndTargetCln = new HashMap();
		// Only ledger columns with a source element count.
		Iterator it = recColumns.iterator();
		while (it.hasNext()) {
			ColumnDTO column = (ColumnDTO) it.next();
			String sourceelement = column.getSourceelement();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceelement)) {
				continue;
			}
			String lowSouceelement = sourceelement.toLowerCase();
			// Bill column C and ledger column G sharing one element give the entry c to g.
			if (hmSouceAndColumn.containsKey(lowSouceelement)) {
				String sourceCln = (String) hmSouceAndColumn
						.get(lowSouceelement);
				String targetCln = column.getColumncode().toLowerCase();
				// A bill column mapped by two ledger elements keeps only the last target.
				hmSourceClnAndTargetCln.put(sourceCln.toLowerCase(), targetCln);
			}
		}
		return hmSourceClnAndTargetCln;
	}

	/**
	 * 组织分录 换算要素编码: 目标分录字段 = 原始业务数据字段值
	 * 
	 * @param receipttable
	 * @param tablecode
	 * @param bsDatas
	 * @return {"appenum": 审核批次, "rec": 分录列表}
	 * @throws AppException
	 */
	private Map buildRecord(ReceiptTableDTO receipttable, String tablecode,
			List bsDatas) throws AppException {
		// Builds one ledger record per bill row from fixed keys and the column mapping, and picks
		// up the first non-zero appenum.
		Map hm = new HashMap();

		Map hmSourceClnAndTargetCln = this
				.getSouceColumnAndTargetColumn(tablecode);

		// The bill-code column is the receipt column with field type 10; an empty result leaves
		// billcode unset.
		String bcColumn = fineBillcodeByReceiptColumns(receipttable);
		if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(bcColumn)) {
			bcColumn = bcColumn.toLowerCase();
		}
		// Stays 0 until a row supplies a non-zero appenum.
		Integer appenum = new Integer(0);
		List recs = new ArrayList();
		Iterator it = bsDatas.iterator();
		while (it.hasNext()) {
			// step 0 : 获取业务数据
			Map hmBSData = (Map) it.next();
			GLRecordDTO rec = new GLRecordDTO();
			// A missing amount becomes 0.0; present values must parse as BigDecimal.
			Object amt = hmBSData.get("amt");
			if (amt == null) {
				rec.setAmt(new BigDecimal("0.0"));
			} else {
				rec.setAmt(new BigDecimal(amt.toString()));
			}
			// 付款序号
			Object payno = hmBSData.get("payno");
			if (payno == null) {
				rec.setPayno(0);
			} else {
				rec.setPayno(Integer.parseInt(payno.toString()));
			}
			// billids takes the row's rid and objectids its billids value; both keys must be
			// present.
			rec.setBillids(hmBSData.get("rid").toString());
			rec.setObjectids(hmBSData.get("billids").toString());
			
			// 日期处理
			Object paydate = hmBSData.get("paydate");
			if(paydate == null){
				rec.setText10("");
			}else{
				String datetime = paydate.toString();
				String time = DateUtil.getDateUpperCase(datetime);
				rec.setText10(time);
			}
			
			// appenum / 审核批次
			if (ValidateFmVoucherUtil.isNullOrZero(appenum)) {
				// The first row with a non-zero appenum wins; later rows are not read, and the
				// value must be an Integer.
				appenum = (Integer) hmBSData.get("appenum");
			}

			// step 1 : 放入单据编号
			if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(bcColumn)) {
				// The bill code must be a String; null or empty gives "".
				String billcode = (String) hmBSData.get(bcColumn);
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(billcode)) {
					billcode = "";
				}
				rec.setBillcode(billcode);
			}
			// step 1 : 放入摘要
			String sDigest = fineColumnCodeByReceiptColumns(receipttable, 11)
					.toLowerCase();
			// The digest column is the receipt column with field type 11, and it is used only when
			// the row has that key.
			if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sDigest)
					&& hmBSData.containsKey(sDigest)) {
				String digest = hmBSData.get(sDigest).toString();
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest)) {
					digest = "";
				}
				rec.setDigest(digest);
			}
			// step 2 : 根据要素对应关系填入
			if (ValidateFmVoucherUtil.isNullOrEmpty(hmSourceClnAndTargetCln)) {
				// Without a mapping the record keeps only the fixed fields.
				recs.add(rec);
				continue;
			}
			Iterator ite = hmSourceClnAndTargetCln.keySet().iterator();
			while (ite.hasNext()) {
				String sourceCln = (String) ite.next();
				String targetCln = (String) hmSourceClnAndTargetCln
						.get(sourceCln);
				// Values are read with lower-case column names from the mapping.
				Object value = hmBSData.get(sourceCln);
				// 自动填充0
				if (value == null) {
					// Missing mapped values become 0; others must parse as integers.
					value = new Integer(0);
				} else {
					value = new Integer(value.toString());
				}
				// FmUtil.setProperty writes the value to the ledger field named by the target
				// column.
				FmUtil.setProperty(rec, targetCln, value);
			}
			recs.add(rec);
		}
		hm.put("appenum", appenum);
		hm.put("rec", recs);
		return hm;
	}

	/**
	 * 从回单定义中获取业务单据编码字段名
	 * 
	 * @param receipt
	 * @return
	 * @throws AppException
	 */
	private String fineBillcodeByReceiptColumns(ReceiptTableDTO receipt)
			throws AppException {
		// Returns the column code of the last outer receipt column with field type 10, or "".
		List receiptColumns = this.findReceiptColumns(receipt);
		String billcode = "";
		Iterator it = receiptColumns.iterator();
		while (it.hasNext()) {
			ReceiptColumnDTO receiptColumn = (ReceiptColumnDTO) it.next();
			int fieldtype = receiptColumn.getFieldtype();
			// Field types of 0 or less are skipped.
			if (fieldtype <= 0) {
				continue;
			}
			// 字段类型为业务单据编码
			if (fieldtype == 10) {
				// A later column of type 10 overwrites an earlier one.
				billcode = receiptColumn.getColumncode();
			}
		}
		return billcode;
	}

	/**
	 * 根据fieldType从回单定义中获取columnCode
	 * 
	 * @param receipt
	 * @param fieldType
	 * @return
	 * @throws AppException
	 */
	private String fineColumnCodeByReceiptColumns(ReceiptTableDTO receipt,
			int fieldType) throws AppException {
		// Same search for any field type: the last matching column code, or "".
		List receiptColumns = this.findReceiptColumns(receipt);
		String sret = "";
		Iterator it = receiptColumns.iterator();
		while (it.hasNext()) {
			ReceiptColumnDTO receiptColumn = (ReceiptColumnDTO) it.next();
			int fieldtype = receiptColumn.getFieldtype();
			if (fieldtype <= 0) {
				continue;
			}
			// A later column of the requested type overwrites an earlier one.
			if (fieldtype == fieldType) {
				sret = receiptColumn.getColumncode();
			}
		}
		return sret;
	}

	/**
	 * 查找回单定义
	 * 
	 * @param receipt
	 * @return
	 * @throws AppException
	 */
	private List findReceiptColumns(ReceiptTableDTO receipt)
			throws AppException {

		// Uses the outer table code and type; no columns throws.
		List receiptColumns = theReceiptImportBO.findColumnsByTableCode(receipt
				.getTablecode(), ReceiptTableDTO.TABLETYPE_OUTER);
		if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
			throw new AppException("0", "数据异常：银行回单"
					+ receipt.getDatatablecode() + "未注册！", "");
		}
		return receiptColumns;
	}

	/**
	 * 按自动凭证规则分组生成机制凭证
	 * 
	 * @param acctsystypeid
	 * @param bstypeid
	 * @param tablecodeinner
	 * @param bsdatas
	 * @param fmautovchrules
	 *            {@link FmAutoVoucherRuleDTO}, 为空时所有业务数据生成一张凭证
	 * @param acctdate
	 *            记账日期, 为空时取业务数据中最大的支付日期
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherByBsBillDataList2(int acctsystypeid, int bstypeid,
			String tablecodeinner, List bsdatas, List fmautovchrules,
			String acctdate) throws AppException {
		// Returns an empty map for bill type 0, an empty table code or no rows.
		Map hmReInfo = new HashMap();
		// These early returns give callers no vouchers and no error.
		if (bstypeid == 0
				|| ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecodeinner)) {
			return hmReInfo;
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsdatas)) {
			return hmReInfo;
		}
		// term is reset for each group further down.
		int term = 0;
		String currdate = "";
		// Temporary voucher ids start at 1 and grow per voucher; they are written to the voucher
		// and its records so createVoucherAndFeedBack2 can regroup them.
		int vchid = 1;
		List vchs = new ArrayList();
		List recs = new ArrayList();
		// With rules, rows are grouped by the rule columns' values and each group becomes a
		// voucher; without rules, all rows form one voucher.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(fmautovchrules)) {
			// 按规则字段值分组, 每组生成一张凭证
			Map hmTidy = tidy4FmAutoVoucherRules(bsdatas, fmautovchrules);
			// The groups come from a HashMap, so the order in which they receive ids is not fixed.
			Iterator it = hmTidy.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				List tidyDatas = (List) hmTidy.get(key);
				GLVoucherDTO glVch = generatorVoucher(acctsystypeid, bstypeid,
						tablecodeinner, tidyDatas);
				// A group yielding no voucher returns the still-empty map at once.
				if (glVch == null) {
					return hmReInfo;
				}
				// The temporary id is set on the voucher here and on its records below.
				glVch.setVchid(vchid);
				// The period is found again for each group.
				term = 0;
				// With no date given, the latest paydate of the group is used; with a date, that
				// date.
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate)) {
					currdate = getAcctdateByPaydate(tidyDatas);
					FmTermDTO fmTerm = matchTerm(currdate);
					if (fmTerm != null) {
						term = fmTerm.getTermno();
					}
				} else {
					FmTermDTO fmTerm = matchTerm(acctdate);
					if (fmTerm != null) {
						term = fmTerm.getTermno();
					}
					currdate = acctdate;
				}
				// Only a period found for the date, term above 0, overrides the voucher's date and
				// term; otherwise the account set's current values stay.
				if (term > 0) {
					glVch.setAcctdate(currdate);
					glVch.setTerm(term);
				}
				// Records take the same temporary id as their voucher.
				updateVchid4Recs(vchid, glVch.getRecords());
				vchs.add(glVch);
				recs.addAll(glVch.getRecords());
				vchid++;
			}
		} else {
			// Without rules, every row goes into one voucher with id 1.
			GLVoucherDTO glVch = generatorVoucher(acctsystypeid, bstypeid,
					tablecodeinner, bsdatas);
			if (glVch == null) {
				return hmReInfo;
			}
			glVch.setVchid(vchid);
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate)) {
				currdate = getAcctdateByPaydate(bsdatas);
				FmTermDTO fmTerm = matchTerm(currdate);
				if (fmTerm != null) {
					term = fmTerm.getTermno();
				}
			} else {
				FmTermDTO fmTerm = matchTerm(acctdate);
				if (fmTerm != null) {
					term = fmTerm.getTermno();
				}
				currdate = acctdate;
			}
			if (term > 0) {
				glVch.setAcctdate(currdate);
				glVch.setTerm(term);
			}
			updateVchid4Recs(vchid, glVch.getRecords());
			vchs.add(glVch);
			recs.addAll(glVch.getRecords());
		}
		// Vouchers and all their records are returned as two flat lists.
		hmReInfo.put(GLVoucherDTO.class.getName(), vchs);
		hmReInfo.put(GLRecordDTO.class.getName(), recs);
		return hmReInfo;
	}

	/**
	 * 按自动凭证规则的字段值对业务数据分组
	 * 
	 * @param bsDatas
	 * @param fmAutoVchRules
	 * @return <分组值, 业务数据列表>
	 */
	private Map tidy4FmAutoVoucherRules(List bsDatas, List fmAutoVchRules) {
		// Groups rows by a key joined from each rule column's value.
		Map hmTidyBsData = new HashMap();
		Iterator it = bsDatas.iterator();
		while (it.hasNext()) {
			HashMap hmData = (HashMap) it.next();
			// The key joins each value and a dot, so values 12 and A give "12.A."; a null value
			// adds "null".
			StringBuffer tidyKey = new StringBuffer(200);
			Iterator ite = fmAutoVchRules.iterator();
			while (ite.hasNext()) {
				FmAutoVoucherRuleDTO rule = (FmAutoVoucherRuleDTO) ite.next();
				String columncode = rule.getColumncode();
				// Rule column codes are lower-cased to match the row keys.
				Object value = hmData.get(columncode.toLowerCase());
				// Values are joined in rule order, so the same values in a different rule order
				// give another key.
				tidyKey.append(value);
				tidyKey.append(".");
			}
			// Rows with equal keys go into one list, in input order.
			String sKey = tidyKey.toString();
			List list = (List) hmTidyBsData.get(sKey);
			if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
				list = new ArrayList();
				list.add(hmData);
				hmTidyBsData.put(sKey, list);
			} else {
				list.add(hmData);
			}
		}
		return hmTidyBsData;
	}

	/**
	 * 生成一张机制凭证
	 * 
	 * @param acctsystypeid
	 * @param bstypeid
	 * @param tablecodeinner
	 * @param bsdatas
	 * @return 没有凭证时返回null
	 * @throws AppException
	 */
	private GLVoucherDTO generatorVoucher(int acctsystypeid, int bstypeid,
			String tablecodeinner, List bsdatas) throws AppException {
		// Batch mode, ifType 0, so rows matching no template line are skipped.
		int ifType = 0;
		List glVoucherList = makeVouchers4BSData(acctsystypeid, bstypeid,
				tablecodeinner, bsdatas, ifType);
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVoucherList)) {
			return null;
		}
		// Returns the first voucher, the only one a single template can produce.
		return (GLVoucherDTO) glVoucherList.get(0);
	}

	/**
	 * 设置分录的凭证id
	 * 
	 * @param vchid
	 * @param recs
	 */
	private void updateVchid4Recs(int vchid, List recs) {
		// Sets the temporary voucher id on every record; empty input does nothing.
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return;
		}
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			rec.setVchid(vchid);
		}
	}

	/**
	 * 根据规则为每条分录匹配借方、贷方模板明细
	 * 
	 * 批量处理时, 借贷都没有匹配到的分录跳过; 只匹配到一方则报错
	 * 
	 * @param glRecords
	 * @param isBatch
	 *            是否后台批量处理
	 * @param template
	 *            {@link FmVoucherTemplateDTO}
	 * 
	 * @return 分录及匹配的模板明细 {@link GLRecAndTplSub} 的列表
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private List getUsableFmVoucherTemplate(List glRecords, boolean isBatch,
			FmVoucherTemplateDTO template) throws AppException {
		// The template is cloned so that matching leaves the caller's template unchanged.
		FmVoucherTemplateDTO cTemplate = template.cloneFmVchTemplate();
		// Index 0 holds debit lines and index 1 credit lines.
		List[] debitAndCreditDetails = cTemplate.groupingDebitAndCredit();
		List debits = debitAndCreditDetails[0];
		List credits = debitAndCreditDetails[1];
		// Each match result holds one entry per record, in record order, null where no rule
		// matched.
		List dResult = matchByRule(debits, glRecords, cTemplate, 1);
		if(dResult.size() != glRecords.size()){
			throw new AppException("0", "批量处理异常：借方模板匹配错误！", "");
		}
		
		// Credit lines are matched the same way, with direction -1 in the cache key.
		List cResult = matchByRule(credits, glRecords, cTemplate, -1);
		if(cResult.size() != glRecords.size()){
			throw new AppException("0", "批量处理异常：借方模板匹配错误！", "");
		}
		List arrResult = new ArrayList();
		for (int i = 0; i < glRecords.size(); i++) { 
			GLRecordDTO rec = (GLRecordDTO) glRecords.get(i);
			FmVoucherTemplateSubDTO subD = (FmVoucherTemplateSubDTO) dResult.get(i);
			FmVoucherTemplateSubDTO subC = (FmVoucherTemplateSubDTO) cResult.get(i);
			// In batch mode, a record matching neither side is skipped.
			if(subD == null && subC == null && isBatch){
				continue;
			}
			// Matching only one side always throws, naming the record's objectids and amount.
			if(subD == null){
				String msg = "数据异常：未匹配到借方模板！单号="+rec.getObjectids()+", amt="+rec.getAmt();
				throw new AppException("0", msg, "");
			}
			// A missing credit line is reported separately from a missing debit line.
			if(subC == null){
				String msg = "数据异常：未匹配到贷方模板！单号="+rec.getObjectids()+", amt="+rec.getAmt();
				throw new AppException("0", msg, "");
			}
			
			List matchSubs = new ArrayList();
			matchSubs.add(subD);
			matchSubs.add(subC);
			// The record's account set is taken from the template.
			rec.setAcctsystype(template.getAcctsystypeid());
			GLRecAndTplSub recAndTplSub = new GLRecAndTplSub();
			recAndTplSub.setGlrec(rec);
			recAndTplSub.setSubs(matchSubs);
			arrResult.add(recAndTplSub);
		}
		return arrResult;
	}

	/**
	 * 按范围规则匹配模板明细
	 * 
	 * @return 与分录一一对应的模板明细, 未匹配的为null
	 */
	private List matchByRule(List arrTemplateSub, List glRecords,
			FmVoucherTemplateDTO cTemplate, int dc) throws AppException {
		// Returns, for each record, a cloned template line holding only its matched detail, or
		// null.
		int acctsystypeid = cTemplate.getAcctsystypeid();
		HashMap hmSub = new HashMap();
		HashMap hmDetail = new HashMap();
		List arrRuleID = new ArrayList(100);
		
		// Each detail's scope rule id maps to its line and detail; with duplicate rule ids the
		// last one wins.
		Iterator iter = arrTemplateSub.iterator();
		while (iter.hasNext()) {
			FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO) iter.next();
			Iterator iterator = sub.getDetails().iterator();
			while (iterator.hasNext()) {
				FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO) iterator.next();
				Integer relationid = detail.getScoperuleid();
				// 关联规则ID
				FmVchTemplateRelationDTO relation = this.findFmTmpRelation(
						acctsystypeid, relationid);
				// The scope rule id is the data id of the relation named by the detail.
				Integer scopeRuleId = relation.getDataid();
				hmSub.put(scopeRuleId, sub);
				hmDetail.put(scopeRuleId, detail);
				arrRuleID.add(scopeRuleId);
			}
		}
		//缓存key 
		String key = "fm_"+cTemplate.getVchmouldid()+"_"+dc;
		// 所有匹配的规则
		int[] matchRuleids = ruleService.matchRuleIds(arrRuleID, glRecords,
				"T_GLRECORD",key);
		// The key built above, such as fm_35_-1 for template 35's credit side, keeps debit and
		// credit matching apart; matchRuleIds returns one rule id per record, 0 for no match.
		List results = new ArrayList();
		try {
			// The results follow the order of the returned ids, one entry per record.
			for (int i = 0; i < matchRuleids.length; i++) {
				int ruleId = matchRuleids[i];
				// Rule id 0 adds null so positions stay aligned with the records.
				if (ruleId == 0){
					results.add(null);
					continue;
				}
				FmVoucherTemplateSubDTO sub = null;

				Integer objRuleid = new Integer(ruleId);
				// 找到匹配的模板, 用于查找相应的币种、科目等信息
				sub = (FmVoucherTemplateSubDTO) hmSub.get(objRuleid);
				// Line and detail are cloned, so updating them leaves the template maps unchanged.
				sub = (FmVoucherTemplateSubDTO) sub.clone();
				FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO) hmDetail
						.get(objRuleid);
				detail = (FmVoucherTemplateDetailDTO) detail.clone();
				// 构造新的明细
				Set hsDetail = new HashSet();
				hsDetail.add(detail);
				// The line is left with just the matched detail, which updateGLRecords reads as
				// its first detail.
				sub.setDetails(hsDetail);
				results.add(sub);
			}
		} catch (CloneNotSupportedException e) {
			// A clone failure is printed, and the list built so far is returned; the size check in
			// getUsableFmVoucherTemplate then rejects it.
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 浏览凭证与业务数据匹配即保存凭证
	 * 
	 * 1 业务数据分录合并 2 生成反馈 3 组装顺序同上
	 * 
	 * @param vchs
	 *            凭证 {@link GLVoucherDTO}
	 * @param vchSus
	 *            凭证明细 {@link VoucherSubDTO}
	 * @param glRecs
	 *            凭证分录 {@link GLRecordDTO}
	 * @param feedBacks
	 *            机制凭证反馈信息 {@link BsBillFeedBackInfoDTO}
	 * @throws AppException
	 */
	public Map createVoucherAndFeedBack2(List vchs, List vchSus, List glRecs,
			List feedBacks) throws AppException {
		// Saves several browse vouchers: records, subs and feedback are regrouped by their
		// temporary vchid, then each voucher gets a number and is saved with its feedback.
		Map hm = new HashMap();
		
		// Bill status is updated before the empty checks, so it happens even when no voucher is
		// saved.
		theFmVoucherTemplateBO.UpdateAccountStatusAdd(feedBacks);
		// No vouchers: only the status update above has run.
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchs))
			return hm;

		// 1 数据分组 : 凭证分录、明细、反馈信息进行匹配
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs))
			return hm;

		// Records and subs are keyed by vchid text, feedback by Integer vchid.
		Map hmRec = groupRecByVchid(glRecs);
		Map hmBSFeedBack = groupFeedBackByVchid(feedBacks);
		Map hmSubs = groupVchSubsByVchid(vchSus);

		// 2 重新组织编号
		Map hmVchnos = new HashMap();
		// Holds the newly assigned numbers returned to the caller.
		List vchnos4UI = new ArrayList();

		Iterator it = vchs.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			// 分录
			int vchid = glVch.getVchid();
			String sVchid = String.valueOf(vchid);
			// The temporary vchid links each voucher to its records, subs and feedback; they are
			// read here before clearFlowno zeroes the id.
			List recs = (List) hmRec.get(sVchid);
			// 明细
			List subs = (List) hmSubs.get(sVchid);
			glVch.setRecords(recs);
			// 反馈信息
			List feedbacks = (List) hmBSFeedBack.get(new Integer(vchid));
			// 凭证编号
			int acctsystypeid = glVch.getAcctsystype();
			// Year, class and term, together with the account set, form the numbering key.
			int acctyear = glVch.getAcctyear();
			int vchclsid = glVch.getVchclsid();
			int term = glVch.getTerm();
			// 账套系统
			FmAccountSystemTypeDTO acctsystype = this.findAcctSysType(acctsystypeid);
			// 按凭证分类编号标志
			int vchnobycls = acctsystype.getVchnobycls();

			// 编号key
			StringBuffer key = new StringBuffer(50);
			// Keys look like "3,2024,1,5" for account set 3, year 2024, class 1, term 5, so
			// vouchers sharing all four values are numbered in one series.
			key.append(acctsystypeid).append(",");
			key.append(acctyear).append(",");
			key.append(vchclsid).append(",");
			key.append(term);
			// 从临时凭证编码中获取GLVchno
			GLVchNoDTO vchno = this.getGLVchno(acctsystypeid, acctyear,
					vchclsid, term, new ArrayList(hmVchnos.values()), vchnobycls);
			// Numbers already handed out in this call are tried first; otherwise the current
			// number is read from the database.
			if (vchno == null) {
				// 临时编码中没有, 获取db中的当前最大的凭证号
				vchno = this.findCurrVchno(acctsystypeid, acctyear, vchclsid,
						term, vchnobycls);
			}
			// The copy only reads the current number; the cached object itself is updated below.
			GLVchNoDTO cGLVchno = null;

			// 防止修改原cache中的对象
			try {
				// A clone failure is printed only.
				cGLVchno = (GLVchNoDTO) vchno.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			// 当前凭证号自增1
			int currVchno = cGLVchno.getCurvchno();
			// The next number is the current one plus 1; a current 41 gives 42.
			currVchno++;
			
			// 构造新对象
			GLVchNoDTO nGLVchno = this.newGLVchno(acctsystypeid, acctyear,
					currVchno, term, vchclsid);
			// A fresh number object for the caller's list.
			vchnos4UI.add(nGLVchno);
			// 设置凭证号
			vchno.setCurvchno(currVchno);
			// 临时存储到map
			hmVchnos.put(key.toString(), vchno);
			// vchno is updated and cached under the key, so the next voucher with the same key
			// gets 43.
			glVch.setVchno(currVchno);
			// 保存凭证 begin
			// 清空凭证中的流水号
			this.clearFlowno(glVch);
			// 外部调用会设置VchTypeId, 如果没有设置vchTypeId, 则取默认凭证类型.
			if (glVch.getVchtypeid() < 1) {
				// A voucher type of 0 or less gets the default type.
				setVchTypeId(glVch);
			}
			// 预算处理
			saveVoucherByTag(feedbacks, 1);
			// 保存凭证
			this.createGLVoucher(glVch, subs);
			// 保存凭证反馈
			this.saveFeedBacks(glVch.getVchid(), feedbacks);
		}
		// 保存临时凭证编码
		this.saveGLVchnos(new ArrayList(hmVchnos.values()));
		//将反馈信息置入总账帐套
		this.createGlCtrlVoucher(feedBacks, 1);
		// Numbers are saved once after the loop, and feedback states in the ledger are set to 1
		// for the whole list.
		hm.put(GLVchNoDTO.class.getName(), vchnos4UI);
		hm.put(GLVoucherDTO.class.getName(), vchs);
		return hm;
	}

	/**
	 * Feedback is keyed by Integer vchid; an empty list gives an empty map.
	 */
	private Map groupFeedBackByVchid(List feedBacks) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedBacks))
			return new HashMap();
		Map hmBSfeedBack = new HashMap();
		Iterator it = feedBacks.iterator();
		while (it.hasNext()) {
			BsBillFeedBackInfoDTO feedback = (BsBillFeedBackInfoDTO) it.next();
			Integer vchid = feedback.getVchid();
			// A missing list and an empty list both start a new group.
			List feedbacks = (List) hmBSfeedBack.get(vchid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(feedbacks)) {
				feedbacks = new ArrayList();
				feedbacks.add(feedback);
				hmBSfeedBack.put(vchid, feedbacks);
			} else {
				feedbacks.add(feedback);
			}
		}
		return hmBSfeedBack;
	}

	/**
	 * Subs are keyed by vchid text.
	 */
	private Map groupVchSubsByVchid(List subs) {
		Map hmSub = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(subs))
			return hmSub;
		Iterator it = subs.iterator();
		while (it.hasNext()) {
			VoucherSubDTO sub = (VoucherSubDTO) it.next();
			// The key is text, matching the record grouping.
			String sVchid = String.valueOf(sub.getVchid());
			List groupSubs = (List) hmSub.get(sVchid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(groupSubs)) {
				groupSubs = new ArrayList();
				groupSubs.add(sub);
				hmSub.put(sVchid, groupSubs);
			} else {
				groupSubs.add(sub);
			}
		}
		return hmSub;
	}

	/**
	 * Records are keyed by vchid text.
	 */
	private Map groupRecByVchid(List glRecs) {
		Map hmGLRec = new HashMap();
		Iterator it = glRecs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			// The temporary ids from updateVchid4Recs or newFmBSFeedBacks2 decide the grouping.
			String sVchid = String.valueOf(rec.getVchid());
			List recs = (List) hmGLRec.get(sVchid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
				recs = new ArrayList();
				recs.add(rec);
				hmGLRec.put(sVchid, recs);
			} else {
				recs.add(rec);
			}
		}

		return hmGLRec;
	}

	/**
	 * 更新总账中业务单据的状态
	 * @param feedBacks
	 * @param fmstate
	 * @throws AppException 
	 */
	public void createGlCtrlVoucher(List feedBacks,int fmstate) throws AppException {
		// For each feedback whose bill type has a voucher type, the ledger state of that single
		// bill is set to fmstate.
		String vchTypeId = null;
		String bsBillId = null;
		Iterator it = feedBacks.iterator();
		while (it.hasNext()) {
			BsBillFeedBackInfoDTO detail = (BsBillFeedBackInfoDTO) it.next();
			Integer bsTypeId = detail.getBstypeid();
			// A null result means the bill type has no voucher type and the feedback is skipped.
			vchTypeId = theFmVoucherTemplateDAO.ifVchTypeIdExist(bsTypeId);

			if (vchTypeId != null) {
				bsBillId = detail.getBsbillid();
				List bsBillIdList = new ArrayList();
				bsBillIdList.add(bsBillId);
				// One call per feedback, with a one-element bill id list and first argument 1.
				theGLService.updateFmState(1, bsBillIdList, fmstate);
				vchTypeId = null;
			}
		}
	}

	/**
	 * 
	 * @param vchid
	 * @throws AppException 
	 */
	public void deleteGlCtrlVoucher(List vchid) throws AppException {
		// Loads the feedback of the given vouchers and sets their ledger state to 0.
		List feedBacks = theFmVoucherTemplateDAO.findFeedBackByVchid(vchid);
		createGlCtrlVoucher(feedBacks,0);
	}
	/**
	 * 生成浏览凭证
	 * 
	 * @param bsTypeId
	 * @param glVchs
	 * @param glRecs
	 * @return
	 * @throws AppException
	 */
	public Map geneBrowseVoucher3(Integer bsTypeId, List glVchs, List glRecs)
			throws AppException {
		// 1 将分录和凭证根据vchid分组
		Map hm = new HashMap();
		// Returns an empty map when vouchers or records are missing.
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVchs)) {
			return hm;
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs)) {
			return hm;
		}
		// Records are grouped by temporary vchid to find each voucher's records.
		Map hmGLRec = this.groupRecByVchid(glRecs);
		// 2 生成浏览凭证
		List newGLVchs = new ArrayList();
		List newGLRecs = new ArrayList();
		List newBSFeedbacks = new ArrayList();
		List newSubs = new ArrayList();

		// Each voucher is merged and sequenced on its own, and the results are added to shared
		// lists.
		Iterator it = glVchs.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			// A voucher without records gets a null list, which the merge step treats as empty.
			List recs = (List) hmGLRec.get(String.valueOf(glVch.getVchid()));
			List[] tmpList = unitedVoucherAndMakeFeedBackInfo(bsTypeId, recs,
					glVch);
			if (tmpList == null || tmpList.length == 0) {
				return hm;
			}
			// 处理科目序号列表
			List tmpGLRecs = settleAcctSeq(tmpList[0]);

			List feedBackInfoList = tmpList[1];
			// 在添加到凭证中也要添加进数据中
			glVch.addRecords(tmpGLRecs);
			// 设置明细信息
			List subs = setVoucherSubs(glVch);

			// The results are joined across vouchers, keeping voucher order.
			newGLVchs.add(glVch);
			newGLRecs.addAll(tmpGLRecs);
			newBSFeedbacks.addAll(feedBackInfoList);
			newSubs.addAll(subs);
		}
		hm.put(BsBillFeedBackInfoDTO.class.getName(), newBSFeedbacks);
		hm.put(GLRecordDTO.class.getName(), newGLRecs);
		hm.put(GLVoucherDTO.class.getName(), newGLVchs);
		hm.put(VoucherSubDTO.class.getName(), newSubs);
		return hm;
	}

	/**
	 * 生成浏览凭证并保存凭证
	 * 
	 * @param bsTypeId
	 * @param glVchs
	 * @param glRecs
	 * @return
	 * @throws AppException
	 */
	public Map generatorBrowerAndCreateVoucher(Integer bsTypeId, List glVchs,
			List glRecs) throws AppException {
		// 1 将分录和凭证根据vchid分组
		Map hm = new HashMap();
		// Builds the browse vouchers as geneBrowseVoucher3 does, then saves them through
		// createVoucherAndFeedBack2.
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVchs)) {
			return hm;
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs)) {
			return hm;
		}
		Map hmGLRec = this.groupRecByVchid(glRecs);
		// 2 生成浏览凭证
		List newGLVchs = new ArrayList();
		List newGLRecs = new ArrayList();
		List newBSFeedbacks = new ArrayList();
		List newSubs = new ArrayList();

		// Reassigned for each voucher; the joined list is what gets saved.
		List feedBackInfoList = new ArrayList();
		Iterator it = glVchs.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			List recs = (List) hmGLRec.get(String.valueOf(glVch.getVchid()));
			List[] tmpList = unitedVoucherAndMakeFeedBackInfo(bsTypeId, recs,
					glVch);
			if (tmpList == null || tmpList.length == 0) {
				return hm;
			}
			// 处理科目序号列表
			List tmpGLRecs = settleAcctSeq(tmpList[0]);

			// The feedback still carries temporary vchid values, which createVoucherAndFeedBack2
			// uses for grouping.
			feedBackInfoList = tmpList[1];
			// 在添加到凭证中也要添加进数据中
			glVch.addRecords(tmpGLRecs);
			// 设置明细信息
			List subs = setVoucherSubs(glVch);

			newGLVchs.add(glVch);
			newGLRecs.addAll(tmpGLRecs);
			newBSFeedbacks.addAll(feedBackInfoList);
			newSubs.addAll(subs);
		}
		// The save's map is returned: the assigned numbers and the vouchers.
		return this.createVoucherAndFeedBack2(newGLVchs, newSubs, newGLRecs,
				newBSFeedbacks);
	}

	/**
	 * 查找当前流号
	 * 
	 * @param acctsystypeid
	 *            帐套号
	 * @param acctyear
	 *            会计年度
	 * @param vchclsid
	 *            凭证子类别
	 * @param term
	 *            期间号
	 * @param vchnobycls
	 *            凭证编码类别
	 * @return {@link GLVchNoDTO}
	 * @throws AppException
	 */
	private GLVchNoDTO findCurrVchno(int acctsystypeid, int acctyear, int vchclsid, int term, int vchnobycls)	throws AppException {
		// Returns the database's current number for the key, used when this call has not yet
		// handed one out.
		return theFmVoucherManaBO.findCurrGLVchno(acctsystypeid, acctyear,vchclsid, term, vchnobycls);
	}

	/**
	 * 查询指定日期的会计期间
	 * 
	 * @param acctdate
	 * @return
	 */
	private FmTermDTO matchTerm(String acctdate) throws AppException {
		// Returns the period containing the date, or null when none does.
		return theFmTermBO.matchTerm(acctdate);
	}

	private void saveGLVchnos(List vchnos) throws AppException {
		// Persists the numbers handed out in one call.
		theFmVoucherManaBO.saveGLVchnos(vchnos);
	}

	/**
	 * 查找帐套
	 * 
	 * @param acctsysTypeId
	 * @return
	 * @throws AppException
	 */
	private FmAccountSystemTypeDTO findAcctSysType(int acctsysTypeId) throws AppException {
		// Looks up the account set for its numbering flag.
		return theFmSysTypeService.find(acctsysTypeId);
	}

	private FmVchTemplateRelationDTO findFmTmpRelation(	int acctsystypeid, Integer relationid) throws AppException {
		// Resolves a template relation by account set and relation id.
		return this.voucherTemplateBO.findTmpRelation(acctsystypeid, relationid);
	}

	private GLVchNoDTO newGLVchno(int acctsystypeid, int acctyear, int vchno,
			int term, int vchclsid) {
		// Builds a number record for the caller; it is not stored here.
		GLVchNoDTO cGLVchno = new GLVchNoDTO();
		cGLVchno.setAcctsystypeid(acctsystypeid);
		cGLVchno.setAcctyear(acctyear);
		cGLVchno.setCurvchno(vchno);
		cGLVchno.setTerm(term);
		cGLVchno.setVchclsid(vchclsid);
		return cGLVchno;
	}

	private void dealVchno(GLVoucherDTO glVch) throws AppException {
		// Assigns a number to a single voucher through the voucher manager.
		this.theFmVoucherManaBO.dealVchNo(glVch);
	}

	public GLVchNoDTO getGLVchno(int acctsystypeid, int acctyear, int vchclsid,	int term, List glVchnos, int type) {
		// Searches the given list first; type carries the numbering-by-class flag.
		return this.theFmVoucherManaBO.getGLVchno(acctsystypeid, acctyear,
				vchclsid, term, glVchnos, type);
	}

	/**
	 * 根据单据中的paydate获取业务日期
	 * 
	 * @param hmBSData
	 * @return
	 */
	private String getAcctdateByPaydate(Map hmBSData) {
		// paydate must be a String or null; an empty or missing one gives "".
		String acctdate = (String) hmBSData.get("paydate");
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate)) {
			return "";
		}
		return acctdate;
	}

	/**
	 * 根据批量业务单据 map...查询当前业务单据的最大日期
	 * 
	 * @param bsDatas
	 * @return
	 * @throws AppException
	 */
	private String getAcctdateByPaydate(List bsDatas) throws AppException {
		// Returns the latest paydate of the rows, or "" when none has one.
		String acctdate = "";
		Iterator it = bsDatas.iterator();
		while (it.hasNext()) {
			HashMap hmBSData = (HashMap) it.next();
			String currPaydate = this.getAcctdateByPaydate(hmBSData);
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(currPaydate)) {
				continue;
			}
			// The first non-empty date starts the comparison.
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate)) {
				acctdate = currPaydate;
				continue;
			}
			// Dates are parsed by DateUtil, and a later one replaces the current choice.
			Date d1 = DateUtil.parseString2Date(currPaydate);
			Date d2 = DateUtil.parseString2Date(acctdate);
			if (d1.getTime() > d2.getTime()) {
				acctdate = currPaydate;
				continue;
			}
		}
		return acctdate;
	}

	/**
	 * 获取科目的要素列表
	 * 
	 * @param account
	 * @return Set{String}
	 */
	private Set getColumncodes(FmAccountDTO account) throws AppException {
		// Returns the element codes of the account, or an empty set when it has none.
		Set hsEles = account.getElementset();
		if (ValidateFmVoucherUtil.isNullOrEmpty(hsEles)) {
			return new HashSet();
		}
		Set hsColumncode = new HashSet();

		Iterator it = hsEles.iterator();
		while (it.hasNext()) {
			FmAcctElementDTO acctEle = (FmAcctElementDTO) it.next();
			String columncode = acctEle.getElementcode();
			hsColumncode.add(columncode);
		}
		return hsColumncode;
	}

	/**
	 * 根据借贷分组的同一科目集合,合并
	 * 
	 * 原则: 借贷相抵, 差额记在金额较大一方的第一条分录上; 借贷相等时不产生分录; 一个集合只产生一条融合数据
	 * 
	 * @param hmGroupRec
	 * @return
	 */
	private List sumRecAmt(Map hmGroupRec) {
		// For each group, credits and debits are netted onto the first record of the larger side;
		// equal sides give no record.
		List uniteRecs = new ArrayList();
		Iterator it = hmGroupRec.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			List tmpRecs = (List) hmGroupRec.get(key);

			// Records with dc 0 are dropped in the split and thus do not count.
			List[] arrDC = this.groupGLRecByDC(tmpRecs);
			List arrC = arrDC[0];
			List arrD = arrDC[1];
			// The totals skip dc 0, matching the split.
			BigDecimal cTotal = getRecAmt(arrC);
			BigDecimal dTotal = getRecAmt(arrD);
			// One side only: its first record receives the side's total and the others are
			// dropped.
			if (ValidateFmVoucherUtil.isNullOrEmpty(arrC)
					&& !ValidateFmVoucherUtil.isNullOrEmpty(arrD)) {
				GLRecordDTO rec = (GLRecordDTO) arrD.get(0);
				BigDecimal total = dTotal.subtract(cTotal);
				rec.setAmt(total);
				rec.setCyamt(total);
				uniteRecs.add(rec);
				continue;
			}
			if (!ValidateFmVoucherUtil.isNullOrEmpty(arrC)
					&& ValidateFmVoucherUtil.isNullOrEmpty(arrD)) {
				GLRecordDTO rec = (GLRecordDTO) arrC.get(0);
				BigDecimal total = cTotal.subtract(dTotal);
				rec.setAmt(total);
				rec.setCyamt(total);
				uniteRecs.add(rec);
				continue;
			}
			// Both sides: debits of 100 and 30 against a credit of 50 give the first debit record
			// an amount of 80.
			if (!ValidateFmVoucherUtil.isNullOrEmpty(arrC)
					&& !ValidateFmVoucherUtil.isNullOrEmpty(arrD)) {
				// Totals compared equal give no record for the group.
				int compare = cTotal.compareTo(dTotal);
				if (compare == -1) {
					GLRecordDTO rec = (GLRecordDTO) arrD.get(0);
					BigDecimal total = dTotal.subtract(cTotal);
					rec.setAmt(total);
					rec.setCyamt(total);
					uniteRecs.add(rec);
					continue;
				}
				if (compare == 1) {
					GLRecordDTO rec = (GLRecordDTO) arrC.get(0);
					BigDecimal total = cTotal.subtract(dTotal);
					rec.setAmt(total);
					rec.setCyamt(total);
					uniteRecs.add(rec);
					continue;
				}
			}
		}
		return uniteRecs;
	}

	/**
	 * 检查是否使用单体科目
	 * 
	 * @return
	 * @throws AppException
	 */
	private int checkBaseAccount() throws AppException {
		// Returns whether base accounts are used, passed to FmUtil.setVoucherSubDTOs.
		return theFmVoucherManaBO.checkIsBaseAccount();
	}

	/**
	 * 查找单体科目
	 * 
	 * @param acctsystypeid
	 * @param acctid
	 * @return
	 */
	private int findBaseAccount(int acctsystypeid, int acctid) {
		// Returns the base account of an account in the account set.
		return theFmAccountBO.findBaseAccount(acctsystypeid, acctid);
	}

	/**
	 * 合并凭证
	 * 
	 * @param acctsystypeid
	 *            帐套号
	 * 
	 * @param recs
	 *            凭证分录
	 * @return 合并后的{@link GLRecordDTO}
	 * @throws AppException
	 */
	private List uniteVoucher(int acctsystypeid, List recs) throws AppException {

		// Groups records by account plus element values, then nets each group through sumRecAmt.
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return new ArrayList();
		}
		// Element sets are read from this map, which nothing fills, so each record looks up its
		// account.
		Map hmAcctEle = new HashMap();
		// 分组集合
		Map hmGroupRec = new HashMap();
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			// The account id is the first part of the group key.
			int acctid = rec.getAccount();
			String key = String.valueOf(acctid);
			Set hsColumncode = (Set) hmAcctEle.get(key);
			if (ValidateFmVoucherUtil.isNullOrEmpty(hsColumncode)) {
				FmAccountDTO account = this.findFmAccount(acctsystypeid, acctid);
				hsColumncode = this.getColumncodes(account);
			}
			// An account 6001 with element column dept valued 12 gives the key
			// "ACCOUNT:6001;dept:12;".
			StringBuffer val = new StringBuffer(500);
			val.append("ACCOUNT:").append(key).append(";");
			Iterator ite = hsColumncode.iterator();
			while (ite.hasNext()) {
				String columncode = (String) ite.next();
				String value = FmUtil.getPropery(rec, columncode);
				val.append(columncode).append(":").append(value).append(";");
			}
			String groupKey = val.toString();
			log.info("分录合并值集："+groupKey);
			// Equal keys collect the records to merge.
			List groupList = (List) hmGroupRec.get(groupKey);
			if (ValidateFmVoucherUtil.isNullOrEmpty(groupList)) {
				groupList = new ArrayList();
				groupList.add(rec);
				hmGroupRec.put(groupKey, groupList);
			} else {
				groupList.add(rec);
			}
		}

		// One netted record per group, or none when the sides balance.
		return sumRecAmt(hmGroupRec);
	}

	/**
	 * 合并凭证 (只按科目合并没有辅助核算的分录)
	 * 
	 * @param acctsystypeid
	 *            帐套号
	 * @param recs
	 *            凭证分录
	 * @return 合并后的{@link GLRecordDTO}
	 * @throws AppException
	 */
	private List uniteVoucher2(int acctsystypeid, List recs) throws AppException {

		// Empty input returns an empty list.
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return new ArrayList();
		}
		// Records whose account has elements are passed through unmerged and come first in the
		// result.
		List havAcctEles = new ArrayList();
		// 分组集合
		Map hmGroupRec = new HashMap();
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			int acctid = rec.getAccount();
			// Each record loads its account to see whether it has elements.
			FmAccountDTO account = this.findFmAccount(acctsystypeid, acctid);
			Set hsAcctEle = account.getElementset();
			
			// 如果会计科目没有辅助核算, 则按照科目分组
			if(ValidateFmVoucherUtil.isNullOrEmpty(hsAcctEle)){

				// Accounts without elements are grouped by account alone.
				StringBuffer key = new StringBuffer(500);
				key.append("ACCOUNT:").append(acctid).append(";");
				String groupKey = key.toString();
				log.info("分录合并值集："+groupKey);
				List groupList = (List) hmGroupRec.get(groupKey);
				if (ValidateFmVoucherUtil.isNullOrEmpty(groupList)) {
					groupList = new ArrayList();
					groupList.add(rec);
					hmGroupRec.put(groupKey, groupList);
				} else {
					groupList.add(rec);
				}
			}else{
				// 有辅助核算的科目不合并
				havAcctEles.add(rec);
			}
		}
		// 分录合并
		List uniteRecs = sumRecAmt(hmGroupRec);
		// Merged records follow the unmerged ones.
		havAcctEles.addAll(uniteRecs);
		return havAcctEles;
	}
	
	/**
	 * 获取分录金额
	 * 
	 * @param recs
	 * @return
	 */
	private BigDecimal getRecAmt(List recs) {

		// Sums amounts of records with a direction; empty input gives 0.
		BigDecimal total = new BigDecimal(0.00);
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return total;
		}
		Iterator ite = recs.iterator();
		while (ite.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO) ite.next();
			int dc = rec.getDc();
			// dc 0 is logged and skipped.
			if (dc == 0) {
				log.info("借贷方向为0，舍去；业务单据id：" + rec.getBillids());
				continue;
			}
			BigDecimal amt = rec.getAmt();
			total = total.add(amt);
		}
		return total;
	}

	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	/**
	 * Serves feedback, template, relation and bank receipt queries.
	 */
	public void setVoucherTemplateBO(FmVoucherTemplateBO voucherTemplateBO) {
		this.voucherTemplateBO = voucherTemplateBO;
	}

	public void setTheDictionService(IDictionaryService theDictionService) {
		this.theDictionService = theDictionService;
	}

	public void setTheFmSysTypeService(
			IFmAccountSystemTypeService theFmSysTypeService) {
		this.theFmSysTypeService = theFmSysTypeService;
	}

	public void setTheComRuleService(IComRuleService theComRuleService) {
		this.theComRuleService = theComRuleService;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public void setTheFmVchTmpSingleNoRuleBO(
			FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO) {
		this.theFmVchTmpSingleNoRuleBO = theFmVchTmpSingleNoRuleBO;
	}

	public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBO) {
		this.theReceiptImportBO = theReceiptImportBO;
	}

	public void setTheBcService(IBcService theBcService) {
		this.theBcService = theBcService;
	}

	public void setTheFmNontaxManageBO(FmNontaxManageBO theFmNontaxManageBO) {
		this.theFmNontaxManageBO = theFmNontaxManageBO;
	}

	public void setTheFmVoucherManaBO(FmVoucherManageBO theFmVoucherManaBO) {
		this.theFmVoucherManaBO = theFmVoucherManaBO;
	}

	public void setTheFmBankDataShareBO(
			FmBankDataShareBO theFmBankDataShareBO) {
		this.theFmBankDataShareBO = theFmBankDataShareBO;
	}

	public void setTheFmTermBO(FmTermBO theFmTermBO) {
		this.theFmTermBO = theFmTermBO;
	}

	public void setTheBusinessVoucher(IBusinessVoucher theBusinessVoucher) {
		this.theBusinessVoucher = theBusinessVoucher;
	}

	/**
	 * Used only for bill status updates before saving.
	 */
	public void setTheFmVoucherTemplateBO(FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	public void setTheGLService(IGLService theGLService) {
		this.theGLService = theGLService;
	}

	public void setTheFmVoucherTemplateDAO(
			FmVoucherTemplateDAO theFmVoucherTemplateDAO) {
		this.theFmVoucherTemplateDAO = theFmVoucherTemplateDAO;
	}

}
