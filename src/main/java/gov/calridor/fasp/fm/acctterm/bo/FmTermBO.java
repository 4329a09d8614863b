/*
 * Keeps accounting periods (terms) as dictionary element codes under one code, and checks that
 * their numbers and dates run without gaps before it creates, updates or deletes them; after each
 * change it refreshes the DAO's term cache. Create and update first sort the list by term number,
 * because the sequence checks only compare neighbours in list order. Create also puts the highest
 * stored term at the front, so new terms must follow it directly. Update refuses periods below the
 * highest term already in use, and delete allows only the current last term above every system
 * type's end term.
 */
package gov.calridor.fasp.fm.acctterm.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dao.IFmTermDAO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FmTermBO {

	private IDictionaryService theIDictionaryService;

	/**
	 * Element code passed to the dictionary service on every create, update and delete.
	 */
	private String myElementCode = "TERM";

	private IFmTermDAO theIFmTermDAO;
	private IFM_GLService ifm_GLService;
	private FmAccountSystemTypeBO theFmAccountSystemTypeBO;
	
	private void sortTermNo(List list) {
		// Sorts in place, ascending by termno; duplicate numbers end up side by side and are then
		// rejected by checkTermNoIsSequence.
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				FmTermDTO p1 = (FmTermDTO) o1;
				FmTermDTO p2 = (FmTermDTO) o2;
				if (p1.getTermno() == p2.getTermno()) {
					return 0;
				} else if (p1.getTermno() > p2.getTermno()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	/**
	 * 
	 * 校验传入的期间是否连续
	 */
	private void checkTermNoIsSequence(List list) throws AppException{
		// Needs a sorted list of at least two terms. The first pair gets its own messages because
		// in createAccountTerm element 0 is the stored highest term: if that is 12, a new term 14
		// gives x=13<14 (a gap, as if periods were deleted), and a new term 12 gives x=13>12
		// (already defined by another user).
		int x = 0;
		int y = 0;
		x = ((FmTermDTO)list.get(0)).getTermno() + 1;
		y = ((FmTermDTO)list.get(1)).getTermno();
		
		if (x < y){
			throw new AppException("60001","期间信息可能被删除导致保存的期间与已有的期间不连续，请刷新！","");
		}
		if (x > y){
			throw new AppException("60001","需要保存的期间已经被其他用户定义，请刷新！","");
		}
		// Every later pair, from index 1 on, must step by exactly one.
		for (int i = 1;i < list.size()-1;i ++){
			x = ((FmTermDTO)list.get(i)).getTermno() + 1;
			y = ((FmTermDTO)list.get(i+1)).getTermno();
			if (x != y){
				throw new AppException("60001","保存的期间信息中期间号不连续，请刷新！","");
			}
		}
		
		
	}

	/**
	 * 
	 * 校验传入的日期是否连续（传入的期间已经排序，从小到大）
	 */
	private void checkTermDateIsSequence(List list,Calendar clold,Calendar clnew) throws AppException{
		// Each period must start on the calendar day after the previous one ends, compared by
		// year, month and day only, so time of day is ignored; the caller's two calendars are
		// overwritten.
		for (int i = 0;i < list.size()-1;i ++){
			FmTermDTO fmTermOld = (FmTermDTO)list.get(i);
			FmTermDTO fmTermNew = (FmTermDTO)list.get(i+1);
			//如果是调整期间就不判断
			if(fmTermNew.getIsadjust() == FmTermDTO.FMTERM_ADJUST){
				// Only the later element of a pair is skipped when it is an adjustment period, so
				// the period after an adjustment is still checked against the adjustment's end
				// date.
				continue;
			}
			if (fmTermOld.getEnddate() == null || fmTermNew.getStartdate() == null){
				throw new AppException("60003");				
			}
			clold.setTime(fmTermOld.getEnddate());
			clnew.setTime(fmTermNew.getStartdate());
			// A lenient GregorianCalendar rolls overflow into the next month, e.g. an end of 31
			// Jan becomes day 32, which is 1 Feb, and that must equal the next start.
			clold.set(Calendar.DAY_OF_MONTH,clold.get(Calendar.DAY_OF_MONTH)+1);
			// Year, month and day of month are compared.
			if (clold.get(Calendar.YEAR) != clnew.get(Calendar.YEAR) || clold.get(Calendar.MONTH) != clnew.get(Calendar.MONTH) || clold.get(Calendar.DAY_OF_MONTH) != clnew.get(Calendar.DAY_OF_MONTH)){
				throw new AppException("60002");
			}
		}
	}

	public List findAllAccountTerm() throws AppException {
		return theIFmTermDAO.findAllFmTerm();
	}
	
	/**
	 * Scans every term in turn and returns the first with this number, or null.
	 */
	public FmTermDTO getTerm(int termno) throws AppException{
		List terms = this.findAllAccountTerm();
		if(terms == null || terms.isEmpty()){
			return null;
		}
		FmTermDTO term;
		for(Iterator ite = terms.iterator(); ite.hasNext();){
			term = (FmTermDTO)ite.next();
			if(term.getTermno()==termno){
				return term;
			}
		}
		return null;
	}

	/**
	 * Returns the larger of the general ledger's highest used term and the account system types'
	 * highest term, e.g. 5 and 7 give 7, and returns 0 when no system types exist.
	 */
	public int getMaxTermNo() throws AppException {
		int nMaxTermNo = 0;
		List acctSysTypes = theFmAccountSystemTypeBO.findAllAccountSystemType();
		if(acctSysTypes==null || acctSysTypes.isEmpty()){
			return 0;
		}
		nMaxTermNo = ifm_GLService.findMaxTermUsedbyGL(acctSysTypes);
		int nMaxAcctTermNo = theFmAccountSystemTypeBO.findAcctSysTypeMaxTermNo();
		if(nMaxTermNo<nMaxAcctTermNo){
			nMaxTermNo = nMaxAcctTermNo;
		}
		return nMaxTermNo;
	}
	
	public List createAccountTerm(List list) throws AppException {
		sortTermNo(list);
		
		// The first row is taken as the highest existing term, so even a single new term is
		// checked against it.
		List listMaxTermNo = theIFmTermDAO.findMaxTermNo();
		boolean maxTermAdded = false;
		if(listMaxTermNo != null && listMaxTermNo.size() > 0){
			maxTermAdded = true;
			FmTermDTO maxTerm = (FmTermDTO)listMaxTermNo.get(0);
			list.add(0,maxTerm);
		}
		if (list.size() >= 2){
			//校验传入的期间是否连续
			this.checkTermNoIsSequence(list);
	
			//校验传入的日期是否连续
			Calendar clold = new GregorianCalendar();
			Calendar clnew = new GregorianCalendar();
			this.checkTermDateIsSequence(list,clold,clnew);
			clold = null;
			clnew = null;
			// The stored term is taken off again only after both checks pass, so that it is not
			// created a second time.
			if (maxTermAdded){
				list.remove(0);
			}
		}
		// Each new term gets a fresh GUID, and adjustment terms get derived dates before the save.
		for(int i = 0;i < list.size();i ++){
			FmTermDTO term = (FmTermDTO)list.get(i);
			String guid = GUIDGenerator.generateGUID();
			term.setGuid(guid);
			if(term.getIsadjust() == FmTermDTO.FMTERM_ADJUST){
				this.setAdjust(term);
			}
		}
		// The list returned by the dictionary service is what the caller gets back.
		list = theIDictionaryService.createElementCode(myElementCode, list);
		theIFmTermDAO.updateCacheFmTerm();
		return list;
	}
	
	private void setAdjust(FmTermDTO term)throws AppException{
		//调整期间的起始日期等信息
		List maxTerms = theIFmTermDAO.findMaxTermNo();
		if(maxTerms==null || maxTerms.isEmpty()){
			throw new AppException("61018");
		}
		FmTermDTO maxTerm;
		for(Iterator ite = maxTerms.iterator(); ite.hasNext();){
			maxTerm = (FmTermDTO)ite.next();
			if(term.getTermno() != 0 && maxTerm.getTermno() == term.getTermno()){
				maxTerm = getTerm(maxTerm.getTermno() - 1);
			}
			Date enddate = maxTerm.getEnddate();
			term.setStartdate(enddate);
			term.setEnddate(enddate);
		}
	}

	/**
	 * Expects at least one term, since the first sorted term is read below.
	 */
	public void updateAccountTerm(List list) throws AppException {
	
		//排序,从小到大
		sortTermNo(list);
		if (list.size() >= 2){
			//校验传入的期间是否连续
			this.checkTermNoIsSequence(list);
	
			//校验传入的日期是否连续
			Calendar clold = new GregorianCalendar();
			Calendar clnew = new GregorianCalendar();
			this.checkTermDateIsSequence(list,clold,clnew);
			clold = null;
			clnew = null;
		}

		int nMaxTermNo = this.getMaxTermNo();
		int nUpdate = ((FmTermDTO)list.get(0)).getTermno();		
		// With no term in use (0), any period may be edited.
		if(nMaxTermNo > 0){
			//若修改的期间号小于实际结转到总账的期间号，则不能修改此期间号
			if(nUpdate < nMaxTermNo){
				throw new AppException("60005");
			}
			//若修改的期间号为当前结转期间，则需重新查询本期间的起始结束日期
			if(nUpdate == nMaxTermNo){
				boolean b = true;
				StringBuffer strReturnInfo = new StringBuffer();
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					FmTermDTO element = (FmTermDTO) iter.next();
					strReturnInfo.append("期间号为");
					if (! ifm_GLService.validateAcctTermDate(element)) {
						strReturnInfo.append("<");
						strReturnInfo.append(element.getTermno());
						strReturnInfo.append(">");
						b = false;
					}
					strReturnInfo.append("修改后的起始日期和结束日期有错误！");
				}
				if (! b) {
					HashMap hmErr = new HashMap();
					hmErr.put("<error>", strReturnInfo.toString());
					throw new AppException("61019", hmErr, "");
				}
			}
		}

		for(int i = 0;i < list.size();i ++){
			FmTermDTO term = (FmTermDTO)list.get(i);
			//设置调整期间的开始结束日期
			if(term.getIsadjust() == FmTermDTO.FMTERM_ADJUST){
				this.setAdjust(term);
			}
		}
		theIDictionaryService.updateElementCode(myElementCode, list);
		theIFmTermDAO.updateCacheFmTerm();
	}

	/**
	 * 删除期间
	 * 删除时注意，不能删除系统定义期间
	 * 只能删除最后期间
	 */
	public void deleteAccountTerm(List list) throws AppException {
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
			return;
		}
		//找出账务系统类型中设置的最大结束期间号
		int acctSysTypeEndMaxTerm = this.findAcctSysTypeEndMaxTerm();
		//未设置账务系统类型或结束期间时直接返回
		if(acctSysTypeEndMaxTerm==0 ){
			return;
		}
		//判断传入待删除的期间是否有不合法的,有不合法的期间抛出异常,
		List listMaxTermNo = theIFmTermDAO.findMaxTermNo();
		for(Iterator it = list.iterator();it.hasNext();){
			//1.不能删除系统定义期间，判断依据为acctSysTypeEndMaxTerm
			FmTermDTO term = (FmTermDTO)it.next();
			// Terms up to the highest end term of any account system type count as system-defined.
			if(term.getTermno() <= acctSysTypeEndMaxTerm){
				throw new AppException("60006");
			}
			//2.只能删除最后期间
			//待删除期间的期间号 < 当前最大期间号
			if(listMaxTermNo != null && listMaxTermNo.size() > 0){
				FmTermDTO termMax = (FmTermDTO)listMaxTermNo.get(0);
				if(term.getTermno() < termMax.getTermno()){
					throw new AppException("61020");
				}
				//待删除期间的期间号 > 当前最大期间号
				if(term.getTermno() > termMax.getTermno()){
					throw new AppException("61021");
				}
			}
		}
		theIDictionaryService.deleteElementCode(myElementCode,list);
		theIFmTermDAO.updateCacheFmTerm();
	}
	/**
	 * 找出账务系统类型中设置的结束期间的最大期间号
	 * @return acctSysTypeEndMaxTerm
	 */
	private int findAcctSysTypeEndMaxTerm() throws AppException{
		// Highest endtermno across all account system types, or 0 when there are none.
		int endMaxTerm = 0;
		List acctSysTypes = theFmAccountSystemTypeBO.findAllAccountSystemType();
		if(acctSysTypes == null||acctSysTypes.isEmpty()){
			return endMaxTerm;
		}
		for(Iterator ite = acctSysTypes.iterator(); ite.hasNext();){
			FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO)ite.next();
			if(endMaxTerm<acctSysType.getEndtermno()){
				endMaxTerm = acctSysType.getEndtermno();
			}
		}
		return endMaxTerm;
	}
	
	public FmTermDTO matchTerm(String acctdate)throws AppException{
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate)){
			return null;
		}
		List terms = this.findAllAccountTerm();
		if(ValidateFmVoucherUtil.isNullOrEmpty(terms)){
			return null;
	    }
        // Compares milliseconds, so the range is inclusive at both ends and includes the time
        // parts of the stored dates; the first match in DAO order wins.
        long curr = DateUtil.parseString2Date(acctdate).getTime();
		for(Iterator it = terms.iterator(); it.hasNext();){
			FmTermDTO term = (FmTermDTO)it.next();
			if(term.getIsuse()==0){
				//未启用的账务期间不做判断
				continue;
			}
			if(term.getIsadjust()==FmTermDTO.FMTERM_ADJUST){
				//调整期不做判断
				continue;
			}
			long begin = term.getStartdate().getTime();
			long end = term.getEnddate().getTime();
			if(curr>=begin && curr<=end){
				return term;
			}
		}
		return null;
	}
		
	public boolean isEnddate(int termno,String acctdate)throws AppException{
		//acctdate为空或null时返回true
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate)){
			return true;
		}
		
		FmTermDTO term = this.getTerm(termno);
		// True only on exact millisecond equality with the term's end date.
		long endTime = DateUtil.parseString2Date(acctdate).getTime();
		long termEndtime = term.getEnddate().getTime();
		if(endTime == termEndtime){
			return true;
		}
		return false;
	}
	
	/**
	 * The four collaborators are injected through these setters and are used without null checks,
	 * so all must be set first.
	 */
	public IDictionaryService getTheIDictionaryService() {
		return theIDictionaryService;
	}

	public void setTheIDictionaryService(
			IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}

	public IFM_GLService getIfm_GLService() {
		return ifm_GLService;
	}

	public void setIfm_GLService(IFM_GLService ifm_GLService) {
		this.ifm_GLService = ifm_GLService;
	}

	public IFmTermDAO getTheIFmTermDAO() {
		return theIFmTermDAO;
	}

	public void setTheIFmTermDAO(IFmTermDAO theIFmTermDAO) {
		this.theIFmTermDAO = theIFmTermDAO;
	}
	public FmAccountSystemTypeBO getTheFmAccountSystemTypeBO() {
		return theFmAccountSystemTypeBO;
	}

	public void setTheFmAccountSystemTypeBO(
			FmAccountSystemTypeBO theFmAccountSystemTypeBO) {
		this.theFmAccountSystemTypeBO = theFmAccountSystemTypeBO;
	}

}
