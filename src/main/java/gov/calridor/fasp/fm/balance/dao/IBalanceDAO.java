/*
 * Declares the data operations for balancing account system types: running day balances and month
 * balances or undoing one, writing and updating balance log records, and reading started account
 * system types, unbalanced vouchers and past balance records, some of them a page at a time. Most
 * methods report failure by throwing AppException, while createLog, updateLog and
 * findAcctSysTypeById declare no checked exception.
 */
package gov.calridor.fasp.fm.balance.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexibityBalanceRecDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public interface IBalanceDAO {
    public FlexibityBalanceRecDTO findFlexibityBalanceRecByFlexID(Integer vchId,String acctSysTypeCode) throws AppException;

    public void callProcedure(int ispatch,int termno,int monthno,int yearno,int usecoavalue,String ensourcecode) throws AppException ;

	/**
	 * Its five arguments mirror the acctsystypeid, currtermno, baltype, isauto and currdate fields
	 * of BalanceRecordDTO.
	 */
	public void doBalance(final int acctsystypeid, final int currtermno, final int baltype, final int isauto,final String currdate) throws AppException;;

    public void CacluBalance(int acctSysTypeId,int termNo)throws AppException;

    /**
     * Takes the same FlexibityBalanceRecDTO type that findFlexibityBalanceRecByFlexID returns.
     */
    public void createLog(FlexibityBalanceRecDTO flexBalRec);

    public void updateLog(FlexibityBalanceRecDTO flexBalRec);

	public void executeUpdate(String sql) throws AppException;;

	public FmAccountSystemTypeDTO findAcctSysTypeById(Integer acctsystypeid);

	/**
	 * Returns a primitive int, so the signature has no null result.
	 */
	public int findMaxTermNo() throws AppException;

	/**
	 * 检查指定单位有没有今日关闭的业务处理期间
	 * @param orgCode
	 */
	public List checkAccount(String orgCode) throws AppException;

	/**
	 * @param acctst
	 * @param termno
	 */
	public void monthBalance(FmAccountSystemTypeDTO acctst,int termno) throws AppException;

	/**
	 * @param acctsystypeid
	 * @param nowdate
	 */
	public void monthBalance(int acctsystypeid,String nowdate) throws AppException;

	/**
	 * Takes the same parameters as the first monthBalance overload: an account system type DTO
	 * plus a term number.
	 */
	public void unMonthBalance(FmAccountSystemTypeDTO acctsystypeDTO, int termno)throws AppException;

	/**
	 * Returns a raw List; the month and year jobs cast each element of the service method of the
	 * same name to FmAccountSystemTypeDTO.
	 */
	public List findAllStartedAcctsystype()throws AppException;

	public void createBalanceRecord(BalanceRecordDTO balanceRecordDTO)throws AppException;
	
	public void updateBalanceRecord(BalanceRecordDTO balanceRecordDTO)throws AppException;

	public List getNoBalancedVouchers(int acctsystypeid)throws AppException;

	/**
	 * Takes the filter and a PaginationDTO for the requested page, and returns a PaginationDTO.
	 */
	public PaginationDTO findUnbalancedVoucher(FlexInfoDTO flexInfoDTO,PaginationDTO page)throws AppException;

	public PaginationDTO findBalanceRecordPage(String suiteCode, String acctDate,PaginationDTO page) throws AppException;
	
	/**
	 * Same filters as findBalanceRecordPage, but returns every match in one List instead of a
	 * page.
	 */
	public List findBalanceRecord(String suiteCode, String acctDate) throws AppException;
	
	public void keepAccountVch(final int acctsystypeid, final int currtermno,
			final int currmonth) throws AppException;
	
	/**
	 * Narrows by voucher type id and region id where keepAccountVch takes a month number.
	 */
	public void keepAccountByVch(final int acctsystypeid, final int currtermno,
			final int vchtypeid ,final int regionid) throws AppException;
}
