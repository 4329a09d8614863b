/*
 * Returns the local host address and server port from NetUtils as a two-element string array,
 * turning any failure into an AppException carrying the cause's message.
 */
package gov.calridor.framework.util;

import com.zenmelin.framework.distributed.util.NetUtils;

import gov.calridor.fasp.AppException;

public class ContextUtil {
	
	public static String[] getAddressPort() throws AppException{
		try {
			String[] strArray = new String[2];
			strArray[0] = NetUtils.getLocalHost();
			strArray[1] = NetUtils.getLocalServerPort() +"";
			return strArray;
		} catch (Exception e) {
			throw new AppException("0","取服务器地址失败:"+e.getMessage());
		}
	}
	
	
}
