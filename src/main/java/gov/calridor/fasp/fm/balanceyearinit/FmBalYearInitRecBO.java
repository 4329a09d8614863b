/*
 * Keeps the opening-of-year balances of an account set: each balance record sums one account and
 * carries detail rows, one per multi-dimensional COA row. Reads go through the DAO, which attaches
 * details to their records. The UI variants flatten records and details into a map keyed by DTO
 * class name. Saves fill in year, date, user and rate-derived amounts before persisting. The UI
 * save matches submitted records to stored ones by balrecid. Records can also be generated from
 * COA rows, of the current year or of another year's data source, by grouping rows per account and
 * summing their details.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.util.DataSourceManager;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmBalYearInitRecBO {

	/**
	 * Does all persistence of records and details. This and the other collaborators are set
	 * through the setters at the end of the class and are used without null checks, so each must
	 * be wired before any public method runs.
	 */
	private IFmBalYearInitRecDAO theFmBalYearInitRecDAO;

	private IDictionaryService theDictionaryService;

	private FmAccountBO theFmAccountBO;

	private FmAccountSystemTypeBO theFmAccountSystemTypeBO;
	
	private FmElementCodeMappingBO theFmElementCodeMappingBO;
	
	private FmBalYearInitKeepAccountBO theFmBalYearInitKeepAccountBO;
	
	private FmTermBO theFmTermBO;
	
	/**
	 * 从初始化数据表中，读取指定账套的年初余额，包括明细数据
	 * 
	 * @param acctsystype 账套类型id
	 * @return 年初余额列表
	 */
	public List findAllFmBalYearInitRecs(int acctsystype) {
		// Ids below 1 return an empty list before any lookup; findAllFmBalYearInitRecs4UI has no
		// such guard.
		if (acctsystype < 1) {
			return new ArrayList();
		}

		List recs = findFmBalYearInitRecs(acctsystype);
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return new ArrayList();
		}
		// Only the record list at index 0 is returned; details are reached through each record.
		List[] obj = setFmBalYearInitDetails(recs);
		return obj[0];
	}

	/**
	 * Loads each record's details by its balrecid, one DAO call per record, and sets them on the
	 * record, replacing any it held. Returns two slots: index 0 is the same list passed in, now
	 * carrying details, and index 1 is all details joined in record order. The same detail objects
	 * sit in both places.
	 */
	private List[] setFmBalYearInitDetails(List recs) {
		List all = new ArrayList();
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			FmBalYearInitRecDTO rec = (FmBalYearInitRecDTO) it.next();
			List details = findFmBalYearInitRecDetailsByBalrecid(rec
					.getBalrecid());
			rec.setDetails(details);
			all.addAll(details);
		}
		List[] obj = new List[2];
		obj[0] = recs;
		obj[1] = all;
		return obj;
	}

	private List findFmBalYearInitRecs(int acctsystypeid) {
		return theFmBalYearInitRecDAO.findAllFmBalYearInitRecs(acctsystypeid);
	}

	/**
	 * 读取指定账套的年初余额明细信息
	 * 
	 * @param acctsystypeid 账套id
	 * @return 年初余额明细信息列表
	 */
	public List findFmBalYearInitRecDetailsByAcctsystypeid(int acctsystypeid) {
		return theFmBalYearInitRecDAO.findFmBalYearInitRecDetailsByAcctsystypeid(acctsystypeid);
	}
	
	private List findFmBalYearInitRecDetailsByBalrecid(int balrecid) {
		return theFmBalYearInitRecDAO.findFmBalYearInitRecDetails(balrecid);
	}

	/**
	 * 从初始化数据表中，读取指定账套的年初余额列表、年初余额明细数据和年初余额主设置数据
	 * 
	 * @param acctsystype 所选账套类型
	 * @return Map，键为类名：年初余额对象列表、年初余额明细对象列表、年初余额主设置对象
	 */
	public Map findAllFmBalYearInitRecs4UI(int acctsystype) {
		List recs = findFmBalYearInitRecs(acctsystype);
		// With no records the map stays empty, so no master entry is returned even if master
		// settings exist.
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return new HashMap();
		}
		List[] obj = setFmBalYearInitDetails(recs);
		List details = obj[1];
		Map hm = new HashMap();
		// Keys are fully qualified class names, which callers use to pick each list.
		hm.put(FmBalYearInitRecDTO.class.getName(), recs);
		hm.put(FmBalYearInitRecDetailDTO.class.getName(), details);
		FmBalYearInitMasterDTO master = findFmBalYearInitMaster(acctsystype);
		hm.put(FmBalYearInitMasterDTO.class.getName(), master);
		return hm;
	}

	/**
	 * 获取指定年初余额记录和明细数据
	 * 
	 * @param balrecid 记录id
	 * @return FmBalYearInitRecDTO
	 */
	public FmBalYearInitRecDTO findFmBalYearInitRec(int balrecid) {
		return theFmBalYearInitRecDAO.findFmBalYearInitRec(balrecid);
	}

	/**
	 * 保存年初余额表数据列表
	 * 
	 * @param fmBalYearInitRecs 年初余额表数据列表
	 * @throws AppException
	 */
	public void saveFmBalYearInitRecs(List fmBalYearInitRecs) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmBalYearInitRecs)) {
			return;
		}
		Iterator it = fmBalYearInitRecs.iterator();
		while (it.hasNext()) {
			FmBalYearInitRecDTO rec = (FmBalYearInitRecDTO) it.next();
			// setCyByRate runs here for every record and again inside the next call for records
			// that have details.
			rec.setCyByRate();
			setFmBalYearInitAcctdateAndAcctyear(rec);
		}
		// The whole list goes to the DAO in one call, after every record has been prepared.
		theFmBalYearInitRecDAO.saveFmBalYearInitRecs(fmBalYearInitRecs);
	}

	/**
	 * Fills defaults only where missing. A record acctyear of 0 and each detail acctyear of 0
	 * become the account set's current year, and a blank detail acctdate becomes the start date of
	 * the set's start term. A record without details is left untouched, acctyear included.
	 */
	private void setFmBalYearInitAcctdateAndAcctyear(FmBalYearInitRecDTO rec)
			throws AppException {
		List details = rec.getDetails();
		if (ValidateFmVoucherUtil.isNullOrEmpty(details)) {
			return;
		}
		int acctsystypeid = rec.getAcctsystype();
		rec.setCyByRate();
		FmAccountSystemTypeDTO acctsystype = findFmAcctsystype(acctsystypeid);
		int currAcctyear = acctsystype.getCurracctyear();
		if (rec.getAcctyear() == 0) {
			rec.setAcctyear(currAcctyear);
		}
		Iterator ite = details.iterator();
		while (ite.hasNext()) {
			FmBalYearInitRecDetailDTO detail = (FmBalYearInitRecDetailDTO) ite
					.next();
			String acctdate = detail.getAcctdate();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate)) {
				// The account set is looked up again for each detail that lacks a date.
				acctdate = getFmBalYearInitAcctdate(acctsystypeid);
				detail.setAcctdate(acctdate);
			}
			int acctyear = detail.getAcctyear();
			if (acctyear == 0) {
				detail.setAcctyear(currAcctyear);
			}
		}
	}

	/**
	 * Makes the stored records of an account set match the submitted ones and returns the reloaded
	 * set through makeHashMap. When stored records exist: id 0 is inserted, a matching id
	 * overwrites the stored record with the submitted details, and unmatched stored records are
	 * deleted. A submitted non-zero id with no stored counterpart is neither inserted nor updated.
	 */
	public Map saveFmBalYearInitRecs4UI(int acctsystypeid, List fmBalYearInitRecs, List fmBalYearInitRecDetails) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmBalYearInitRecs)) {
			return new HashMap();
		}

		// Attaches submitted details to the submitted records by acctseq, mutating the records
		// passed in.
		buildDetail4Rec(fmBalYearInitRecs, fmBalYearInitRecDetails);
		// Stored records come back with details loaded and are changed in place below.
		List oldBalRecs = findAllFmBalYearInitRecs(acctsystypeid);
		if (!ValidateFmVoucherUtil.isNullOrEmpty(oldBalRecs)) {
			List delBalRecs = new ArrayList();
			Map hmRec = new HashMap();
			Iterator it = fmBalYearInitRecs.iterator();
			while (it.hasNext()) {
				FmBalYearInitRecDTO newBalRec = (FmBalYearInitRecDTO) it.next();
				int balrecid = newBalRec.getBalrecid();
				if (balrecid == 0) {
					// saveFmBalYearInitRec sends a balrecid of 0 to the create path.
					saveFmBalYearInitRec(newBalRec);
					continue;
				}
				String sBalRecid = String.valueOf(balrecid);
				// Keyed by the string form of balrecid; if two submitted records share an id, the
				// later one wins.
				hmRec.put(sBalRecid, newBalRec);
			}
			Iterator ite = oldBalRecs.iterator();
			while (ite.hasNext()) {
				FmBalYearInitRecDTO oldBalRec = (FmBalYearInitRecDTO) ite.next();
				String sBalRecid = String.valueOf(oldBalRec.getBalrecid());
				FmBalYearInitRecDTO newBalRec = (FmBalYearInitRecDTO) hmRec.get(sBalRecid);
				if (newBalRec == null) {
					delBalRecs.add(oldBalRec);
					continue;
				}
				// Stored details are deleted first, then the submitted fields and details are put
				// on the stored record before it is written.
				deleteBalYearInitDetails(oldBalRec);
				newBalRec.setCyByRate();
				newBalRec.copyTo(oldBalRec);
				oldBalRec.addDetails(newBalRec.getDetails());
				updateFmBalRec(oldBalRec);
			}
			// Deletion runs after all inserts and updates in this call.
			deleteFmBalYearInitRecs(delBalRecs);
		} else {
			// With nothing stored, the whole submitted list goes through the batch save, whatever
			// ids it holds.
			saveFmBalYearInitRecs(fmBalYearInitRecs);
		}
		// Reloads from storage so the result reflects generated ids and filled-in defaults.
		List all = findAllFmBalYearInitRecs(acctsystypeid);
		return makeHashMap(all);
	}

	/**
	 * 保存年初余额表数据
	 * 
	 * @param fmBalYearInitRec 年初余额表数据对象
	 * @throws AppException
	 */
	public void saveFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) throws AppException {
		// initBalYearInitRec runs first and overwrites year and date on details with a positive
		// acctsystype. The next call then only fills gaps, such as details whose acctsystype is 0.
		initBalYearInitRec(fmBalYearInitRec);
		setFmBalYearInitAcctdateAndAcctyear(fmBalYearInitRec);
		int balrecid = fmBalYearInitRec.getBalrecid();
		// A positive id updates; 0 or a negative id creates.
		if (balrecid > 0) {
			updateFmBalYearInitRec(fmBalYearInitRec);
		} else {
			createFmBalYearInitRec(fmBalYearInitRec);
		}
	}

	private void createFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) {
		theFmBalYearInitRecDAO.saveFmBalYearInitRec(fmBalYearInitRec);
	}

	/**
	 * 修改年初余额表数据
	 * 
	 * @param fmBalYearInitRec 年初余额表数据对象
	 * @throws AppException
	 */
	public void updateFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec)
			throws AppException {
		fmBalYearInitRec.setCyByRate();
		// The stored record is reloaded, receives the submitted fields through copyTo, and is the
		// object that gets written.
		FmBalYearInitRecDTO oldRec = findFmBalYearInitRec(fmBalYearInitRec
				.getBalrecid());
		fmBalYearInitRec.copyTo(oldRec);
		List oldDetails = oldRec.getDetails();
		if (!ValidateFmVoucherUtil.isNullOrEmpty(oldDetails)) {
			// Stored details are deleted through the submitted record's identity, and only when
			// the stored record had any.
			deleteBalYearInitDetails(fmBalYearInitRec);
		}
		oldRec.setDetails(fmBalYearInitRec.getDetails());
		// The detail list is handed to the stored record, and the submitted record is left with
		// null details after the call.
		fmBalYearInitRec.setDetails(null);
		updateFmBalRec(oldRec);
	}

	private void updateFmBalRec(FmBalYearInitRecDTO balRec) throws AppException {
		// Defaults are filled again right before every DAO update.
		setFmBalYearInitAcctdateAndAcctyear(balRec);
		theFmBalYearInitRecDAO.updateFmBalYearInitRec(balRec);
	}

	private void deleteBalYearInitDetails(FmBalYearInitRecDTO balRec) {
		theFmBalYearInitRecDAO.deleteFmBalYearInitRecDetails(balRec);
	}

	/**
	 * 删除年初余额表数据列表
	 * 
	 * @param fmBalYearInitRecs 年初余额表数据对象列表
	 */
	public void deleteFmBalYearInitRecs(List fmBalYearInitRecs) {
		theFmBalYearInitRecDAO.deleteFmBalYearInitRecs(fmBalYearInitRecs);
	}

	public Map deleteFmBalYearInitRecs4UI(List fmBalYearInitRecs, List fmBalYearInitRecDetails) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmBalYearInitRecs)) {
			return new HashMap();
		}
		List recs = new ArrayList();
		Iterator it = fmBalYearInitRecs.iterator();
		while (it.hasNext()) {
			FmBalYearInitRecDTO rec = (FmBalYearInitRecDTO) it.next();
			// Each submitted record is reloaded by balrecid, so the DAO deletes the stored
			// versions, one lookup per record.
			FmBalYearInitRecDTO oldRec = findFmBalYearInitRec(rec.getBalrecid());
			recs.add(oldRec);
		}
		theFmBalYearInitRecDAO.deleteFmBalYearInitRecs(recs);
		return null;
	}

	/**
	 * 删除年初余额表数据
	 * 
	 * @param fmBalYearInitRec 年初余额表数据对象
	 */
	public void deleteFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) {
		theFmBalYearInitRecDAO.deleteFmBalYearInitRec(fmBalYearInitRec);
	}

	/**
	 * 将序列化年初余额数据对象转Map,供给UI使用
	 * 
	 * @param balYearInitRecs 年初余额表列表
	 * @return Map{key,list}
	 */
	public Map makeHashMap(List balYearInitRecs) {
		// Empty or null input gives an empty map with neither key.
		Map hmBalYearInitRec = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(balYearInitRecs)) {
			return hmBalYearInitRec;
		}
		FmBalYearInitRecDTO balYearInit;
		FmBalYearInitRecDTO cBalYearInit;
		List arrBalYearInit = new ArrayList();
		List arrBalYearInitDetail = new ArrayList();

		Iterator it = balYearInitRecs.iterator();
		while (it.hasNext()) {
			balYearInit = (FmBalYearInitRecDTO) it.next();
			// Details are cleared only on the clone, so the caller's records keep their details
			// field. Details from all records go to one flat list in record order.
			cBalYearInit = balYearInit.getClone();
			arrBalYearInitDetail.addAll(cBalYearInit.getDetails());
			cBalYearInit.setDetails(null);
			arrBalYearInit.add(cBalYearInit);
		}
		hmBalYearInitRec.put(
				FmBalYearInitRecDTO.class.getName(), arrBalYearInit);
		hmBalYearInitRec.put(FmBalYearInitRecDetailDTO.class.getName(),
				arrBalYearInitDetail);
		return hmBalYearInitRec;
	}

	/**
	 * 设置年初余额明细数据到记录中
	 * 
	 * @param recs 年初余额表数据对象列表
	 * @param details 年初余额明细表数据对象列表
	 * @return List{FmBalYearInitRecDTO}
	 */
	private List buildDetail4Rec(List recs, List details) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(details)) {
			return recs;
		}
		// Groups details by acctseq, in input order, then gives each record the group with its own
		// acctseq. Records with no group are unchanged, and details whose acctseq matches no
		// record are dropped. Example: details with acctseq 1, 2, 1 and records with acctseq 1 and
		// 3 give record 1 two details and record 3 none.
		Map hmGroupDetail = new HashMap();
		int acctSeq;
		Iterator it = details.iterator();
		while (it.hasNext()) {
			FmBalYearInitRecDetailDTO detail = (FmBalYearInitRecDetailDTO) it
					.next();
			String sAcctseq = String.valueOf(detail.getAcctseq());
			List groupDetails = (List) hmGroupDetail.get(sAcctseq);
			if (ValidateFmVoucherUtil.isNullOrEmpty(groupDetails)) {
				groupDetails = new ArrayList();
				groupDetails.add(detail);
				hmGroupDetail.put(sAcctseq, groupDetails);
				continue;
			}
			groupDetails.add(detail);
		}
		Iterator it1 = recs.iterator();
		while (it1.hasNext()) {
			FmBalYearInitRecDTO rec = (FmBalYearInitRecDTO) it1.next();
			acctSeq = rec.getAcctseq();
			if (hmGroupDetail.containsKey(String.valueOf(acctSeq))) {
				List gDetails = (List) hmGroupDetail.get(String
						.valueOf(acctSeq));
				rec.addDetails(gDetails);
			}
		}
		return recs;
	}

	/**
	 * 读取多维科目的数据，生成当前账套的年初余额数据
	 * Map{key,list}
	 */
	public Map findCOAFlexiRecords4UI(int acctsystypeid) throws AppException {
		// Generated records carry no balrecid; the map holds cloned records and a flat detail
		// list.
		List coaFlexiRecords = findFlexiRecordsCurrAcctyear(acctsystypeid);
		return makeHashMap(coaFlexiRecords);
	}

	/** 
	 * 取当前年度数据
	 */
	public List findFlexiRecordsCurrAcctyear(int acctsystypeid)
			throws AppException {
		List flexiCOARecords = findFlexiCOARecords(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(flexiCOARecords)) {
			return new ArrayList();
		}

		return generatorBalYearInitRecs(acctsystypeid, flexiCOARecords);
	}

	private List findFlexiCOARecords(int acctsystypeid) {
		return theFmBalYearInitRecDAO.findCOAFlexiRecords(acctsystypeid);
	}

	/**
	 * Turns COA rows into one record per account: rows are grouped by account id, each group
	 * becomes details, and a record summing them gets those details. acctSeq starts at 1 and rises
	 * only for accounts that produce a record. Each record's details share its acctSeq, which is
	 * how buildDetail4Rec pairs them again after a UI round trip. Accounts are visited in HashMap
	 * key order, not input order.
	 */
	private List generatorBalYearInitRecs(int acctsystypeid,
			List flexiCOARecords) throws AppException {
		List balYearInitRecs = new ArrayList();

		// Throws AppException before any row is read when the account set does not exist.
		FmAccountSystemTypeDTO acctsystype = findAcctSysType(acctsystypeid);
		Map hmGroupCOAFlexiRecord = groupByAccount(acctsystypeid, flexiCOARecords);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmGroupCOAFlexiRecord)) {
			return balYearInitRecs;
		}
		int acctSeq = 1;
		Iterator it = hmGroupCOAFlexiRecord.keySet().iterator();
		List groupCOAFlexiRecords;
		List tmpBalYearInitRecs;
		int acctid;
		while (it.hasNext()) {
			String sAcctid = (String) it.next();
			// Keys are string forms of positive ids from groupByAccount.
			acctid = Integer.parseInt(sAcctid);
			groupCOAFlexiRecords = (List) hmGroupCOAFlexiRecord.get(sAcctid);
			tmpBalYearInitRecs = makeBalYearInitRecDetails(acctsystype, acctid, groupCOAFlexiRecords, acctSeq);
			if (ValidateFmVoucherUtil.isNullOrEmpty(tmpBalYearInitRecs)) {
				continue;
			}
			FmBalYearInitRecDTO balYearInitRec = newBalYearInitRec(tmpBalYearInitRecs, acctsystype, acctid, acctSeq);
			balYearInitRec.addDetails(tmpBalYearInitRecs);
			balYearInitRecs.add(balYearInitRec);
			acctSeq++;
		}
		return balYearInitRecs;
	}

	/**
	 * Groups the row maps by the id of the account whose code is in the row's account entry,
	 * keeping input order within each group. Rows with a blank account code are skipped. An
	 * unknown code is not skipped: findFmAccountid throws AppException and the whole generation
	 * stops.
	 */
	private Map groupByAccount(int acctsystypeid, List flexCOARecords)
			throws AppException {
		Map hmGroupCOAFlexiRecord = new HashMap();
		Iterator it = flexCOARecords.iterator();
		while (it.hasNext()) {
			HashMap hmFlexiCOARecord = (HashMap) it.next();
			String acctcode = (String) hmFlexiCOARecord.get("account");
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctcode)) {
				continue;
			}
			// findFmAccountid loads the set's full account list again for each row.
			int acctid = findFmAccountid(acctsystypeid, acctcode);
			if (acctid > 0) {
				String sAcctid = String.valueOf(acctid);
				List groupCOAFlexiRecords = (List) hmGroupCOAFlexiRecord
						.get(sAcctid);
				if (ValidateFmVoucherUtil.isNullOrEmpty(groupCOAFlexiRecords)) {
					groupCOAFlexiRecords = new ArrayList();
					groupCOAFlexiRecords.add(hmFlexiCOARecord);
					hmGroupCOAFlexiRecord.put(sAcctid, groupCOAFlexiRecords);
					continue;
				}
				groupCOAFlexiRecords.add(hmFlexiCOARecord);
			}
		}
		return hmGroupCOAFlexiRecord;
	}

	/**
	 * One detail per row, in row order, all tagged with the same acctSeq.
	 */
	private List makeBalYearInitRecDetails(FmAccountSystemTypeDTO acctsystype, int acctid, List groupCOAFlexiRecords,int acctSeq) 
	throws AppException {
		List balYearInitRecDetails = new ArrayList();
		Iterator it = groupCOAFlexiRecords.iterator();
		while (it.hasNext()) {
			HashMap flexiCOARecord = (HashMap) it.next();
			FmBalYearInitRecDetailDTO detail = newBalYearInitRecDetail(acctsystype, acctid, flexiCOARecord, acctSeq);
			balYearInitRecDetails.add(detail);
		}
		return balYearInitRecDetails;
	}

	/**
	 * Builds one detail from a COA row map. For each element attached to the account, the row
	 * value under the lower-cased column code is turned into the dictionary item id of that
	 * column's source element and set on the property named by the column. The account code goes
	 * through the ACCOUNT element the same way. A missing dictionary entry throws AppException.
	 */
	private FmBalYearInitRecDetailDTO newBalYearInitRecDetail(
			FmAccountSystemTypeDTO acctsystype, int acctid,
			HashMap hmCOAFlexiRecord, int acctSeq) throws AppException {
		FmBalYearInitRecDetailDTO detail = new FmBalYearInitRecDetailDTO();

		List acctEles = findFmAcctElement(acctsystype.getAcctsystypeid(),
				acctid);
		if (!ValidateFmVoucherUtil.isNullOrEmpty(acctEles)) {
			Map hmColumn = findColumnSourceElement(acctEles);
			if (!ValidateFmVoucherUtil.isNullOrEmpty(hmColumn)) {
				Iterator it = hmColumn.keySet().iterator();
				while (it.hasNext()) {
					String column = (String) it.next();
					// hmColumn keys are upper case and row keys lower case, so the key is
					// lower-cased for lookup. The upper-case form is what reaches
					// FmUtil.setProperty.
					String code = (String) hmCOAFlexiRecord.get(column
							.toLowerCase());
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(code)) {
						continue;
					}
					String elment = (String) hmColumn.get(column);
					String flowno = findElementFlowno(elment, code);
					FmUtil.setProperty(detail, column, flowno);
				}
			}
		}
		String acctcode = (String) hmCOAFlexiRecord.get("account");
		String flowno = findElementFlowno("ACCOUNT", acctcode);
		if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(flowno)) {
			detail.setAccount(Integer.parseInt(flowno));
		}		
		// The row's end balances become this detail's opening balances. A blank or absent value
		// means zero, and a non-numeric string throws NumberFormatException.
		String sEndBal = (String) hmCOAFlexiRecord.get("endbal");
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(sEndBal)) {
			detail.setStartbal(new BigDecimal(0d));
		} else {
			detail.setStartbal(new BigDecimal(sEndBal));
		}		

		String sCystartbal = (String) hmCOAFlexiRecord.get("cyendbal");
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(sCystartbal)) {
			detail.setCystartbal(new BigDecimal(0d));
		} else {
			detail.setCystartbal(new BigDecimal(sCystartbal));
		}
		String sDc = (String) hmCOAFlexiRecord.get("dc");
		if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sDc)) {	
			detail.setDc(Integer.parseInt(sDc));
		}		
		detail.setAcctseq(acctSeq);
		// Uses the account set's current accounting date, not the start-term date used by the save
		// paths.
		detail.setAcctdate(acctsystype.getCurracctdate());
		// Term is the start term minus one: start term 4 gives 3, and start term 1 gives 0.
		int startterm = acctsystype.getStarttermno();
		if(startterm==1) {
			detail.setTerm(0);
		} else {
			detail.setTerm(startterm - 1);
		}
		detail.setAcctyear(acctsystype.getCurracctyear());
		detail.setAcctsystype(acctsystype.getAcctsystypeid());
		return detail;
	}

	/**
	 * Searches the set's accounts in list order for a code that matches case-insensitively and
	 * returns the first match's id. Throws AppException when the set has no accounts or no code
	 * matches.
	 */
	private int findFmAccountid(int acctsystypeid, String acctcode)
			throws AppException {
		List accounts = theFmAccountBO.findFmAccountDTOs(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(accounts)) {
			throw new AppException("0", "当前账套不存在科目，请刷新缓存或与管理员联系！", "");
		}
		Iterator it = accounts.iterator();
		boolean contains = false;
		while (it.hasNext()) {
			FmAccountDTO account = (FmAccountDTO) it.next();
			if (account.getAcctcode().equalsIgnoreCase(acctcode)) {
				contains = true;
				return account.getAcctid();
			}
		}
		if (!contains) {
			throw new AppException("0", "当前账套不存在code=" + acctcode
					+ "的科目，请刷新缓存或与管理员联系！", "");
		}
		return 0;
	}

	/**
	 * Returns the account's element set as a new list, empty when the set is null or empty. A
	 * missing account throws AppException.
	 */
	private List findFmAcctElement(int acctsystypeid, int acctid)
			throws AppException {
		FmAccountDTO account = findFmAccount(acctsystypeid, acctid);
		if (account == null) {
			throw new AppException("0", "多维科目的科目数据在科目表中不存在，请刷新缓存或与管理员联系！", "");
		}
		List acctEles = new ArrayList();
		Set hsAcctEles = account.getElementset();
		if (ValidateFmVoucherUtil.isNullOrEmpty(hsAcctEles)) {
			return acctEles;
		}
		acctEles.addAll(hsAcctEles);
		return acctEles;
	}

	private FmAccountDTO findFmAccount(int acctsystypeid, int acctid) {
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(
				acctid, acctsystypeid);
	}

	/**
	 * 将科目要素填充到Map中。其中键为大写的要素编码，值为多维科目中对应列的来源数据项
	 */
	private Map findColumnSourceElement(List acctEles) throws AppException {
		// Starts with each account element code, upper-cased and mapped to null. Then each GL COA
		// column whose upper-cased code is among them stores its source element. Example: elements
		// a and b with only a GL column A give {A: A's source element, B: null}. An empty GL
		// column list returns an empty map, so no element columns are filled at all.
		Map hmColumn = new HashMap();
		List coaManageEles = theFmAccountBO.findGLCoaElement();
		if (ValidateFmVoucherUtil.isNullOrEmpty(coaManageEles)) {
			return hmColumn;
		}

		Iterator it = acctEles.iterator();
		while (it.hasNext()) {
			FmAcctElementDTO acctEle = (FmAcctElementDTO) it.next();
			String column = acctEle.getElementcode();
			hmColumn.put(column.toUpperCase(), null);
		}
		Iterator it1 = coaManageEles.iterator();
		while (it1.hasNext()) {
			GLColumnDTO glColumn = (GLColumnDTO) it1.next();
			String columncode = glColumn.getColumncode();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(columncode)) {
				continue;
			}
			String column = columncode.toUpperCase();
			// GL columns not attached to this account are ignored; a repeated column code keeps
			// the last source element.
			if (hmColumn.containsKey(column)) {
				hmColumn.put(column, glColumn.getSourceelement());
			}
		}
		return hmColumn;
	}

	/**
	 * 根据指定元素编码，获取数据项信息
	 */
	private String findElementFlowno(String element, String code)
			throws AppException {
		// Returns the item id as a string. A missing entry throws AppException naming the element
		// and code.
		CommonElementDTO common = theDictionaryService.findElementInfoByCode(element, code);
		if (common == null) {
			throw new AppException("0", "数据项" + element + "编码为" + code + "不存在，请刷新缓存或与管理员联系！", "");
		}
		return common.getItemid().toString();
	}

	/**
	 * 根据同一个科目的多个明细记录，构造当前科目账套的年初合并数据
	 */
	private FmBalYearInitRecDTO newBalYearInitRec(List details,
			FmAccountSystemTypeDTO acctsystype, int acctid, int acctSeq)
			throws AppException {
		// Sums the six amount fields over all details. dc comes from the first detail with a
		// non-zero dc, so details with dc 0, 1, -1 give 1.
		FmBalYearInitRecDTO rec = new FmBalYearInitRecDTO();

		BigDecimal startbal = new BigDecimal(0d);
		BigDecimal debit = new BigDecimal(0d);
		BigDecimal credit = new BigDecimal(0d);
		BigDecimal cystartbal = new BigDecimal(0d);
		BigDecimal cydebit = new BigDecimal(0d);
		BigDecimal cycredit = new BigDecimal(0d);
		int dc = 0;
		Iterator it = details.iterator();
		while (it.hasNext()) {
			FmBalYearInitRecDetailDTO detail = (FmBalYearInitRecDetailDTO) it
					.next();
			startbal = startbal.add(detail.getStartbal());
			debit = debit.add(detail.getDebit());
			credit = credit.add(detail.getCredit());
			cystartbal = cystartbal.add(detail.getCystartbal());
			cydebit = cydebit.add(detail.getCydebit());
			cycredit = cycredit.add(detail.getCycredit());
			if (dc == 0) {
				dc = detail.getDc();
			}
		}
		// The record holds the account id, while each detail's account holds the dictionary item
		// id of the account code.
		rec.setAccount(acctid);
		rec.setDc(dc);

		rec.setAcctsystype(acctsystype.getAcctsystypeid());
		rec.setStartbal(startbal);
		rec.setDebit(debit);
		rec.setCredit(credit);
		rec.setCystartbal(cystartbal);
		rec.setCydebit(cydebit);
		rec.setCycredit(cycredit);
		int starttermno = acctsystype.getStarttermno();
		if(starttermno==1) {
			rec.setTerm(0);
		} else {
			rec.setTerm(starttermno - 1);
		}
		rec.setAcctyear(acctsystype.getCurracctyear());
		rec.setAcctseq(acctSeq);
		return rec;
	}

	private FmAccountSystemTypeDTO findAcctSysType(int acctsystypeid)
			throws AppException {
		// Unlike findFmAcctsystype, a missing account set throws AppException here instead of
		// returning null.
		FmAccountSystemTypeDTO acctSysType = theFmAccountSystemTypeBO.find(acctsystypeid);
		if (acctSysType == null) {
			throw new AppException("0", "当前账套不存在，请刷新缓存或与管理员联系！", "");
		}
		return acctSysType;
	}

	private int getCurrUserid() {
		UserDTO user = SecureUtil.getCurrentUser();
		return user.getUserid();
	}

	private void initBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec)
			throws AppException {
		// Prepares details for a save. A userid of 0 becomes the current user. A detail with a
		// positive acctsystype gets the set's current year and start-term date, overwriting
		// existing values, and also sets the record's year.
		List details = fmBalYearInitRec.getDetails();
		if (ValidateFmVoucherUtil.isNullOrEmpty(details)) {
			return;
		}
		Iterator it = details.iterator();
		while (it.hasNext()) {
			FmBalYearInitRecDetailDTO detail = (FmBalYearInitRecDetailDTO) it
					.next();
			// 初始化当前用户
			int userid = detail.getUserid();
			if (userid == 0) {
				userid = getCurrUserid();
			}
			detail.setUserid(userid);
			// 初始化当前年度
			int acctsystype = detail.getAcctsystype();
			if (acctsystype > 0) {
				// The account set is looked up once per detail.
				FmAccountSystemTypeDTO accountSysType = findAcctSysType(acctsystype);
				int acctyear = accountSysType.getCurracctyear();
				fmBalYearInitRec.setAcctyear(acctyear);
				detail.setAcctyear(acctyear);
				detail.setAcctdate(getFmBalYearInitAcctdate(acctsystype));
			}
			// Every detail id is cleared, so existing detail ids are not carried into the save.
			detail.setBalrecdetailid(0);
		}
	}

	/**
	 * 从选择账套年取明细数据，如果数据项间不存在对照关系，生成列表
	 * 
	 * @param sourceAcctyear 选择账套年，例如2008
	 * @param sourceAcctsystypeid 源账套
	 * @param targetAcctsystypeid 目标账套
	 * @return 数组中包括：年初余额记录列表和目标账套中不存在的科目编码列表；
	 */
	public List[] findFlexiRecords4Acctyear(String sourceAcctyear,
			int sourceAcctsystypeid, int targetAcctsystypeid)
			throws AppException {
		// Slot 0 will hold generated records and slot 1 the codes missing from the target set;
		// both stay null when the source year has no rows.
		List[] list = new List[2];

		String currAcctyear = DataSourceManager.getCurrentSelectYear();
		List flexiRecords;
		// The data source switches to the source year only for this read and is restored in
		// finally, so a failed query still leaves later calls on the current year.
		DataSourceManager.changeDataSourceToYear(sourceAcctyear);
		try {
			flexiRecords = findFlexiCOARecords(sourceAcctsystypeid);
		} finally {
			DataSourceManager.changeDataSourceToYear(currAcctyear);
		}

		if (ValidateFmVoucherUtil.isNullOrEmpty(flexiRecords)) {
			return list;
		}
		List tempList = new ArrayList();
		List acctcodes = new ArrayList();
		Map hmAccount = new HashMap();

		Iterator it = flexiRecords.iterator();
		while (it.hasNext()) {
			HashMap hmFlexiData = (HashMap) it.next();
			String acctcode = (String) hmFlexiData.get("account");
			// The account code is first mapped to the target set's code when a mapping exists. A
			// code still missing from the target is collected, once per row, and its row is
			// dropped.
			FmElementCodeMappingDTO mapping = findElementMapping("account",
					acctcode, targetAcctsystypeid);
			if (mapping != null) {
				acctcode = mapping.getTargetcode();
			}
			FmAccountDTO account = findFmAccountByAcctcode(
					targetAcctsystypeid, acctcode);
			if (account == null) {
				acctcodes.add(acctcode);
				continue;
			}
			// The source row map is edited in place so later steps see the target code.
			hmFlexiData.put("account", acctcode);
			tempList.add(hmFlexiData);
			hmAccount.put(acctcode, account);
		}
		// Second pass: for each element of the target account, the row's value is replaced by its
		// mapped target code, with the mapping looked up under set id 0. Values without a mapping
		// stay as they are.
		Iterator it1 = tempList.iterator();
		while (it1.hasNext()) {
			HashMap hmFlexiData = (HashMap) it1.next();
			String acctcode = (String) hmFlexiData.get("account");
			FmAccountDTO account = (FmAccountDTO) hmAccount.get(acctcode);
			Set hsAcctEles = account.getElementset();
			if (ValidateFmVoucherUtil.isNullOrEmpty(hsAcctEles)) {
				continue;
			}
			Iterator ite = hsAcctEles.iterator();
			while (ite.hasNext()) {
				FmAcctElementDTO acctEle = (FmAcctElementDTO) ite.next();
				String columncode = acctEle.getElementcode();
				columncode = columncode.toLowerCase();
				String oldCode = (String) hmFlexiData.get(columncode);
				FmElementCodeMappingDTO mapping = findElementMapping(
						columncode, oldCode, 0);
				if (mapping == null) {
					continue;
				}
				hmFlexiData.put(columncode, mapping.getTargetcode());
			}
		}
		// Account codes are now target codes, so groupByAccount resolves them in the target set.
		List balrecs = generatorBalYearInitRecs(targetAcctsystypeid, tempList);
		list[0] = balrecs;
		list[1] = acctcodes;
		return list;
	}

	private FmAccountDTO findFmAccountByAcctcode(int acctsystypeid,
			String acctcode) throws AppException {
		return theFmAccountBO.findFmAccountByCode(
				acctsystypeid, acctcode);
	}

	private FmElementCodeMappingDTO findElementMapping(String element, String code, int acctsystypeid) 
	throws AppException {
		return theFmElementCodeMappingBO.findElementMappingByCode(element, code, acctsystypeid);
    }

	/**
	 * 取年初余额的主设置数据信息
	 * 
	 * @param acctsystypeid 账套类型id
	 * @return FmBalYearInitMasterDTO
	 */
	private FmBalYearInitMasterDTO findFmBalYearInitMaster(int acctsystypeid) {
		return theFmBalYearInitKeepAccountBO.findFmBalYearInitKeepAccount(acctsystypeid);
	}

	/**
	 * 年初余额对象获取会计日期
	 * @param acctsystypeid 账套类型ID 
	 * @return 开始日期
	 * @throws AppException 
	 */
	private String getFmBalYearInitAcctdate(int acctsystypeid) throws AppException {
		// Returns the start date of the account set's start term as a string, or today's date when
		// the set or the term is missing. The term is looked up by its number alone.
		FmAccountSystemTypeDTO acctsystype = theFmAccountSystemTypeBO.find(acctsystypeid);
		if (acctsystype==null) {
			return DateUtil.getCurrDate();
		}
		int termno = acctsystype.getStarttermno();
		FmTermDTO term = theFmTermBO.getTerm(termno);
		if (term==null) {
			return DateUtil.getCurrDate();
		}
		return DateUtil.parseDate2String(term.getStartdate());
	}
	
	private FmAccountSystemTypeDTO findFmAcctsystype(int acctsystypeid) {
		// Passes through whatever find returns, null included, without throwing.
		return theFmAccountSystemTypeBO.find(acctsystypeid);
	}
	
	/**
	 * Setter injection of the collaborators used above; none of them is checked when set.
	 */
	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public void setTheFmAccountSystemTypeBO(
			FmAccountSystemTypeBO theFmAccountSystemTypeBO) {
		this.theFmAccountSystemTypeBO = theFmAccountSystemTypeBO;
	}

	public void setTheFmBalYearInitRecDAO(
			IFmBalYearInitRecDAO theFmBalYearInitRecDAO) {
		this.theFmBalYearInitRecDAO = theFmBalYearInitRecDAO;
	}

	public void setTheFmElementCodeMappingBO(
			FmElementCodeMappingBO theFmElementCodeMappingBO) {
		this.theFmElementCodeMappingBO = theFmElementCodeMappingBO;
	}

	public void setTheFmBalYearInitKeepAccountBO(FmBalYearInitKeepAccountBO theFmBalYearInitKeepAccountBO) {
		this.theFmBalYearInitKeepAccountBO = theFmBalYearInitKeepAccountBO;
	}

	public void setTheFmTermBO(FmTermBO theFmTermBO) {
		this.theFmTermBO = theFmTermBO;
	}

}
