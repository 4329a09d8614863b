package gov.calridor.fasp.fm.balance.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * Contract for period-end balancing of an account set, covering daily, monthly and yearly
 * initialization, checks, balance logs and re-posting of vouchers.
 */
public interface IBalanceService 
{
	/**
	 * 功能: 所有账套信息的日初化
	 * 参数状态:IN
	 * @throws AppException
	 */
	public void dayBalanceAllAcctInfo() throws AppException ; 
	
	/**
	 * 功能: 指定账套的日初化
	 * 参数状态:IN
	 * @param acctSysType 需要期初的账套信息
	 * @throws AppException
	 */
	public void dayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType)  throws AppException;
	/**
	 * 功能: 指定账套的日初化(自动期初方法)
	 * 参数状态:IN
	 * @param acctSysType 需要期初的账套信息
	 * @throws AppException
	 */
	public void autoDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException;
	
	/**
	 * 功能: 指定账套的月结
	 * 参数状态:IN
	 * @param acctSysType 需要月结的账套信息
	 * @throws AppException
	 */
	public void monthBalance(FmAccountSystemTypeDTO acctSysType)  throws AppException;
	
	/**
	 * 功能: 指定账套的取为记账的凭证信息
	 * 参数状态:IN
	 * @param acctSysType 需要月结的账套信息
	 * @throws AppException
	 */
	public List getGLVoucherNotKeepAccount(FmAccountSystemTypeDTO acctSysType)  throws AppException;

	
	/**
	 * 取关联表编码方案不同并且需要日初化前再次重排的凭证
	 * @param acctSysType
	 * @return
	 * @throws AppException
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType) throws AppException;

	/**
	 * 功能: 账务期末日初化（支持传入参数条数，如果传入0，则按照参数设置的个数处理）
	 * @param acctSysType
	 * @param batNum
	 * @throws AppException
	 */
	public void batDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType,Integer batNum) throws AppException;
	
	/**
	 * 功能:指定账套找出凭证总余额的余额表与明细表的差异情况
	 * 参数状态: IN
	 * @param acctSysType 需要月结的账套信息
	 * @return
	 * @throws AppException
	 */
	public List checkBalance(FmAccountSystemTypeDTO acctSysType) throws AppException;
	
	/**
	 * 功能:日初化指定制证的凭证
	 * @param iAcctSysTypeId
	 * @param iVchId
	 * @param sCurracctdate
	 * @param iRequestType
	 * @throws AppException
	 */
	public void dayBalanceByVoucher(int iAcctSysTypeId,int iVchId,String sCurracctdate,int iRequestType) throws AppException;
	
	/**
	 * 参数验证：指定账套，检查账套是否存在
	 * 参数状态: IN
	 * @param iAcctSysTypeID
	 * @return void 
	 * @throws AppException
	 */
	public void checkTermIsEnd(Integer iAcctSysTypeID) throws AppException;
	
	/**
	 * 功能：根据入参故选择年,根据会计年度查询未提结的凭证;
	 * 参数状态: IN
	 * @param iAcctSysTypeID
	 * @return List
	 * @throws AppException
	 */
	public List getGLVCHNotKeepAccForYear(Integer iAcctSysTypeID) throws AppException;
	
	/**
	 * 功能:根据入参故选择年，更新账套年结标识
	 * 参数状态: IN
	 * @param iAcctSysTypeID
	 * @return void 
	 * @throws AppException
	 */
	public void updateFmAcctTypeForIsyearover(Integer iAcctSysTypeID) throws AppException;	
	
	/**
	 * 功能:根据账套ID查询借贷不平的科目数;
	 * 参数状态: IN
	 * @param iAcctSysTypeID
	 * @return	List
	 * @throws AppException
	 */
	public List checkAccount(Integer iAcctSysTypeID) throws AppException;
	
	/**
	 * 功能: 查询所有启用的账套
	 * @return
	 * @throws AppException
	 */
	public List findAllStartedAcctsystype() throws AppException;
	/**
	 * 功能: 指定账套的月初化(自动月初方法)
	 * 参数状态:IN
	 * @param acctSysType 需要月初的账套信息
	 * @throws AppException
	 */
	public void autoMonthBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException;
	/**
	 * 功能: 指定账套的年初化(自动年初方法)
	 * 参数状态:IN
	 * @param acctSysType 需要年初的账套信息
	 * @throws AppException
	 */
	public void autoYearBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException;
	/**
	 * 功能:记载记账日志信息
	 * @param acctSysType
	 * @param balanceModel
	 * @param isAuto
	 * @param issucceed
	 * @param message
	 * @throws AppException
	 */
	public void createBalanceRecord(FmAccountSystemTypeDTO acctSysType,int balanceModel,int isAuto,int issucceed,String message) throws AppException;
	/**
	 * 功能: 指定账套的期末异常时，相应的异常处理信息查询（支持分页）
	 * @param flexibilityid
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findUnbalancedVoucher(Integer flexibilityid,PaginationDTO page)throws AppException;
	
	/**
	 *功能: 查询期初日志信息
	 * @param acctSystypeid
	 * @param acctDate
	 * @param term
	 * @param isSuccced
	 * @param balanceType
	 * @return
	 * @throws AppException
	 */
	public List findBalanceRecord(Integer acctSystypeid, String acctDate,
			Integer term, Integer isSuccced, Integer balanceType)throws AppException;
	/**
	 * 功能：查询期初日志信息，分页查询
	 * @param acctSystypeid
	 * @param acctDate
	 * @param term
	 * @param isSuccced
	 * @param balanceType
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findBalanceRecordPage(Integer acctSystypeid, String acctDate,
			Integer term, Integer isSuccced, Integer balanceType,PaginationDTO page)throws AppException;
	
	/**
	 * Recalculates balances for one account set and year; the work happens entirely in BalanceBO.
	 */
	public void CacluBalance(int acctSystypeid,int acctyear)throws AppException;
	/**
	 * 功能：指定日历年度逆向期末
	 * @param acctSysTypeDTO
	 * @param term
	 * @throws AppException
	 */
	public void unMonthBalance(FmAccountSystemTypeDTO acctSysTypeDTO,int term) throws AppException ;
	/**
	 * 功能：根据原始凭证ID反记账此凭证
	 *@throws AppException
	 */
   public void keepAccountVch(int acctSysTypeId,int iVchId,int iRequestType) throws AppException;
   /**
    * 功能：选定年度下，若ID为0则重记所有的凭证，若ID大于等于0，则为根据凭证ID反记账原始凭证，再重新记帐此凭证
    *@throws AppException
    */
  public void keepAccountByVch(int iAcctSysTypeId,int iYear,int iVchId,int iRequestType) throws AppException;
}
