/*
 * Passes remark reads, saves and deletes straight through to the injected CommonManageImpl and
 * adds no logic or state of its own; the special-type input-value list is the remark list fetched
 * with a null condition.
 */
package gov.calridor.fasp2.buspa.specialtype;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.buspa.commonmanage.CommonManageImpl;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class SpecialTypeBO {

	/**
	 * Filled by name through resource injection; until that happens every method here throws
	 * NullPointerException.
	 */
	@Resource(name="buspa.commonmanage.CommonManageImpl")
	private CommonManageImpl  commonManageImpl;
	
    public List getRemark(String vchtypeid,String condition)
            throws AppException {
    return commonManageImpl.getRemark(vchtypeid,condition);
}
    
    public void saveRemark(List<Map> datalist)
            throws AppException {
    commonManageImpl.saveRemark(datalist);
}
    
    public void delRemark(List<String> guids)
            throws AppException {
    commonManageImpl.delRemark(guids);
}
    
    /**
     * Calls getRemark with a null condition rather than calling the delegate directly.
     */
    public List getSpecialTypeInputValueList(String vchtypeid)throws AppException{
    	return getRemark(vchtypeid,null);
    }
}
