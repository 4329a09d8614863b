/*
 * Read-side service for flex controls that forwards each query to an injected FlexCtrlBO, either
 * directly or through its DAO. Controls can be looked up by group ID, by detail ID, by account and
 * condition, or by filter with pagination. The two-argument paginated form forwards an empty
 * orderSQL.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.IFlexService;
import gov.calridor.fasp.gl.ctrlrule.bo.FlexCtrlBO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public class FlexServiceBPO extends CommonBPO implements IFlexService {

    private FlexCtrlBO flexCtrlBO;
    
    public FlexServiceBPO() {
    }

    public FlexCtrlDTO findFlexCtrlById(int groupId) throws AppException {
   		return flexCtrlBO.getFlexDAO().findFlexCtrlByPK(groupId);
    }

    public FlexCtrlDTO findFlexCtrl(int ctrlId) throws AppException {
   		// Looks up a detail by its key and returns the flex control that owns it, or null when no
   		// detail exists for ctrlId.
   		FlexCtrlDetailDTO detail = flexCtrlBO.getFlexDAO().findFlexCtrlDetailByPK(ctrlId);
   		if(detail==null) return null;   		
   		return detail.getFlexctrl(); 
    }

    public List findFlexCtrl(int acctId, String condition) throws AppException {
    	return flexCtrlBO.findFlexCtrl(acctId,condition);
    }

    public void setFlexCtrlBO(FlexCtrlBO flexCtrlBO) {
        this.flexCtrlBO = flexCtrlBO;
    }

	public void findFlexCtrl(String sFilter, PaginationDTO page) {
		findFlexCtrl(sFilter,page,"");
	}

	public List findFlexCtrlDetailByGroupId(int  groupid) {
		return flexCtrlBO.findFlexCtrlDetailByGroupId(groupid);
	}

	/**
	 * Returns nothing itself; the filter, page object and order text are all passed to the BO.
	 */
	public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL) {
		flexCtrlBO.findFlexCtrl(sFilter,page,orderSQL);
	}

}
