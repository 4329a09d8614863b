/*
 * Keeps per-ledger "pre-give next year" settings and turns flagged business receipt rows into
 * general-ledger vouchers. Each setting pairs a credit account and a debit account for one
 * account-system type and business type. A setting can only be created when none exists for that
 * pair, and can only be changed or deleted while no voucher with vchattr 11 and billid equal to
 * its pgid exists. generatorFmPreGiveData filters unprocessed flagged rows, copies their values
 * onto GL records through data-dictionary source elements, and books each row as a credit/debit
 * pair. It then records feedback per record and returns the reloaded voucher with codes turned
 * into display names. The only fields are six collaborators.
 */
package gov.calridor.fasp.fm.pregive;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptColumnDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.DataSourceManager;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmPreGiveManaBO {
	/**
	 * DAO for the stored settings, used by the create, update, delete and find methods.
	 */
	private IFmPreGiveDAO theFmPreGiveDAO;
	private FmVoucherTemplateBO theFmVoucherTemplateBO;
	/**
	 * Voucher service used to load, save, update, delete, audit and post GL vouchers and to
	 * resolve base accounts.
	 */
	private IFmVoucherManageService theFmVoucherManaBPO;
	private ReceiptImportBO theReceiptImportBO;
	private IDictionaryService theDictionaryService;
	/**
	 * Used only by findFmVoucherByPreGive to query vouchers by condition.
	 */
	private FmVoucherGeneralBusiness theFmVoucherGeneraBusi;

	/**
	 * 预拨下年设置新增
	 * 
	 * @param pregivedefines
	 * @return List
	 * @throws AppException
	 */
	public List createFmPreGiveDefine(List pregivedefines) throws AppException {
		// A null or empty input returns a new empty list and never reaches the DAO.
		if (ValidateFmVoucherUtil.isNullOrEmpty(pregivedefines))
			return new ArrayList();

		// Every item is checked before anything is written, so one existing setting for any
		// account-system/business-type pair rejects the whole batch.
		for (Iterator it = pregivedefines.iterator(); it.hasNext();) {
			FmPreGiveDefineDTO pregive = (FmPreGiveDefineDTO) it.next();
			List oldPreGives = findFmPreGiveDefines(pregive.getAcctsystypeid(),
					pregive.getBstypeid());
			if (!ValidateFmVoucherUtil.isNullOrEmpty(oldPreGives))
				throw new AppException("0",
						"设置错误，同一类回单只允许存在一个科目设置！", "");
		}
		theFmPreGiveDAO.createFmPreGiveDefine(pregivedefines);
		return pregivedefines;
	}

	/**
	 * 预拨下年设置更新
	 * 
	 * @param pregivedefines
	 * @return List
	 * @throws AppException
	 */
	public List updateFmPreGiveDefine(List pregivedefines) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(pregivedefines))
			return new ArrayList();

		// Every item must pass the reference check before the DAO update runs; a single referenced
		// setting aborts the batch.
		for (Iterator it = pregivedefines.iterator(); it.hasNext();) {
			FmPreGiveDefineDTO pregive = (FmPreGiveDefineDTO) it.next();
			this.checkIsRef(pregive.getAcctsystypeid(), pregive.getPgid());
		}
		theFmPreGiveDAO.updateFmPreGiveDefine(pregivedefines);
		return pregivedefines;
	}

	/**
	 * 预拨下年设置删除
	 * 
	 * @param pregivedefines
	 * @throws AppException
	 */
	public void deleteFmPreGiveDefine(List pregivedefines) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(pregivedefines))
			return;

		// Same all-or-nothing reference check as the update path, run before any row is deleted.
		for (Iterator it = pregivedefines.iterator(); it.hasNext();) {
			FmPreGiveDefineDTO pregive = (FmPreGiveDefineDTO) it.next();
			this.checkIsRef(pregive.getAcctsystypeid(), pregive.getPgid());
		}

		theFmPreGiveDAO.deleteFmPreGiveDefine(pregivedefines);
	}

	/**
	 * 根据帐套取全部设置
	 * 
	 * @param acctsystypeid
	 * @return List
	 */
	public List findFmPreGiveDefines(int acctsystypeid) {
		return theFmPreGiveDAO.findFmPreGiveDefines(acctsystypeid);
	}

	/**
	 * 根据帐套和元的业务类型ID获取设置
	 * 
	 * @param acctsystypeid
	 * @param bstypeid
	 * @return List
	 */
	private List findFmPreGiveDefines(int acctsystypeid, int bstypeid) {
		return theFmPreGiveDAO.findFmPreGiveDefines(acctsystypeid, bstypeid);
	}

	/**
	 * 根据帐套和业务类型ID获得设置
	 * 
	 * @param acctsystypeid
	 * @param bstypeid
	 * @return FmPreGiveDefineDTO
	 */
	public FmPreGiveDefineDTO findFmPreGiveDefine(int acctsystypeid, int bstypeid) {
		return theFmPreGiveDAO.findFmPreGiveDefine(acctsystypeid, bstypeid);
	}

	/**
	 * A null or empty result means no voucher uses the setting; one or more vouchers throws.
	 */
	private void checkIsRef(int acctsystypeid, int pgid) throws AppException {
		List vchs = this.findFmVoucherByPreGive(acctsystypeid, pgid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchs))
			return;

		throw new AppException("0",
				"预拨下年科目设置已被引用，不允许修改或删除！", "");
	}

	/**
	 * 更新预拨下年凭证分录的备注和摘要
	 * 
	 * @param glVch
	 * @param subs
	 * @param arrHm
	 */
	public void updateFmPreGiveVoucher(GLVoucherDTO glVch, List subs, List arrHm) {
		// The method returns early when arrHm is empty, so remarks carried by subs are also not
		// applied in that case.
		if (ValidateFmVoucherUtil.isNullOrEmpty(arrHm))
			return;

		// Reloads the stored voucher, so only remark and digest on the stored records change and
		// other fields of glVch are ignored.
		GLVoucherDTO oldVch = findGLVoucher(glVch.getAcctsystype(), glVch
				.getVchid());
		List recs = oldVch.getRecords();
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs))
			return;

		// The two prefixes let both kinds of key share one map without clashing; acctseq 3 gives
		// "acctseq_3" and recid 3 gives "recid_3".
		String remark_prefix = "acctseq_";
		String digest_prefix = "recid_";
		Map hmDigest = new HashMap();
		// Blank remarks are skipped, and a later sub with the same acctseq overwrites an earlier
		// one.
		for (Iterator it = subs.iterator(); it.hasNext();) {
			VoucherSubDTO sub = (VoucherSubDTO) it.next();
			String remark = sub.getRemark();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(remark))
				continue;

			hmDigest.put(remark_prefix + sub.getAcctseq(), sub.getRemark());
		}

		for (Iterator it = arrHm.iterator(); it.hasNext();) {
			HashMap hmRec = (HashMap) it.next();
			String digest = (String) hmRec.get("digest");
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest))
				continue;

			// The "recid" entry must be an Integer, or the cast fails.
			Integer recid = (Integer) hmRec.get("recid");
			hmDigest.put(digest_prefix + recid, digest);
		}

		// A record with no matching key keeps its old value, and one record can receive both a new
		// remark and a new digest.
		for (Iterator it = recs.iterator(); it.hasNext();) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			int acctseq = rec.getAcctseq();
			String key_remark = remark_prefix + acctseq;
			if (hmDigest.containsKey(key_remark)) {
				String remark = (String) hmDigest.get(key_remark);
				rec.setRemark(remark);
			}

			int recid = rec.getRecid();
			String key_digest = digest_prefix + recid;
			if (hmDigest.containsKey(key_digest)) {
				String digest = (String) hmDigest.get(key_digest);
				rec.setDigest(digest);
			}
		}
		// All changed records are saved in one update of the whole voucher.
		theFmVoucherManaBPO.updateGLVoucher(oldVch);
	}

	/**
	 * 获取总账凭证
	 * 
	 * @param acctsystypeid
	 * @param vchid
	 */
	private GLVoucherDTO findGLVoucher(int acctsystypeid, int vchid) {
		return theFmVoucherManaBPO.findGLVoucher(acctsystypeid, vchid);
	}

	/**
	 * 获取总账凭证
	 * 
	 * @param acctsystypeid
	 * @param vchid
	 */
	public Map findFmVoucher(int acctsystypeid, int vchid) throws AppException {
		// Returns the service map with its record list replaced by per-record maps of display
		// values.
		Map hm = findMapGLVoucher(acctsystypeid, vchid);
		transCodeAndName(hm);
		return hm;
	}

	/**
	 * Replaces the GLRecordDTO list, stored under the class-name key, with one map per record
	 * keyed by lower-case column code. Columns come from the dictionary entry for T_GLRECORD,
	 * which throws if it is not registered. Columns with a blank code or data type are left out. A
	 * blank value is also left out, except for account, currency and rootaccount columns.
	 */
	private void transCodeAndName(Map hm) throws AppException {
		List recs = (List) hm.get("gov.calridor.fasp.gl.service.dto.GLRecordDTO");
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs))
			return;

		List columns = findDicColumns("T_GLRECORD");
		List arrHm = new ArrayList();
		for (Iterator ite = recs.iterator(); ite.hasNext();) {
			GLRecordDTO rec = (GLRecordDTO) ite.next();
			Map hmRec = new HashMap();
			ColumnDTO column = null;
			for (Iterator iter = columns.iterator(); iter.hasNext();) {
				column = (ColumnDTO) iter.next();
				String columncode = column.getColumncode();
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(columncode))
					continue;

				String datatype = column.getDatatype();
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(datatype))
					continue;

				String flowno = "";
				columncode = columncode.toLowerCase();
				String sourceelement = column.getSourceelement();
				// The raw value is read from the record by column code through FmUtil.getPropery
				// before the branch decides how to store it.
				flowno = FmUtil.getPropery(rec, columncode);
				// Columns with no source element, or with a source element but no source table,
				// store the raw value. "S" stores it as text. "N" stores a Double when the scale
				// is above zero ("12.50" with scale 2 gives 12.5), otherwise an Integer ("7" gives
				// 7).
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceelement)) {
					if (datatype.equalsIgnoreCase("S")) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(flowno))
							continue;

						hmRec.put(columncode, flowno);
					} else if (datatype.equalsIgnoreCase("N")) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(flowno))
							continue;

						if (column.getScale() > 0)
							hmRec.put(columncode, new Double(flowno));
						else
							hmRec.put(columncode, new Integer(flowno));
					}
				} else if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceelement)
						&& ValidateFmVoucherUtil.isNullOrEqualsEmpty(column
								.getSourcetable())) {
					if (datatype.equalsIgnoreCase("S")) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(flowno))
							continue;

						hmRec.put(columncode, flowno);
					} else if (datatype.equalsIgnoreCase("N")) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(flowno))
							continue;

						if (column.getScale() > 0)
							hmRec.put(columncode, new Double(flowno));
						else
							hmRec.put(columncode, new Integer(flowno));
					}
				} else if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceelement)
						&& !ValidateFmVoucherUtil.isNullOrEqualsEmpty(column
								.getSourcetable())) {
					// These three elements store the numeric id as an Integer with no dictionary
					// lookup and no skip for "0".
					if (sourceelement.equalsIgnoreCase("account")
							|| sourceelement.equalsIgnoreCase("currency")
							|| sourceelement.equalsIgnoreCase("rootaccount")) {
						hmRec.put(columncode, new Integer(flowno));
						continue;
					}
					// Zero or blank means no reference, so the column is omitted.
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(flowno)
							|| flowno.equals("0"))
						continue;

					// A missing element throws and aborts the whole conversion. Otherwise code
					// "201" and name "X" become "201-X".
					CommonElementDTO common = findElementInfoByFlowno(
							sourceelement, Integer.parseInt(flowno));
					hmRec.put(columncode, common.getCode() + "-"
							+ common.getName());
				}
			}
			arrHm.add(hmRec);
		}
		// Modifies the caller's map in place.
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", arrHm);
	}

	/**
	 * 获取总账凭证（返回HashMap）
	 * 
	 * @param acctsystypeid
	 * @param vchid
	 */
	private Map findMapGLVoucher(int acctsystypeid, int vchid)
			throws AppException {
		Map hm = theFmVoucherManaBPO.findFmVoucher(acctsystypeid, vchid);
		return hm;
	}

	public Map findFmPreGiveVoucher(int acctsystypeid, List sqls,
			PaginationDTO pagin) {
		return null;
	}

	/**
	 * 预拔下年数据生成
	 * 
	 * @param bstypeid
	 * @param sqls
	 * @return Map
	 */
	public Map generatorFmPreGiveData(int bstypeid, List sqls)
			throws AppException {
		// Throws if the receipt table for bstypeid does not exist.
		ReceiptTableDTO receiptTable = findReceiptTable(bstypeid);
		// Only flagged rows that have no feedback record yet are returned.
		List preGiveDatas = findPregiveDatas(receiptTable);
		Map hm = new HashMap();
		// Throws before anything is written when there is nothing to process.
		if (ValidateFmVoucherUtil.isNullOrEmpty(preGiveDatas))
			throw new AppException("0", "没有需处理的预拨下年数据！", "");

		// Maps each source element to the receipt column that carries it, so GL columns can be
		// matched by shared element.
		Map hmSourceAndColumn = getSourceAndColumn(receiptTable
				.getTablecodeinner());
		List dicRecColumns = findDicColumns("T_GLRECORD");
		List tempList = new ArrayList();
		for (Iterator it = preGiveDatas.iterator(); it.hasNext();) {
			HashMap hmPregive = (HashMap) it.next();
			GLRecordDTO rec = new GLRecordDTO();

			// A missing amount becomes zero and a missing payno becomes 0.
			Object amt = hmPregive.get("amt");
			if (amt == null)
				rec.setAmt(new BigDecimal("0.0"));
			else
				rec.setAmt(new BigDecimal(amt.toString()));

			Object payno = hmPregive.get("payno");
			if (payno == null)
				rec.setPayno(0);
			else
				rec.setPayno(Integer.parseInt(payno.toString()));

			// Each row must carry rid and billids, because toString is called on both without a
			// null check. rid is later used to match feedback records.
			rec.setBillids(hmPregive.get("rid").toString());
			rec.setObjectids(hmPregive.get("billids").toString());
			// The foreign-currency amount equals the amount at rate 1.
			rec.setCyamt(rec.getAmt());
			rec.setRate(new BigDecimal(1.0));
			ColumnDTO column = null;
			// Copies a receipt value into each GL column whose source element also appears in the
			// receipt table. For example, a GL column whose element maps to receipt column "ABC"
			// reads key "abc" of the row. Blank values are skipped, and values must be Strings.
			for (Iterator ite = dicRecColumns.iterator(); ite.hasNext();) {
				column = (ColumnDTO) ite.next();
				String sourceelement = column.getSourceelement();
				TableDTO sourcetable = column.getTable();
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceelement)
						|| sourcetable == null)
					continue;

				if (!hmSourceAndColumn.containsKey(sourceelement))
					continue;

				String tarColumn = (String) hmSourceAndColumn
						.get(sourceelement);
				String value = (String) hmPregive
						.get(tarColumn.toLowerCase());
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value))
					continue;

				FmUtil.setProperty(rec, column.getColumncode(), value);
			}
			tempList.add(rec);

		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(tempList))
			return hm;

		FmAccountSystemTypeDTO acctsystype = receiptTable
				.getFmaccountsystemtype();
		int acctsystypeid = acctsystype.getAcctsystypeid();
		// A setting must exist for this ledger and business type, because its fields are read
		// without a null check.
		FmPreGiveDefineDTO pregiveDefine = findFmPreGiveDefine(acctsystypeid,
				bstypeid);
		String remark = pregiveDefine.getRemark();
		List recs = new ArrayList();
		// Each row becomes two records, credit (dc -1, caccount) first and then debit (dc 1,
		// daccount), so n rows give 2n records. Both share the setting's remark as remark and
		// digest.
		for (Iterator it = tempList.iterator(); it.hasNext();) {
		    GLRecordDTO rec = (GLRecordDTO) it.next();
			rec.setAcctsystype(acctsystypeid);
			rec.setTerm(acctsystype.getCurrenttermno());
			rec.setAcctyear(acctsystype.getCurracctyear());
			rec.setAcctdate(acctsystype.getCurracctdate());
			// 组合贷方分录
			int caccount = pregiveDefine.getCaccount();
			// Cloned after the period fields are set, so both sides share account-system type,
			// term, year and date.
			GLRecordDTO cRec = rec.cloneRecord();
			cRec.setDc(-1);
			cRec.setAccount(caccount);
			cRec.setRemark(remark);
			cRec.setDigest(remark);
			
			// element20 holds the base account the service resolves for the posting account.
			int cBaseAcctid = this.findBaseAccount(acctsystypeid,caccount);
			cRec.setElement20(cBaseAcctid);
			
			// 组合借方分录
			int daccount = pregiveDefine.getDaccount();
			GLRecordDTO dRec = rec.cloneRecord();
			dRec.setDc(1);
			dRec.setAccount(daccount);
			
			int dBaseAcctid = this.findBaseAccount(acctsystypeid,daccount);
			dRec.setElement20(dBaseAcctid);
			
			dRec.setRemark(remark);
			dRec.setDigest(remark);

			recs.add(cRec);
			recs.add(dRec);
		}
		FmUtil.settleAcctSeq(recs, 2);
		GLVoucherDTO glVch = new GLVoucherDTO();
		glVch.setAcctsystype(acctsystypeid);
		glVch.setVchclsid(pregiveDefine.getVchclsid());
		glVch.setTerm(acctsystype.getCurrenttermno());
		glVch.setAcctyear(acctsystype.getCurracctyear());
		glVch.setAcctdate(acctsystype.getCurracctdate());
		glVch.setRecords(recs);
		// 凭证属性：预拨下年
		glVch.setVchattr(11);
		int pgid = pregiveDefine.getPgid();
		// billid is set to pgid, which findFmVoucherByPreGive queries on, so this voucher blocks
		// later update or delete of the setting.
		glVch.setBillid(pgid);
		glVch.setBillids(String.valueOf(pgid));

		// Saved before feedback is written, and the vchid passed on is read from glVch after the
		// save.
		saveGLVoucher(glVch);

		// The feedback rows are what findPregiveDatas checks, so receipt rows already booked are
		// skipped on the next run.
		saveFmBSFeedback(acctsystypeid, bstypeid, glVch.getVchid(), recs);
		hm = findMapGLVoucher(acctsystypeid, glVch.getVchid());
		
		// The voucher is loaded before the data-source switch. The switch to the next year happens
		// only when a year is selected, and the finally block restores the remembered year. An
		// AppException is rethrown, while any other exception is printed and the loaded map is
		// still returned.
		String currAcctyear = DataSourceManager.getCurrentSelectYear();
		try {
			if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(currAcctyear))
			    DataSourceManager.setNextAcctsysAcctyear();
			transCodeAndName(hm);
		} catch (AppException ae) {
			ae.printStackTrace();
			throw ae;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		    DataSourceManager.changeDataSourceToYear(currAcctyear);
		}
		return hm;
	}

	/**
	 * Writes one feedback row per GL record, so each receipt row gets two (credit and debit), each
	 * carrying the record's recid and the rid held in billids.
	 */
	private void saveFmBSFeedback(int acctsystypeid, int bstypeid, int vchid,
			List glRecs) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs))
			return;

		for (Iterator it = glRecs.iterator(); it.hasNext();) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			int recid = rec.getRecid();
			String rid = rec.getBillids();
			BsBillFeedBackInfoDTO feedback = new BsBillFeedBackInfoDTO();
			feedback.setAcctsystypeid(new Integer(acctsystypeid));
			feedback.setBstypeid(new Integer(bstypeid));
			feedback.setBsbillid(rid);
			feedback.setVchid(new Integer(vchid));
			feedback.setRecid(new Integer(recid));
			saveFmBSFeedbackInfo(feedback);
		}
	}

	private void saveFmBSFeedbackInfo(BsBillFeedBackInfoDTO feedback) {
		theFmVoucherTemplateBO.createBsBillFeedBack(feedback);
	}

	private void saveGLVoucher(GLVoucherDTO glVch) throws AppException {
		theFmVoucherManaBPO.saveGLVoucher(glVch);
	}

	/**
	 * Only columns with both a source element and a table are mapped. If two columns share an
	 * element, the later one wins. Keys are compared case-sensitively by the caller.
	 */
	private Map getSourceAndColumn(String tablecode) throws AppException {
		Map hmSourceAndColumn = new HashMap();
		List dicColumns = findDicColumns(tablecode);
		if (ValidateFmVoucherUtil.isNullOrEmpty(dicColumns))
			throw new AppException("0", "表" + tablecode + "未在数据字典中注册！"
					+ tablecode, "");

		ColumnDTO column = null;
		for (Iterator it = dicColumns.iterator(); it.hasNext();) {
			column = (ColumnDTO) it.next();
			String sourceelement = column.getSourceelement();
			TableDTO sourcetable = column.getTable();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceelement)
					|| sourcetable == null)
				continue;

			hmSourceAndColumn.put(sourceelement, column.getColumncode());
		}
		return hmSourceAndColumn;
	}

	/**
	 * Each stage returns an empty list when it finds nothing, which makes the generator throw. The
	 * stages run in order: rows, flag column, flag value, then feedback.
	 */
	private List findPregiveDatas(ReceiptTableDTO receiptTable)
			throws AppException {
		List bsDatas = new ArrayList();
		List pregiveDatas = findBSDataByTablecodeInner(receiptTable);
		if (ValidateFmVoucherUtil.isNullOrEmpty(pregiveDatas))
			return bsDatas;

		// 获取预拨下年数据的标识列
		String pregiveColumn = findPregiveColumn(receiptTable.getId(), 1);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(pregiveColumn))
			return bsDatas;

		// 获取预拨下年指标的标识值
		String pregiveValue = findPregiveFlowno();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(pregiveValue))
			return bsDatas;

		// 获取回单已生成的预拨下年总账凭证
		List bsFeedbackInfos = findFmBSFeedbackInfos(receiptTable);
		for (Iterator it = pregiveDatas.iterator(); it.hasNext();) {
			HashMap hmBSData = (HashMap) it.next();
			// The flag must be a String, and it is compared case-insensitively with the flag
			// value.
			String bsPregiveVal = (String) hmBSData.get(pregiveColumn);
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(bsPregiveVal))
				continue;

			if (!bsPregiveVal.equalsIgnoreCase(pregiveValue))
				// 表示该条记录不是生成预拨下年数据的记录，跳过
				continue;

			String rid = (String) hmBSData.get("rid");
			boolean contain = false;
			BsBillFeedBackInfoDTO feedback = null;
			// Linear scan over all feedback rows for each flagged row. Any feedback whose bsbillid
			// equals rid, ignoring case, excludes the row.
			for (Iterator ite = bsFeedbackInfos.iterator(); ite.hasNext();) {
				feedback = (BsBillFeedBackInfoDTO) ite.next();
				String bsbillid = feedback.getBsbillid();
				if (bsbillid.equalsIgnoreCase(rid)) {
					contain = true;
					break;// 跳出循环
				}
			}
			if (!contain) {
				bsDatas.add(hmBSData);
			}
		}

		return bsDatas;
	}

	/**
	 * Returns "" when attribute1 is blank or not "01", whatever the type. Otherwise the last
	 * column with field type 9 wins and is lower-cased to match row keys. Type 0 may return blank,
	 * while any other type throws when no flag column exists.
	 */
	public String findPregiveColumn(int bstypeid, int type) throws AppException {
		ReceiptTableDTO receiptTable = findReceiptTable(bstypeid);
		String sourceDatatype = receiptTable.getAttribute1();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceDatatype))
			return "";

		if (!sourceDatatype.equals("01"))
			return "";

		List receiptColumns = findReceiptColumns(receiptTable);
		ReceiptColumnDTO receiptColumn = null;
		String pregiveColumn = "";
		for (Iterator it = receiptColumns.iterator(); it.hasNext();) {
			receiptColumn = (ReceiptColumnDTO) it.next();
			// 字段类型9：预拨下年标识
			if (receiptColumn.getFieldtype() == 9) {
				String columncode = receiptColumn.getColumncode();
				pregiveColumn = columncode.toLowerCase();
			}
		}
		if (type == 0)
			return pregiveColumn;

		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(pregiveColumn))
			throw new AppException("0", "未在" + receiptTable.getTablecode()
					+ "中设置预拨下年标识！", "");

		return pregiveColumn;
	}

	/**
	 * Never returns null, so callers can iterate directly.
	 */
	private List findFmBSFeedbackInfos(ReceiptTableDTO receiptTable) {
		List bsFeedbackInfos = theFmVoucherTemplateBO
				.findBsBillFeedBackInfo(receiptTable.getId());
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsFeedbackInfos))
			return new ArrayList();
		else
			return bsFeedbackInfos;
	}

	/**
	 * Returns all rows of the inner table as maps.
	 */
	private List findBSDataByTablecodeInner(ReceiptTableDTO receiptTable) {
		return theReceiptImportBO.findAllDataInner(receiptTable
				.getTablecodeinner());
	}

	/**
	 * 删除预拔下年总账凭证
	 * 
	 * @param glVch
	 */
	public void deleteFmPreGiveVoucher(GLVoucherDTO glVch) throws AppException {
		theFmVoucherManaBPO.deleteFmVoucher(glVch);
	}

	/**
	 * 根据业务类型ID获取业务单据表
	 * 
	 * @param bstypeid
	 * @return ReceiptTableDTO
	 * @throws AppException
	 * @see ReceiptImportBO.findReceiptTableById(bstypeid)
	 */
	private ReceiptTableDTO findReceiptTable(int bstypeid) throws AppException {
		// A missing receipt table throws instead of returning null.
		ReceiptTableDTO receiptTable = theReceiptImportBO
				.findReceiptTableById(bstypeid);
		if (receiptTable == null)
			throw new AppException("0", "数据异常：业务单据不存在！", "");

		return receiptTable;
	}

	/**
	 * 根据业务单据表获取字段
	 * 
	 * @param receipt
	 * @return List ReceiptColumnDTO
	 * @throws AppException
	 * @see ReceiptImportBO.findColumnsByTableCode(tablecode, tabletype)
	 */
	private List findReceiptColumns(ReceiptTableDTO receipt)
			throws AppException {
		// Columns are looked up by table code with the outer table type. An empty result throws
		// with the data table code in the message.
		List receiptColumns = theReceiptImportBO.findColumnsByTableCode(
				receipt.getTablecode(), ReceiptTableDTO.TABLETYPE_OUTER);
		if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns))
			throw new AppException("0", "数据异常：业务单据"
					+ receipt.getDatatablecode() + "未注册表字段！", "");

		return receiptColumns;
	}

	/**
	 * 根据表名获取已注册到数据字典的字段
	 * 
	 * @param tablecode
	 * @return List ColumnDTO
	 * @throws AppException
	 * @see IDictionaryService.findColumnByTableCode(tablecode)
	 */
	private List findDicColumns(String tablecode) throws AppException {
		// An empty or null column list throws, so every caller receives a non-empty list.
		List columns = theDictionaryService.findColumnByTableCode(tablecode);
		if (ValidateFmVoucherUtil.isNullOrEmpty(columns)) {
			throw new AppException("0", "数据异常：表" + tablecode
					+ "未在数据字典注册！", "");
		}
		return columns;
	}

	/**
	 * 根据数据项和流水号获取数据
	 * 
	 * @param elementcode
	 * @param flowno
	 * @return CommonElementDTO
	 * @throws AppException
	 * @see IDictionaryService.findElementInfo(elementcode, flowno)
	 */
	private CommonElementDTO findElementInfoByFlowno(String elementcode,
			int flowno) throws AppException {
		// A missing element throws, naming the element and flow number.
		CommonElementDTO common = theDictionaryService.findElementInfo(
				elementcode, flowno);
		if (common == null)
			throw new AppException("0", "数据异常：数据项为" + elementcode
					+ "流水号为" + flowno + "的数据缺失！", "");

		return common;
	}

	/**
	 * 根据帐套类型获取业务单据表
	 * 
	 * @param acctsystypeid
	 * @return List ReceiptTableDTOs
	 * @throws AppException
	 * @see ReceiptImportBO.findAllReceiptTables()
	 */
	public List findReceiptTables(int acctsystypeid) throws AppException {
		// Loads every receipt table and keeps those whose account-system type id equals the
		// argument. An empty source gives an empty list.
		List receiptTables = new ArrayList();
		List tempList = theReceiptImportBO.findAllReceiptTables();
		if (ValidateFmVoucherUtil.isNullOrEmpty(tempList))
			return receiptTables;

		ReceiptTableDTO receiptTable = null;
		for (Iterator it = tempList.iterator(); it.hasNext();) {
			receiptTable = (ReceiptTableDTO) it.next();
			if (receiptTable.getFmaccountsystemtype().getAcctsystypeid() == acctsystypeid)
				receiptTables.add(receiptTable);
		}
		return receiptTables;
	}

	/**
	 * 根据账套类型，凭证ID，科目ID，借贷方向获取分录（汇总下级明细）
	 * 
	 * @param acctSysTypeId
	 * @param vchId
	 * @param acctId
	 * @param dcFlag
	 * @param paginationDTO
	 * @return Map
	 */
	public Map findGLRecordByVoucherAndSub(int acctSysTypeId, int vchId,
			int acctId, int dcFlag, PaginationDTO paginationDTO)
			throws AppException {
		// Record rows in the returned map are converted to display maps before return.
		Map hm = theFmVoucherManaBPO.findGLRecordByVoucherAndSub(acctSysTypeId,
				vchId, acctId, dcFlag, paginationDTO);
		transCodeAndName(hm);
		return hm;
	}

	/**
	 * 根据账套ID、凭证ID、主科目ID及分录序号获取凭证分录列表。
	 * 
	 * @param acctSysTypeId
	 * @param vchId
	 * @param acctId
	 * @param acctseq
	 * @param pagin
	 * @return Map
	 */
	public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId,
			int vchId, int acctId, int acctseq, PaginationDTO pagin)
			throws AppException {
		// Same conversion as above, applied to the grouped query result.
		Map hm = theFmVoucherManaBPO.findGLRecordByVoucherAndVchSub4Unite(
				acctSysTypeId, vchId, acctId, acctseq, pagin);
		transCodeAndName(hm);
		return hm;
	}

	/**
	 * 获取预拔下年指标的标识值
	 * 
	 * @return String pregiveFlowno 预拔下年指标的标识值
	 */
	public String findPregiveFlowno() throws AppException {
		// Returns "" when the element is absent, which stops generation with no data. Returns "0"
		// when the item id is null or empty, which matches rows flagged "0". Otherwise returns the
		// item id as text.
		CommonElementDTO common = theDictionaryService.findElementInfoByCode(
				"APPTYPE2", "22");
		if (common == null)
			return "";

		Object itemid = common.getItemid();
		if (itemid == null || itemid.equals(""))
			return "0";

		return itemid.toString();
	}

	/**
	 * 审核
	 * 
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO auditFmVoucher(GLVoucherDTO glVoucher)
			throws AppException {
		// This and the three posting methods below pass straight to the voucher service without
		// extra checks.
		return theFmVoucherManaBPO.auditFmVoucher(glVoucher);
	}

	/**
	 * 反审核
	 * 
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO glVoucher)
			throws AppException {
		return theFmVoucherManaBPO.undoAuditFmVoucher(glVoucher);
	}

	/**
	 * 记账
	 * 
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher)
			throws AppException {
		return theFmVoucherManaBPO.keepAccount(glVoucher);
	}

	/**
	 * 反记账
	 * 
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher)
			throws AppException {
		return theFmVoucherManaBPO.undoKeepAccount(glVoucher);
	}
	
	private int findBaseAccount(int acctsystypeid,int acctid) {
		return theFmVoucherManaBPO.findBaseAccount(acctsystypeid,acctid);
	}

	/**
	 * A zero account-system type or pgid returns an empty list without querying, so such settings
	 * always pass the reference check.
	 */
	private List findFmVoucherByPreGive(int acctsystypeid,int pgid) {
		List vchs = new ArrayList();
		if (acctsystypeid == 0 || pgid == 0)
			return vchs;
		
		List sqls = new ArrayList();	
		SQLDTO sql = new SQLDTO();

		// Two numeric conditions: vchattr equals 11 and billid equals pgid. The first condition
		// carries the "and" connector and the second carries none.
		sql.setItem("vchattr");
		sql.setOperator("=");
		sql.setMinvalue("11");
		sql.setDatatype("N");
		sql.setLogical("and");
		sqls.add(sql);
			
		sql = new SQLDTO();
		sql.setItem("billid");
		sql.setOperator("=");
		sql.setMinvalue(String.valueOf(pgid));
		sql.setDatatype("N");
		sqls.add(sql);
		
		Map hm = theFmVoucherGeneraBusi.findGLVoucherMemrely4FM(acctsystypeid, sqls, null);
		// The list is read under the class-name key and may be null, which checkIsRef treats as
		// unreferenced.
		return (List) hm.get("gov.calridor.fasp.gl.service.dto.GLVoucherDTO");
	}

	/*****************************************************************************************************
	 * Spring注入接口bean
	 * 
	 ******************************************************************************************************/

	public void setTheFmPreGiveDAO(IFmPreGiveDAO theFmPreGiveDAO) {
		this.theFmPreGiveDAO = theFmPreGiveDAO;
	}

	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	public void setTheFmVoucherManaBPO(
			IFmVoucherManageService theFmVoucherManaBPO) {
		this.theFmVoucherManaBPO = theFmVoucherManaBPO;
	}

	public void setTheDictionaryService(
			IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBO) {
		this.theReceiptImportBO = theReceiptImportBO;
	}

	public void setTheFmVoucherGeneraBusi(
			FmVoucherGeneralBusiness theVoucherGeneraBusi) {
		theFmVoucherGeneraBusi = theVoucherGeneraBusi;
	}
}
