/*
 * Sending-side handler, used when the thread holds no sync info. before() stores the method's sync
 * type in XFSSycnTypeEnum's thread slot. afrer() runs after the local call succeeds: it checks
 * that the remote services respond, packs the user identity into the thread slot, and forwards the
 * same bean, method and arguments through the FASP service, then returns the local result.
 */
package gov.calridor.fasp2.fw.xfs.proxyhandler;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.xfs.annotation.XFSSycnTypeEnum;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.xch.core.faspservice.FASPServiceBean;
import gov.calridor.fasp2.xch.core.faspservice.service.IFASPService;

import java.util.List;

/**
 *<b>功能说明：</b><br>
 *  发送处理器 <br>
 */
public class XFSSendHandler extends XFSAbstractHandler implements IXFSHandler {
	
	@Override
	public Object afrer(String beanName, String methodName, Object[] param, XFSSycnTypeEnum e, Object ret) throws AppException {
		IFASPService service = (IFASPService) ServiceFactory.getBean("xch.faspservice.service");
		String appid = beanName.split("\\.")[0];
		if ("fasp2".equalsIgnoreCase(appid))
			appid = "fasp";
		int year = SecureUtil.getUserSelectYear();
		String financeCode = SecureUtil.getUserSelectProvince();
		if (!checkServer(financeCode, year)) {
			throw new AppException("10060000", "远程服务没有启动");
		}
		//发送之前，把要发送的用户身份存储在一个HashMap中。把该hashmap放在线程变量中
		super.setSycnInfo();
		service.callFaspService(beanName, financeCode, year, appid, methodName, param, appid);
		return ret;
	}
	
	private boolean checkServer(String financeCode, int year) throws AppException {
		IFASPService service = (IFASPService) ServiceFactory.getBean("xch.faspservice.service");
		List<FASPServiceBean> beanList = service.getFASPService("fasp2.xfs.service", financeCode, year, "fasp", "fasp");
		List<Object> retList = service.callFaspService("fasp2.xfs.service", financeCode, year, "fasp", "test", new Object[] {}, "fasp");
		// The servers count as running when the number of registered services equals the number of
		// replies to the test call; for example, 3 registered and 2 replies makes afrer throw
		// 10060000.
		if (beanList.size() == retList.size()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public XFSSycnHandlerEnum before(String beanName, String methodName, Object[] param, XFSSycnTypeEnum e) throws AppException {
		XFSSycnHandlerEnum xfs = super.before(beanName, methodName, param, e);
		if (xfs != XFSSycnHandlerEnum.TRUE)
			return xfs;
		// setSycnInfo later reads this value back as the sync type it sends.
		XFSSycnTypeEnum.set(e);
		return XFSSycnHandlerEnum.TRUE;
	}
	
}
