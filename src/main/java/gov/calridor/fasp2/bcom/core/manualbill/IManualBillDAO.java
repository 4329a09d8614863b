/*
 * Declares what ManualBillBO needs from its DAO: reading budget main and sub rows by voucher type,
 * main guid or account, deleting one bill and returning its sub rows as vouchers, and reading an
 * account's ancestor chain.
 */
package gov.calridor.fasp2.bcom.core.manualbill;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.bcom.com.IBcomDAO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IManualBillDAO extends IBcomDAO,Serializable {

	List queryMainidByVchtypeid(String vchtypeid);

	List queryBdgsubdata(String account, String mainguid);

	List querybdgsub(HashMap map);

	List<IVoucherDTO> deleteBill(HashMap map) throws AppException;

	Map queryDataByGuid(HashMap map);

	List queryDataByMainGuid(String mainguid, String businesstable);
	
	List getaccountinfor(String accountcode)throws AppException ;
}
