package com.zenmelin.framework.springexp;

import com.zenmelin.framework.springexp.db.DBDetector;
import com.zenmelin.framework.springexp.server.ApusicLoadAppid;
import com.zenmelin.framework.springexp.server.DefLoadAppid;
import com.zenmelin.framework.springexp.server.JbossLoadAppid;
import com.zenmelin.framework.springexp.server.TomcatAppid;
import com.zenmelin.framework.springexp.server.TongWebAppid;

import gov.calridor.fasp2.dic.table.ddl.dao.AbstractPartition;

/**
 * Hands out the one ILoadAppid of this server, chosen by the application server and loaded from
 * the system data source on first use.
 */
public class LoadAppidFactory {

	/**
	 * The loader in use; a test may set its own.
	 */
	public static ILoadAppid ils = null;

	public static synchronized ILoadAppid newInstance() {
		if (ils == null) {
			AbstractLoadAppid loader;
			if (ServerDetector.isTongWeb())
				loader = new TongWebAppid();
			else if (ServerDetector.isTomcat())
				loader = new TomcatAppid();
			else if (ServerDetector.isJBoss())
				loader = new JbossLoadAppid();
			else if (ServerDetector.isApusic())
				loader = new ApusicLoadAppid();
			else
				loader = new DefLoadAppid();
			loader.init(IfmisInitClasspathXmlApplicationContext.getThis().getDataSource());
			ils = loader;
		}
		return ils;
	}

	/**
	 * A development environment is started with -Dfasp2.develop=true.
	 */
	public static boolean isDevelop() {
		return Boolean.getBoolean("fasp2.develop");
	}

	/**
	 * The partition DDL builder of the system database: DM for a "jdbc:dm:" URL, else Oracle.
	 * The class is loaded by name, as it belongs to the dictionary module.
	 */
	public static AbstractPartition getPartitionFactory() {
		String db = DBDetector.getJNDIInfo().get("url").startsWith("jdbc:dm:") ? "DMPartition" : "OraclePartition";
		try {
			return (AbstractPartition) Class.forName(AbstractPartition.class.getPackage().getName() + "." + db).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
