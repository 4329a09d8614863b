/*
 * Runs one upgrade in a background thread: it takes the upgrade lock, walks the queued entries in
 * UpgradeEnvironment.files, executes each script through InstallManager and records the outcome,
 * then releases the lock. Entries of type doc start a new app and version and save the version
 * reached by the group before. Other entries are script files, dispatched by extension. The public
 * static flags isClose and erroring can be set from outside: isClose stops the loop, and after a
 * failure the thread waits until erroring is cleared.
 */
package com.zenmelin.businessframework.appupgrade.service;

import com.zenmelin.businessframework.appupgrade.util.UpgradeEnvironment;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 运行线程
 * 
 */
public class RuningThread extends Thread {
	/**
	 * appid selects the install.init.<appid> config bean for the run; the no-argument form keeps
	 * fasp.
	 */
	public RuningThread(String appid) {
		this.appid = appid;
	}

	public RuningThread() {
	}

	/**
	 * 是否中断运行标志
	 */
	public static boolean isClose = false;
	/**
	 * 是否执行错误中标志
	 */
	public static boolean erroring = false;
	private static final Logger logger = Logger.getLogger("com/zenmelin/businessframework/appupgrade/service/RuningThread");
	/**
	 * 默认升级应用id
	 */
	private String appid = "fasp";

	@Override
	public void run() {
		// Both flags are cleared at the start so a stop or error left from an earlier run does not
		// end this one. If the lock cannot be taken, the thread logs this and ends without running
		// anything.
		erroring = false;
		isClose = false;
		IUpgradeService upgradeService = (IUpgradeService) ServiceFactory
				.getBean("common.appupgrade.upgradeService");

		try {
			upgradeService.lockUpgrade();
		} catch (AppException e) {
			UpgradeEnvironment.logs.add("加锁失败！");
			return;
		}

		try {
			exe();

			// over is set only for a run with no error and no stop; otherwise the shared
			// environment is cleared. The lock is released in finally even when exe throws.
			if (!erroring && !isClose) {
				UpgradeEnvironment.over = true;
			} else {
				UpgradeEnvironment.clear();
			}
		} finally {
			try {
				upgradeService.unlockUpgrade();
			} catch (AppException e) {
				UpgradeEnvironment.logs.add("解锁失败！请手动解锁，删除表：tmp_install");
			}
		}
	}

	/**
	 * 执行升级
	 */
	@SuppressWarnings("unchecked")
	private void exe() {
		IUpgradeService upgradeService = (IUpgradeService) ServiceFactory
				.getBean("common.appupgrade.upgradeService");
		UpgradeEnvironment.files.size();
		// appid, version and doc hold the values of the latest doc entry for the file entries that
		// follow it; type stays fasp and only shapes the error path for special files.
		String appid = null, version = null, doc = null;
		String type = "fasp";
		com.zenmelin.framework.install.InstallConfig ic = (com.zenmelin.framework.install.InstallConfig) ServiceFactory
				.getBean("install.init." + this.appid);
		for (Iterator iterator = UpgradeEnvironment.files.iterator(); iterator
				.hasNext();) {
			Map m = (Map) iterator.next();
			if (isClose)
				return;
			// A doc entry first saves the previous group's version, which is skipped for the first
			// group while appid is still null. A failed save marks erroring and ends the run.
			// runingnum rises by one per entry of either kind, so the number recorded for a file
			// follows its place in files.
			if (((String) m.get("type")).equals("doc")) {
				UpgradeEnvironment.runingnum++;
				if (appid != null) {
					try {
						saveVersion(appid, version);
					} catch (Exception e) {
						e.printStackTrace();
						UpgradeEnvironment.logs.add(e.getMessage());
						erroring = true;
						return;
					}
				}
				appid = (String) m.get("appid");

				version = (String) m.get("version");
				doc = InstallManager.newInstance().getDocPath(ic);
			} else {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				String currentdate = df.format(new Date());
				try {
					exe(m, ic, doc, version);
					UpgradeEnvironment.filesecc
							.add(UpgradeEnvironment.runingnum + 0);
					// 保存执行成功的日志
					List log = new ArrayList();
					// Log rows hold id, appid, version, file name, status (0 for success, 1 for
					// failure), start time and error text.
					log.add(StringUtil.createUUID());
					log.add(m.get("appid"));
					log.add(version);
					log.add(m.get("file"));
					log.add(0);
					log.add(currentdate);
					log.add("");
					upgradeService
							.saveScriptExcuteLog(log);
				} catch (Exception e) {
					logger.error("脚本执行失败", e);
					String special = (String) m.get("special");
					String filePath = null;
					// The logged path is relative to the app, e.g. fasp/V1_0/business/1.sql.
					if (special == null)
						filePath = appid + "/" + version + "/"
								+ (String) m.get("path") + "/" + (String) m.get("file");
					else
						filePath = appid + "/" + version
								+ "/special/" + special + "/" + type
								+ (String) m.get("file");

					UpgradeEnvironment.logs.add(filePath + "：" + e.getMessage());
					UpgradeEnvironment.fileerr
							.add(UpgradeEnvironment.runingnum + 0);
					erroring = true;
					// 保存执行失败的日志
					List errorLog = new ArrayList();
					errorLog.add(StringUtil.createUUID());
					errorLog.add(m.get("appid"));
					errorLog.add(version);
					errorLog.add(m.get("file"));
					errorLog.add(1);
					errorLog.add(currentdate);
					errorLog.add(e.toString());
					upgradeService
							.saveScriptExcuteLog(errorLog);
				}
				// After an error, the loop polls every second until erroring is cleared, which
				// goes on to the next entry, or isClose is set, which ends the run; interrupts are
				// ignored.
				UpgradeEnvironment.runingnum++;
				while (erroring) {
					if (isClose)
						return;
					try {
						sleep(1000);
					} catch (InterruptedException e) {

					}
				}
			}
		}
		// The last group's version is saved after the loop, and a stop through isClose returns
		// earlier and skips it. reset then drops the cached fasp DAO.
		try {
			saveVersion(appid, version);
		} catch (Exception e) {
			e.printStackTrace();
			UpgradeEnvironment.logs.add(e.getMessage());
			erroring = true;
			return;
		}
		InstallManager.newInstance().reset();
	}

	/**
	 * 执行升级
	 * 
	 * @param m
	 *            脚本对象
	 * @param ic
	 *            配置对象
	 * @param doc
	 *            根目录
	 * @throws Exception
	 */
	private void exe(Map m, com.zenmelin.framework.install.InstallConfig ic, String doc, String version) throws Exception {
		// The path entry doubles as the type that picks the DAO. The method builds
		// doc/version/path/file, or doc/version/special/<special>/path/file, collapses doubled
		// slashes and dispatches on the lower-cased name's ending. Any other ending, such as java,
		// runs nothing and is logged as a success.
		String special = (String) m.get("special");
		String path = (String) m.get("path");

		String filePath = null;
		String file = (((String) m.get("file")).toLowerCase()); // sql, prod, xml, class
		if (special == null)
			filePath = doc + "/" + version + "/" + path + "/" + (String) m.get("file");
		else
			filePath = doc + "/" + version
					+ "/special/" + special + "/" + path + "/" + (String) m.get("file");

		filePath = filePath.replaceAll("//", "/");
		InstallManager im = InstallManager.newInstance();

		if (file.endsWith("sql"))
			im.runSQL(filePath, ic, path, special, m);
		else if (file.endsWith("prod"))
			im.runPROD(filePath, ic, path);
		else if (file.endsWith("xml"))
			im.runXML(filePath, ic);
		else if (file.endsWith("class"))
			im.runJAVA(filePath, ic, path);
	}

	/**
	 * 保存版本号
	 * 
	 * @param appid
	 * @param version
	 * @throws Exception
	 */
	private void saveVersion(String appid, String version) throws Exception {
		IUpgradeService upgradeService = (IUpgradeService) ServiceFactory
				.getBean("common.appupgrade.upgradeService");

		// Reads the table and column that store the app's version from FW_T_INSTALL_SCRIPTID
		// through the fasp DAO, and uses only the first row. A null list raises an exception that
		// the caller treats as an error.
		List list = InstallManager.newInstance().getDao("fasp")
				.queryForList("ID_VERSION", "VERSION_VALUE", "TABLE_NAME",
						new String[] { "FW_T_INSTALL_SCRIPTID" }, 0,
						InsertPK.QK1, "appid = '" + appid + "'");
		if (list == null) {
			Exception e = new Exception(
					"系统表：fw_t_install_scriptid ，版本不存在（默认数据源）？");
			throw e;
		}

		String id = ((Map) list.get(0)).get("idversion").toString();
		String tablename = ((Map) list.get(0)).get("tablename").toString();
		String columnname = ((Map) list.get(0)).get("versionvalue").toString();
		// Every V is removed before writing, e.g. V1_0_2 is stored as 1_0_2.
		version = version != null ? version.replaceAll("V", "") : version;
		String sql = "update " + tablename + " set " + columnname + " = '"
				+ version + "' where " + "id_version" + "=" + id;

		upgradeService.excSql(sql);
	}
}
