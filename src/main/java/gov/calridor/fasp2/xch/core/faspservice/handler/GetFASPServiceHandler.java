package gov.calridor.fasp2.xch.core.faspservice.handler;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.XCHServerUtil;

import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.faspservice.bo.FASPServiceBO;
import gov.calridor.fasp2.xch.core.handler.IXCHDataHandler;
import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.io.Serializable;

/**
 * Answers a FASPService lookup (key "xch.faspservice.getFASPService") on the providing node: the
 * service key is the bean id of the service; the answer names its interface, this node and the
 * number of calls it serves at once (setting FASPSERVICE_MAXCONCURRENT).
 */
public class GetFASPServiceHandler implements IXCHDataHandler {

	public Serializable handlerData(XCHRecieve data) throws Exception {
		FASPServiceBO bo = (FASPServiceBO) data.getObject();
		String beanid = bo.getKey();
		if (beanid == null || !ServiceFactory.containsBean(beanid))
			throw new AppException(XCHExceptionStatics.XCH_FASPSERVICE_CURRENT_NO_SERVICE.getCode(),
					XCHExceptionStatics.XCH_FASPSERVICE_CURRENT_NO_SERVICE.getMessage());
		Class[] interfaces = ServiceFactory.getBean(beanid).getClass().getInterfaces();
		if (interfaces.length == 0)
			throw new AppException(XCHExceptionStatics.XCH_FASPSERVICE_CURRENT_SERVICE_UNUSABLE.getCode(),
					XCHExceptionStatics.XCH_FASPSERVICE_CURRENT_SERVICE_UNUSABLE.getMessage());
		bo.setBeanid(beanid);
		bo.setInterfacename(interfaces[0].getName());
		bo.setFasp2guid(XCHServerUtil.getServerGUID());
		bo.setMaxconcurrent(Integer.parseInt(GlobalConfig.getConfigData("FASPSERVICE_MAXCONCURRENT", "10")));
		return bo;
	}
}
