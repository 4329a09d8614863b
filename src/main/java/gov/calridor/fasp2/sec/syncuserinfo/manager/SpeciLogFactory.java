/*
 * Finds the Spring log service bean for a log category. Returns null when the bean name is not
 * registered for the current application ids or the bean cannot be loaded.
 */
package gov.calridor.fasp2.sec.syncuserinfo.manager;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SpeciLogFactory {
	private static final Log logger = LogFactory.getLog(SpeciLogFactory.class);
	
	public static ILogService getLogService(LogServiceEnum logenum)throws AppException{
		ILogService service = null;
		String bean = null;
		if(LoadAppidFactory.newInstance().isZkStrat()){
			// The name comes from the lower-cased enum text: a constant whose toString is "Audit"
			// gives fasp2.audit.log, or fasp2.client.audit.log when isZkStrat() is false.
			bean = new StringBuilder("fasp2.").append(logenum.toString().toLowerCase()).append(".log").toString();
		} else {
			bean = new StringBuilder("fasp2.client.").append(logenum.toString().toLowerCase()).append(".log").toString();
		}
		
		Collection<String> appids = VerifySysLogService.getInstance().getAppids();
		// The registry is keyed by the collection's toString form, such as "[a, b]", so the match
		// depends on the ids and their iteration order.
		List<String> beans = (List) VerifySysLogService.getInstance().getLogLable().get(appids.toString());
		if ( beans != null && beans.contains(bean) ) {
			try {
				service = (ILogService) ServiceFactory.getBean(bean);
			} catch (Exception e) {
				logger.warn(new StringBuilder("找不到").append(bean).append("，错误日志为").append(e).toString());
			}
		}
		return service;
	}

}
