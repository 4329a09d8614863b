/*
 * Reads and writes scheduling and collection settings for data items, and builds Oracle DDL for
 * collection tables from their column metadata. Scheduler rows in FASP_T_MUDATASCHEDULER are saved
 * and updated through a framework DAO looked up lazily by bean name, while the other queries and
 * statements run through the inherited queryForList and execute. SQL is mostly assembled by string
 * concatenation: caller-supplied values pass through escapeSql before being quoted, and the DDL
 * table name is checked by checkTableName. Collection settings in FASP_T_MUCOLLECTCONF are
 * upserted by code, and the timer settings in FASP_T_MUTIMMERINFO are updated with no row filter.
 */
package gov.calridor.fasp2.mu.datacollect.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCollectDao extends Fasp2DaoSupport {

	/** 持久化数据的表名 */
	private final static String TABLE_NAME = "FASP_T_MUDATASCHEDULER";

	/**
	 * Filled on first use by getFasp2DaoSupport; only sava and update go through it.
	 */
	private Fasp2DaoSupport fasp2Dao = null;

	/**
	 * Looks up the "fasp2.dao" bean on the first call and reuses the cached instance afterwards.
	 */
	private Fasp2DaoSupport getFasp2DaoSupport() {
		if (this.fasp2Dao == null)
			this.fasp2Dao = (Fasp2DaoSupport) ServiceFactory
					.getBean("fasp2.dao");
		return this.fasp2Dao;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside one SQL literal, so it's becomes it''s; a
		// null argument is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	// 校验表名是否符合Oracle非引号标识符规则（可带模式名前缀）
	private static String checkTableName(String tablename) {
		// The trimmed name must start with a letter and hold only letters, digits, _, $ and #,
		// with at most one dotted schema prefix: "SCHEMA.T_1" passes, while "1T", "A.B.C" or null
		// throws.
		if (tablename == null
				|| !tablename.trim().matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?")) {
			throw new IllegalArgumentException("表名不合法: " + tablename);
		}
		return tablename.trim();
	}

	/**
	 * Inserts one scheduler row under a new UUID, copying the caller's "cron" entry into the
	 * schcron key; keys missing from datamap are put into the row map as null. An AppException is
	 * printed and 0 is returned.
	 */
	public int sava(Map datamap) {
		String guid = null;
		int num = 0;
		Map<String, Object> dto = new HashMap<String, Object>();
		try {
			guid = StringUtil.createUUID();
			dto.put("guid", guid);
			dto.put("code", datamap.get("code"));
			dto.put("name", datamap.get("name"));
			dto.put("schtype", datamap.get("schtype"));
			dto.put("schcron", datamap.get("cron"));
			dto.put("tablename", datamap.get("tablename"));
			dto.put("schsource", datamap.get("schsource"));
			num = this.getFasp2DaoSupport().save(dto, TABLE_NAME);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return num;
	}

	@Override
	public int update(Map datamap, String guid) {
		int num = 0;
		Map<String, Object> dto = new HashMap<String, Object>();
		try {
			dto.put("guid", guid);
			dto.put("code", datamap.get("code"));
			dto.put("name", datamap.get("name"));
			dto.put("schtype", datamap.get("schtype"));
			dto.put("schcron", datamap.get("cron"));
			dto.put("tablename", datamap.get("tablename"));
			dto.put("schsource", datamap.get("schsource"));
			num = this.getFasp2DaoSupport().updateByPK(dto,"guid", TABLE_NAME);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return num;
	}
	
	public void updatePublishConfig(Map dataMap){
		StringBuffer sql = new StringBuffer();
		// There is no WHERE clause, so every row in FASP_T_MUTIMMERINFO is updated. Each column
		// is written after a comma; the comma before the first one is dropped.
		sql.append("update FASP_T_MUTIMMERINFO set");
		if(dataMap.get("month")!=null){
			sql.append(" ,month='"+escapeSql(dataMap.get("month").toString())+"'");
		}
		if(dataMap.get("day")!=null){
			sql.append(" ,day='"+escapeSql(dataMap.get("day").toString())+"'");
		}
		if(dataMap.get("hour")!=null){
			sql.append(" ,hour='"+escapeSql(dataMap.get("hour").toString())+"'");
		}
		if(dataMap.get("minute")!=null){
			sql.append(" ,minute='"+escapeSql(dataMap.get("minute").toString())+"'");
		}
		if(dataMap.get("cron")!=null){
			sql.append(" ,cron='"+escapeSql(dataMap.get("cron").toString())+"'");
		}
		// For month=1 and cron=x the built text "set ,month='1' ,cron='x'" becomes "update
		// FASP_T_MUTIMMERINFO set month='1' ,cron='x'".
		this.execute(sql.toString().replaceFirst("set ,", "set "));
	}
	
	/**
	 * Returns a new empty map on each call.
	 */
	public Map configInit(){
		Map map = new HashMap();
		return map;
	}

	/**
	 * Returns every scheduler row whose code equals the argument exactly.
	 */
	public List<FaspDTO> findByCode(String code) {
		String sql = "select * from "+TABLE_NAME+" where code='"+escapeSql(code)+"'";
		List<FaspDTO> list = (List<FaspDTO>) this.queryForList(sql);
		
		return list;
	}
	
	public List getAllTableInfo(String typeGuid){
		List list = new ArrayList();
		StringBuffer sql = new StringBuffer();
		sql.append(" select info.* ");
		sql.append(" from fasp_t_mudatainfo info ");
		// rank() numbers each code's published versions from the highest version down, so rn = 1
		// keeps only the latest published version of each code; tied top versions all rank 1 and
		// are all kept.
		sql.append(" left join (select rank() over(partition by t.code order by t.version desc) rn, ");
		sql.append(" t.guid ");
		sql.append(" from fasp_t_mudatainfo t where t.publishstate='01') a ");
		sql.append(" on info.guid = a.guid ");
		// Filtering on a.rn drops rows that found no match in the join, so the left join behaves
		// as an inner join.
		sql.append(" where a.rn = 1 ");
		sql.append(" and info.typeguid in ");
		sql.append(" (select t.guid ");
		sql.append(" from fasp_t_mudatatype t ");
		sql.append(" where dataflag = '00' ");
		// CONNECT BY walks from the given type down through its descendants via superguid, so
		// items of the start type and any subtype with dataflag '00' qualify.
		sql.append(" connect by prior guid = superguid ");
		sql.append(" start with guid = '"+escapeSql(typeGuid)+"') ");
		sql.append(" and dataflag = '00' and publishstate='01' ");
		sql.append(" order by code ");
		list = queryForList(sql.toString());
		return list;
	}
	
	/**
	 * Same query as getAllTableInfo, narrowed by optional substring matches on code and name taken
	 * from condition.
	 */
	public List getAllTableInfoByCondition(String typeguid,Map condition){
		List list = new ArrayList();
		StringBuffer sql = new StringBuffer();
		sql.append(" select info.* ");
		sql.append(" from fasp_t_mudatainfo info ");
		sql.append(" left join (select rank() over(partition by t.code order by t.version desc) rn, ");
		sql.append(" t.guid ");
		sql.append(" from fasp_t_mudatainfo t where t.publishstate='01') a ");
		sql.append(" on info.guid = a.guid ");
		sql.append(" where a.rn = 1 ");
		sql.append(" and info.typeguid in ");
		sql.append(" (select t.guid ");
		sql.append(" from fasp_t_mudatatype t ");
		sql.append(" where dataflag = '00' ");
		sql.append(" connect by prior guid = superguid ");
		sql.append(" start with guid = '"+escapeSql(typeguid)+"') ");
		if (condition.get("code") != null) {//登记序号
			String code = condition.get("code").toString();
			// Only quotes are escaped, so % or _ in the input still act as LIKE wildcards.
			sql.append(" and code like '%"+escapeSql(code)+"%' ");
		}
		if (condition.get("name") != null) {//数据名称
			String name = condition.get("name").toString();
			sql.append(" and name like '%"+escapeSql(name)+"%' ");
		}
		
		sql.append(" and dataflag = '00' and publishstate='01' ");
		sql.append(" order by code ");
		list = queryForList(sql.toString());
		return list;
	}

	public List getMudataSource() {
		String sql = "select t.guid,t.dataname from FW_T_SYSDATASOURCE t where t.sectype='MU'";
		return this.queryForList(sql);
	}
	
	/**
	 * Same lookup as the no-argument form, limited to one guid.
	 */
	public List getMudataSource(String guid){
		String sql = "select t.guid,t.dataname from FW_T_SYSDATASOURCE t where t.sectype='MU' and guid='"+escapeSql(guid)+"'";
		return this.queryForList(sql);
	}

	/**
	 * Builds, without running it, a CREATE TABLE statement named by tablename, with one varchar2
	 * column per detail row of the item's table plus ISCOLLECT and COLLECTTIME. The code must
	 * match at least one row with dataflag '00', otherwise list.get(0) throws.
	 */
	public String getSql(String code, String tablename) {
		String s = " select * from fasp_t_mudatainfo where code='"+escapeSql(code)+"' and dataflag='00' ";
		List list = this.queryForList(s);
		Map m = (Map)list.get(0);
		String name = m.get("tablecode").toString();
		List cols = this.getTableCols(name);
		StringBuffer sql =new StringBuffer();
		sql.append(" create table " + checkTableName(tablename)+" (");
		for(Object obj :cols){
			Map map = (Map)obj;
			// Each column is written as its element code plus a varchar2 type ending in a comma,
			// e.g. a detail code mapped to AMT with length 10 gives "AMT varchar2(10),".
			sql.append(this.getElementCodebyCode(map.get("code").toString()).toString() + " "+formate2DataType(map));
		}
		sql.append("ISCOLLECT VARCHAR2(2) default 0 ,"+"COLLECTTIME VARCHAR2(20),");
		String s1 = sql.toString();
		// Drops the trailing comma after COLLECTTIME before closing the list; one column AMT of
		// length 10 yields " create table T (AMT varchar2(10),ISCOLLECT VARCHAR2(2) default 0
		// ,COLLECTTIME VARCHAR2(20))".
		s1=s1.substring(0,s1.length()-1);
		s1=s1+")";
		return s1;
		
		
	}
	
	/**
	 * Every column becomes varchar2 of the row's length, and the comma is part of the returned
	 * text that getSql relies on.
	 */
	public String formate2DataType(Map map){
		//FASP_T_MUDATADETAIL
		return "varchar2("+map.get("length").toString()+"),";
	}
	
	/**
	 * Maps a dictionary code to the elementcode of the first matching fasp_t_dicde row; no match
	 * makes list.get(0) throw.
	 */
	public String getElementCodebyCode(String code){
		String sql = "select * from fasp_t_dicde where code='"+escapeSql(code)+"'";
		List list = this.queryForList(sql);
		Map m = (Map)list.get(0);
		return m.get("elementcode").toString();
	}

	/**
	 * Returns the detail rows of the item whose tablecode equals the upper-cased name, at the
	 * highest version among its rows with dataflag '00'.
	 */
	public List getTableCols(String tableName){
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT * ");
		sql.append(" FROM FASP_T_MUDATADETAIL D ");
		sql.append(" WHERE D.INFOGUID IN ");
		sql.append(" (select t.guid ");
		sql.append("  from fasp_t_mudatainfo t ");
		sql.append(" where t.tablecode = upper('"+escapeSql(tableName)+"') ");
		sql.append(" and t.version = (select max(version) from fasp_t_mudatainfo t "); 
		sql.append(" where t.tablecode = upper('"+escapeSql(tableName)+"') ");
		sql.append(" and dataflag='00')) ");
		
		return this.queryForList(sql.toString());
	}

	public List getPageInit(){
		return this.queryForList(" select * from FASP_T_MUTIMMERINFO ");
	}

	public List getCollectConfByCode(String code){
		return this.queryForList("  select * from FASP_T_MUCOLLECTCONF where code='"+escapeSql(code)+"' ");
	}

	/**
	 * When no configuration exists for the code, a single map of empty strings is returned
	 * instead, so callers can read every field without a null check.
	 */
	public List getPageInitByCode(String code) {
		List<Map> result = this.queryForList(" select * from FASP_T_MUCOLLECTCONF where code='"+escapeSql(code)+"'");
		if(result==null||result.size()<1){
			result = new ArrayList();
			Map null_map = new HashMap();
			null_map.put("hour", "");
			null_map.put("minute","");
			null_map.put("second","");
			null_map.put("day","");
			null_map.put("month","");
			null_map.put("schtype","");
			null_map.put("datasource","");
			null_map.put("week","");
			null_map.put("frequency","");
			null_map.put("period","");
			null_map.put("tablename","");
			null_map.put("unit","");
			null_map.put("interval","");
			result.add(null_map);
		}
		return result;
	}

	/**
	 * code, schtype, schsource, tablename and cron must be present because toString is called on
	 * them directly, while hour, minute, day and month default to empty strings. The schsource
	 * value is written to the datasource column.
	 */
	public void saveCollectConfig(Map datas) {
		String guid = null;
		String code = escapeSql(datas.get("code").toString());
		String hour = null;
		if(datas.get("hour")==null){
			hour = "";
		}else hour = escapeSql(datas.get("hour").toString());
		String minute = null;
		if(datas.get("minute")==null){
			minute = "";
		}else minute = escapeSql(datas.get("minute").toString());
		if (datas.get("second") != null)
			datas.get("second").toString(); // 未使用
		String schtype = escapeSql(datas.get("schtype").toString());
		String schsource = escapeSql(datas.get("schsource").toString());
		String tablename = escapeSql(datas.get("tablename").toString());
		String cron = escapeSql(datas.get("cron").toString());
		String day = null;
		if(datas.get("day")==null){
			day = "";
		}else day = escapeSql(datas.get("day").toString());
		String month = null;
		if(datas.get("month")==null){
			month = "";
		}else month = escapeSql(datas.get("month").toString());
		String checkguid = "select * from FASP_T_MUCOLLECTCONF where code='"+code+"'";
		
		List<Map> result = this.queryForList(checkguid);
		// An existing row for the code is updated in place. Otherwise a row with a fresh UUID is
		// inserted. Failures are printed and rethrown.
		if(result!=null&&result.size()>0){
			// When several rows share the code, only the first row's guid is used.
			guid=result.get(0).get("guid").toString();
		}
		if (guid!=null&&!"".equals(guid)) {//修改
			try {
				StringBuffer updateSql = new StringBuffer("update FASP_T_MUCOLLECTCONF set code='"+code
						+"',schtype='"+schtype+"',datasource='"+schsource+"',hour='"+hour
						+"',minute='"+minute+"',day='"+day+"',month='"+month+"',tablename='"+tablename+"',cron='"+cron+"'");
				updateSql.append(" where  guid ='"+escapeSql(guid)+"'");
				System.out.println(updateSql.toString());
				this.execute(updateSql.toString());
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

		} else {// 新增
			try {
				// The new key comes from StringUtil.createUUID and is placed in the insert text as
				// generated.
				guid = StringUtil.createUUID();
				String sql ="insert into FASP_T_MUCOLLECTCONF (GUID, CODE, HOUR, MINUTE, DAY, MONTH, SCHTYPE, DATASOURCE,TABLENAME,CRON)" +
						"values ('"+guid+"', '"+code+"', '"+hour+"', '"+minute+"', '"+day+"', '"+month+"', '"+schtype+"', '"+schsource+"', '"+tablename+"', '"+cron+"')";
				this.execute(sql);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
}
