/*
 * Runs the period-closing workflow for one accounting system type: day closing, month closing,
 * year-over closing, posting vouchers, pre-close checks and queries over stored closing-run
 * records. Each closing entry point reloads the system type by id through the DAO and validates
 * its current term and accounting date. It runs the checks for unposted vouchers, voucher-number
 * gaps and trial balance, hands the closing itself to the DAO, and then advances the current term
 * in updateFmAcctTypeForMonthBalance. The static isBalancing flag, set under the class lock, is
 * shared by every instance and keeps day closings from overlapping. All collaborators arrive
 * through the setters and must be set before any method is called.
 */
package gov.calridor.fasp.fm.balance.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.balance.dao.IBalanceDAO;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherBalanceDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BalanceBO implements updateAcctSysTypeDate {
	
	/**
	 * Shared by all instances: set to 1 under the BalanceBO.class lock when a day closing starts
	 * and set back to 0 when it finishes or fails; any non-zero value makes
	 * dayBalanceByAcctSysType reject new callers.
	 */
	private static volatile int isBalancing = 0;
	
	private IBalanceDAO balanceDAO;

	private IDictionaryService dicService;
	
	IFmTermService  fmTermService;

	Log log = LogFactory.getLog(BalanceBO.class);

	private IFmAccountSystemTypeService theAccountSystemTypeBPO;

	private IFlexInfoService theFlexInfoBPO;

	private IGLService4FM theGL4FM;

	private FmVoucherManageBO theFmVoucherManageBO; 

	public void setBalanceDAO(IBalanceDAO balanceDAO) {
		this.balanceDAO = balanceDAO;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	
	public void setFmTermService(IFmTermService fmTermService) {
		this.fmTermService = fmTermService;
	}

	public void setTheAccountSystemTypeBPO(
			IFmAccountSystemTypeService theAccountSystemTypeBPO) {
		this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
	}

	public void setTheFlexInfoBPO(IFlexInfoService theFlexInfoBPO) {
		this.theFlexInfoBPO = theFlexInfoBPO;
	}

	public void setTheGL4FM(IGLService4FM theGL4FM) {
		this.theGL4FM = theGL4FM;
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

	public void asynchProcess(AsynchMessage msg) {

	}

	/*
	 * 参数 Curracctdate（当前会计日期）未使用。
	 */
	public void balanceByVoucher(int iAcctSysTypeId, int iVchId, String Curracctdate, int iRequestType) throws AppException  {
		// The request type passes unchanged to keepAccountVch, which posts the single voucher
		// through the DAO.
		keepAccountVch(iAcctSysTypeId, iVchId, iRequestType);
	}

	public void CacluBalance(int acctSystypeid, int acctyear) throws AppException { 
		doCacluBalance(acctSystypeid,acctyear);
	}

	public void batDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysTypeDTO, int count) throws AppException {
		// The system type is reloaded by id, so the loop works on the stored record rather than
		// the caller's DTO; an unknown id returns silently, and a count of zero or less runs
		// nothing.
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctSysTypeDTO.getAcctsystypeid()));
		if(acctSysType == null) return;
		for(int i=0; i < count; i++){
			doDayBalance(acctSysType);
		}
	}

	/**
	 * Lists flexibility accounts of the given system type that still carry a non-zero ending
	 * balance from term 12 onward, formatted as name - spec - code; returns null when the system
	 * type has no legal flexibility info.
	 */
	public List checkAccount(Integer iAcctSysTypeID) throws AppException {

		List list =  theFlexInfoBPO.findLegalFlexInfo(iAcctSysTypeID);
		StringBuffer sql = new StringBuffer(" SELECT t2.flexibilityname || ' - ' || t1.coaaccountspec || ' - ' || t1.coaaccountcode ");
		sql.append(" FROM t_coaflexirecord t1, t_coaflexibility t2, t_fmaccount t3 ");
		if(list == null || list.size() == 0){
			return null;
		}
		FlexInfoDTO flexInfo = (FlexInfoDTO) list.get(0);
		// Only the first legal flexibility entry decides the query shape; when day data is built,
		// records exist per date, so rows are joined to t5, the latest acctdate per flexibility,
		// rule and account code, to check just the newest balance of each key.
		if (flexInfo.getIsbuilddaydata()==1) {
			sql.append(" , (SELECT t4.flexibilityid, t4.flexiruleid, t4.coaaccountcode, ");
			sql.append(" max(t4.acctdate) acctdate ");
			sql.append(" FROM t_coaflexirecord t4 ");
			sql.append(" GROUP BY t4.flexibilityid, t4.flexiruleid, t4.coaaccountcode) t5 ");
			sql.append(" WHERE t1.flexibilityid = t2.flexibilityid ");
			sql.append(" AND t2.issettle = 1 AND t2.islegal =1 ");
			sql.append(" AND t2.isdisenable = 1 AND t1.ACCOUNT = t3.acctid ");
			sql.append(" AND t3.conbal = 3 AND t2.acctsystypeid = t3.acctsystypeid ");
			sql.append(" AND t1.coaaccountcode = t3.acctcode AND t1.acctterm >=12");
			sql.append(" AND t1.endbal <> 0 AND t1.acctdate = t5.acctdate ");
			sql.append(" AND t1.flexibilityid = t5.flexibilityid AND t1.flexiruleid = t5.flexiruleid ");
			sql.append(" AND t1.coaaccountcode = t5.coaaccountcode ");
			sql.append(" AND t2.acctsystypeid = ");
			sql.append(iAcctSysTypeID);
		} else {
			sql.append(" WHERE t1.flexibilityid = t2.flexibilityid ");
			sql.append(" AND t2.issettle = 1 AND t2.islegal =1 ");
			sql.append(" AND t2.isdisenable = 1 AND t1.ACCOUNT = t3.acctid ");
			sql.append(" AND t3.conbal = 3 AND t2.acctsystypeid = t3.acctsystypeid ");
			sql.append(" AND t1.coaaccountcode = t3.acctcode AND t1.acctterm >=12");
			sql.append(" AND t1.endbal <> 0 AND t2.acctsystypeid = ");
			sql.append(iAcctSysTypeID);
		}
		return balanceDAO.checkAccount(sql.toString());
	}

	/**
	 * Always returns a one-element list: status 0 when the GL debit total equals the credit total
	 * by compareTo, which ignores scale so 100.0 and 100.00 match, otherwise 1; a null map from
	 * the GL is reported as balanced with zero totals.
	 */
	public List checkBalance(FmAccountSystemTypeDTO acctSysTypeDTO) throws AppException {
		List listReturn = new ArrayList();
		VoucherBalanceDTO vchBalance = null;
		Map hsInfo = theGL4FM.checkBalance(acctSysTypeDTO);
		if(hsInfo != null){
			// The map's debitamt becomes the earning total and creditamt the defray total.
			BigDecimal earningTotal = (BigDecimal) hsInfo.get("debitamt");   
			BigDecimal defrayTotal = (BigDecimal) hsInfo.get("creditamt");   
			vchBalance = new VoucherBalanceDTO();
			if(earningTotal.compareTo(defrayTotal) == 0 ){ 
				vchBalance.setStrStatus(0); 
			}else{
				vchBalance.setStrStatus(1);
			}
			vchBalance.setEarningTotal(earningTotal);
			vchBalance.setDefrayTotal(defrayTotal);
			vchBalance.setAccountsystemtype(acctSysTypeDTO); 
			listReturn.add(vchBalance);
		}else{
			vchBalance = new VoucherBalanceDTO();
			vchBalance.setStrStatus(0); 
			vchBalance.setEarningTotal(new BigDecimal(0.0));
			vchBalance.setDefrayTotal(new BigDecimal(0.0));
			vchBalance.setAccountsystemtype(acctSysTypeDTO); 
			listReturn.add(vchBalance);
		}
		return listReturn;
	}

	public void checkTermIsEnd(Integer iAcctSysTypeID) throws AppException {
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBPO.find(iAcctSysTypeID);
		// Passes only when the current term has reached the end term; for example end term 12 and
		// current term 11 throws 101020.
		if(acctSysType.getEndtermno()>acctSysType.getCurrenttermno()){
			throw new AppException("101020");
		}
	}


	public void createBalanceRecord(FmAccountSystemTypeDTO acctSysTypeDTO, int balanceModel, int isAuto, int issucceed, String message) throws AppException {
		String msg="";
		// Messages longer than 255 characters are cut to their first 254, a message of exactly 255
		// is kept whole, and null is stored as an empty string.
		if(message!=null){
			if(message.length()>255){
				msg = message.substring(0,254);
			}else{
				msg=message;
			}
		}
		BalanceRecordDTO balanceRecord = new BalanceRecordDTO();
		balanceRecord.setAcctsystypeid(acctSysTypeDTO.getAcctsystypeid());
		balanceRecord.setCurrdate(acctSysTypeDTO.getCurracctdate());
		balanceRecord.setCurrtermno(acctSysTypeDTO.getCurrenttermno());
		balanceRecord.setBaltype(balanceModel);
		balanceRecord.setIsauto(isAuto);
		balanceRecord.setExecmessage(msg);
		balanceRecord.setIssucceed(issucceed);
		// Execution date is the current moment wrapped as java.sql.Date by getDate.
		balanceRecord.setExecdate(getDate());
		balanceDAO.createBalanceRecord(balanceRecord);
	}

	public void dayBalanceAll() throws AppException {

	}

	public void dayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysTypeDTO, int isAuto) throws AppException {
		if(log.isDebugEnabled()){
			log.debug("Debug: 开始日结dayBalanceByAcctSysType()，isAuto="+isAuto);
		}
		DateUtil dateUtil = DateUtil.getInstance();
		// The stored record is read before taking the lock, so the closing runs on the database
		// state rather than the caller's DTO.
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctSysTypeDTO.getAcctsystypeid()));
		// Checking and setting isBalancing inside the class lock lets only one caller start; the
		// closing work itself runs after the lock is released while the flag keeps others out.
		synchronized (BalanceBO.class) {
		if(isBalancing>0){
			// Automatic runs get a readable message and interactive runs a message code, a split
			// repeated by the other closing methods.
			if(isAuto>0){
				throw new AppException("其他用于正在进行日结"); 
			}else{
				throw new AppException("101021");
			}
		}
		// An unknown system type returns before the flag is set, so later closings are not
		// blocked.
		if(acctSysType == null) return;
		//判断当前日是否期末
		Date a = dateUtil.parseString2Date(acctSysType.getCurracctdate());  
		// The term is looked up from the caller's DTO term number, while the date comes from the
		// reloaded record.
		FmTermDTO termDTO = fmTermService.getTerm(acctSysTypeDTO.getCurrenttermno());
		// On the last day of a term that is not yet adjusted, an interactive call is refused with
		// 101018; an automatic run goes on.
		if(a.equals(termDTO.getEnddate())&&termDTO.getIsadjust()==FmTermDTO.FMTERM_UNADJUST){
			if(isAuto == 0){
				throw new AppException("101018");
			}
		}
		isBalancing = 1;
		}
		// Any failure resets the flag before rethrowing as 101010; only the automatic variant
		// keeps the cause.
		try{
			doDayBalance(acctSysType);
		}catch(Exception e){
			e.printStackTrace();
			isBalancing = 0;
			if(isAuto>0){
				throw new AppException("101010", e,"E");
			}else{
				throw new AppException("101010");
			}
		}
		isBalancing = 0;
		if(log.isDebugEnabled()){
			log.debug("Debug: 结束日结dayBalanceByAcctSysType()");
		}
	}
	
	private void doDayBalance(FmAccountSystemTypeDTO acctSysTypeDTO) throws AppException {
		//待完善
	}
	
	/**
	 * Any DAO failure is printed and rethrown as 101010 without the original cause.
	 */
	public void doCacluBalance(int acctSystypeid,int acctyear) throws AppException{
		try {
			balanceDAO.CacluBalance(acctSystypeid, acctyear);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("101010");
		}
	}

	public List findAllStartedAcctsystype() throws AppException {
		List/*FmAccountSystemTypeDTO*/ acctSysTypes =balanceDAO.findAllStartedAcctsystype();
		return acctSysTypes;
	}

	private List findNeedBalanceCoaFlexInfoByAcctSysID(Integer iAcctSysID) throws AppException {
		return theFlexInfoBPO.findNeedBalanceCoaFlexInfoByAcctSysID(iAcctSysID);
	}

	/**
	 * Wraps the current instant in java.sql.Date, which is still a java.util.Date, so the value
	 * fits a JDBC date column.
	 */
	private Date getDate() {
		java.util.Date today = new java.util.Date();
		java.util.Date date = new java.sql.Date(today.getTime());
		return date;
	}

	/**
	 * Concatenates the voucher-number-gap results of every term from the start term through the
	 * current term inclusive; start 1 and current 3 makes three lookups, and a start after the
	 * current term gives an empty list.
	 */
	public List getGLVCHNotKeepAccForYear(Integer iAcctSysTypeID) throws AppException {

		List  list =new ArrayList();
		FmAccountSystemTypeDTO acctSysType=theAccountSystemTypeBPO.find(iAcctSysTypeID);
		int iStarttermno = acctSysType.getStarttermno();
		int iCurrenttermno = acctSysType.getCurrenttermno();
		for(int i = iStarttermno ;i<= iCurrenttermno;i++){
			List  tempList = findVoucherNoseries(iAcctSysTypeID, i);
			list.addAll(tempList);
		}
		return list;
	}

	private List findVoucherNoseries(int acctsystypeid,int termno) throws AppException {
		return theFmVoucherManageBO.findVoucherNoSeries(acctsystypeid,termno);
	}

	public List getGLVoucherNotKeepAccount(FmAccountSystemTypeDTO acctSysTypeDTO) throws AppException {
		// Selects GL vouchers of the current term and year with status below 3;
		// updateFmAcctTypeForMonthBalance treats status above 2 as the other side of the same
		// threshold.
		StringBuffer sqlwhere=new StringBuffer("term=");
		sqlwhere.append(acctSysTypeDTO.getCurrenttermno());
		sqlwhere.append(" AND acctyear = ");
		sqlwhere.append(acctSysTypeDTO.getCurracctyear());
		sqlwhere.append(" AND status<3");
		return theGL4FM.findGLVoucher(acctSysTypeDTO,sqlwhere.toString());
	}

	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType) throws AppException {
		return findVoucherNoseries(acctSysType.getAcctsystypeid(),acctSysType.getCurrenttermno());
	}

	/**
	 * Month closing without the pre-close checks, used by the year-over path; the term closed is
	 * the stored current term, any DAO failure becomes 101010, and the term is advanced
	 * afterwards.
	 */
	public void monthBalance(FmAccountSystemTypeDTO acctSysTypeDTO) throws AppException {
		int acctId = acctSysTypeDTO.getAcctsystypeid();
		DateUtil.getInstance();
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctId));
		int currentTermNo = acctSysType.getCurrenttermno();
		try {
			//做月结动作
			balanceDAO.monthBalance(acctSysTypeDTO,currentTermNo);               
		} catch (Exception e) {
			throw new AppException("101010");
		}
		//更新当前会计期间
		updateFmAcctTypeForMonthBalance(acctSysType);
	}
	/**
	 * Full month closing: refuses at the end term, refuses when the accounting date is past the
	 * term end, runs the checks for non-budget types, closes each remaining day, closes the month
	 * in the DAO and advances the term.
	 */
	public void monthBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysTypeDTO, int isAuto) throws AppException {
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctSysTypeDTO.getAcctsystypeid()));  
		DateUtil dateUtil = DateUtil.getInstance();
		// The last term is never month-closed here; yearBalanceByAcctSysType handles it.
		if(acctSysType.getCurrenttermno() == acctSysType.getEndtermno()){
			if(isAuto>0){
				throw new AppException("当前期间达到账套最大期间，不能月结！"); 
			}else{
				throw new AppException("101035");
			}
		}
		String acctDate = acctSysType.getCurracctdate();
		FmTermDTO termDTO = fmTermService.getTerm(acctSysType.getCurrenttermno());  
		Date d = dateUtil.parseString2Date(acctDate);
		//判断会计日期是否在当前会计期间之内，否的话不能月结
		if(d.after(termDTO.getEnddate())){
			if(isAuto>0){
				throw new AppException("账套的当前会计日期不在当前会计期间之内");
			}else{
				throw new AppException("101034");
			}
		}
		// Budget system types skip all three pre-close checks.
		if(acctSysType.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_NO){
			/**
			 * 业务校验：
			 *   1. 未过账的凭证判断：检查该账套下日期不在当前会计期间的范围内的凭证为未过账的分录判断：有则报未过账，返回。
			 *   2. 编码不连续判断：检查该账套下日期在当前会计期间的范围内的凭证是否为凭证号不连续，有则报编码不连续，返回。
			 *   3. 平衡判断： 检查该账套下的平衡情况，调用总账记录平衡检查的方法，有不平衡的记录，则报平衡不平衡，返回。
			 */
			List vchList = getGLVoucherNotKeepAccount(acctSysType);  
			if(vchList!=null&&!vchList.isEmpty()){
				if(isAuto>0){
					throw new AppException("该账套下部分凭证未过帐");  
				}else{
					// Interactive callers get an AppException with no code for each failed check.
					throw new AppException();
				}
			}
			List vchNoList = getNoSeriesVchNo(acctSysType);
			if(vchNoList!=null&&!vchNoList.isEmpty()){ 
				if(isAuto>0){
					throw new AppException("该账套下凭证号不连续");  
				}else{
					throw new AppException();
				}
			}
			List checkBalanceList = checkBalance(acctSysType);   
			// Each entry's status comes from checkBalance, where any non-zero value means debit
			// and credit totals differ.
			if(checkBalanceList!=null||!checkBalanceList.isEmpty()){
				Iterator ii = checkBalanceList.iterator();
				while(ii.hasNext()){
					VoucherBalanceDTO vchBalance = (VoucherBalanceDTO) ii.next();
					if(vchBalance.getStrStatus()!=0){
						if(isAuto>0){
							throw new AppException("该账套试算不平衡");  
						}else{
							throw new AppException();
						}
					}
				}
			}
		}
		// Days to close = (term end - current date) / 86400000 + 1; current day 28 with term end
		// day 31 gives 3 + 1 = 4 runs, and integer division drops any fractional day.
		long t1 = d.getTime();
		long t2 = termDTO.getEnddate().getTime();
		//对当前会计日期到期末的每一天执行日结
		batDayBalanceByAcctSysType(acctSysType, (int)((t2-t1)/86400000)+1);
		try {
			balanceDAO.monthBalance(acctSysType.getAcctsystypeid(), "monthBalance");               
		} catch (Exception e) {
			// Automatic runs surface the DAO's own message; interactive runs get 101010.
			if(isAuto>0){
				throw new AppException(e.getMessage());
			}else if(isAuto == 0){
				throw new AppException("101010");
			}
		}
		//更新当前会计期间
		updateFmAcctTypeForMonthBalance(acctSysType);
	}

	/**
	 * Reverses a month closing in the DAO, then sets the current term to the given term and saves
	 * it; a failure in either step becomes 101010.
	 */
	public void unMonthBalance(FmAccountSystemTypeDTO acctSysTypeDTO, int term) throws AppException {
		int acctId = acctSysTypeDTO.getAcctsystypeid();
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctId));
		try {
			balanceDAO.unMonthBalance(acctSysTypeDTO,term);
			acctSysType.setCurrenttermno(term);
			theAccountSystemTypeBPO.udpateFmAcctType(acctSysType);
		} catch (Exception e) {
			throw new AppException("101010");
		}
	}
	
	/**
	 * Moves the accounting date one day forward; at the end date of the last term it stays put,
	 * and at the end date of any other term it jumps to the next term's start date instead of the
	 * next calendar day.
	 */
	private void updateFmAcctTypeForDayBalance(FmAccountSystemTypeDTO acctSysTypeDTO) throws AppException {
		DateUtil dateUtil = DateUtil.getInstance();
		String acctDate = acctSysTypeDTO.getCurracctdate();
		Date d = dateUtil.parseString2Date(acctDate);
		FmTermDTO termDTO = fmTermService.getTerm(acctSysTypeDTO.getCurrenttermno());
		if(acctSysTypeDTO.getEndtermno() == acctSysTypeDTO.getCurrenttermno()){
			if(d.equals(termDTO.getEnddate())) return;
			acctSysTypeDTO.setCurracctdate(dateUtil.getNextDay(dateUtil.parseDate2Separator(acctDate))); 
		}else{
			if(d.equals(termDTO.getEnddate())) {
				FmTermDTO nextterm = fmTermService.getTerm(acctSysTypeDTO.getCurrenttermno()+1);
				acctSysTypeDTO.setCurracctdate(dateUtil.parseDate2String(nextterm.getStartdate()));
			} else {
				acctSysTypeDTO.setCurracctdate(dateUtil.getNextDay(dateUtil.parseDate2Separator(acctDate))); 
			}
		}
	}

	/**
	 * checkBalance always returns exactly one entry, so this branch is always taken without
	 * looking at its status: below the end term it throws 101020, otherwise it month-closes, marks
	 * the year over, saves, and returns null.
	 */
	public List/*VoucherBalanceDTO*/ updateFmAcctTypeForIsyearover(Integer iAcctSysTypeID) throws AppException {
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(iAcctSysTypeID);   
		List/*VoucherBalanceDTO*/ result = checkBalance(acctSysType);
		if(result != null && !result.isEmpty()){
			int currentTerm = acctSysType.getCurrenttermno();
			int endTerm = acctSysType.getEndtermno();
			if(currentTerm < endTerm){ 
				throw new AppException("101020");
			}
			monthBalance(acctSysType);
			acctSysType.setIsyearover(FmAccountSystemTypeDTO.ISYEAROVER_YES);
			theAccountSystemTypeBPO.udpateFmAcctType(acctSysType);
			return null;
		}
		return result;
	}

	/**
	 * Removes vouchers with status above 2 in term 0 or the current term, then moves to the next
	 * term unless already at the end term; with 12 terms, term 12 stays 12.
	 */
	private void updateFmAcctTypeForMonthBalance(FmAccountSystemTypeDTO acctSysType) throws AppException {
		int acctId = acctSysType.getAcctsystypeid();
		int termNo = acctSysType.getCurrenttermno();
		StringBuffer sql1= new StringBuffer("delete (select t3. *  from t_glvoucher t2, t_glrecord t3 where t2.vchid = t3.vchid and t2.status > 2 and t2.acctsystype =");
		sql1.append(acctId);
		sql1.append(" AND (t2.term = 0 OR t2.term = ");
		sql1.append(termNo);
		sql1.append("))");
		StringBuffer sql2= new StringBuffer("delete (select t2. *  from t_glvoucher t2 where t2.status > 2 and t2.acctsystype =");
		sql2.append(acctId);
		sql2.append(" AND (t2.term = 0 OR t2.term = ");
		sql2.append(termNo);
		sql2.append("))");
		// Records go first because sql1 finds them through a join on their vouchers; deleting the
		// vouchers first would leave that join nothing to match.
		balanceDAO.executeUpdate(sql1.toString());  
		balanceDAO.executeUpdate(sql2.toString());  
		int endTermNo = acctSysType.getEndtermno();
		if(termNo < endTermNo){
			acctSysType.setCurrenttermno(termNo+1);
			theAccountSystemTypeBPO.udpateFmAcctType(acctSysType);
		}
	}
	/**
	 * Year closing: allowed only once the current term has reached the end term, runs the same
	 * pre-close checks as month closing for non-budget types, then month-closes and marks the year
	 * over through updateFmAcctTypeForIsyearover.
	 */
	public void yearBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysTypeDTO, int isAuto) throws AppException { 
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctSysTypeDTO.getAcctsystypeid()));
		int currentTerm = acctSysType.getCurrenttermno();  
		int endTerm = acctSysType.getEndtermno();
		if(currentTerm < endTerm){ 
			if(isAuto > 0){
				throw new AppException("账套未达到最大期间,不能年结!");  
			}else{
				throw new AppException("101020");
			} 
		}	
		//待完善业务逻辑
		if(acctSysType.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_NO){ 
			List vchList = getGLVoucherNotKeepAccount(acctSysType);
			if(vchList != null &&!vchList.isEmpty()){
				if(isAuto > 0){
					throw new AppException("该账套下部分凭证未过帐");  
				}else{
					throw new AppException();
				}
			}
			List vchNoList = getNoSeriesVchNo(acctSysType);
			if(vchNoList != null &&!vchNoList.isEmpty()){
				if(isAuto > 0){
					throw new AppException("该账套下凭证号不连续");  
				}else{
					throw new AppException();
				}
			}
			List checkBalanceList = checkBalance(acctSysType);
			if(checkBalanceList != null ||!checkBalanceList.isEmpty()){
				Iterator ii = checkBalanceList.iterator();
				while(ii.hasNext()){
					VoucherBalanceDTO vchBalance = (VoucherBalanceDTO) ii.next();
					if(vchBalance.getStrStatus() != 0){
						if(isAuto>0){
							throw new AppException("该账套试算不平衡");  
						}else{
							throw new AppException();
						}
					}
				}
			}
		}
		updateFmAcctTypeForIsyearover(new Integer(acctSysType.getAcctsystypeid()));
	}

	public PaginationDTO findUnbalancedVoucher(Integer flexibilityid, PaginationDTO page) throws AppException { 
		// A null or zero flexibility id returns the page unchanged without querying.
		if(flexibilityid == null || flexibilityid.intValue() == 0)return page;
		FlexInfoDTO flexibility =theFlexInfoBPO.findFlexInfoByFlexID(flexibilityid);
		page=balanceDAO.findUnbalancedVoucher(flexibility, page);
		return page;
	}

	public PaginationDTO findBalanceRecordPage(Integer acctSystypeid, String acctDate, Integer term, Integer isSuccced, Integer balanceType, PaginationDTO page) throws AppException {
		// Builds the filter from non-null arguments; a negative term, success flag or type means
		// no filter, and the date is passed through toNumericLiteral so non-numeric text fails
		// with NumberFormatException instead of reaching the SQL.
		if(acctSystypeid == null)return page;
		StringBuffer sql = new StringBuffer();
		sql.append(" acctsystypeid = ").append(acctSystypeid);
		if(acctDate != null &&!"".equalsIgnoreCase(acctDate.trim())){
			sql.append(" and currdate = ").append(toNumericLiteral(acctDate));
		}
		if(term != null && term.intValue() >= 0){
			sql.append(" and currtermno = ").append(term);
		}
		if(isSuccced != null && isSuccced.intValue() >= 0){
			sql.append(" and issucceed = ").append(isSuccced);
		}
		if(balanceType != null && balanceType.intValue() >= 0){
			sql.append(" and baltype = ").append(balanceType);
		}
		String orderbyStr = " currdate,baltype,issucceed"; 

		page = balanceDAO.findBalanceRecordPage( sql.toString(), orderbyStr, page );
		return page;
	}

	public List findBalanceRecord(Integer acctSystypeid, String acctDate, Integer term, Integer isSuccced, Integer balanceType) throws AppException {
		// Same filter rules as findBalanceRecordPage, but unpaged; a null system type id returns
		// null.
		if(acctSystypeid == null)return null;
		StringBuffer sql = new StringBuffer();
		sql.append(" acctsystypeid = ").append(acctSystypeid);
		if(acctDate != null &&!"".equalsIgnoreCase(acctDate.trim())){
			sql.append(" and currdate = ").append(toNumericLiteral(acctDate));
		}
		if(term != null && term.intValue() >= 0){
			sql.append(" and currtermno = ").append(term);
		}
		if(isSuccced != null && isSuccced.intValue() >= 0){
			sql.append(" and issucceed = ").append(isSuccced);
		}
		if(balanceType != null && balanceType.intValue() >= 0){
			sql.append(" and baltype = ").append(balanceType);
		}
		String orderbyStr = " currdate,baltype,issucceed";

		return balanceDAO.findBalanceRecord( sql.toString(), orderbyStr );
	}

	/**
	 * Parses the trimmed text as a BigDecimal and prints it back, so " 00123 " becomes "123" and
	 * only a number can come out.
	 */
	private static String toNumericLiteral(String value) {
		return new BigDecimal(value.trim()).toString();
	}

	/**
	 * 已知凭证号调用
	 */
	public void keepAccountVch(int acctSysTypeId,int vchId, int requestType) throws AppException {
		balanceDAO.keepAccountVch(acctSysTypeId, vchId, requestType);
	}
	/**
	 * 按账套、年度和凭证记账
	 */
	public void keepAccountByVch(int acctSysTypeId,int iYear,int vchId, int requestType) throws AppException {
		// Posts a voucher scoped by system type and year, passing the request type through to the
		// DAO.
		this.balanceDAO.keepAccountByVch(acctSysTypeId, iYear, vchId, requestType);
	}

}
