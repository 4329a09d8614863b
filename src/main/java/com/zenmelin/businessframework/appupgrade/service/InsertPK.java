package com.zenmelin.businessframework.appupgrade.service;

/**
 * Keys of the install bookkeeping tables: QK1 is the key column of FW_T_INSTALL_SCRIPTID, the
 * table naming where each app's installed version is kept (see RuningThread.saveVersion).
 */
public class InsertPK {
	public static final String QK1 = "ID_VERSION";
}
