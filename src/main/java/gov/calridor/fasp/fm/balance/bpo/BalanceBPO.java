/*
 * Serves the ledger period-end operations, including day, month and year balancing, voucher
 * queries, balance logs and recalculation. Each call is handed to one injected BalanceBO, and the
 * only logic added here is the choice of fixed flag values. As an AsynchProcess it also receives
 * asynchronous messages and passes them to the same BO. No method catches anything, so
 * AppExceptions from the BO reach the caller unchanged. setBalanceBO must run before any other
 * method, since each one dereferences the field.
 */
package gov.calridor.fasp.fm.balance.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bo.BalanceBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 账务期末 BPO
 */
public class BalanceBPO extends AsynchProcess implements IBalanceService{
	/**
	 * The single collaborator: it stays null until setBalanceBO runs, and every method here reads
	 * it.
	 */
	private BalanceBO balanceBO ;
	/* 
	 * (非 Javadoc) setter 注入
	 * @param bo 注入的受控管理的BO
	 */
	public void setBalanceBO(BalanceBO bo) {
		// A plain replacement, so a later call swaps the BO for all subsequent requests.
		this.balanceBO = bo;
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#dayBalanceAllAcctInfo()
	 */
	public void dayBalanceAllAcctInfo() throws AppException {
		// Covers every account set in one call, while the per-set variants below take a
		// FmAccountSystemTypeDTO instead.
		balanceBO.dayBalanceAll();
	}

	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#dayBalanceByAcctSysType(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO)
	 */
	public void dayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException{
		// Passes 0 where autoDayBalanceByAcctSysType passes 1 to the same BO method, so that flag
		// alone separates manual from automatic day balancing.
		balanceBO.dayBalanceByAcctSysType(acctSysType, 0);
	}

	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#monthBalance(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO)
	 */
	public void monthBalance(FmAccountSystemTypeDTO acctSysType) throws AppException{
		// Uses the BO's monthBalance, not monthBalanceByAcctSysType, which the automatic month
		// variant calls with flag 1.
		balanceBO.monthBalance(acctSysType);
	}

	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#getGLVoucherNotKeepAccount(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO)
	 */
	public List getGLVoucherNotKeepAccount(FmAccountSystemTypeDTO acctSysType) throws AppException{
		// Returns the BO's list as is, with no copy, filter or null check here.
		return balanceBO.getGLVoucherNotKeepAccount(acctSysType);
	}



	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#getNoSeriesVchNo(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO)
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType) throws AppException{
		return balanceBO.getNoSeriesVchNo(acctSysType);
	}

	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#batDayBalanceByAcctSysType(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO,java.lang.Integer)
	 */
	public void batDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType,Integer batNum) throws AppException{
		// Maps a null batNum to 0 before unboxing, so omitting it behaves like an explicit 0.
		balanceBO.batDayBalanceByAcctSysType(acctSysType,batNum==null?0:batNum);
	}

	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#checkBalance(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO)
	 */
	public List checkBalance(FmAccountSystemTypeDTO acctSysType) throws AppException{
		return balanceBO.checkBalance(acctSysType);
	}
	
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#dayBalanceByVoucher(int, int, java.lang.String, int)
	 */
	public void dayBalanceByVoucher(int iAcctSysTypeId,int iVchId,String sCurracctdate,int iRequestType) throws AppException{
		// The service's dayBalanceByVoucher maps to the BO's balanceByVoucher, with all four
		// arguments passed in the same order.
		balanceBO.balanceByVoucher(iAcctSysTypeId, iVchId, sCurracctdate, iRequestType);
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#checkTermIsEnd(java.lang.Integer)
	 */
	public void checkTermIsEnd(Integer iAcctSysTypeID) throws AppException{
		balanceBO.checkTermIsEnd(iAcctSysTypeID);
	}
	
	/*(非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#getGLVCHNotKeepAccForYear(java.lang.Integer)
	 */
	public List getGLVCHNotKeepAccForYear(Integer iAcctSysTypeID) throws AppException{
		return balanceBO.getGLVCHNotKeepAccForYear(iAcctSysTypeID);
	}

	/*(非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#updateFmAcctTypeForIsyearover(java.lang.Integer)
	 */
	public void updateFmAcctTypeForIsyearover(Integer iAcctSysTypeID) throws AppException{
		balanceBO.updateFmAcctTypeForIsyearover(iAcctSysTypeID);
	}
	
	/*(非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#checkAccount(java.lang.Integer)
	 */
	public List checkAccount(Integer iAcctSysTypeID) throws AppException{
		return balanceBO.checkAccount(iAcctSysTypeID);
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#findAllStartedAcctsystype()
	 */
	public List findAllStartedAcctsystype() throws AppException{
		// Takes no filter, so the BO decides which account sets count as started.
		return balanceBO.findAllStartedAcctsystype();
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#autoDayBalanceByAcctSysType(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO)
	 */
	public void autoDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException{
		balanceBO.dayBalanceByAcctSysType(acctSysType, 1);
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#autoMonthBalanceByAcctSysType(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO)
	 */
	public void autoMonthBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException{
		// The automatic month and year variants also pass 1, and no manual method here calls
		// monthBalanceByAcctSysType or yearBalanceByAcctSysType.
		balanceBO.monthBalanceByAcctSysType(acctSysType,1);
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#autoYearBalanceByAcctSysType(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO)
	 */
	public void autoYearBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException{
		balanceBO.yearBalanceByAcctSysType(acctSysType,1);
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#createBalanceRecord(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO, int, int, int, java.lang.String)
	 */
	public void createBalanceRecord(FmAccountSystemTypeDTO acctSysType,
			int balanceModel, int isAuto, int issucceed, String message) throws AppException{
		// Forwards all five values unchanged, with no range check on the int arguments here, so
		// the BO decides which balanceModel, isAuto and issucceed codes are valid.
		balanceBO.createBalanceRecord(acctSysType,balanceModel,isAuto,issucceed,message);
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#findUnbalancedVoucher(java.lang.Integer, gov.calridor.framework.util.PaginationDTO)
	 */
	public PaginationDTO findUnbalancedVoucher(Integer flexibilityid,
			PaginationDTO page) throws AppException{
		return balanceBO.findUnbalancedVoucher(flexibilityid, page);
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#findBalanceRecord(java.lang.Integer, java.lang.String, java.lang.Integer, java.lang.Integer, java.lang.Integer)
	 */
	public List findBalanceRecord(Integer acctSystypeid, String acctDate,
			Integer term, Integer isSuccced, Integer balanceType) throws AppException{
		return balanceBO.findBalanceRecord(acctSystypeid, acctDate, term, isSuccced, balanceType);
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#findBalanceRecordPage(java.lang.Integer, java.lang.String, java.lang.Integer, java.lang.Integer, java.lang.Integer, gov.calridor.framework.util.PaginationDTO)
	 */
	public PaginationDTO findBalanceRecordPage(Integer acctSystypeid,
			String acctDate, Integer term, Integer isSuccced,
			Integer balanceType, PaginationDTO page) throws AppException{
		// Takes the same filters as findBalanceRecord plus a page, and nullable Integer filters
		// pass through as they are, so null handling belongs to the BO.
		return balanceBO.findBalanceRecordPage(acctSystypeid, acctDate, term, isSuccced, balanceType, page);
	}
	/*
	 * (非 Javadoc)
	 * 异步消息调用方法
	 * @see gov.calridor.framework.message.AsynchProcess#asynchProcess(gov.calridor.framework.message.AsynchMessage)
	 */
	public synchronized void asynchProcess(AsynchMessage msg)
	{
		 // Synchronized, so messages delivered to this instance are processed one at a time, while
		 // BalanceMessageBPO forwards to the same BO method without that lock.
		 balanceBO.asynchProcess(msg);
	}
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#CacluBalance(int, int)
	 */
	public void CacluBalance(int acctSystypeid,int acctyear) throws AppException{
		// Takes a raw account-set id and year rather than a DTO, unlike the balancing entries
		// above.
		balanceBO.CacluBalance(acctSystypeid,acctyear);
	}
	
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#unMonthBalance(gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO, int)
	 */
	public void unMonthBalance(FmAccountSystemTypeDTO acctSysTypeDTO,
			int term) throws AppException {
		balanceBO.unMonthBalance(acctSysTypeDTO,term);
	}

	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#keepAccountVch(int, int, int)
	 */
	public void keepAccountVch(int acctSysTypeId,int iVchId,int iRequestType) throws AppException{
		// The voucher id and request type are forwarded in the order received, after the
		// account-set id.
		balanceBO.keepAccountVch(acctSysTypeId,iVchId,iRequestType);
	}
	
	/* (非 Javadoc)
	 * @see gov.calridor.fasp.fm.balance.bpo.IBalanceService#keepAccountByVch(int, int, int, int)
	 */
	public void keepAccountByVch(int iAcctSysTypeId,int iYear,int iVchId,int iRequestType) throws AppException{
		// Adds a year to keepAccountVch's arguments, placed second, before the voucher id.
		balanceBO.keepAccountByVch(iAcctSysTypeId,iYear,iVchId,iRequestType);
	}
	
}
