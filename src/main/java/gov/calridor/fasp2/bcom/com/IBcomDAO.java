/*
 * Declares data-access operations over voucher records, extending the generic table helpers of
 * IDaoSupport; implementations must also be Serializable.
 */
package gov.calridor.fasp2.bcom.com;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IBcomDAO extends IDaoSupport,Serializable{
	
	IBusinessVoucher getBusinessVoucher();

	String getSubmenu(String menuid, String itemid);

	public String getNavigationInfo(String naviCode);
	
	/**
	 * Several operations here declare AppException, so callers must handle that checked exception.
	 */
	public void lockAndCheckTimestamp(String tablename, List<IVoucherDTO>list) throws AppException;

	public List<IVoucherDTO> getBillListByGuid(List billguidlist,ParameterDTO param, String sql) throws AppException;
	
	/**
	 * @param vchtypeid
	 * @param docid
	 * @param operatorCode
	 * @return
	 */
	public Map<String,List> verification(String vchtypeid, String docid, String operatorCode) throws AppException ;
	/**
	 * Takes a plain list of strings, and unlike the methods above declares no checked exception.
	 */
	public void updateBudgetStatus(List<String> datas);
	public void updateProjStatus(List<String> datas) ;

}
