/*
 * Client-callable component service for remarks. Its get, save and delete methods forward directly
 * to SpecialTypeBO, and getSpecialTypeInputValueList takes vchtypeid out of a request map before
 * asking for the unfiltered remark list. loadComponent does no data access: it copies the appid,
 * mouldid and vchtypeid request parameters into the config map for the front end.
 */
package gov.calridor.fasp2.buspa.specialtype;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(id = "uispecialtypeservice", serviceid = "uispecialtypeservice", viewid = "uispecialtypeservice", jsObjectName = "Ext.lt.special.loadServiceid")
public class SpecialTypeService extends AbstractComponentService{

	@Resource(name="buspa.specialtype.SpecialTypeBO")
	private SpecialTypeBO  specialTypeBO;
	
    @SuppressWarnings("rawtypes")
    public List getRemark(String vchtypeid,String condition)
            throws AppException {
    return specialTypeBO.getRemark(vchtypeid,condition);
}
    @SuppressWarnings("rawtypes")
    public void saveRemark(List<Map> datalist)
            throws AppException {
    specialTypeBO.saveRemark(datalist);
}
    @SuppressWarnings("rawtypes")
    public void delRemark(List<String> guids)
            throws AppException {
    specialTypeBO.delRemark(guids);
}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)throws Exception {
		String appid=request.getParameter("appid");
        String mouldid=request.getParameter("mouldid");
        String vchtypeid=request.getParameter("vchtypeid");
        // A missing parameter is null here, and that null is what gets put under its key.
        config.put("mouldid", mouldid);
        config.put("vchtypeid", vchtypeid);
        config.put("appid", appid);
        return config;
	}
    public List getSpecialTypeInputValueList(HashMap<String,Object> inDataMap) throws AppException{
    	// This uses the same cast-and-forward pattern as the bank account service, so a non-String
    	// value under vchtypeid throws ClassCastException.
    	String vchtypeid=(String) inDataMap.get("vchtypeid");
    	return specialTypeBO.getSpecialTypeInputValueList(vchtypeid);
    }
}
