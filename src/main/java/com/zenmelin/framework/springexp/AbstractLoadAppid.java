/*
 * Loads domain rows through a configured SQL query and maps each row into a CommonDTO. The rows
 * are indexed by appid and by year_province, so callers can get per-module connection info that
 * falls back to the default year and province. init calls getDomainInfo, which calls loadAppid2DB
 * and then filterDomain; filterDomain fills the shared dtos, defdtos and myappdto state and picks
 * the appids whose domain mark prefixes the subclass's getDomainName. When loading fails, or when
 * common or fasp is picked, the instance marks itself as the platform domain. initAppupgrade
 * replaces this state with fixed common and fasp entries, and reset clears it and reloads.
 */
package com.zenmelin.framework.springexp;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.db.DBDetector;
import com.zenmelin.framework.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public abstract class AbstractLoadAppid implements ILoadAppid{
    public static Logger logger = Logger.getLogger(AbstractLoadAppid.class);
    /**
     * Holds the appids this server runs as a domain. It stays null until the first load, and init
     * uses that null to decide whether to load.
     */
    private Collection<String> appids = null;
    /**
     * Holds the DTOs whose domain mark matched getDomainName; both reset methods clear it.
     */
    private final Collection<CommonDTO> myappdto = new ArrayList<CommonDTO>();
    private static final String DOMAINMARK ="domainmark";
	/**
	 * Taken from the matching rows in filterDomain; when several rows match, the last one
	 * processed wins.
	 */
	private String rootpath = "";
	private String crootpath = "";
    public String getRootPath(){
    	return rootpath;
    }
    public String getContentRootPath(){
    	return crootpath;
    }
    public void setContentRootPath(String crootpath){
    	this.crootpath = crootpath;
    	if (guid == null) {
            StringBuffer bs = new StringBuffer();
            for(String s:appids){
            	bs.append(s);
            }
            bs.append(crootpath);
        }
    }
    
    /**
     * Keys are appid, then year_province: year 2024 with province 999999 gives the key
     * "2024_999999".
     */
    private  final Map<String,Map<String,CommonDTO>> dtos = new HashMap<String,Map<String,CommonDTO>>();//模块中所有子模块对应配置信息
    /**
     * Keeps one DTO per appid; when an appid has several rows, the last row filterDomain sees
     * replaces the earlier ones.
     */
    private final Map<String,CommonDTO> defdtos = new HashMap<String,CommonDTO>();
	/**
	 * Set by getDomainInfo, setThisIsCommon or initAppupgrade; neither reset method turns it back
	 * off.
	 */
	private boolean isCommon = false;//当前作为主域来启动标识
	/**
	 * Reads the columns that may be absent inside try blocks, so a failing read falls back to a
	 * default or is skipped instead of aborting the row.
	 */
	private static final RowMapper rm = new RowMapper() {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            CommonDTO dto = new CommonDTO();
            dto.put("appid", rs.getString("appid"));
            dto.put("domainip", rs.getString("domainip"));
            dto.put("domainport", rs.getString("domainport"));
            dto.put("domainmark", rs.getString(DOMAINMARK));
            dto.put("appname", rs.getString("appname"));
            String isLocal=rs.getString("islocal");
            dto.put("islocal", isLocal);
            String appid = rs.getString("appid");
            String datatype="";
            try { 
            	datatype = rs.getString("datatype");
            }catch(Exception e){
            	
            }
            String dsGuid = "";
            String dsName = "";
            // If either dsguid or dataname cannot be read, both are set to empty.
            try{
            	dsGuid = rs.getString("dsguid");
            	dsName = rs.getString("dataname");
            }catch(Exception e){
            	dsGuid = "";
            	dsName = "";
            }
            dto.put("dsname", dsName);
            dto.put("dsguid", dsGuid);
            
            // && binds tighter than ||, so a row qualifies when islocal is "1" or its appid is xch
            // or fuds; qualifying rows build dsinfo from the JNDI url and user name given by
            // DBDetector instead of from the row's own columns.
            if(isLocal!=null && isLocal.equals("1")||(appid.equals("xch"))||(appid.equals("fuds"))){
            	Map<String,String> map = DBDetector.getJNDIInfo();
            	String dbUrl = map.get("url");
            	// Drops everything up to and including the first '@', so "user/pw@h:1521:sid"
            	// becomes "h:1521:sid".
            	int index = dbUrl.indexOf("@");
            	if(index != -1){
            		dbUrl = dbUrl.substring(index+1);
            	}
            	// A three-part form without a slash becomes host:port/sid, so "h:1521:sid" turns
            	// into "h:1521/sid"; with user "app" the stored dsinfo is "H:1521/SID:APP".
            	if(!dbUrl.contains("/")) {
            		String[] parts = dbUrl.split(":");
            		if(parts.length == 3){
            			dbUrl ="" + parts[0]+":"+parts[1] + "/" + parts[2];
            		}
            	}
            	
            	dbUrl=dbUrl+":"+map.get("userName");
            	dto.put("dsinfo", dbUrl.toUpperCase());
            }else{
	            try {
	                // getString gives null for SQL NULL, and string concatenation writes that as
	                // "null", so the contains check leaves dsinfo unset when any of the four parts
	                // is NULL.
	                String dsinfo=rs.getString("dataip")+":"+rs.getString("dataport");
	                dsinfo=dsinfo+"/"+rs.getString("dataschme");
	                dsinfo=dsinfo+":"+rs.getString("datausername");
	                if(!dsinfo.contains("null")) {
		                dto.put("dsinfo", dsinfo.toUpperCase());
	                }
	            }catch (Exception e) {
	                dto.put("dsinfo", "");
	            }
            }
            try {
                dto.put("partitiontype", rs.getString("partitiontype"));
            }
            catch (Exception e) {
                dto.put("partitiontype", "");
            }
            try {
                // A NULL year or province is stored as 9999 or 999999, the default codes used by
                // the fallback keys in getDTOByAppid.
                dto.put("year", (rs.getString("year")==null)?"9999":rs.getString("year"));
                dto.put("province", (rs.getString("province")==null)?"999999":rs.getString("province"));
            }catch (Exception e) {
            	System.out.println("版本需要升级");
                dto.put("year", "9999");
                dto.put("province", "999999");
            }
            try {
            	// A NULL rootpath is stored as empty; if the column cannot be read, no rootpath
            	// entry is stored at all.
            	dto.put("rootpath", (rs.getString("rootpath")==null)?"":rs.getString("rootpath"));
            } catch (Exception e) {
            	System.out.println("版本需要升级");
            }
            return dto;
        }
    };

    /**
     * Maps each row to its column_name, which is used to list the columns of FW_T_SYSDOMAIN.
     */
    private static final RowMapper rmJudge = new RowMapper() {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

            return rs.getString("column_name");
        }
    };
    /**
     * 获取所有业务模块相关配置信息
     */
    public Map<String,Map<String,CommonDTO>> getAppCommons(){
    	// Returns the internal map itself, so changes made by a caller affect later lookups.
    	return dtos;
    }
    public Map<String, CommonDTO> getAllApp(){
    	return defdtos;
    }
    public CommonDTO getDTOByAppid(String appid){
    	// Returns null when nothing has been loaded; a request for common with no common entry is
    	// answered with the fasp entry.
    	if(defdtos==null||defdtos.size()==0){
    		return null;
    	}
    	if (appid.equals("common") && defdtos.get(appid) == null) {
            appid = "fasp";
        }
    	return defdtos.get(appid);
    }
    public Collection<CommonDTO> getAppDTO(){
    	return myappdto;
    }
    /**
     * 根据appid、年度、地域加载模块连接信息
     * @param appid 模块名
     * @param year 年度
     * @param province 地域 
     */
    public CommonDTO getDTOByAppid(String appid,String year,String province) {
    	logger.debug("主域加载项:::::::获取财年财政信息");
    	if(dtos==null||dtos.size()==0){
    		return null;
    	}
        // A blank year or province is replaced by the default code before the lookup key is built.
        if (year == null || year.trim().length() == 0) {
            year = "9999";
        }
        if (province == null || province.trim().length() == 0) {
            province = "999999";
        }
        // Tries year_province, then 9999_province, then year_999999, and finally the appid's
        // defdtos entry. For example, with year 2024, province 123 and only a "9999_123" entry
        // stored, the second key matches.
        Map<String,CommonDTO> map = dtos.get(appid);//模块中所有子模块对应配置信息
        // An appid with no indexed rows returns null here without looking in defdtos.
        if(map==null)
        	return null;
        else
        	if(map.get(year+"_"+province)!=null){//存在指定财年下指定财政模块信息
        		return map.get(year+"_"+province);
        	}else //不存在指定财年下指定财政模块信息 寻找默认财年下指定的财政模块信息
        		if(map.get("9999_"+province)!=null){
        		 return map.get("9999_"+province);
        	}else //不存在默认财年下指定的财政模块信息 则寻找指定财年下默认的财政模块信息
        		if(map.get(year+"_999999")!=null){
        		 return map.get(year+"_999999");
        	}else //无配置则获取默认配置模块
        		return defdtos.get(appid);
    }
    protected List<CommonDTO> loadAppid2DB(DataSource ds) throws AppException {
        try {
            String querySql = SqlFactory.getSQL("common","loadappid");
            // Reads column names from Oracle's user_tab_cols view; when a DSGUID column exists,
            // the loadappidwithds query is used instead of loadappid.
            List<String> columnsList= (List<String>)CommonJdbcDaoSupport.instanceDao(ds).query("select column_name from user_tab_cols where table_name='FW_T_SYSDOMAIN'", rmJudge);
            if(columnsList.contains("DSGUID")){
                querySql = SqlFactory.getSQL("common","loadappidwithds");
            }
            List<CommonDTO> list = (List<CommonDTO>) CommonJdbcDaoSupport.instanceDao(ds).query(querySql, rm);
            // Zero rows counts as a failure. The throw is caught by the catch below and rethrown,
            // so every failure reaches the caller as AppException.
            if (list.size() == 0)
                throw new AppException("", "");
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("", "");
        }
    }
    public Collection<String> getAppid(){
    	return appids;
    }
    /**
     * 取了自身或者fasp或者common
     */
    public Collection<String> init(DataSource ds) {
        // Loads only once: after the first call, appids is non-null and is returned whatever ds is
        // passed. reset sets it back to null to force a reload.
        if (appids != null)
            return appids;
        return getDomainInfo(ds);
    }
    private Collection<String> getDomainInfo(DataSource ds) {
        Set<String> list = null;
        try {
            list = filterDomain(loadAppid2DB(ds));
        } catch (AppException e1) {
            // If loading fails, the domain set falls back to common and fasp.
            list = new HashSet<String>();
            list.add("common");
            list.add("fasp");
        }
        // When common or fasp is present, both are added, guid becomes fasp and the platform flag
        // is set. The loop breaks right after the adds, because the next iteration step may throw
        // ConcurrentModificationException once the set has changed.
        for (String s : list) {
            if ("common".equals(s) || "fasp".equals(s)) {
                logger.info("当前启动域是平台域");
                isCommon = true;
                list.add("common");
                list.add("fasp");
                guid = "fasp";
                break;
            }
        }
        // Stores the set that is returned, so later changes through appids also show up in the
        // caller's collection.
        appids = list;
        return appids;         
    }
    public boolean isCommon(){
    	return isCommon;
    }
    /**
     * For every row, indexes it in dtos and defdtos and sets islocal to "0" unless it is "1". A
     * row is selected when getDomainName starts with its domain mark.
     */
    public Set<String> filterDomain(List<CommonDTO> list){
    
    	Set<String> ret = new HashSet<String>();
    	String domianName = getDomainName();
    	for (CommonDTO dto:list) {
    		if(dtos.get(dto.getString("appid"))==null){//dtos:所有子模块信息dto
    			dtos.put(dto.getString("appid"),new HashMap<String,CommonDTO>());
    		}
    		dtos.get(dto.getString("appid")).put(dto.getString("year")+"_"+dto.getString("province"),dto);//存放模块
    		defdtos.put(dto.getString("appid"), dto);
    		if(dto.getString("islocal")==null || !"1".equals(dto.getString("islocal"))){
    			dto.put("islocal","0");
    		}
    		// indexOf == 0 is a prefix test: the domain name "abc-node" matches the mark "abc" but
    		// not the mark "node".
    		if (domianName.indexOf(dto.getString(DOMAINMARK)) == 0) {
    			dto.put("isDomain", Boolean.TRUE);
    			ret.add(dto.getString("appid"));
    			// Each matching row overwrites rootpath, so the last match processed decides it.
    			rootpath = dto.getString("rootpath");
    			myappdto.add(dto);
            }
    	}
    	return ret;
    }
    /**
     * Subclasses supply the name that each row's domain mark is compared against.
     */
    public abstract String getDomainName();
    public void setThisIsCommon(){
    	isCommon = true;
    }
    /**
     * {@inheritDoc}
     * @see com.zenmelin.framework.springexp.ILoadAppid#initAppupgrade()
     */
    public void initAppupgrade() {
        // Builds common and fasp entries that carry this server's domain name, the default year
        // and province, and isDomain set to true.
        CommonDTO com1 = new CommonDTO();
        com1.put("appid", "common");
        com1.put("domainip", "");
        com1.put("domainport", "");
        com1.put(DOMAINMARK, getDomainName());
        com1.put("appname", "common");
        com1.put("isDomain",Boolean.TRUE);
        com1.put("islocal", "1");
        com1.put("rootpath", "");
        com1.put("year", "9999");
        com1.put("province", "999999");
        
        CommonDTO fasp = new CommonDTO();
        fasp.put("appid", "fasp");
        fasp.put("domainip", "");
        fasp.put("domainport", "");
        fasp.put(DOMAINMARK, getDomainName());
        fasp.put("appname", "平台-支撑平台");
        fasp.put("isDomain", Boolean.TRUE);
        fasp.put("islocal", "1");
        fasp.put("rootpath", "");
        fasp.put("year", "9999");
        fasp.put("province", "999999");
        // Only defdtos is replaced; dtos and myappdto are kept as they are.
        defdtos.clear();
        defdtos.put("common", com1);
        defdtos.put("fasp", fasp);
        isCommon = true;
        // An empty, non-null appids makes init return at once without querying the database.
        appids = new HashSet<String>();
        appupgrade = true;
    }
    private  boolean appupgrade = false;
    /**
     * {@inheritDoc}
     * @see com.zenmelin.framework.springexp.ILoadAppid#isAppupgrade()
     */
    public boolean isAppupgrade() {
        return appupgrade;
    }
    private String dbguid = null;
    public String getDbGuid(){
        // Queries tmp_v_dbguid lazily with the default DAO; each row overwrites dbguid, so the
        // last row wins. With no rows, dbguid stays null and the query runs again on the next
        // call.
        if(dbguid==null){
            CommonJdbcDaoSupport.instanceDao().query("select * from tmp_v_dbguid", new RowMapper() {
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    dbguid = rs.getString("guid");
                    return null;
                }
            });
        }
        return dbguid;
    }
    /**
     * Set to fasp when the platform domain is detected, and set back to null by both reset
     * methods.
     */
    private String guid = null;
    /**
     * {@inheritDoc}
     * @see com.zenmelin.framework.springexp.ILoadAppid#getGuid()
     */
    public String getGuid() {
        return guid;
    }
    private static String zkServerAddress = null;
    private static Boolean zkServerStartup = null; 
	public String getZkAddress() {
		// Static and shared by all instances; if the property is missing, the field stays null and
		// the property is read again on each call.
		if(zkServerAddress == null){
			zkServerAddress = System.getProperty("fasp2.zkserver.address");
		}
		return zkServerAddress;
	}
	public boolean isZkStrat() {
		if(zkServerStartup == null){
			// Caches true only when the property is exactly "true"; a missing property caches
			// false.
			zkServerStartup = "true".equals(System.getProperty("fasp2.zkserver.startup"));
		}
		return zkServerStartup;
	}
	
	/**
	 * Created once per instance and kept for that instance's lifetime.
	 */
	private String serverGuid = StringUtil.createUUID();

	/*
	 * 
	 * 本guid只服务器静态创建，重启后才更新
	 * 
	 * @see com.zenmelin.framework.springexp.ILoadAppid#getServerGuid()
	 */
	public String getServerGuid() {
		return serverGuid;
	}
    /**
     * Clears the loaded state except isCommon and appupgrade, then reloads through init(null),
     * which passes a null DataSource to loadAppid2DB.
     */
    public void reset(){
    	appids=null;
    	myappdto.clear();
    	guid = null;
    	defdtos.clear();
    	dtos.clear();
    	init(null);
    }
    	/**
    	 * Requires appids to be non-null. The appid is added to the current set; then
    	 * getDomainInfo(null) rebuilds the state and assigns a freshly loaded set to appids.
    	 */
    	public void reset(String appid){
	    	appids.add(appid);
	    	myappdto.clear();
	    	guid = null;
	    	defdtos.clear();
	    	dtos.clear();
	    	getDomainInfo(null);
    }
}
