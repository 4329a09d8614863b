/*
 * Service contract for payment handling. It covers listing general-ledger vouchers with paging,
 * building payment details from voucher ids, saving and finding payments and relations, deleting,
 * reading and saving payables, and querying and saving tax turn-ins. FmPaymentServerBPO implements
 * it by delegation.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public interface IPaymentServer {
    /**
     * Returns a raw Map, and flag is the first parameter here.
     */
    public Map findGLVoucherAndSub(int flag,int  acctsysid,List conditions,PaginationDTO pagin) throws AppException;
    public List buildPaymentDetail(int acctsysid,String vouchids)throws AppException;
    /**
     * Takes the header DTO and a separate list of records in one call, so a header and its records
     * are passed together.
     */
    public FmPaymentDTO savePayment(int acctsysid,String vouchids,FmPaymentDTO fmpaymentdto,List fmpaymentcordDTO)throws AppException;
       public FmPaymentDTO findFmPaymentDTO(int paymentid)throws  AppException;
    public  FmPaymentDTO getFmPaymentDTOByNontaxVcherID(int vcherid) throws
            AppException;
    public List  findFmPayment(int acctsysid,List  condition) throws AppException;
    public List  getFmPaymentRelationList() throws AppException;
    public void deleteFmpayment(String ids) throws
            AppException;
    public List getUnPayedInfo(int acctSysTypeId,List sqldtos)throws AppException;
    /**
     * The type parameter comes before sqldtos in this signature.
     */
    public List getFmPayInfo(int acctSysTypeId,int type,List sqldtos)throws AppException;
    /**
	 * 应付款版入款按钮
	 * @param paymentRecords
	 * @throws AppException
	 */
	public void savePayInfo(List paymentRecords)throws AppException;
	
//	 凭证支付infc
	 public List buildPaymentDetail1(int acctsysid,String vouchids)throws AppException;
	 
	 /**
		 * 税票入款按钮查询
		 * @param sqls
		 * @return
		 */
		public List findFmTurninDatas(List sqls);
		
		 /**
	 	 * 退付款查询纳税户信息
	 	 * @param sqls
	 	 * @return
	 	 */
	 	public List findFmTurnin(List sqls);
	 	
	 	/**
	 	 * Takes a raw List and declares no checked exception, unlike most methods here.
	 	 */
	 	public void saveFmTaxTurnins(List list);
    
}
