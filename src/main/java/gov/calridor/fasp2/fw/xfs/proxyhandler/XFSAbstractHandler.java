/*
 * Base class for the send and receive handlers. before() checks the bean's appid against the
 * loaded appids. It then uses a per-thread marker so that only the outermost intercepted call on a
 * thread gets TRUE, while nested calls get RUNING. clear() must run afterwards to reset that
 * marker. On the sending side, setSycnInfo puts the key, province, year, admin division, sync type
 * and server guid into the FASPServiceThreadObjManager slot. On the receiving side, getSycnInfo
 * reads that map back and, when no user is logged in, rebuilds the user session from it.
 */
package gov.calridor.fasp2.fw.xfs.proxyhandler;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.table.service.ISetPackagesService;
import gov.calridor.fasp2.fw.xfs.annotation.XFSSycnTypeEnum;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.fasp2.xch.core.faspservice.service.FASPServiceThreadObjManager;

import java.util.HashMap;

/**
 *<b>功能说明：</b><br>
 *  继承真实处理器的基类 <br>
 */
public abstract class XFSAbstractHandler implements IXFSHandler {
	
	protected ISetPackagesService sps = (ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
	
	private static final ThreadLocal<Object> tl = new ThreadLocal<Object>();
	
	protected static final String XFSSYCNTYPENAME = "xst";
	
	private boolean isSycn() {
		if (tl.get() != null) {
			return true;
		}
		return false;
	}
	
	private void doSycn() {
		tl.set(new Object());
	}
	
	public void clear() {
		tl.remove();
	}
	
	@Override
	public Object afrer(String beanName, String methodName, Object[] param, XFSSycnTypeEnum xt, Object retVal) throws AppException {
		return retVal;
	}
	
	@Override
	public XFSSycnHandlerEnum before(String beanName, String methodName, Object[] param, XFSSycnTypeEnum xt) throws AppException {
		// The appid is the text before the first dot of the bean name: for example,
		// "fasp2.xfs.service" gives "fasp2", which is then changed to "fasp".
		String appid = beanName.split("\\.")[0];
		if ("fasp2".equalsIgnoreCase(appid))
			appid = "fasp";
		// Beans whose appid is not loaded run directly, with no sync.
		if (!LoadAppidFactory.newInstance().getAppid().contains(appid))
			return XFSSycnHandlerEnum.SKIP;
		if (isSycn())
			return XFSSycnHandlerEnum.RUNING;
		doSycn();
		return XFSSycnHandlerEnum.TRUE;
	}
	
	protected void setSycnInfo(HashMap info) {
		info.put("key", SecureUtil.getKey40());
		info.put("province", SecureUtil.getUserSelectProvince());
		info.put("year", SecureUtil.getUserSelectYear());
		info.put("admindiv", SecureUtil.getCurrentUser().getAdmdiv());
		info.put(XFSSYCNTYPENAME, XFSSycnTypeEnum.get());
		info.put("XCHSERVER_GUID", GlobalConfig.getConfig("XCHSERVER_GUID"));
		FASPServiceThreadObjManager.getInstance().set(info);
	}
	
	protected void setSycnInfo() {
		setSycnInfo(new HashMap());
	}
	
	protected HashMap getSycnInfo() throws AppException {
		HashMap info = (HashMap) FASPServiceThreadObjManager.getInstance().get();
		if (SecureUtil.getAuthUser() == null) {
			String guid40 = (String) info.get("key");
			String admdiv = (String) info.get("admindiv");
			UserDTO dto = new UserDTO();
			dto.setAdmdiv(admdiv);
			// The user guid is taken as the first 32 characters of the stored key; a key shorter
			// than that throws.
			dto.setGuid(guid40.substring(0, 32));
			UserInfo userInfo = new UserInfo(dto);
			HashMap params = new HashMap();
			params.put("YEAR", info.get("year"));
			params.put("PROVINCE", info.get("province"));
			params.put(XFSSYCNTYPENAME, info.get(XFSSYCNTYPENAME));
			userInfo.syncProperty(params);
			SecureUtil.setUserInfo(userInfo, guid40);
			sps.setPartitionConditionsByNow();
		}
		return info;
	}
	
}
