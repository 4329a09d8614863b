/*
 * Implements the IFMIS pending-task interface by fetching the "IPendingtaskImplTX" bean on every
 * call and passing the menu id straight through, returning its result unchanged.
 */
package gov.calridor.fasp2.portal.component.pending;

import com.zenmelin.businessframework.common.pendingtask.IPendingtaskIfmis;
import com.zenmelin.businessframework.common.pendingtask.PendingTaskDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.List;

public class PendingTaskIfmisClient implements IPendingtaskIfmis {

	@Override
	public List<PendingTaskDTO> getPendingTaskForSystem(String menuid)
			throws AppException {
		IPendingtaskIfmis ipti = (IPendingtaskIfmis) ServiceFactory.getBean("IPendingtaskImplTX");
		return ipti.getPendingTaskForSystem(menuid);
	}

}
