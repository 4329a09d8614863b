/*
 * Reads and writes the tables behind application upgrades: registered applications, administrative
 * divisions, fiscal years, current and historical version numbers, the tablespace setting and
 * per-script execution logs. Version tables are reached through the DAO that InstallManager
 * returns for "fasp", while the other queries use the methods inherited from Fasp2DaoSupport. A
 * table named tmp_install works as an upgrade lock: lockUpgrade creates it, isLocked checks
 * whether it exists, and unlockUpgrade drops it. Callers are expected to lock, run the upgrade,
 * then unlock.
 */
package com.zenmelin.businessframework.appupgrade.dao;

import com.zenmelin.businessframework.appupgrade.service.InstallManager;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用升级
 */

public class UpgradeDAO extends Fasp2DaoSupport
{

    /**
     * 获取所有应用
     * 
     * @return
     * @throws AppException
     */
    public List getApps() throws AppException
    {

        String sql = "select * from FW_T_SYSDOMAIN";
        return queryForList(sql);

    }

    /**
     * 省份
     * 
     * @return
     * @throws AppException
     */
    public List getProvinces() throws AppException
    {

        List list = new ArrayList();

        try
        {
            String sql = "select * from FW_T_ADMINDIV";
            list = queryForList(sql);
        }
        catch (Exception e)
        {
            // A query failure is only logged, so callers get an empty list and cannot tell it
            // apart from an empty table.
            logger.warn("\u67e5\u8be2\u6240\u6709\u8d22\u653f\u4fe1\u606f\u51fa\u9519!" + e);
        }

        return list;

    }

    /**
     * 年度
     * 
     * @return
     * @throws AppException
     */
    public List getYears() throws AppException
    {

        String sql = "select * from FW_T_FISCALYEAR";
        return queryForList(sql);

    }

    /**
     * 保存应用版本信息
     * 
     * @throws AppException
     */
    public void saveVersion(String appid, String version) throws AppException
    {

        String guid = "";
        String sql = "select count(1) count from FW_T_SYSVERSION where appid=?";
        Object[] args;

        // The existing row count decides the write below: zero rows means insert, one or more
        // means update. This gives a single version row per appid.
        int count = InstallManager.newInstance().getDao("fasp").queryForInt(sql, new Object[] { appid });

        if (count == 0)
        {
            guid = StringUtil.createUUID();
            // updatetime is stored as text in yyyy-mm-dd form taken from the database clock, not
            // the application server's clock.
            sql = "insert into FW_T_SYSVERSION(guid,appid,version,updatetime) values(?,?,?,to_char(sysdate,'yyyy-mm-dd'))";
            // String.valueOf on a null String returns the text "null", so a null appid or version
            // is stored as that word rather than as SQL NULL.
            args = new Object[] { guid, String.valueOf(appid), String.valueOf(version) };

        }
        else
        {
            sql = "update FW_T_SYSVERSION set version=?,updatetime=to_char(sysdate,'yyyy-mm-dd') where appid=?";
            args = new Object[] { String.valueOf(version), String.valueOf(appid) };

        }
        InstallManager.newInstance().getDao("fasp").update(sql, args);

    }

    /**
     * 保存应用历史版本
     * @param appid
     * @param tvVersion
     * @param version
     * @throws AppException
     */
    public void saveVersionLog(String appid, String tvVersion, String version) throws AppException
    {
        // updateoptiontime is a 14-character yyyymmddhh24miss string, so log rows sort by time
        // when ordered as text. Every call adds a row, even when the version is unchanged.
        String sql = "insert into FW_T_SYSVERSIONLOG(guid,appid,version,updateoptiontime) values(?,?,?,to_char(sysdate,'yyyymmddhh24miss'))";

        Object[] args = new Object[] { StringUtil.createUUID(), appid, version };
        InstallManager.newInstance().getDao("fasp").update(sql, args);
    }
    

    /**
     * 获取应用当前版本
     * 
     * @return
     * @throws AppException
     */
    public Map getVersion() throws AppException
    {

        Map m;
        Map rs = new HashMap();

        try
        {
            String sql = "select * from fw_t_sysversion";

            List list = InstallManager.newInstance().getDao("fasp").queryForList(sql);
            for (int i = 0; i < list.size(); i++)
            {

                m = (Map) list.get(i);
                // Builds a map from appid to version. If a row has a null appid or version,
                // toString fails, the warning below is logged and only the rows read so far are
                // returned.
                rs.put(m.get("appid").toString(), m.get("version").toString());

            }
            
            return rs;

        }
        catch (Exception e)
        {
            logger.warn("\u67e5\u8be2\u7248\u672c\u4fe1\u606f\u51fa\u9519\uff01 " + e);
        }

        return rs;

    }

    /**
     * 锁表
     * 
     * @return true 锁表成功，false锁表失败
     * @throws AppException
     */
	public boolean lockUpgrade() throws AppException {

		boolean flag = true;

		try {
			// The create fails if tmp_install already exists, and that failure is what stops a
			// second upgrade from taking the lock. Any failure becomes AppException "002".
			execute("create  table tmp_install(id varchar2(50) not null )");

		} catch (Exception e) {

			flag = false;
			throw new AppException("002", "\u9501\u8868\u53d1\u751f\u9519\u8bef" + e.toString() );
		}

		return flag;
	}
    
    
	/**
	 * 加载部门区划
	 * 
	 * @return
	 */
	public List getAdmdivList() {
		
		String provinceViewSql = " select count(*) from user_views where VIEW_NAME ='FASP_T_PUBPROVINCE' ";

		String tempSql = "";
		// When the view FASP_T_PUBPROVINCE is missing from the current schema, the division rows
		// come from the first source; otherwise they come from the second.
		if (queryForInt(provinceViewSql) == 0) {
			tempSql = "  P#FASP_T_PUPfasp001  ";
		} else {
			tempSql = "  P#FASP_T_PUPCS021  ";
		}
		
		// 查询部门区划信息
		StringBuffer sqlbuffer = new StringBuffer();
		sqlbuffer.append(" select x.code, ");
		sqlbuffer.append(" x.name, ");
		sqlbuffer.append(" x.isleaf, ");
		sqlbuffer.append(" x.levelno, ");
		sqlbuffer.append(" x.a c1, ");
		// c1, c2 and c3 are the 2-, 4- and 6-character code prefixes. A prefix is null when its
		// last segment is missing, so code "8701" gives c1 "87", c2 "8701" and c3 null.
		sqlbuffer.append(" decode(x.b, null, null, x.a || x.b) c2, ");
		sqlbuffer.append(" decode(x.c, null, null, x.a || x.b || x.c) c3 ");
		sqlbuffer.append(" from (SELECT t.code, ");
		sqlbuffer.append(" t.name, ");
		sqlbuffer.append(" case ");
		// For codes beginning with '87' the stored level is kept, and every other code's level is
		// lowered by one.
		sqlbuffer.append(" when t.code like '87%' then ");
		sqlbuffer.append(" t.levelno ");
		sqlbuffer.append(" else ");
		sqlbuffer.append(" t.levelno - 1 ");
		sqlbuffer.append(" end levelno, ");
		sqlbuffer.append(" t.isleaf, ");
		// In Oracle, substr with start 0 acts like start 1, so a, b and c are the characters at
		// positions 1-2, 3-4 and 5-6 of the code.
		sqlbuffer.append(" substr(t.code, 0, 2) a, ");
		sqlbuffer.append(" substr(t.code, 3, 2) b, ");
		sqlbuffer.append(" substr(t.code, 5, 2) c, ");
		// rn is the sort key: code '87' sorts as '0', '8700' as '1', and every other code sorts by
		// its own text.
		sqlbuffer.append(" decode(t.code, '87', '0', '8700', '1', t.code) rn ");
		// The year comes from the logged-in user and is added as a literal in quotes, so
		// getCurrentUser must return a user with a non-null year.
		sqlbuffer.append(" FROM ").append(tempSql).append(" T where t.status='1' and t.year = '").append(SecureUtil.getCurrentUser().getYear().intValue()).append("') x ");

		// A row is kept when its 2-, 4- or 6-character prefix equals one of the shortest codes in
		// fw_t_admindiv.
		sqlbuffer.append(" where x.a in (select code ");
		sqlbuffer.append(" from fw_t_admindiv t ");
		sqlbuffer.append(" where length(t.code) = ");
		sqlbuffer.append(" (select min(length(code)) from fw_t_admindiv)) ");
		sqlbuffer.append(" or x.a || x.b in ");
		sqlbuffer.append(" (select code ");
		sqlbuffer.append(" from fw_t_admindiv t ");
		sqlbuffer.append(" where length(t.code) = ");
		sqlbuffer.append(" (select min(length(code)) from fw_t_admindiv)) ");
		sqlbuffer.append(" or x.a || x.b || x.c in ");
		sqlbuffer.append(" (select code ");
		sqlbuffer.append(" from fw_t_admindiv t ");
		sqlbuffer.append(" where length(t.code) = ");
		sqlbuffer.append(" (select min(length(code)) from fw_t_admindiv)) ");
		sqlbuffer.append(" order by rn ");
		List<Map> list = this.queryForList(sqlbuffer.toString());
		
		String sql = " select codemode from fasp_t_dicds t where t.code='CS021' ";
		List rs = queryForList(sql);
		// Expects CS021 to have a row in fasp_t_dicds. An empty result makes get(0) throw
		// IndexOutOfBoundsException.
		Map m = (Map) rs.get(0);
		String codemode = m.get("codemode").toString();
		// codemode lists segment lengths separated by hyphens. For "2-2-2" the running lengths are
		// 2, 4 and 6.
		String[] code = codemode.split("-");
		// 按编码规则的累计长度重新确定级次
		for (Map map : list) {
			int codelength = 0;
			for (int i = 0; i < code.length; i++) {
				codelength += Integer.parseInt(code[i]);

				String c = map.get("code").toString();
				// The level becomes the position of the first running length that equals the code
				// length, counted from 1. With "2-2-2", a 4-character code gets levelno 2. A code
				// whose length matches none keeps the levelno computed in SQL.
				if (c.length() == codelength) {
					map.put("levelno", i + 1);
					break;
				}

			}
		}
		// --查询部门区划end----
		return list;

	}

    /**
     * 判断是否已锁定
     * 
     * @return
     * @throws AppException
     */
    public boolean isLocked() throws AppException
    {

        int rs;

        try
        {
            // Oracle stores unquoted table names in upper case, so the name is upper-cased before
            // it is compared with user_tables.
            rs = queryForInt("select COUNT(*) from user_tables t where t.table_name = UPPER('tmp_install')");

            if (rs <= 0)
            {
                return false;
            }
            else
            {
                return true;
            }

        }
        catch (Exception e)
        {
			throw new AppException("001", "\u67e5\u8be2\u662f\u5426\u9501\u5b9a\u53d1\u751f\u9519\u8bef" + e.toString());
		}

    }

    /**
     * 解锁
     * 
     * @return true 解锁成功，false解锁失败
     * @throws AppException
     */
    public boolean unlockUpgrade() throws AppException
    {

        boolean flag = true;

        try
        {
            // Dropping tmp_install releases the lock. If the table is absent, the drop fails and
            // AppException "003" is thrown.
            execute("drop table tmp_install");
        }
        catch (Exception e)
        {

            flag = false;
            throw new AppException("003", "\u89e3\u9501\u53d1\u751f\u9519\u8bef" + e.toString());
        }

        return flag;

    }

    /**
     * 获取应用当前版本
     * 
     * @param appid 应用名称,如stm等
     * @return
     */
    public String getCurrentVersion(String appid) throws Exception
    {
        try
        {

            List<Map> list = InstallManager.newInstance().getDao("fasp").queryForList("select * from FW_T_SYSVERSION t where t.appid=?", new Object[] { appid });

            // "V0_0_0_0" is returned only when there is no row; any error is thrown to the caller.
            if (list == null || list.size() <= 0)
                return "V0_0_0_0";

            // If several rows share the appid, only the first row's version is returned.
            return list.get(0).get("version").toString();
        }
        catch (Exception e)
        {
            // The stack trace is printed here and the same exception is then rethrown unchanged to
            // the caller.
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 根据脚本判断补丁是否有错误
     * 
     * @param appid
     * @param version
     * @param fileName
     * @return
     * @throws Exception
     */
    public boolean getErrorFile(String appid, String version, String fileName) throws Exception
    {
        String sql = "select count(1) from FW_T_UPGRADEFILE where appid=? and version=? and filename=?";
        // Returns true when at least one FW_T_UPGRADEFILE row matches the appid, version and file
        // name.
        if (InstallManager.newInstance().getDao("fasp").queryForInt(sql, new Object[] { appid, version, fileName }) > 0)
            return true;
        return false;

    }
    

    /**
     * 注册应用
     * 
     * 
     * @param appid
     * @param ip
     * @param domainport
     * @param domainmark
     * @param ismain
     * @throws Exception
     */
    public void saveRegInfo(String appid, String ip, String domainport, String domainmark, String ismain) throws Exception
    {
        String sql = "insert into FW_T_SYSDOMAIN(appid,domainip,domainport,domainmark,islocal) values(?,?,?,?,?)";
        // The ismain argument is stored in the islocal column, which getIsLocal later reads back.
        update(sql, new Object[] { String.valueOf(appid), String.valueOf(ip), String.valueOf(domainport),
                String.valueOf(domainmark), String.valueOf(ismain) });

    }
    
    /***
     * 保存省份
     * 
     * @throws Exception
     */
    public void saveProvinces(String code,String name,String supercode) throws Exception
    {

        String sql = "delete from fw_t_admindiv where code = ?";
        // Deleting before inserting makes this a replace for the given code, so calling it again
        // with the same code leaves one row.
        update(sql, new Object[]{String.valueOf(code)});
        sql = "insert into fw_t_admindiv(code,name,supercode) values (?,?,?)";
        update(sql, new Object[]{String.valueOf(code), String.valueOf(name), String.valueOf(supercode)});
    }
    
    /**
     * 保存年度
     * 
     * @param year
     * @throws Exception
     */
    public void saveYears(String year) throws Exception
    {
        String sql = "delete from fw_t_year where year = ?";
        update(sql,new Object[]{year});
        sql = "insert into fw_t_year(year,isdefault) values (?,?)";
        // The new year is always inserted with isdefault "1". Other years' isdefault values are
        // not changed.
        update(sql,new Object[]{year,"1"});
    }

    /**
     * 判断当前应用是否为主应用
     * 
     * @param ip
     * @param port
     * @param domainmark
     * @return
     * @throws Exception
     */
    public int getIsLocal(String ip, String port, String domainmark) throws Exception
    {
        String sql = "select islocal from fw_t_sysdomain where domainip=? and domainport=? and domainmark=?";
        // Returns the islocal value stored for the matching ip, port and domain mark, as written
        // by saveRegInfo.
        return queryForInt(sql, new Object[] { ip, port, domainmark });
    }

    /**
     * 将修改后的字符串更新到系统表空间关系对照表
     */
    public void saveTabSpace(String tabspace) throws AppException{
    	// The tablespace setting is kept as one row keyed by province '999999' and year '9999'. It
    	// is deleted first so the insert does not duplicate it.
    	String sql = "delete from FASP_T_DICTABLESPACECOMPARE where year = '9999' and province='999999'";
    	update(sql);
    	
    	sql = "insert into FASP_T_DICTABLESPACECOMPARE(guid,PROVINCE,YEAR,TABLESPACENAME) values ('1','999999','9999',?)"; 
    	update(sql,new Object[]{tabspace});
    	
    }
    
    /**
	 * 保存脚本运行状态
	 * GUID, APPID, SCRIPTNAME, SCRIPTPATH,STATUS,EXCUTETIME,ERRORINFO
	 */
	public void saveScriptExcuteLog(List list) {
		try {
			String sql = "insert into fw_t_sysupgradelog (GUID, APPID, SCRIPTNAME, SCRIPTPATH, STATUS, EXCUTETIME, ERRORINFO) VALUES (?,?,?,?,?,?,?)";
			// The list supplies the bind values in column order, so it must hold exactly seven
			// items, from GUID to ERRORINFO.
			update(sql, list);
		} catch (Exception e) {
			// The failure is logged and not rethrown, so an upgrade continues when the log table
			// cannot be written. The log message reads indexes 0 to 6, so a list with fewer than
			// seven items throws inside this handler.
			logger.error("\u5f53\u524d\u4e0d\u5b58\u5728\u811a\u672c\u8fd0\u884c\u72b6\u6001\u65e5\u5fd7\u8868\uff0c\u65e5\u5fd7\u663e\u793a\u4fe1\u606f\u5982\u4e0b:" + list.get(0) + " " + list.get(1) + " " + list.get(2) + " " + list.get(3) + " " + list.get(4) + " " + list.get(5) + " " + list.get(6));
		}
	}


}
