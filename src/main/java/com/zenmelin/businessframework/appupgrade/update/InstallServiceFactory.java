/*
 * Gives callers an install service for an appid, returning one of two shared instances: the local
 * InstallService or the RemoteInstallService.
 */
package com.zenmelin.businessframework.appupgrade.update;

import com.zenmelin.framework.springexp.LoadAppidFactory;

public class InstallServiceFactory {

	private static final IInstallService is = new InstallService();

	private static final IInstallService ris = new RemoteInstallService();

	public static IInstallService instance(String appid) {
		// The local service is chosen when the loaded context is not common, is the upgrade
		// application, or its appid contains the one asked for; otherwise the remote one is used.
		if(!LoadAppidFactory.newInstance().isCommon())return is;
		if(LoadAppidFactory.newInstance().isAppupgrade())return is;
		if(LoadAppidFactory.newInstance().getAppid().contains(appid))return is;
		return ris;
	}

}
