/*
 * Receiving-side handler. After the base check passes, it restores the caller's session from the
 * thread's sync info, and lets the target run only when the sender's XCHSERVER_GUID differs from
 * this server's.
 */
package gov.calridor.fasp2.fw.xfs.proxyhandler;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp2.fw.xfs.annotation.XFSSycnTypeEnum;

import java.util.HashMap;

/**
 *<b>功能说明：</b><br>
 *  接收处理器 <br>
 */
public class XFSReceiveHandler extends XFSAbstractHandler implements IXFSHandler {
	
	@Override
	public XFSSycnHandlerEnum before(String beanName, String methodName, Object[] param, XFSSycnTypeEnum e) throws AppException {
		XFSSycnHandlerEnum xfs = super.before(beanName, methodName, param, e);
		if (xfs != XFSSycnHandlerEnum.TRUE)
			return xfs;
		/* 		读取存储在线程变量中的 XFSSycnTypeEnum 值，并赋给 e */
		HashMap info = super.getSycnInfo();
		e = (XFSSycnTypeEnum) info.get(XFSSYCNTYPENAME);
		// A missing or equal guid gives FASLE, so the call is not run here.
		if (info.get("XCHSERVER_GUID") != null
				&& !info.get("XCHSERVER_GUID").equals(GlobalConfig.getConfig("XCHSERVER_GUID"))) {
			return XFSSycnHandlerEnum.TRUE;
		} else {
			return XFSSycnHandlerEnum.FASLE;
		}
	}
}
