/*
 * Contract for building SQL condition strings that restrict business data by rule and by data
 * right. It also fetches a rule's main-element map and a voucher DTO by voucher type ID. Every
 * method may throw AppException.
 */
package gov.calridor.fasp2.busfw.ui.busdr;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;
import java.util.Map;

public interface IBusinessDataRight {
	public String filterByRule(String condition, String vchtypeid, String submenu,Map<String, List> voucher,
			String dataType) throws AppException;
	
	public String filterByDataRight(String vchtypeid, String submenu, String elementCode, String ruleMainElementID, String dataType)
			throws AppException;
	
	/**
	 * In BusDataRight this filter returns an always-true condition, while the other two filters
	 * return null.
	 */
	public String filterDtByDataRight(String vchtypeid,String menucode,String strKey,String primaryTableId,String typecode) throws AppException;
	
	public Map getRuleMainelement(String busitypeid, String menuID, String ruleMainElementID) throws AppException;
	
	public FaspDTO getBusinessVoucherByVchtypeid(String vchtypeid) throws AppException;
}
