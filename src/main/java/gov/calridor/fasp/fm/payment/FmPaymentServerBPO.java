/*
 * Service facade that implements IPaymentServer by forwarding every call to one FmPaymentBO. It
 * adds no logic of its own, apart from the order in which a few arguments are passed on.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class FmPaymentServerBPO implements IPaymentServer {
    /**
     * Has to be injected through setThefmpaymentbo before any service method runs; until then it
     * is null, and every forwarding call would throw NullPointerException.
     */
    private FmPaymentBO thefmpaymentbo;
  

    public FmPaymentServerBPO() {
    }

    public Map findGLVoucherAndSub(int flag,int acctsysid,List conditions,PaginationDTO pagin)throws AppException{
        // Flag arrives first here but is passed last to the business object, so the two signatures
        // differ in argument order.
        return thefmpaymentbo.findGLVoucherAndSub(acctsysid,conditions ,pagin,flag);
    }
    public List buildPaymentDetail(int acctsysid,String vouchids)throws AppException{
        return thefmpaymentbo.buildPaymentDetail(acctsysid,vouchids);
    }
    public FmPaymentDTO savePayment(int acctsysid,String vouchids,FmPaymentDTO fmpaymentdto,List fmpaymentcordDTO)throws AppException{
        // Returns whatever the business object returns, which may be a different instance than
        // fmpaymentdto.
        return  thefmpaymentbo.savePayment(acctsysid,vouchids,fmpaymentdto,fmpaymentcordDTO);
    }
    public FmPaymentDTO findFmPaymentDTO(int paymentid)throws AppException{
        return  thefmpaymentbo.findFmPaymentDTO(paymentid);
    }

    public FmPaymentBO getThefmpaymentbo() {
        return thefmpaymentbo;
    }

    public void setThefmpaymentbo(FmPaymentBO thefmpaymentbo) {
        this.thefmpaymentbo = thefmpaymentbo;
    }

    public FmPaymentDTO getFmPaymentDTOByNontaxVcherID(int vcherid) throws
            AppException {
        return thefmpaymentbo.getFmPaymentDTOByNontaxVcherID(vcherid);
    }

    public List getFmPaymentRelationList() throws AppException {
        return thefmpaymentbo.getFmPaymentRelationList();
    }

    /**
     * @param acctsysid
     * @param condition
     * @return
     * @throws AppException
     */
    public List findFmPayment(int acctsysid,List condition) throws AppException {
        return thefmpaymentbo.findFmPayment(acctsysid,condition);
    }

    public void deleteFmpayment(String ids) throws
            AppException {
        // Ids is a single String; the business object decides how it is split.
        thefmpaymentbo.deleteFmpayment(ids);
    }
    
    public List getUnPayedInfo(int acctSysTypeId,List sqldtos) throws AppException{
    	return thefmpaymentbo.getUnPayedInfo(acctSysTypeId,sqldtos);
    }
    
    /**
	 * 应付款版入款按钮
	 * @param paymentRecords
	 * @throws AppException
	 */
	public void savePayInfo(List paymentRecords) throws AppException{
		thefmpaymentbo.savePayInfo(paymentRecords);
	}
	
//	 凭证支付infc
	public List buildPaymentDetail1(int acctsysid,String vouchids)throws AppException{
		return thefmpaymentbo.buildPaymentDetail1(acctsysid, vouchids);
	}
	
	public List getFmPayInfo(int acctSysTypeId,int type,List sqldtos) throws AppException{
	   // Type and sqldtos are swapped when forwarded, so the business object receives sqldtos
	   // before type.
	   return thefmpaymentbo.getFmPayInfo(acctSysTypeId,sqldtos,type);	
	}
	
	/**
	 * 税票入款按钮查询
	 * @param sqls
	 * @return
	 */
	public List findFmTurninDatas(List sqls){
		// Unlike most methods here, the last three declare no AppException, so only unchecked
		// exceptions can escape them.
		return thefmpaymentbo.findFmTurninDatas(sqls);
	}
	
	 /**
 	 * 退付款查询纳税户信息
 	 * @param sqls
 	 * @return
 	 */
 	public List findFmTurnin(List sqls){
 		return thefmpaymentbo.findFmTurnin(sqls);
 	}
 	public void saveFmTaxTurnins(List list){
 		thefmpaymentbo.saveFmTaxTurnins(list);
 	}
}
