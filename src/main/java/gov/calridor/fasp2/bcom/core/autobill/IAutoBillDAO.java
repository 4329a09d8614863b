/*
 * Declares the data-access contract for automatic bill generation. It covers fetching filtered
 * business and budget data as maps, reading results from a CallableStatement, building temporary
 * tables from a select, writing logs, and querying, deleting and re-statusing bills. Like
 * IManualBillDAO, it extends IBcomDAO and is Serializable.
 */
package gov.calridor.fasp2.bcom.core.autobill;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.bcom.com.IBcomDAO;
import gov.calridor.fasp2.bcom.com.ParameterDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IAutoBillDAO extends IBcomDAO,Serializable {
	public Map getDataByFilter(String businessTable,String vchtypeid,
		String condition,String sysDate, String unitCode, String businessDate, String userGuid) throws AppException;
		public Map getAutoAuditBGTDataList(String businesstable,String vchtypeid,
				String sysDate, String accountcode, String unitcode) throws AppException;
	public List paseResult(CallableStatement cs,int i,List<String> list)	throws SQLException;
	public void createTmpTable(String tableName,String selectSql);
	public void createLog(List list, ParameterDTO parameterDTO,String type) throws AppException;
	public List querybdgsub(HashMap map);
	/**
	 * querybdgsub and deleteBill have the same signatures as in IManualBillDAO.
	 */
	public List<IVoucherDTO> deleteBill(HashMap map) throws AppException;
	public void updateBGTbillStatus(List<String> recordGuids,String billstatus,String vchtypeid,String businesstable);
}
