/*
 * Plans and runs an application upgrade, and keeps a separate business database in step with the
 * fasp database. For an unlocked app, loadComponent builds a list in the static
 * UpgradeEnvironment: a header entry for each pending version, followed by that version's SQL file
 * entries. runSql then starts a RuningThread, while getRunInfo, stop and nest read or flip static
 * fields on that thread class. The sync methods act only when the two databases report different
 * guids: they grant rights, create synonyms through a generated procedure, refresh materialized
 * views or drop a synonym. All progress state is static, so calls for different apps share and
 * overwrite it.
 */
package com.zenmelin.businessframework.appupgrade.update;

import com.zenmelin.businessframework.appupgrade.service.IUpgradeService;
import com.zenmelin.businessframework.appupgrade.service.InstallManager;
import com.zenmelin.businessframework.appupgrade.service.RuningThread;
import com.zenmelin.businessframework.appupgrade.util.UpgradeEnvironment;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.install.IVersion;
import com.zenmelin.framework.install.InstallConfig;
import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;
import com.zenmelin.framework.springexp.db.DBDetector;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class InstallService implements IInstallService{
	/**
	 * Fetched once when the instance is built; isLock ignores its app argument and asks only this
	 * service.
	 */
	IUpgradeService upgradeService = (IUpgradeService)ServiceFactory.getBean("common.appupgrade.upgradeService");
	/**
	 * Returns a snapshot for the caller. When the app is unlocked it sets runing to 1 and rebuilds
	 * the plan, and a finished earlier run (over true) is cleared first so its results don't mix
	 * in. When locked it sets runing to 0 and reports the running plan unchanged.
	 */
	public Map loadComponent(String app) throws Exception {
		Map config = new HashMap();
		config.put("app", app);
		String ve = upgradeService.queryVersion(app);
		if(!isLock(app)){
			config.put("runing", 1);
			if(UpgradeEnvironment.over){
				UpgradeEnvironment.over = false;
				UpgradeEnvironment.clear();
			}
			putStoping(ve,app);
		}
		else config.put("runing", 0);
		config.put("data", UpgradeEnvironment.files);
		config.put("filenum", UpgradeEnvironment.filenum);
		config.put("fileerr", UpgradeEnvironment.fileerr);
		config.put("filesecc", UpgradeEnvironment.filesecc);
		config.put("runingnum", UpgradeEnvironment.runingnum);
		config.put("log",UpgradeEnvironment.logs);
		return config;
	}

	/**
	 * Clears the lists and counters before anything else, so a missing config still leaves an
	 * empty plan with filenum unchanged. Version "V0_0_0_0" passes null to getVersions and keeps
	 * the whole list. Any other version passes ve and drops the first entry returned.
	 */
	void putStoping(String ve, String app) throws Exception {
		UpgradeEnvironment.files.clear();
		UpgradeEnvironment.fileerr.clear();
		UpgradeEnvironment.filesecc.clear();
		UpgradeEnvironment.runingnum = 0;
		InstallConfig ic = getInstallConfig(app);
		if(ic==null)return;
		InstallManager.newInstance().init(ic);
		boolean isFaspDef = ve.equals("V0_0_0_0");
		List<String> version = InstallManager.newInstance().getVersions(ic, isFaspDef?null:ve);
		if(!isFaspDef)version.remove(0);
		
		final List<String> special = new ArrayList<String>();
		
		// Codes from UpgradeEnvironment.initFas are used when present. Only when that gives none
		// are all codes read from fw_t_admindiv; the row mapper collects into the final list and
		// returns null.
		for(Map m : UpgradeEnvironment.initFas)special.add((String)m.get("code"));
		
		if(special.size()==0)InstallManager.newInstance().getDao("fasp").query("select * from fw_t_admindiv", new RowMapper(){

			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				special.add(rs.getString("code"));
				
				return null;
			}});
		// docnum counts header entries, and i numbers file entries across all versions. Example:
		// two versions with 3 and 2 files give 7 entries in files, docnum 2, filenum 5, with num
		// running 1 to 5.
		int docnum = 0;
		int i=0;
		for(String v : version){
			Map<String,List<String[]>> m = InstallManager.newInstance().getSqlList(ic, special, v);
			// The "all" list holds files common to every code and gets special null. Per-code
			// lists follow in the order of special, so each version reads: header, common files,
			// then code-specific files.
			List<String[]> l = m.get("all");
			UpgradeEnvironment.files.add(createVersionInfo(v,ic.getAppid()));
			docnum++;
			List<Map<String,String>> fs = new ArrayList<Map<String,String>>();
			// Each String[] is read as the file name at index 0 and its path at index 1.
			for(String[] file : l)fs.add(createFileInfo(file[0], v, null,ic.getAppid(),++i,file[1]));
			for(String s : special){
				if(m.get(s)!=null&&m.get(s).size()>0){
					l = m.get(s);
					for(String[] file : l)fs.add(createFileInfo(file[0], v, s,ic.getAppid(),++i,file[1]));
				}
			}
			UpgradeEnvironment.files.addAll(fs);
		}
		UpgradeEnvironment.filenum = UpgradeEnvironment.files.size()-docnum;
	}

	public void downFile(HashMap map,String app) {
		
	}

	/**
	 * Returns as soon as the thread is started. Each unlocked call starts a new thread, and a
	 * locked app yields AppException code "003".
	 */
	public void runSql(String app) throws AppException {
		if(isLock(app)){
			throw new AppException("003","系统升级中！");
		}
		else{
			new RuningThread(app).start();
		}
	}

	public Boolean isLock(String app) throws AppException {
		return upgradeService.isLocked();
	}

	/**
	 * Only sets the static close flag; the app argument is not used.
	 */
	public void stop(String app) throws AppException {
		RuningThread.isClose = true;
	}

	/**
	 * Only clears the static error flag that getRunInfo reports.
	 */
	public void nest(String app) throws AppException {
		RuningThread.erroring = false;
	}

	/**
	 * Booleans are sent as the strings "true" or "false". Unlike loadComponent, the file list
	 * itself is left out.
	 */
	public Map<String,Object> getRunInfo(String app) {
		Map<String,Object> config = new HashMap<String,Object>();
		config.put("error", RuningThread.erroring + "");
		config.put("filenum", UpgradeEnvironment.filenum);
		config.put("fileerr", UpgradeEnvironment.fileerr);
		config.put("filesecc", UpgradeEnvironment.filesecc);
		config.put("runingnum", UpgradeEnvironment.runingnum);
		config.put("over", UpgradeEnvironment.over + "");
		config.put("log",UpgradeEnvironment.logs);
		return config;
	}

	/**
	 * Each entry gets a fresh UUID as guid, type "file" and its running number as a string.
	 */
	private Map<String, String> createFileInfo(String file,String version,String special,String appid,int i,String path) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("file", file);
		m.put("version", version);
		m.put("special", special);
		m.put("appid", appid);
		m.put("guid", StringUtil.createUUID());
		m.put("type", "file");
		m.put("path",path);
		m.put("num", i+"");
		return m;
	}
	
	/**
	 * Header entries have type "doc" and no file or num keys; filenum subtracts these from the
	 * list size.
	 */
	private Map<String, String> createVersionInfo(String version,String appid) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("version", version);
		m.put("appid", appid);
		m.put("guid", StringUtil.createUUID());
		m.put("type", "doc");
		return m;
	}
	
	  /**
	   * Returns at once when both DAOs report the same guid. isSyn "1" selects views depending on
	   * two fixed datasets; any other value selects views on the dataset named from dsGuid. Each
	   * view is then fully refreshed ('C') on the business database.
	   */
	  public void syncRange(String appid, final String isSyn,final String dsGuid) {
	    CommonJdbcDaoSupport faspdao = InstallManager.newInstance().getDao("fasp");
	    CommonJdbcDaoSupport busdao = InstallManager.newInstance().getDao("bus");
	    String faspdbguid = getDbGuid(faspdao);
	    String busdbguid = getDbGuid(busdao);
	    if (faspdbguid.equals(busdbguid)) {
	      return;
	    }
	    System.out.println("appid:"+appid+"-----isSyn:"+isSyn+"----------code:"+dsGuid);
	    String mvSql = "";
	    if("1".equals(isSyn)){
	     mvSql = "select distinct(mvname) from fasp_t_dependencies t  where appid = '" + escapeLiteral(appid) + "' and "
	    		   +"(dsname='P#FASP_T_PUPCS021' or dsname='P#FASP_T_PUPCS0606')";
	    }else{
	     mvSql = "select distinct(mvname) from fasp_t_dependencies t  where appid = '" + escapeLiteral(appid) + "' and "
	        + "dsname='P#FASP_T_PUP" + escapeLiteral(dsGuid) + "'";
	    }
	    List<Map<String, Object>> mvList = faspdao.queryForList(mvSql);
	    System.out.println("需要刷新的物化视图：:"+mvList);
	    for (Map<String, Object> map : mvList) {
	      busdao.execute("begin DBMS_MVIEW.REFRESH('" + escapeLiteral((String) map.get("mvname")) + "','C'); end;");
	    }
	  }
	
	/**
	 * Steps run in order: grant from the fasp schema to the JNDI user, read the FASP2DBLINK value
	 * (the last row read wins), create P_FASP_SYNC in the business schema only if it is absent,
	 * then call it with that value. Because an existing procedure is never replaced, editing the
	 * text below has no effect where it already exists.
	 */
	public void sync(String appid) {
		CommonJdbcDaoSupport faspdao = InstallManager.newInstance().getDao("fasp");
		CommonJdbcDaoSupport busdao = InstallManager.newInstance().getDao("bus");
		String faspdbguid = getDbGuid(faspdao);
		String busdbguid = getDbGuid(busdao);
		if(faspdbguid.equals(busdbguid))return;
		//应用库授权
		String name = DBDetector.getJNDIInfo().get("userName");
		faspdao.execute("begin P_FASP_GRANT('" + name + "'); end;");
		final Map<String, String> m = new HashMap<String, String>();
		faspdao.query("select * from fw_t_systemset where paramcode='FASP2DBLINK'", new RowMapper() {
			public Object mapRow(ResultSet rs, int i) throws SQLException {
				String data = rs.getString("paramdata");
				m.put("data", data);
				return null;
			}
		});
		
		String proSql = " select * from user_objects t where t.object_type='PROCEDURE' AND t.object_name='P_FASP_SYNC' ";
		java.util.List<Map<String,Object>> proList = busdao.queryForList(proSql);
		if(proList==null || proList.size()==0){
			// When the argument matches a row in USER_DB_LINKS, the procedure creates synonyms
			// over that link for tables and views with the listed prefixes. Otherwise it treats
			// the argument as an owner and creates synonyms for tables the user may SELECT,
			// skipping BIN names. Any failed statement is printed and re-raised.
			busdao.execute("create or replace procedure P_FASP_SYNC(dblink in varchar) is   tmpSql varchar2(4000);   type refcursor is ref cursor;   col_cursor refcursor;   tablename  varchar2(100);   exeSql     varchar2(4000);   V_NUM NUMBER; BEGIN   SELECT COUNT(*) INTO V_NUM FROM USER_DB_LINKS WHERE DB_LINK = UPPER(DBLINK);   IF V_NUM = 1 THEN     tmpSql := 'select table_name as tablename  from FASP_V_USERTABLES@' || dblink ||               ' where table_name like ''FASP_T_%''    or table_name like ''FW_T_%''    or table_name like ''P#FASP_T_%'' union all select view_name as tablename  from user_views@' ||               dblink || ' where  view_name like ''FASP_T_%'' or view_name like ''FW_T_%'' or view_name like ''P#FASP_T_%'' or view_name like ''FASP_V_PUB%'' or view_name like ''FASP_V_PUI%''' ;     open col_cursor for tmpSql;     loop       fetch col_cursor         into tablename;       exit when col_cursor%notfound;       exesql := ' create or replace synonym ' || tablename || ' for ' ||                 tablename || ' @ ' || dblink;       BEGIN         execute immediate exesql;       EXCEPTION WHEN OTHERS THEN         dbms_output.put_line(exesql);         RAISE;       END;     end loop;     close col_cursor;   ELSE     TMPSQL :='SELECT TABLE_NAME TABLENAME FROM USER_TAB_PRIVS WHERE OWNER = '''||DBLINK||''' AND TABLE_NAME NOT LIKE ''BIN%'' AND PRIVILEGE = ''SELECT''' ;     OPEN COL_CURSOR FOR TMPSQL;     LOOP       FETCH COL_CURSOR         INTO TABLENAME;       EXIT WHEN COL_CURSOR%NOTFOUND;       EXESQL := ' CREATE OR REPLACE SYNONYM ' || TABLENAME || ' FOR '||DBLINK||'.'||TABLENAME;       BEGIN         EXECUTE IMMEDIATE EXESQL;       EXCEPTION WHEN OTHERS THEN         DBMS_OUTPUT.PUT_LINE(EXESQL);         RAISE;       END;     END LOOP;     CLOSE COL_CURSOR;   END IF;  end; ");
		}
		busdao.execute("begin P_FASP_SYNC('" + m.get("data") + "'); end;");
	}
	
	
	/**
	 * Drops the synonym only when it exists and points at the fasp schema's owner, so synonyms to
	 * other owners stay. The quoted identifier is case-sensitive, so viewName must match the
	 * stored case.
	 */
	public void syncDel(String appid, String viewName) {
		CommonJdbcDaoSupport faspdao = InstallManager.newInstance().getDao("fasp");
		CommonJdbcDaoSupport busdao = InstallManager.newInstance().getDao("bus");
		String faspdbguid = getDbGuid(faspdao);
		String busdbguid = getDbGuid(busdao);
		if(faspdbguid.equals(busdbguid))return;
		final Map<String, String> fm = new HashMap<String, String>();
		faspdao.query("select t.username from user_users t", new RowMapper() {
			public Object mapRow(ResultSet rs, int i) throws SQLException {
				String data = rs.getString("username");
				fm.put("data", data);
				return null;
			}
		});
		String sql = " select count(*) from user_synonyms t where t.synonym_name = '"+escapeLiteral(viewName)+"' and "
				+ " t.table_owner = upper('"+escapeLiteral(fm.get("data"))+"')";
		int resultCount = busdao.queryForInt(sql);
		if(resultCount>0){
			busdao.execute("drop synonym \""+viewName.replace("\"", "\"\"")+"\"");
		}
	}
	
	/**
	 * Doubles single quotes for use inside a SQL string literal, e.g. O'Neil becomes O''Neil; null
	 * is returned as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	
	/**
	 * Reads tmp_v_dbguid through the given DAO. With several rows the last guid wins, and with
	 * none the result is null.
	 */
	public String getDbGuid(CommonJdbcDaoSupport dao){
		final Map<String,String> m = new HashMap<String,String>();
		dao.query("select * from tmp_v_dbguid", new RowMapper(){
			public Object mapRow(ResultSet rs, int i) throws SQLException {
				String dbguid = rs.getString("guid");
				m.put("dbguid", dbguid);
				return null;
		}});
		return m.get("dbguid");
	}

	/**
	 * Exceptions from the first lookup are swallowed and treated as a miss. On a miss, the app's
	 * upgrade XML must be on the classpath; it is added and the context refreshed before a second
	 * lookup. A null result from either step means no upgrade for the app.
	 */
	private InstallConfig getInstallConfig(String app) throws AppException {
		InstallConfig b = null;
		try{
		b = (InstallConfig)ServiceFactory.getBean("install.init."+app);
		}catch(Exception e){};
		//现加载对应产品spring配置文件
		if(b==null){
			if(this.getClass().getClassLoader().getResourceAsStream(app+"-appupgrade.xml") == null){
				System.out.println("没有找到对应产品配置文件：classpath:"+app+"-appupgrade.xml");
				return null;
			}
			IfmisInitClasspathXmlApplicationContext.getThis().addXml("classpath:"+app+"-appupgrade.xml");
			IfmisInitClasspathXmlApplicationContext.getThis().refresh(true);
		}
		b = (InstallConfig)ServiceFactory.getBean("install.init."+app);
		 if(b == null){
			 System.out.println("没有找到对应产品升级类：install.init."+app);
			 return null;
		 }
		return b;
	}
	
	public Map<String, String> getDBInfo(String appid) {
		return DBDetector.getJNDIInfo();
	}
	
	public void compileSchema(String appid) {
		// Runs dbms_utility.compile_schema on the default DAO's user with compile_all false.
		CommonJdbcDaoSupport.instanceDao().execute(" begin dbms_utility.compile_schema(user,false);end; ");
	}

	/**
	 * Any lookup failure or a missing bean yields null rather than an exception.
	 */
	public String getVersion(String appid) {
		try {			
			 IVersion v = (IVersion) ServiceFactory.getBean("version."+appid);
			 if(v==null) return null;
			 return v.getVersion();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The fasp and nest keys are always present; version is added only when the bean is found.
	 */
	public Map<String,String> getVersion2(String appid) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("fasp", IfmisInitClasspathXmlApplicationContext.FASP_VERSION);
		map.put("nest", IfmisInitClasspathXmlApplicationContext.NEST_VERSION);

		IVersion v;
		try {
			v = (IVersion) ServiceFactory.getBean("version."+appid);
			 if(v!=null) map.put("version", v.getVersion());
		} catch (Exception e) {}
		return map;
	}
	/**
	 * With no config the app maps to an empty string. An exception is printed and leaves the map
	 * empty.
	 */
	public Map<String, String> getHighestVersion(String appid){
		Map<String, String> map = new HashMap<String, String>();
		String version = null;
		try {
			InstallConfig ic = getInstallConfig(appid);
			if(ic==null){
				map.put(appid, "");
				return map;
			}
			InstallManager manager = InstallManager.newInstance();
			manager.init(ic);
			version = manager.getHighestVersion();
			map.put(appid, version);
		}catch (Exception e){
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Synchronized, so calls on one instance run the init-and-check sequence one at a time. With
	 * no config the app maps to null, and an exception is printed and leaves the map empty.
	 */
	public synchronized Map<String,Boolean> isNewVersionAvailable(String appid,String busiVersion) {
	    Map<String,Boolean> map = new HashMap<String, Boolean>();
		try {
			InstallConfig ic = getInstallConfig(appid);
			if(ic==null){
				map.put(appid, null);
				return map;
			}
			InstallManager manager = InstallManager.newInstance();
			manager.init(ic);
			boolean isUpgrade = manager.isNewVersionAvailable(busiVersion);
			map.put(appid,isUpgrade);
		}catch (Exception e){
			e.printStackTrace();
		}
		return map;
	}
}
