/*
 * Locates versioned upgrade script folders under a document root, lists and orders them, and runs
 * the files they contain against databases. init must run first: it uses the code location of the
 * config's class to decide whether the code sits in a packed war or jar, sets docPath, and, if
 * packed, extracts the script tree into docPath, unpacking a nested jar from a war first. Version
 * folders named like V1_2_3 are sorted numerically by compare, and ordination keeps only those
 * above a given version. getSqlList then gathers each version's script file names for the fasp and
 * business parts. The run methods execute one file each by kind, using DAOs cached in the single
 * shared instance through getDao, and reset drops the fasp DAO after a run.
 */
package com.zenmelin.businessframework.appupgrade.service;

import com.zenmelin.businessframework.common.xmlimp.IXmlImp;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.install.IJavaScript;
import com.zenmelin.framework.util.NTFSHelper;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.jdkx.TextResourceLoader;

import gov.calridor.fasp2.fw.dsmanager.datasource.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * 安装管理类
 * 
 */
public class InstallManager {
	private static final Logger logger = Logger.getLogger("com/zenmelin/businessframework/appupgrade/service/InstallManager");
	/**
	 * 安装日志打印流对象
	 */
	private PrintStream printStream = null;
	/**
	 * 项目前缀
	 */
	private static String PRONAME = "TRY_PROTEMP";
	/**
	 * Root folder of the version folders, set by init and read by the listing, extraction and
	 * run-path methods, so calls made before init see null.
	 */
	private String docPath = null;
	/**
	 * Jar holding the code: an absolute file path, or the jar's entry name inside the war while
	 * warPath is set; unZipFile later rewrites it to the extracted jar under docPath.
	 */
	private String jarPath = null;
	/**
	 * Packed war holding the code, or null when the code is not in a war or the war is an exploded
	 * directory.
	 */
	private String warPath = null;
	/**
	 * 写文件的文件缓存
	 */
	private static byte[] buffer = new byte[1024];

	/**
	 * 安装管理静态实例
	 */
	private static final InstallManager instance = new InstallManager();

	/**
	 * Returns the one shared instance rather than a new object, so docPath, the paths and the
	 * cached DAOs set by one caller are seen by all others.
	 */
	public static InstallManager newInstance() {
		return instance;
	}

	/**
	 * Set once getDao builds the fasp DAO from FaspDatasource; reset acts only while it is true,
	 * and nothing here sets it back to false.
	 */
	private boolean isClear = false;

	/**
	 * Cached DAO for type fasp, or for every type while FaspDatasource.url is null.
	 */
	private CommonJdbcDaoSupport faspdao = null;

	/**
	 * Default DAO returned for non-fasp types once FaspDatasource.url is set.
	 */
	private CommonJdbcDaoSupport busdao = null;

	private DataSource faspds = null;

	/**
	 * Does nothing unless the fasp DAO came from FaspDatasource; it then closes the connection
	 * that DAO's data source hands out, ignoring any failure, and nulls faspdao so the next getDao
	 * builds it again.
	 */
	public void reset() {
		if (!isClear) {
			return;
		}
		try {
			faspdao.getDataSource().getConnection().close();
		} catch (Exception e) {
		}
		faspdao = null;
	}

	/**
	 * 获取说明文档的内容
	 * 
	 * @param ic
	 * @param version
	 * @return
	 */
	public String[] getTextInfo(com.zenmelin.framework.install.InstallConfig ic,
			String version) {
		// Both files are read from the version's folder under docPath and returned in the order
		// readme, then dependent.
		String readme = NTFSHelper.readFromFile(docPath + "/" + version
				+ "/readme.txt");
		String dependent = NTFSHelper.readFromFile(docPath + "/" + version
				+ "/dependent.ini");

		return new String[] { readme, dependent };
	}

	/**
	 * 返回可升级的脚本版本
	 * 
	 * @param ic
	 * @param version
	 * @return
	 */
	public List getVersions(com.zenmelin.framework.install.InstallConfig ic,
			String version) {
		// A null version falls back to the installed version; e.g. V1_0 with folders V0_9, V1_1
		// and V1_2 gives [V1_0, V1_1, V1_2].
		if (version == null)
			version = ic.getInstallVersion();

		List list = getScriptCatalog();
		list = ordination(list, version);
		// 把当前版本放在最前面
		list.add(0, version);

		return list;
	}

	/**
	 * 获取脚本编号列表
	 * 
	 * @return
	 */
	public List getScriptCatalog() {
		List list = new ArrayList();

		try {
			// Names come from a plain directory listing, so their order is whatever the file
			// system returns; a missing docPath or one that is not a directory gives an empty
			// list.
			File f = new File(docPath);

			String s[] = f.list();

			if (s != null) {
				for (int i = 0; i < s.length; i++) {
					// Drops any entry whose name contains svn, such as .svn folders.
					if (s[i].indexOf("svn") == -1) {
						list.add(s[i]);
					}
				}

				return list;
			}
		} catch (Exception e) {
			println(e);
		}

		return list;
	}

	/**
	 * 测试指定版本是否可以升级
	 * 
	 * @param version
	 * @return
	 */
	public boolean isNewVersionAvailable(String version) {
		// A null version is treated as V0_0_0_0; the result is true when at least one catalog
		// entry is above the version.
		if (version == null)
			version = "V0_0_0_0";

		List list = getScriptCatalog();
		list = ordination(list, version);

		if (list.size() > 0)
			return true;

		return false;
	}

	/** 获取最新版本 */
	public String getHighestVersion() {
		// Takes the last entry after sorting and turns underscores into dots, e.g. V1_2_10 becomes
		// V1.2.10; the result is null when docPath has no entries.
		List list = getScriptCatalog();
		sortScriptCatalog(list);

		String res = null;

		if (list.size() > 0) {
			res = (String) list.get(list.size() - 1);
			res = res.replaceAll("_", ".");
		}

		return res;
	}

	/**
	 * 得到sql的list
	 * 
	 * @param ic
	 * @return
	 */
	public Map getSqlList(com.zenmelin.framework.install.InstallConfig ic,
			List special, String version) {
		// The type is fasp only for the fasp app, and every other appid uses business. The key all
		// holds the version's common files, and each name in special that has a folder under
		// version/special gets its own key.
		String type = "fasp";

		if (!ic.getAppid().equals("fasp"))
			type = "business";

		Map m = new HashMap();
		m.put("all", getSqlList(ic, version, type, null));

		File file = new File(docPath);

		for (Iterator iterator = special.iterator(); iterator.hasNext();) {
			String s = (String) iterator.next();

			File f = new File(file, version + "/special/" + s);

			if (f.exists()) {
				m.put(s, getSqlList(ic, version, type, s));
			}
		}

		return m;
	}

	/**
	 * 获得sql的list
	 * 
	 * @param ic
	 * @param version
	 * @param type
	 * @param special
	 * @return
	 */
	private List getSqlList(com.zenmelin.framework.install.InstallConfig ic,
			String version, String type, String special) {
		List list = new ArrayList();

		/**
		 * 执行业务包需要先执行fasp包，所以要把fasp包加进来
		 */
		if (type.equals("business")) {
			setFiles(version, "fasp", special, list);
		}

		setFiles(version, type, special, list);

		return list;
	}

	/**
	 * 设置需要升级的文件集合
	 * 
	 * @param version
	 * @param type
	 * @param special
	 * @param list
	 */
	private void setFiles(String version, String type, String special,
			List list) {
		// Appends a String[]{file name, type} pair for each file under version/type, or
		// version/special/<special>/type, whose name ends with java, class, sql, prod or xml; a
		// missing folder adds nothing.
		try {
			File f = null;
			if (special == null)
				f = new File(docPath + "/" + version + "/" + type);
			else
				f = new File(docPath + "/" + version + "/" + "special/"
						+ special + "/" + type);

			String fileNames[] = f.list();

			String nm;

			if (fileNames != null) {
				for (int i = 0; i < fileNames.length; i++) {
					// Matching uses the lower-cased name, while the stored entry keeps the
					// original case.
					nm = fileNames[i].toLowerCase();
					if (nm.indexOf("svn") != -1)
						continue;
					if (nm.endsWith("java") || nm.endsWith("class")
							|| nm.toLowerCase().endsWith("sql")
							|| nm.endsWith("prod") || nm.endsWith("xml")) {
						list.add(new String[] { fileNames[i], type });

						for (int j = 0; j < list.size(); j++)
							;
					}
				}

				return;
			}
		} catch (Exception e) {
			println(e);
		}
	}

	/**
	 * 编号排序
	 * 
	 * @param list
	 */
	public void sortScriptCatalog(List list) {
		// Bubble sort in place by numeric version, so V1_10 lands after V1_9, unlike a string
		// sort. A pair where either name does not start with V or v is never swapped.
		for (int j = list.size(); j > 1; j--)
			for (int i = 0; i < (j - 1); i++) {
				String a = ((String) list.get(i)).toString();
				String b = ((String) list.get(i + 1)).toString();

				if (a.toUpperCase().charAt(0) != 'V')
					continue;
				if (b.toUpperCase().charAt(0) != 'V')
					continue;

				// The leading letter is dropped and the rest is split on underscores, e.g. V1_2_3
				// gives [1, 2, 3]; every part must be an integer, or compare throws
				// NumberFormatException.
				String a1[] = a.substring(1).split("_");
				String b1[] = b.substring(1).split("_");

				if (compare(a1, b1) > 0) {
					list.set(i, b);
					list.set(i + 1, a);
				}
			}
	}

	/**
	 * 排序并去掉不高于指定版本的编号
	 * 
	 * @param list
	 * @return
	 */
	private List ordination(List list, String version) {
		// 排序
		sortScriptCatalog(list);

		// Every entry and the version need one leading character followed by integer parts.
		// Entries not above the version are removed, e.g. V1_1 with [V1_0, V1_1, V1_2] leaves
		// [V1_2].
		String ss[] = version.substring(1).split("_");

		for (int i = 0; i < list.size(); i++) {
			String s2 = list.get(i).toString().substring(1);

			String ss2[] = s2.split("_");

			// The index steps back after a removal so the element that shifts into slot i is
			// checked next.
			if (compare(ss2, ss) <= 0)
				list.remove(i--);
			else {
				Object o = list.remove(i);
				list.add(i, o);
			}
		}
		return list;
	}

	/**
	 * Compares part by part as integers up to the shorter length, and the first difference
	 * decides. When all shared parts match, the result is -1 only if s1 is shorter:
	 * compare([1,2],[1,2,0]) is -1, but compare([1,2,0],[1,2]) is 0.
	 */
	public static int compare(String s1[], String s2[]) {
		int len = (s1.length < s2.length) ? s1.length : s2.length;
		int f = 0;

		for (int i = 0; i < len; i++) {
			if (Integer.valueOf(s1[i]).intValue() < Integer.valueOf(s2[i])
					.intValue()) {
				f = -1;
				break;
			} else if (Integer.valueOf(s1[i]).intValue() > Integer.valueOf(s2[i])
					.intValue()) {
				f = 1;
				break;
			}
		}

		if ((f == 0) && (s1.length < s2.length))
			f = -1;

		return f;
	}

	/**
	 * 初始化获取目录
	 */
	public void init(com.zenmelin.framework.install.InstallConfig installConfig) throws Exception {

		String path = installConfig.getClass().getProtectionDomain()
				.getCodeSource().getLocation().getPath();
		String path2 = installConfig.getClass().getProtectionDomain()
				.getCodeSource().getLocation().getPath().toLowerCase();
		warPath = null;
		jarPath = null;
		// A war path is kept only for a packed file, e.g. /srv/app.war/WEB-INF/lib/x.jar gives
		// /srv/app.war; an exploded war directory resets it to null so files are read from disk.
		if (path.indexOf(".war") > 0) {
			warPath = path.substring(0, path.indexOf(".war") + 4);
			if (new File(warPath).isDirectory())
				warPath = null;
		}
		// Outside a war, jarPath runs up to and including .jar; inside a packed war, the example
		// path gives WEB-INF/lib/x.jar.
		if (path.indexOf(".jar") > 0) {
			if (warPath != null) {
				// Inside a packed war, jarPath becomes the entry name from just after the first "/" after
				// ".war" up to and including ".jar", used later as the entry name in the war.
				jarPath = path.substring(path.indexOf("/",
						path2.indexOf(".war")) + 1, path2.indexOf(".jar") + 4);
			} else
				jarPath = path.substring(0, path2.indexOf(".jar") + 4);
		}

		logger.error("warPath:::" + warPath);
		logger.error("jarPath:::" + jarPath);
		logger.error("path:::" + path);
		// The resource root is joined to the script URI with dots turned into slashes, e.g. a.b
		// becomes root/a/b; doubled slashes are then collapsed.
		docPath = TextResourceLoader.getRoot().getPath() + "/"
				+ installConfig.getInstallScriptURI().replaceAll("\\.", "/");
		docPath = docPath.replaceAll("//", "/");

		logger.error("docPath1:::" + docPath);

		// Extraction runs only for packed code; otherwise the scripts must already be on disk
		// under docPath. Failures are logged and rethrown to the caller.
		if (warPath == null && jarPath == null) {
			return;
		} else {
			try {
				unZipFile(installConfig);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e);
				throw e;
			}
		}
	}

	private void unZipFile(com.zenmelin.framework.install.InstallConfig installConfig) throws Exception {
		ZipFile zf = null;
		if (warPath != null) {
			zf = new ZipFile(warPath);
		} else {
			zf = new ZipFile(jarPath);
		}
		logger.error("docPath2:::" + docPath);
		File f = new File(this.docPath);
		if (!f.exists()) {
		}
		// Creates docPath when it is not a directory, so the extracted files have a parent.
		if (!f.isDirectory()) {
			f.mkdirs();
		}
		/**
		 * war包下面的jar包先解压出来
		 */
		if (warPath != null && jarPath != null) {

			// A jar inside a war is first written to docPath under its bare file name. The war is
			// then swapped for that extracted jar, so the scan below reads the jar's entries, and
			// warPath is cleared.
			ZipEntry ze = zf.getEntry(this.jarPath);
			jarPath = docPath + "/"
					+ ze.getName().substring(ze.getName().lastIndexOf("/") + 1);
			unzip(zf, ze,
					ze.getName()
							.substring(ze.getName().lastIndexOf("/") + 1));
			zf = new JarFile(jarPath);
			warPath = null;
		}
		
		System.out.println("jarPath为 "+jarPath);
		String respPath = installConfig.getInstallScriptURI().replaceAll("\\.",
				"/");
		// Matching uses indexOf, so the URI path may appear anywhere in an entry name; e.g. URI
		// a.b with entry x/a/b/V1_0/fasp/1.sql is written to docPath/V1_0/fasp/1.sql.
		if (warPath != null || jarPath != null) {
			Enumeration entries = zf.entries();
			int index = -1;
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if ((index = entry.getName().indexOf(respPath)) > -1) {
					/* 将相关文件解压到指定目录 */
					unzip(zf, entry, entry.getName().substring(
							index + respPath.length()));

				}
			}
		}
	}

	private void unzip(ZipFile zf, ZipEntry ze, String filePath)
			throws Exception {
		// Directory entries only create the folder. File entries create any missing parent folders
		// and are copied through the shared buffer, overwriting an existing file.
		File f = new File(this.docPath, filePath);
		System.out.println("unzip方法解压路径"+filePath);
		if (ze.isDirectory()) {
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			return;
		}

		File doc = f.getParentFile();

		if (!doc.isDirectory()) {
			doc.mkdirs();
		}
		InputStream is = zf.getInputStream(ze);
		FileOutputStream fos = new FileOutputStream(f);
		int bytesRead = 0;
		while ((bytesRead = is.read(buffer)) > 0) {
			fos.write(buffer, 0, bytesRead);
		}
		fos.flush();
		fos.close();
		is.close();
	}

	/**
	 * With null, println output goes to standard out.
	 */
	public void setPrintStream(PrintStream ps) {
		printStream = ps;
	}

	/**
	 * 获得安装文件路径
	 * 
	 * @param ic
	 * @return
	 */
	public String getDocPath(com.zenmelin.framework.install.InstallConfig ic) {
		// Uses the same mapping as init but does not collapse doubled slashes and does not set
		// docPath.
		return TextResourceLoader.getRoot().getPath() + "/"
				+ ic.getInstallScriptURI().replaceAll("\\.", "/");
	}

	/**
	 * 输出打印流
	 * 
	 * @param o
	 */
	private void println(Object o) {
		if (printStream == null)
			System.out.println(o);
		else
			printStream.println(o);
	}

	/**
	 * 执行sql脚本
	 * 
	 * @param filepath
	 * @param installConfig
	 * @param type
	 * @param special
	 * @param m
	 * @throws Exception
	 */
	public void runSQL(String filepath,
			com.zenmelin.framework.install.InstallConfig installConfig,
			String type, String special, Map m) throws Exception {

		// A null script returns at once. Otherwise the data source name comes from the first
		// fw_t_sysdatasource row with appid df, read through the DAO for type, and the whole
		// script runs as one callable statement on a connection from that named source. No
		// matching row means nothing runs.
		String script = NTFSHelper.readFromFile(filepath);
		System.out.println("@@@@@@2017/4/25" + filepath);
		if (script == null)
			return;
		System.out.println("###script 为" + script);
		String os = System.getProperty("os.name");
		logger.debug("=====执行脚本  begin type=" + type + "========");
		logger.debug("执行脚本:" + script);

		CommonJdbcDaoSupport dao = getDao(type);

		String appid = "df";
		String sql = "select * from fw_t_sysdatasource where appid='" + appid
				+ "'";
		String dataname = null;
		List dalist = dao.queryForList(sql);
		if (dalist == null || dalist.size() <= 0)
			return;
		dataname = (String) ((Map) dalist.get(0)).get("dataname");
		java.sql.Connection conn = null;
		conn = installConfig.getTagDataSource(dataname).getConnection();
		CallableStatement cs = null;
		// 当脚本中已经有了declare和end标志，则无需再加declare和end标志
		// 如果是begin开头
		if (!script.toLowerCase().trim().startsWith("declare")) {
			// The begin check needs a line that ends right after begin, with the newline form
			// chosen by the server OS: \r\n on Windows, \n elsewhere. Spaces are removed first, so
			// "begin   " at a line end still matches.
			if (!os.toLowerCase().startsWith("win")) {
				if (script.toLowerCase().startsWith("begin")
						|| script.toLowerCase().replaceAll(" ", "")
								.contains("begin\n")) {
					script = "declare " + script + " end;";
				}
			} else {
				if (script.toLowerCase().startsWith("begin")
						|| script.toLowerCase().replaceAll(" ", "")
								.contains("begin\r\n")) {
					script = "declare " + script + " end;";
				}
			}
		}

		// Any SQL error from prepareCall or execute goes to the caller, and RuningThread records
		// the file as failed.
		cs = conn.prepareCall(script);
		cs.execute();
		cs.close();
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取数据库操作对象
	 * 
	 * @param type
	 * @return
	 */
	public CommonJdbcDaoSupport getDao(String type) {
		// While FaspDatasource.url is null, every type shares faspdao from instanceDao. Otherwise
		// fasp gets a DAO from FaspDatasource, cached and flagged in isClear so reset will drop
		// it, and any other type gets busdao.
		logger.debug("传入执行类型=" + type);
		if (FaspDatasource.url == null) {
			if (faspdao == null) {
				faspdao = CommonJdbcDaoSupport.instanceDao();
			}
			logger.debug("FaspDatasource为空 获取数据源为系统默认数据源");

			return faspdao;
		}
		if ("fasp".equals(type)) {
			if (faspdao != null) {
				return faspdao;
			}
			isClear = true;
			faspds = FaspDatasource.getDataSource();
			faspdao = faspds.getDao();
			logger.debug("FaspDatasource不为空 获取数据源为FaspDatasource连接的数据源");
			return faspdao;
		} else {
			if (busdao == null) {
				busdao = CommonJdbcDaoSupport.instanceDao();
			}
			logger.debug("获取数据源为系统默认数据源 ");
			return busdao;
		}
	}

	/**
	 * 执行存储过程
	 * 
	 * @param filepath
	 * @param installConfig
	 * @param type
	 * @throws Exception
	 */
	public void runPROD(String filepath,
			com.zenmelin.framework.install.InstallConfig installConfig, String type)

	throws Exception {
		// Runs the script on the type DAO's own data source, not the named df source used by
		// runSQL.
		String script = NTFSHelper.readFromFile(filepath);
		
		if (script == null)
			return;
		System.out.println("11### script为 ###" + script);
		CommonJdbcDaoSupport dao = getDao(type);

		String os = System.getProperty("os.name");
		String newsr = null;
		// Newlines and spaces are stripped and the text lower-cased only to detect a trigger. A
		// create or replace trigger is first run through dao.execute and is then prepared and
		// executed like every other script.
		if (!os.toLowerCase().startsWith("win")) {
			newsr = script.replaceAll("\n", "").replace(" ", "").toLowerCase();
		} else {
			newsr = script.replaceAll("\r\n", "").replace(" ", "")
					.toLowerCase();
		}

		if (newsr.contains("createorreplacetrigger")) {
			dao.execute(script);
		}
		Connection conn = null;
		conn = dao.getDataSource().getConnection();
		CallableStatement cs = conn.prepareCall(script);
		
		System.out.println("22### script为 ###" + script);
		cs.execute();
		cs.close();
		try {
			if (conn != null)
				conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行java
	 * 
	 * @param filePath
	 * @param installConfig
	 * @param type
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void runJAVA(String filePath,
			com.zenmelin.framework.install.InstallConfig installConfig, String type)

	throws Exception {

		String clazz = "";

		String path = filePath;

		// clazzname only feeds the log line: root/a/b/V1_0/fasp/X.class with URI a.b gives
		// a.b.V1_0.fasp.X.
		String clazzname = filePath.replaceAll("/", ".").substring(
				filePath.replaceAll("/", ".").indexOf(
						installConfig.getInstallScriptURI())).replaceAll(
				".class", "");

		try {

			System.out.println("输出日志：" + clazzname);

			// The class file itself is not loaded here. A fixed IJavaScript class is created by
			// name and given the df data source and the file path; errors are printed and
			// rethrown.
			clazz = "gov.df.fap.util.install.DfJavaScript";
			IJavaScript ijs = (IJavaScript) Class.forName(clazz).newInstance();
			System.out.println("执行脚本 " + clazz + "@默认数据源" + " ...");

			CommonJdbcDaoSupport dao = getDao(type);

			String appid = "df";
			String sql = "select * from fw_t_sysdatasource where appid='"
					+ appid + "'";
			String dataname = null;
			List dalist = dao.queryForList(sql);
			if (dalist == null || dalist.size() <= 0)
				return;
			dataname = (String) ((Map) dalist.get(0)).get("dataname");
			ijs.execute(installConfig.getTagDataSource(dataname), path);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 执行xml文件
	 * 
	 * @param filepath
	 * @param installConfig
	 * @throws Exception
	 */
	public void runXML(String filepath,
			com.zenmelin.framework.install.InstallConfig installConfig)
			throws Exception {
		// Passes the file as a stream to the importer bean looked up as common.xmlimp.
		File file = new File(filepath);
		InputStream inFile = new FileInputStream(file);
		IXmlImp ixi = (IXmlImp) ServiceFactory.getBean("common.xmlimp");
		ixi.impXml(inFile);
	}
}
