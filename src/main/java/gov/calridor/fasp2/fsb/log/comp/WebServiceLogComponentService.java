/*
 * Returns web service log rows as a RecordSet. It takes a raw where-condition from the request map
 * under the key sql and passes it to the injected IWebServiceLogService.
 */
package gov.calridor.fasp2.fsb.log.comp;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;
import gov.calridor.fasp2.fsb.log.service.IWebServiceLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebServiceLogComponentService extends AbstractComponentService{

	private IWebServiceLogService logService;
	
	
	public void setLogService(IWebServiceLogService logService) {
		this.logService = logService;
	}

	/**
	 * 查询方法
	 * @param conmap
	 * @return
	 * @throws AppException
	 */
	public RecordSet queryLog(HashMap conmap) throws AppException{
		Object obj = conmap.get("sql");
		// A missing sql entry becomes 1=1, which matches every row, so no condition means the
		// whole log.
		String sql = (obj == null? " 1=1 " : obj.toString());
		List<WebServiceLogDTO> data = logService.querySimpleByWhereSql(sql);
		// A null result is replaced by an empty list so the RecordSet is never built from null.
		if(data == null) data = new ArrayList<WebServiceLogDTO>();
		return new RecordSet(data);
	}
}
