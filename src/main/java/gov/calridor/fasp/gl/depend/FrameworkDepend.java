/*
 * Wraps the system-parameter service so that callers get a parameter only when it exists and has a
 * non-empty value; otherwise the failure is logged and an AppException is thrown.
 */
package gov.calridor.fasp.gl.depend;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.StringUtils;

public class FrameworkDepend {
	private ISystemSetService systemSetService;
	
	public SystemSetDTO findSystemSetByCode(String code) throws AppException {
		SystemSetDTO dto = systemSetService.findSystemSetByCode(code);
		
		// An empty paramdata counts as missing; for code "ABC" the message ends with [Code:ABC]
		// and the error code is 0.
		if (dto == null || StringUtils.isEmpty(dto.getParamdata())) {
			StringBuilder errMsgBuilder = new StringBuilder();
			errMsgBuilder.append("找不到指定的系统参数，或参数值未正确设置。");
			errMsgBuilder.append("[Code:").append(code).append("]");
			String errMsg = errMsgBuilder.toString();
			DTOLogger.log("GL", errMsg, systemSetService.getClass());
			throw new AppException("0", errMsg);
		}
		
		// Reaching here guarantees a non-null DTO with non-empty paramdata.
		return dto;
	}
	
	public ISystemSetService getSystemSetService() {
		return systemSetService;
	}

	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}
}
