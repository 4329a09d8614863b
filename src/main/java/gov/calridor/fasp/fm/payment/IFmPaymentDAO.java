/*
 * Data-access contract for payments, payment relations, payables and tax turn-ins. It declares
 * lookups by id or condition list, generic and typed saves, deletion by an id string, a call that
 * clears the payment table, and a per-month maximum sequence query.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFmPaymentDAO
{
   /**
    * Takes an extra schemeseqnos string that the service-level buildPaymentDetail does not expose.
    */
   List  buildPaymentDetail(int acctsysid,String vouchids,String schemeseqnos)throws AppException;
   
   /**
    * Accepts any Object, so the type check is left to the implementation.
    */
   void  saveDTO(Object dto)throws AppException;

   FmPaymentDTO findPayment(int paymentid) throws AppException;
   
   List getPaymentRelationList() throws AppException;
   
   FmPaymentRelationDTO getPaymentRelation(int vcherid) throws AppException;

   List  findFmPayment(int acctsysid,List  conditions) throws AppException;
   
   List  getFmPaymentRelationList() throws AppException;
   
   void deleteFmpayment(String ids) throws AppException;
   
   /**
    * Clears the payment table as a whole, so it must not be called when existing rows are still
    * needed.
    */
   void clearPaymentTab() throws AppException;
   
   List getUnPayedInfo(List  dtos,int voucherType,String fromDate,String toDate) throws AppException;
   
   /**
	 * 根据应付款表的id查询相应实体
	 * @param payInfoId
	 * @return
	 * @throws AppException
	 */
    public FmPayInfoDTO findFmPayInfoById(int payInfoId) throws AppException;
    
    List buildPaymentDetail1(String vouchids,String fundIds)throws AppException;
	
	 /**
	 * 税票入款按钮查询
	 * @param sql
	 * @return List
	 */
    public List findFmTurninDatas(String sql);
    
    /**
	 * 退税查询
	 * @param sql
	 * @return List
	 */
    public List findFmTurnin(String sql);
    
    public void createFmturmin(FmTaxTurninDTO turmin);
    
    public void updateFmturmin(FmTaxTurninDTO turmin);
    

    /**
     * Returns one int per month, which callers can use to pick the next sno for a new turn-in.
     */
    public int findFmTurninSnoMax(int month);
}
