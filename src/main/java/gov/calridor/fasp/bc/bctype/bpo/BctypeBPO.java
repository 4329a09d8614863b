/*
 * Thin service layer for bc types. Each lookup and change method writes a log entry under the "bc"
 * category and then passes the call to the BctypeBO held in theBctypeBO. That BO must be injected
 * through setTheBctypeBO before any such call.
 */
package gov.calridor.fasp.bc.bctype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class BctypeBPO implements IBctypeBPO {

	public BctypeBO theBctypeBO;

	
	public BctypeBPO() {
		super();
	}

	
	public List findBcTypes() {
		LogHelper.log("bc","查找交易令列表");
		return theBctypeBO.findBcTypes();
	}

	
	public void deleteBcTypes(List BctypeDTOs) throws AppException {

		// When the list is null or empty the BO is not called, but the deletion log entry below is
		// still written.
		if (BctypeDTOs != null && BctypeDTOs.size() > 0) 
			theBctypeBO.deleteBctypeCascade(BctypeDTOs);
			
		LogHelper.log("bc","删除交易令列表");
	}

	public void saveBcType(BctypeDTO bctypeDTO) {
	}

	
	public BctypeDTO findBcTypeDTO(int id) {
		LogHelper.log("bc","查找单个交易令");
		return theBctypeBO.findBcTypeDTO(id);
	}
	
	public BctypeDTO creatBcType(BctypeDTO bctypeDTO) throws AppException{
		LogHelper.log("bc","新增交易令");
		return theBctypeBO.createBcType(bctypeDTO);
	}
	
	public BctypeDTO updateBcType(BctypeDTO bctypeDTO) throws AppException{
		LogHelper.log("bc","更新交易令");
		return theBctypeBO.updateBcType(bctypeDTO);
	}

	public BctypeBO getTheBctypeBO() {
		return theBctypeBO;
	}

	public void setTheBctypeBO(BctypeBO bo) {
		theBctypeBO = bo;
	}
	
	public List findBcProcess(){
		LogHelper.log("bc","查找交易令处理的类列表");
		return theBctypeBO.findBcProcess();
	}
}
