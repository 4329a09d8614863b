/*
 * Builds a node name from the local server IP, the HTTP listen port and the application's domain
 * name joined by hyphens, as <ip>-<port>-<domain>; both network values come from NetUtils.
 */
package com.zenmelin.framework.util;

import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.springexp.LoadAppidFactory;

public class FUDSClusterUtil {

    public static String getClusterName() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("-").append(getHttpListenPort()).append("-")
                .append(LoadAppidFactory.newInstance().getDomainName()).toString();
    }

    public static String getLocalIp() {
        return NetUtils.getLocalServerIP();
    }

    public static String getHttpListenPort() {
        return NetUtils.getLocalServerPort();
    }
}
