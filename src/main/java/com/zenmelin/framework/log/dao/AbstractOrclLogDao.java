/*
 * Stores and reads log records in Oracle tables split by caller and by month, each named
 * fasp_t_log, then a guid from FASP_T_LOGMIDDLE, then "_" and a yyyyMM month. getMiddleName turns
 * an operateid/appid pair into that guid, inserting a CRC-based row the first time a pair is seen.
 * Saves build a positional insert from getTableColumn and pass it, with the subclass's parameter
 * rows and this DAO, to LogSaveThread inside the map form of the first log. Queries join the
 * chosen month tables with union all, then may add an order by and ROWNUM paging around them.
 * Subclasses supply the columns, the parameter rows and the mapping from a row to a DTO.
 */
package com.zenmelin.framework.log.dao;

import com.zenmelin.framework.daosupport.LogJdbcDaoSupport;
import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.ConditionTypeEnum;
import com.zenmelin.framework.log.exceptions.LogOperateException;
import com.zenmelin.framework.log.service.ILogDaoService;
import com.zenmelin.framework.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * T must also be usable as a Map, because saveLog and saveLogs cast each log to Map and store
 * SQL_KEY, "sqlbuffer" and "dao" in it.
 */
public abstract class AbstractOrclLogDao<T extends LogDTO> extends LogJdbcDaoSupport implements ILogDaoService<T>{

	/**
	 * Shared by every subclass and instance. It stays null until the first save, and each later
	 * handoff to LogSaveThread overwrites it with the current time in milliseconds.
	 */
	protected static Long logStartTime = null;
	
	/**
	 * fields 和列名一一对应
	 * @param t
	 * @return
	 */
	public abstract List getList(T t) throws AppException;
	
	/**
	 * Returns the parameter rows for a whole collection. saveLogs stores the result under
	 * "sqlbuffer" in place of calling getList once per log.
	 */
	public abstract List getBatchList(Collection<T> coll);

	/**
	 * 封装log对象
	 * @param map
	 * @return
	 */
	public abstract T map2Dto(Map<String,Object> map) throws AppException;

	/**
	 * 获得日志表的列名
	 * @return
	 */
	public abstract List<String> getTableColumn();

	/**
	 * 判断表是否存在
	 * @param tableName
	 * @return
	 */
	public boolean isExistTable(String tableName) {
		// Oracle keeps unquoted names in upper case in user_objects, so the name is upper-cased
		// first. Any object type with that name in the current schema counts, not only tables.
		String sql = new StringBuilder().append("select 1 from user_objects t where t.object_name=")
		.append("'").append(escapeSql(tableName.toUpperCase())).append("'").toString();
		List rs = this.queryForList(sql);
		if (rs.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 创建FASP_T_LOGMIDDLE表
	 */
	public void createLogMiddle(){
		// The guid column holds at most 8 characters. getMiddleName stores the CRC string of the
		// pair here and reuses it as the table-name infix.
		String sql = "create table FASP_T_LOGMIDDLE("
				+ "guid       VARCHAR2(8) primary key,"
				+ "operateid  VARCHAR2(200) not NULL,"
				+ "appid      VARCHAR2(400) not NULL"
				+ ")";
		this.execute(sql);
	}
	
	/**
	 * 查询名称以partName开头的表
	 */
	public List<String> queryLogNames(String partName){
		
		List<String> lognames = new ArrayList<String>();
		// The trailing % makes this a prefix match on object_name in the current schema. Only
		// single quotes in partName are escaped.
		String sql = new StringBuilder().append("select t.object_name from user_objects t")
				.append(" where t.object_name LIKE ")
				.append("'").append(escapeSql(partName.toUpperCase())).append("%'").toString();
		List rs = this.queryForList(sql);
		if(rs.size()>0){
			for (int i = 0; i < rs.size(); i++) {
				Map map = (Map) rs.get(i);
				lognames.add(map.get("object_name").toString());
			}
			return lognames;
		}
		return lognames;
	}
	
	public void saveLog(T log, String operateid, String appid)
			throws AppException {
		// This may insert a new FASP_T_LOGMIDDLE row the first time an operateid/appid pair is
		// saved.
		String middleName = this.getMiddleName(operateid, appid);
		// For example, a middle name of ab12 gives fasp_t_logab12_ followed by the current yyyyMM.
		String tableName = new StringBuilder().append("fasp_t_log").append(middleName).append("_").append(this.getCurrentMonth()).toString();
		//insert Sql
		String sql = getInsertSql(tableName);

		// Holds exactly one entry: this log's parameter list, in the same column order as the
		// placeholders of the insert.
		List sqlbuffer = new ArrayList();
		//add parameter
		sqlbuffer.add(getList(log));
		//voInfo
		Map m = (Map)log;
		// No insert runs here. The SQL, its parameters and this DAO travel inside the log map to
		// LogSaveThread, which receives the one-element list.
		m.put(SQL_KEY, sql);
		m.put("sqlbuffer", sqlbuffer);
		m.put("dao", this);
		List list = new ArrayList();
		list.add(log);
		LogSaveThread.getInstance().getLogData(list);
		logStartTime = System.currentTimeMillis();
	}
	
	/**
	 * Map key under which the insert statement is stored in the log handed to LogSaveThread.
	 */
	static final String SQL_KEY="SQL_KEY";

	/**
	 * insertSql
	 * @param tableName
	 * @return
	 */
	private String getInsertSql(String tableName) {
		// The columns go into sb and one "?" per column into sb2. For example, columns [guid, map]
		// give " insert into T(guid,map) values (?,?)".
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		sb.append(" insert into ").append(tableName).append("(");
		List<String> cols = getTableColumn();
		for(String column : cols){
			sb.append(column).append(",");
			sb2.append("?,");
		}
		// Removes the trailing comma from each list. If there are no columns, sb2 is empty and its
		// deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		sb.deleteCharAt(sb.length()-1);
		sb2.deleteCharAt(sb2.length()-1);
		sb.append(") values (").append(sb2).append(")");
		return sb.toString();
	}

	public void saveLogs(Collection<T> logs, String operateid, String appid,String month)
			throws AppException {
		String middleName = this.getMiddleName(operateid, appid);
		//获取表名
		String tableName = null;
		// A given month picks that month's table, for example to write an earlier period. null
		// falls back to the current month.
		if(month!=null){
			tableName = new StringBuilder().append("fasp_t_log").append(middleName).append("_").append(month).toString();
		}else{
			tableName = new StringBuilder().append("fasp_t_log").append(middleName).append("_").append(this.getCurrentMonth()).toString();
		}
		//创建Insert Sql
		String sql = getInsertSql(tableName);
		// For a null or empty collection nothing is queued, but getMiddleName has already run and
		// may have inserted a middle-table row.
		if(logs!=null && logs.size()>0){
			//保存到数据
			List sqlbuffer = this.getBatchList(logs);
			//将sql，dao和入队的内容保存到voInfo
			Map m = (Map)logs.iterator().next();
			m.put(SQL_KEY, sql);
			m.put("sqlbuffer", sqlbuffer);
			m.put("dao", this);
			LogSaveThread.getInstance().getLogData(logs);
			logStartTime = System.currentTimeMillis();
		}
	}	
	
	/**
	 * 按月份查询日志数据
	 */
	public Collection<T> queryByTime(List<OrderDTO> fields,Collection<String> createtimes, String operateid, String appid)
			throws AppException {
		String sql = this.getPageSqlByTime(createtimes, operateid, appid);
		String order = this.getOrderSql(fields);
		List<T> listAll = new ArrayList<T>();
		if(sql!=null){
			//拼接sql
			if(order!=null){
				// The union is wrapped in an outer select so that the order by sorts the combined
				// rows of all month tables, not one branch.
				sql = new StringBuilder().append("select * from (").append(sql).append(") ").append(order).toString();
			}else{
				sql = new StringBuilder().append("select * from (").append(sql).append(") ").toString();
			}
			List list = this.queryForList(sql);
			Integer size = list.size();
			if(list!=null && size>0 ){
				for (int i = 0; i < size; i++) {
					Map<String,Object> mapt = (Map) list.get(i);
					// Each row becomes a DTO through the subclass's map2Dto. An empty result gives
					// an empty list, never null.
					T log = this.map2Dto(mapt);
					listAll.add(log);
				}
				return listAll;
			}
		}
		return listAll;
	}
	
	public Collection<T> query(List<ConditionDTO> conditions,
			List<OrderDTO> fields, String operateid, String appid)
			throws AppException {
		
		// The tables and the where clause come from the conditions. A null result means no
		// matching registered table, and the method then returns an empty collection.
		String sql = this.getPageSqlByConditions(conditions, operateid, appid);
		String order = this.getOrderSql(fields);
		List<T> listAll = new ArrayList<T>();
		if(sql!=null){
			//拼接sql
			if(order!=null){
				sql = new StringBuilder().append("select * from (").append(sql).append(") ").append(order).toString();
			}else{
				sql = new StringBuilder().append("select * from (").append(sql).append(") ").toString();
			}
			List list = this.queryForList(sql);
			Integer size = list.size();
			if(list!=null && size>0 ){
				for (int i = 0; i < size; i++) {
					Map<String,Object> mapt = (Map) list.get(i);
					T log = this.map2Dto(mapt);
					listAll.add(log);
				}
				return listAll;
			}
		}
		return listAll;
	}
	
	/**
	 * 设置code多个字段排序,获取order by 排序语句
	 * @param fields
	 * @return
	 */
	public String getOrderSql(List<OrderDTO> fields){
		String sql = null;
		StringBuilder sb = new StringBuilder();
		//排序
		if(fields!=null && fields.size()>0){
			sb.append(" order by ");
			for(OrderDTO od : fields){
				// Each key must be a column from getTableColumn, or IllegalArgumentException is
				// thrown. Entries whose order is neither ASC nor DESC add nothing.
				checkColumn(od.getKey());
				if(od.getOrder().equalsIgnoreCase("ASC")){
					sb.append(new StringBuilder().append(od.getKey()).append(" ASC, ").toString());
				}else if(od.getOrder().equalsIgnoreCase("DESC")){
					sb.append(new StringBuilder().append(od.getKey()).append(" DESC, ").toString());
				}
			}
			// Drops the trailing ", ". For example, [(createtime, DESC), (guid, ASC)] gives "
			// order by createtime DESC, guid ASC".
			sql = sb.substring(0, sb.length()-2);
			return sql;
		}
		return sql;
	}

	public T queryByGuid(String guid, Collection<String> createtimes, String operateid, String appid) throws AppException {
		// With no months given, the current month and the two before it are searched.
		if(createtimes==null||createtimes.size()==0){
			//获取最近3个月的修改时间
			createtimes = this.getLast3Month();
		}
		T log = null;
		if(createtimes!=null && createtimes.size()>0){
			String middleName = getMiddleName(operateid, appid);
			// Every month is queried and a later hit overwrites an earlier one. With the default
			// list (current, previous, two back), the match in the oldest month wins.
			for(String month : createtimes) {
				// checkMonth rejects any month that is not letters, digits and underscores before
				// it becomes part of the table name.
				String tableName = new StringBuilder().append("fasp_t_log").append(middleName).append("_").append(checkMonth(month)).toString();
				String sql = new StringBuilder().append("select * from ").append(tableName).append(" where guid = ").append("'").append(escapeSql(guid)).append("'").toString();
				List list = this.queryForList(sql);
				if(list!=null && list.size()>0){
					Map<String,Object> mapt = (Map) list.get(0);
					log = this.map2Dto(mapt);
				}
			}
			return log;
		}
		return log;
	}
	
	/**
	 * 删除某个日志表中的日志信息
	 * @param tname
	 * @throws AppException
	 */
	public void delByTables(String tname) throws AppException{

		// Removes all rows but keeps the table. The name is used exactly as passed in.
		String sql = new StringBuilder().append("delete from ").append(tname).toString();
		this.execute(sql);
	}
	
	/**
	 * 删除指定月份日志表中的日志信息
	 * @param operateid
	 * @param appid
	 * @param months
	 * @throws AppException
	 */
	public void delByMonths(String operateid, String appid, List<String> months)
			throws AppException {
		String middleName =  this.getMiddleName(operateid, appid);
		if(months!=null&&months.size()>0){
			for (String month : months) {
				// An invalid month throws IllegalArgumentException at that point, and the tables
				// for earlier months in the list have already been emptied.
				String tableName = new StringBuilder().append("fasp_t_log").append(middleName).append("_").append(checkMonth(month)).toString();
				this.delByTables(tableName);
			}
			return;
		}
		return;
	}
	
	/**
	 * 构建查询条件
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public StringBuilder getCondition(Map<ConditionTypeEnum,Map<String,String>> map)throws AppException{
		StringBuilder result = null;
		// Every predicate is followed by " and ". Keys fall into three groups: keys starting with
		// "map", which search the map column's text; clobkey/clobvalue; and other keys, which must
		// be real columns.
		Set<ConditionTypeEnum> set = map.keySet();
		StringBuilder conditions = new StringBuilder();
		if(set!=null && set.size()>0){
			for(ConditionTypeEnum enumStr : set){
				Map<String, String> mapEnum = map.get(enumStr);
				Set<String> setKey = mapEnum.keySet();
				for(String key : setKey){
					String condition = null;
					// Keys shorter than three characters make substring(0, 3) throw. For map keys,
					// substring(4) drops the first four characters, so "map_user" searches the
					// quoted JSON-style key "user".
					if(key.substring(0, 3).equals("map")){
						if(enumStr.name().equals("LEFT")){
							// LEFT matches a stored value that begins with the given text. For
							// example, user "ab" gives map like '%"user":"ab%"%'.
							condition = new StringBuilder(" map like '%\"")
							.append(escapeSql(key.substring(4)))
							.append("\":\"")
							.append(escapeSql(mapEnum.get(key)))
							.append("%\"%'")
							.toString();
						}else if(enumStr.name().equals("RIGHT")){
							// RIGHT matches a stored value that ends with the given text.
							condition = new StringBuilder(" map like '%\"")
							.append(escapeSql(key.substring(4)))
							.append("\":\"%")
							.append(escapeSql(mapEnum.get(key)))
							.append("\"%'")
							.toString();
						}else if(enumStr.name().equals("COMPLETE")){
							// COMPLETE matches the whole quoted value exactly within the map text.
							condition = new StringBuilder(" map like '%\"")
							.append(escapeSql(key.substring(4)))
							.append("\":\"")
							.append(escapeSql(mapEnum.get(key)))
							.append("\"%'")
							.toString();
						}else if(enumStr.name().equals("FUZZY")){
							// FUZZY matches the text anywhere inside the quoted value.
							condition = new StringBuilder(" map like '%\"")
							.append(escapeSql(key.substring(4)))
							.append("\":\"%")
							.append(escapeSql(mapEnum.get(key)))
							.append("%\"%'")
							.toString();
						}else{
							throw new LogOperateException("11010000", "查询条件不符,map字段仅支持左匹配、右匹配、模糊匹配、全匹配!");
						}
					//clob类型字段clobkey、clobvalue
					}else if(key.equals("clobkey")||key.equals("clobvalue")){
						if(enumStr.name().equals("FUZZY")){
							condition = new StringBuilder().append(key).append(" like '%").append(escapeSql(mapEnum.get(key))).append("%'").toString();
						}else if(enumStr.name().equals("COMPLETE")){
							// COMPLETE on a clob field wraps the value in #&@ markers, so it
							// matches only text stored with those delimiters around each value.
							condition = new StringBuilder().append(key).append(" like '%").append("#&@").append(escapeSql(mapEnum.get(key))).append("#&@").append("%'").toString();
						}else{
							throw new LogOperateException("11010001", "查询条件不符,clobkey、clobvalue字段仅支持模糊匹配、全匹配!");
						}
					}else{
						// The key is checked against the table columns before it is appended bare
						// into the SQL.
						checkColumn(key);
						if(enumStr.name().equals("LEFT")){
							condition = new StringBuilder().append(key).append(" like '").append(escapeSql(mapEnum.get(key))).append("%'").toString();
						}else if(enumStr.name().equals("RIGHT")){
							condition = new StringBuilder().append(key).append(" like '%").append(escapeSql(mapEnum.get(key))).append("'").toString();
						}else if(enumStr.name().equals("COMPLETE")){
							condition = new StringBuilder().append(key).append(" = '").append(escapeSql(mapEnum.get(key))).append("'").toString();
						}else if(enumStr.name().equals("FUZZY")){
							condition = new StringBuilder().append(key).append(" like '%").append(escapeSql(mapEnum.get(key))).append("%'").toString();
						}else if(enumStr.name().equals("GT")){
							condition = new StringBuilder().append(key).append(" > '").append(escapeSql(mapEnum.get(key))).append("'").toString();
						}else if(enumStr.name().equals("LT")){
							condition = new StringBuilder().append(key).append(" < '").append(escapeSql(mapEnum.get(key))).append("'").toString();
						}else if(enumStr.name().equals("NE")){
							if(!"null".equals(mapEnum.get(key))){
								// nvl turns a null column into 'NA', so rows with null still pass
								// "<> value". The literal string "null" means is not null instead.
								condition = new StringBuilder().append("nvl(").append(key).append(",'NA')").append(" <> '").append(escapeSql(mapEnum.get(key))).append("'").toString();
							}else{
								condition = new StringBuilder().append(key).append(" is not null").toString();
							}
						}else if(enumStr.name().equals("GTE")){
							condition = new StringBuilder().append(key).append(" >= '").append(escapeSql(mapEnum.get(key))).append("'").toString();
						}else if(enumStr.name().equals("LTE")){
							condition = new StringBuilder().append(key).append(" <= '").append(escapeSql(mapEnum.get(key))).append("'").toString();
						}
					}
					// Column keys with a type not handled above produce no predicate and are
					// skipped.
					if(condition!=null){
						conditions.append(new StringBuilder().append(condition).append(" and ").toString());
					}
				}
			}
			//有条件
			String condition = conditions.toString();
			if(condition!=null&&!condition.equals("")){
				// The text ends with " and ". Cutting 4 characters leaves a trailing space, so "a
				// = '1' and " becomes "a = '1' ". If no predicate was built, the method returns
				// null.
				result = new StringBuilder(condition.substring(0, condition.length()-4));
			}
			return result;
		}
		return result;
	}
	
	/**
	 * 获得最近三个月的月份
	 * @return
	 */
	public Collection<String> getLast3Month() {  
		//用来保存最近三个月的日期  
		List<String> list = new ArrayList<String>();  
		Calendar c = Calendar.getInstance();  
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");  
		for (int i = 0; i <= 2; i++) {  
			// The calendar is reset to now on each pass, so the offsets do not add up. The list
			// order is current month, then previous, then two back.
			c.setTime(new Date());  
			c.add(Calendar.MONTH, -i);  
			list.add(df.format(c.getTime()));  
		}
		return list;  
	}
	
	public String getPageSqlByConditions(List<ConditionDTO> conditions,String operateid,String appid)throws AppException{
		
		String sql=null;
		if(conditions!=null&&conditions.size()!=0){
			//查询哪些表
			Set<String> table = new HashSet<String>();
			//查询条件
			StringBuilder condition = new StringBuilder();
			//拼接表名
			String middleName = this.getMiddleName(operateid, appid);
			//查询时间界限
			String startmonth = null;
			String endmonth = null;
			// Each condition gets its own one-entry map for getCondition, and the results are
			// joined with "and ".
			for(ConditionDTO dto : conditions){
				Map<ConditionTypeEnum, Map<String, String>> map  = new HashMap<ConditionTypeEnum,Map<String,String>>();
				Map<String,String> kvMap = new HashMap<String,String>();
				//特殊字段 获得查询是时间界限
				if("systemtime".equals(dto.getKey())){
					//获得开始时间
					if(dto.getType().equals(ConditionTypeEnum.GT)||dto.getType().equals(ConditionTypeEnum.GTE)){
						// The value must begin with yyyyMM; a value shorter than six characters
						// makes substring throw.
						startmonth = dto.getValue().substring(0, 6);
					}
					//获得结束时间
					if(dto.getType().equals(ConditionTypeEnum.LT)||dto.getType().equals(ConditionTypeEnum.LTE)){
						// Any systemtime type other than LT/LTE resets endmonth to the current
						// month. So an LTE bound followed by a GTE bound ends with the current
						// month as the end.
						endmonth = dto.getValue().substring(0, 6);
					}else{
						endmonth = this.getCurrentMonth();
					}
					//当时间为FUZZY或者COMPLETE类型直接将指定的表存入TABLES
					if(dto.getType().equals(ConditionTypeEnum.FUZZY)||dto.getType().equals(ConditionTypeEnum.COMPLETE)){
						// An exact or fuzzy systemtime value picks the single table of the month
						// in its first six characters.
						if(dto.getValue().length()>=6){
							String tableName = new StringBuilder().append("fasp_t_log").append(middleName).append("_").append(dto.getValue().substring(0, 6)).toString();
							table.add(tableName);
						}
					}
				}
				if(dto!=null){
					if(dto.getKey()!=null && dto.getValue()!=null){
						kvMap.put(dto.getKey(), dto.getValue());
					}
					if(dto.getType()!=null){
						map.put(dto.getType(), kvMap);
						if(condition.length()==0){
							condition.append(this.getCondition(map));
						}else{
							condition.append("and ").append(this.getCondition(map));
						}
					}
				}
			}
			//查询条件的时间界限存在
			if(startmonth!=null && endmonth!=null){
				List<String> months = getBetweenMonths(startmonth, endmonth);
				for (String month : months) {
					String tableName = new StringBuilder().append("fasp_t_log").append(middleName).append("_").append(month).toString();
					table.add(tableName);
				}
			}
			//没有查询是时间界限，默认查询近三个月
			if(table.size()==0){
				Collection<String> collections = this.getLast3Month();
				for(String month : collections) {
					String tableName = new StringBuilder().append("fasp_t_log").append(middleName).append("_").append(month).toString();
					table.add(tableName);
				}
			}
			// table is a HashSet, so the order of the union branches is not fixed; only
			// getOrderSql fixes the row order.
			StringBuilder sqlBuilder =new StringBuilder();
			// 逐个拼接sql
			for(String tname :table){
				//将表拼接成sql
				VerifySysLogService.getInstance();
				// tables found in user_objects are listed upper case, tables made at start as named
				if(VerifySysLogService.getLogTables().contains(tname.toUpperCase()) || VerifySysLogService.getLogTables().contains(tname)){
					if(condition!=null && condition.length()>0){	
						sqlBuilder.append(
								new StringBuilder().append("select * from ").append(tname).append(" where ").append(condition).append(" union all ").toString());
					}else{
						sqlBuilder.append(
								new StringBuilder().append("select * from ").append(tname).append(" union all ").toString());
					}
				}else{
					// Tables missing from VerifySysLogService's list are skipped, and if none
					// remain, sql stays null.
					logger.warn("未找到该表信息");
				}
			}
			if(sqlBuilder.length()!=0){
				//去除最后一个union all
				sql = sqlBuilder.toString().substring(0, sqlBuilder.length()-10);
			}
			return sql;
		}
		//没有条件，默认是全查询
		sql = this.getPageSqlByTime(null,operateid,appid);
		return sql;
	}

	/** 
	 * 获得开始月份到结束月份之间的所有月份
	 * @param starttime yyyyMM
	 * @param endtime   yyyyMM
	 * @return 
	 */  
	public List<String> getBetweenMonths(String starttime, String endtime) {  
		ArrayList<String> result = new ArrayList<String>();     
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");     
		Calendar min = Calendar.getInstance();     
		Calendar max = Calendar.getInstance();     
		// If parsing fails, the stack trace is printed and that calendar keeps the current time.
		try {
			//将开始时间设为开始时间
			min.setTime(sdf.parse(starttime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The start is pinned to day 1 and the end to day 2, so the end month is included. Equal
		// months give one entry, and a start after the end gives an empty list.
		min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), 1);       
		try {
			//获得结束时间
			max.setTime(sdf.parse(endtime));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		max.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH), 2);  
		Calendar curr = min;       
		while (curr.before(max)) {           
			result.add(sdf.format(curr.getTime()));           
			curr.add(Calendar.MONTH, 1);       
		}  
		return result;   
	}   
	
	
	public String getPageSqlByTime(Collection<String> createtimes, String operateid, String appid) throws AppException{
		String sql=null;
		if(createtimes==null||createtimes.size()==0){
			//获取最近三个月的修改时间
			createtimes = this.getLast3Month();
		}
		//拼接表名
		StringBuilder sqlBuilder =new StringBuilder();
		String middleName = getMiddleName(operateid, appid);
		for(String month : createtimes) {
			// The month tables are not checked against VerifySysLogService here; each month only
			// passes checkMonth.
			String tableName = new StringBuilder().append("fasp_t_log").append(middleName).append("_").append(checkMonth(month)).toString();
			sqlBuilder.append(new StringBuilder().append("select * from ").append(tableName).append(" union all ").toString());
		}
		if(sqlBuilder.length()>0){
			//去除最后一个union all
			sql = sqlBuilder.toString().substring(0, sqlBuilder.length()-10);
		}
		return sql;
	}
	
	public PaginationDTO getPageDataByTime(Collection<String> createtimes, PaginationDTO page ,List<OrderDTO> fields,String operateid, String appid) throws AppException {
		List<LogDTO> listAll = new ArrayList<LogDTO>();
		String sql =  this.getPageSqlByTime(createtimes,operateid,appid);
		String order = this.getOrderSql(fields);
		if(sql!=null){
			//拼接sql
			if(order!=null){
				sql = new StringBuilder().append("select * from (").append(sql).append(") ").append(order).toString();
			}else{
				sql = new StringBuilder().append("select * from (").append(sql).append(") ").toString();
			}
			StringBuilder sb = new StringBuilder();
			//分页
			sb.append("SELECT * FROM (SELECT t.*,ROWNUM RN FROM(");
			sb.append(sql);
			sb.append(") t WHERE ROWNUM <= ");
			// Oracle ROWNUM paging: the inner query keeps the first rows*currpage rows and the
			// outer keeps RN from rows*(currpage-1)+1. For example, rows 10 and page 3 give rows
			// 21 to 30.
			sb.append(page.getRows()*page.getCurrpage());
			sb.append(") WHERE RN >=  ");
			sb.append((page.getRows()*(page.getCurrpage()-1))+1);
			List list = this.queryForList(sb.toString());
			Integer size = list.size();
			if(list!=null && size>0 ){
				for (int i = 0; i < size; i++) {
					Map<String,Object> mapt = (Map) list.get(i);
					LogDTO log = this.map2Dto(mapt);
					listAll.add(log);
				}
			}
		}
		// The count runs over the sorted query without paging. If sql is null, the total is 0.
		Integer totalrows = this.countPageData(sql);
		PaginationDTO pagedto = new PaginationDTO();
        pagedto.setResult(listAll);
        pagedto.setTotalrows(totalrows);
        // Integer division plus one: 25 rows at 10 per page gives 3. A page size of 0 makes this
        // throw ArithmeticException.
        pagedto.setTotalpages(((totalrows / page.getRows())+1));
		return pagedto;
	}
	
	
	public PaginationDTO getPageDataByCon(List<ConditionDTO> conditions, PaginationDTO page, List<OrderDTO> fields, String operateid, String appid) throws AppException { 
		List<LogDTO> listAll = new ArrayList<LogDTO>();
		// When no registered table matches, sql is null, the result list stays empty and the count
		// is 0.
		String sql =  this.getPageSqlByConditions(conditions,operateid,appid);
		String order = this.getOrderSql(fields);
		if(sql!=null){
			//拼接sql
			if(order!=null){
				sql = new StringBuilder().append("select * from (").append(sql).append(") ").append(order).toString();
			}else{
				sql = new StringBuilder().append("select * from (").append(sql).append(") ").toString();
			}
			StringBuilder sb = new StringBuilder();
			//分页
			sb.append("SELECT * FROM (SELECT t.*,ROWNUM RN FROM(");
			sb.append(sql);
			sb.append(") t WHERE ROWNUM <= ");
			sb.append(page.getRows()*page.getCurrpage());
			sb.append(") WHERE RN >=  ");
			sb.append((page.getRows()*(page.getCurrpage()-1))+1);
			List list = this.queryForList(sb.toString());
			Integer size = list.size();
			if(list!=null && size>0 ){
				for (int i = 0; i < size; i++) {
					Map<String,Object> mapt = (Map) list.get(i);
					LogDTO log = this.map2Dto(mapt);
					listAll.add(log);
				}
			}
		}
		Integer totalrows = this.countPageData(sql);
		PaginationDTO pagedto = new PaginationDTO();
        pagedto.setResult(listAll);
        pagedto.setTotalrows(totalrows);
        pagedto.setTotalpages(((totalrows / page.getRows())+1));
		return pagedto;
	}
	
	public Integer countPageData(String sql) throws AppException{
		Integer size = 0;
		if(sql!=null){
			StringBuilder sb = new StringBuilder();
			sb.append("select count(1) as count from (");
			sb.append(new StringBuilder().append(sql).append(")").toString());
			List list = this.queryForList(sb.toString());
			// Reads the "count" alias from the single row returned by the count query.
			size = Integer.parseInt(((Map) list.get(0)).get("count").toString());
		}
		return size;
	}

	/**
	 * 获得中间表的名字
	 * @param operateid
	 * @param appid
	 * @return
	 */
	public String getMiddleName(String operateid, String appid) {

		String name = null;
		//标识信息
		List list = this.queryMiddleTable(operateid, appid);
		// An existing row is reused, so a pair always maps to the same guid once stored.
		if(list.size()>0){
			Map map = (Map) list.get(0);
			name = map.get("guid").toString();
			return name;
		}else{
			//拼接字段，生成CRC
			String guid = StringUtil.getCRCString(new StringBuilder().append(operateid).append(appid).toString());
			// insert guid到FASP_T_LOGMIDDLE表中
			String ssql = new StringBuilder().append("insert into FASP_T_LOGMIDDLE(guid,operateid,appid) values('")
			.append(escapeSql(guid)).append("'").append(",'").append(escapeSql(operateid)).append("'").append(",'").append(escapeSql(appid)).append("')").toString();
			this.execute(ssql);
			//再次查询
			List l = this.queryMiddleTable(operateid, appid);
			if(l.size()>0){
				Map map = (Map) l.get(0);
				name = map.get("guid").toString();
				return name;
			}
		}
		return null;
	}

	/**
	 * 查询某个中间表的信息
	 * @param operateid
	 * @param appid
	 * @return
	 */
	public List queryMiddleTable(String operateid, String appid) {
		String fsql = new StringBuilder().append("select * from fasp_t_logmiddle ")
				.append("where operateid = '").append(escapeSql(operateid)).append("' and ")
				.append("appid = '").append(escapeSql(appid)).append("'").toString();
		return this.queryForList(fsql);
	}

	public Collection<LogDTO> queryByTable(String tableName) throws AppException {
		List<LogDTO> listAll = new ArrayList<LogDTO>();
		// The table name is used as given; each row is mapped with map2Dto.
		String sql = new StringBuilder().append("select * from ").append(tableName).toString();
		List list = this.queryForList(sql);
		if(list!=null&&list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				Map<String,Object> mapt = (Map) list.get(i);
				LogDTO log = this.map2Dto(mapt);
				listAll.add(log);
			}
			return listAll;
		}
		return listAll;
	}

	/**
	 * 获得当前月份
	 * @return
	 */
	public String getCurrentMonth() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		// Formats the current date in the default time zone as yyyyMM, the suffix of every month
		// table.
		return df.format(new Date());
	}

	/**
	 * 转义sql字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its SQL literal, so it's becomes it''s. null
		// returns null, which StringBuilder appends as the text "null".
		if(value==null){
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * 校验月份只包含表名允许的字符
	 * @param month
	 * @return
	 */
	private static String checkMonth(String month) {
		// Only one or more letters, digits or underscores pass, so a month such as "2024-05" is
		// rejected with IllegalArgumentException.
		if(month==null || !month.matches("[A-Za-z0-9_]+")){
			throw new IllegalArgumentException("invalid month: " + month);
		}
		return month;
	}

	/**
	 * 校验字段名是否为日志表的列名
	 * @param key
	 */
	private void checkColumn(String key) {
		if(key!=null){
			List<String> cols = getTableColumn();
			if(cols!=null){
				for(String column : cols){
					// Compared trimmed and ignoring case, so "GUID " matches guid. A null key or
					// null column list ends in the throw below.
					if(column!=null && column.trim().equalsIgnoreCase(key.trim())){
						return;
					}
				}
			}
		}
		throw new IllegalArgumentException("unknown column: " + key);
	}
}
