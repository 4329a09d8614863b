/*
 * Component service that supplies the bank account table. The first load reads filter values from
 * request parameters, and later client calls read the same five keys from a map. Both paths fetch
 * rows through SpecialTypeAccountBO, build a column mapping for the FASP_T_PUBBANKACCOUNT table,
 * and produce a two-element list: the mapping first and a RecordSet of the rows second. Deletion
 * by guid goes through the same business object.
 */
package gov.calridor.fasp2.buspa.specialtype;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.datatable.DatatableMapperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(id = "specialtypebankaccountservice", serviceid = "specialtypebankaccountservice", viewid = "specialtypebankaccountservice", jsObjectName = "Ext.lt.specialtype.bankLoadServiceid")
public class SpecialTypeBankAccountService extends AbstractComponentService{
	
	@Resource(name="buspa.specialtype.SpecialTypeAccountBO")
	private SpecialTypeAccountBO  specialTypeAccountBO;

    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception { 
        // Each of the three component ids declared on the page gets this page path as a request
        // attribute, and navigationInfo gets the screen label.
        String key="/buspa/specialtype/bankaccount";
        request.setAttribute("inditoolbuttonbar", key);
        request.setAttribute("indiquerypanel", key);
        request.setAttribute("indiuidatatable", key);
        request.setAttribute("navigationInfo", "账号信息");
        // A missing parameter yields null, and that null is passed on to the account query as it
        // is.
        String agencyguid=request.getParameter("agencyguid");
        String bankguid=request.getParameter("bankguid");
        String vchtypeid=request.getParameter("vchtypeid");
        String bankCode=request.getParameter("bankCode");
        String bankName=request.getParameter("bankName");
        SpecialTypeBO   bean = (SpecialTypeBO)ServiceFactory.getBean("buspa.specialtype.SpecialTypeBO");
        List data = specialTypeAccountBO.getBankaccount(agencyguid,bankguid,vchtypeid,bankCode,bankName);
        Map mapperValue = DatatableMapperUtil.getMapperValue(data, "FASP_T_PUBBANKACCOUNT");
        RecordSet recordSet=new RecordSet();
        recordSet.addAll(data);
        // Index 0 holds the column mapping and index 1 holds the rows, the same layout that
        // getBankaccount below returns, so both paths give the client one shape.
        List returnList = new ArrayList();
        returnList.add(mapperValue);
        returnList.add(recordSet);
        config.put("returnList", returnList);
        config.get("PAGE");
        return config;
    }
    
    /**
     * Each value is cast to String, so a non-string value under one of these keys throws
     * ClassCastException, and a missing key becomes null.
     */
    public List getBankaccount(HashMap<String,Object> inDataMap) throws AppException{
    	String agencyguid=(String) inDataMap.get("agencyguid");
    	String bankguid=(String) inDataMap.get("bankguid");
    	String vchtypeid=(String) inDataMap.get("vchtypeid");
    	String bankCode=(String) inDataMap.get("bankCode");
    	String bankName=(String) inDataMap.get("bankName");
		List data = specialTypeAccountBO.getBankaccount(agencyguid, bankguid,
				vchtypeid, bankCode, bankName);
		Map mapperValue = DatatableMapperUtil.getMapperValue(data,
				"FASP_T_PUBBANKACCOUNT");
		RecordSet recordSet = new RecordSet();
		recordSet.addAll(data);
		List returnList = new ArrayList();
		returnList.add(mapperValue);
		returnList.add(recordSet);
		return returnList;
}
    public String deleteBankAccountByGuid(HashMap<String, Object> inDataMap)
            throws AppException {    
        // A missing guid key passes null to the delete.
        String bankAccountGuid = (String)inDataMap.get("guid");
        specialTypeAccountBO.deleteBankAccountByGuid(bankAccountGuid);
        // The empty string is returned whenever the delete does not throw; failures surface only
        // as AppException.
        return "";
    }
}
