/*
 * Turns blueprint metadata into real tables and data. The metadata covers tables in
 * fasp_t_mudatainfo, their columns in fasp_t_mudatadetail, and element codes in fasp_t_dicde.
 * getTableCols, getElementCodebyCode and formate2DataType feed every CREATE and ALTER statement
 * built here. addOrUpdateTables compares the newest version with the one before it, then calls
 * creatTable for new tables and addTableCols for new columns. The ForCenter variants repeat each
 * DDL step for per-province tables listed in fasp_t_muprovincetable, sending those statements
 * through a second DAO chosen by getDatasourceDao. insertMuDataValue writes rows into a blueprint
 * table and reports the outcome in a map instead of throwing.
 */
package gov.calridor.fasp2.mu.datainfopublish;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dsmanager.factory.DataSourceFactory;
import gov.calridor.fasp2.fw.dsmanager.service.DataSourceService;
import gov.calridor.fasp2.fw.dsmanager.service.IDataSourceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unqualified execute, queryForList, queryForInt and batchUpdate calls run on the inherited
 * Fasp2DaoSupport connection. Only the ForCenter paths and insertMuDataValue may switch to another
 * DAO.
 */
public class DataInfoPublishImpl extends Fasp2DaoSupport{
	
	/**
	 * 根据表名与版本清除表中数据，以便导入新数据
	 * 表名为蓝图表中表名时：清除表中所有数据
	 * 表名为蓝图表中版本表时：清除的是指定版本数据
	 * 表名为蓝图表中详细表表时：清除的是指定版本数据
	 * 
	 * @param tableName
	 * @param version
	 */
	public void clearTableData(String tableName, String version) {
		String sql = "";
		// FASP_T_MUDATATYPE is wiped completely and version is ignored. Any name other than the
		// two listed falls to the detail branch, which ignores tableName.
		if ("FASP_T_MUDATATYPE".equals(tableName)) {
			sql = new StringBuilder("delete from ").append(tableName).append(" ").toString();
		} else if ("FASP_T_MUDATAINFO".equals(tableName)) {
			// Removing info rows for a version before its detail rows would leave the detail
			// subquery below with nothing to match, so detail data for a version must be cleared
			// first.
			sql = new StringBuilder("delete from ").append(tableName).append(" where version = '").append(quoteLiteral(version)).append("'").toString();
		} else {
			// 详细表数据需另外关联清除
			sql = new StringBuilder("delete from fasp_t_mudatadetail t where t.infoguid in (select guid from fasp_t_mudatainfo where version = '").append(quoteLiteral(version)).append("')").toString();
		}
		execute(sql);
		
	}
	
	/**
	 * 将字符串中的单引号转义，用于拼入SQL字符串常量
	 * @param value
	 * @return
	 */
	private static String quoteLiteral(String value) {
		// Doubles each quote so the value stays one SQL literal, e.g. a'b becomes a''b. A null
		// input returns null, which StringBuilder.append renders as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 获取建表时表列名，及对应列的长度
	 * @param tableName
	 * @return
	 */
	public List getTableCols(String tableName) {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT * ");
		sql.append(" FROM FASP_T_MUDATADETAIL D ");
		sql.append(" WHERE D.INFOGUID IN ");
		sql.append(" (select t.guid ");
		sql.append("  from fasp_t_mudatainfo t ");
		sql.append(" where t.tablecode = upper(?) ");
		// Only the highest version among rows with dataflag '00' is used, and tableName is
		// upper-cased on both sides of the lookup. That is why the same argument is bound twice
		// below.
		sql.append(" and t.version = (select max(version) from fasp_t_mudatainfo t  where t.tablecode = upper(?)  and dataflag='00')) ");
		List argList = new ArrayList();
		argList.add(tableName);
		argList.add(tableName);
	    return queryForList(sql.toString(), argList);		 
	}
	
	/**
	 * 根据列信息生成建表时该列的数据类型定义，无长度的列为时间类型
	 * @param map
	 * @return
	 */
	public String formate2DataType(Map map) {
		String dataType;
		// A column with no length is taken to be a date. Example: length 20 gives "varchar2(20),"
		// and no length gives "date, ". Both results end in a separator because the callers append
		// further columns or trim the last character.
		if (map.get("length") == null) {// 为时间类型
			dataType = "date, ";
		} else {		
			dataType = new StringBuilder("varchar2(").append(map.get("length").toString()).append("),").toString();
		}
		return dataType;
	}
		
	/**
	 * 向业务数据库中导入创建表的数据，只导入最新且有效的数据
	 * @param tableNames
	 * @throws AppException 
	 */
	public void creatTable(List<String> tableNames) throws AppException {
		
		for (String tablename : tableNames) {
			List cols = getTableCols(tablename);
			StringBuffer sql = new StringBuffer();			
			// Each table is built from its own latest valid column set, fetched per name through
			// getTableCols.
			sql.append(new StringBuilder(" create table ").append(tablename).append(" (").toString());
			for (Object obj : cols) {
				Map map = (Map) obj;
				// The blueprint column code is translated into its element code, which becomes the
				// physical column name.
				sql.append(new StringBuilder(getElementCodebyCode(map.get("code").toString()).toString()).append(" ")
					.append(formate2DataType(map)).toString());
			}
			// The fixed tail ends in a comma on purpose, so the substring below always removes
			// exactly that comma. Example: columns A(10) and B(date) yield "create table T (A
			// varchar2(10),B date, ISCOLLECT ...,INSERTTIME  VARCHAR2(20))".
			sql.append("ISCOLLECT VARCHAR2(2) default 0 ,COLLECTTIME VARCHAR2(20),INSERTTIME  VARCHAR2(20),");
			String s = sql.toString();
			s = s.substring(0, s.length() - 1);
			s = new StringBuilder(s).append(")").toString();
		    execute(s);	
		}

	}
	
	//中心级别使用的方法
	public CommonJdbcDaoSupport getDatasourceDao() throws AppException{
		CommonJdbcDaoSupport dao = null;
		// This lookup happens even when the default DAO is chosen. It is only used to resolve a
		// non-"0" datasource guid.
		IDataSourceService dsService = (IDataSourceService) ServiceFactory.getBean("fasp2.fw.sysdatasourceserivce");
		String sql = "select * from fasp_t_mutimmerinfo";
		List dataresult=queryForList(sql);
		// Only the first row of fasp_t_mutimmerinfo counts. An empty table or a datasource value
		// of "0" selects the local fasp2.dao bean, and any other value is treated as a datasource
		// guid.
		if(dataresult.size()==0){
			dao =  (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		}else{
			Map m=(Map)dataresult.get(0);
			String datasource = m.get("datasource").toString();
			if("0".equals(datasource)){
				dao =  (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
			}else{
				dao=DataSourceFactory.getDataSource(dsService.findDataSourceByGuid(datasource)).getDao();
			}
		}
		return dao;
	}
	
	
	//只在中心级别使用的方法
	/**
	 * 根据蓝图表的设计创建表，并为各省创建对应的表
	 * @param tableNames
	 * @throws AppException 
	 */
	public void creatTableForCenter(List<String> tableNames) throws AppException {
		
		// The province list is read once and reused for every table name. Code 8700 is excluded by
		// the query itself.
		String s1 = "select * from fasp_t_pubprovince where code<>'8700' and levelno='2'";
		List l = queryForList(s1);
		
		CommonJdbcDaoSupport dao = getDatasourceDao();	

		for (String tablename : tableNames) {
			List cols = getTableCols(tablename);
			StringBuffer sql = new StringBuffer();			
			sql.append(new StringBuilder(" create table ").append(tablename).append(" (").toString());
			StringBuffer sql2 = new StringBuffer();
			for (Object obj : cols) {

				Map map = (Map) obj;

				// Column names here are double-quoted, unlike creatTable, so they keep their exact
				// case in the DDL.
				sql2.append(new StringBuilder("\"").append(getElementCodebyCode(map.get("code").toString()).toString())
					.append("\"").append(formate2DataType(map)).toString());
			}
			// The province copy closes right after INSERTTIME with no ISCOLLECT column. It needs
			// no trimming because the last column definition already ends with a comma.
			String provinceTableColumns = sql2.toString() + "INSERTTIME VARCHAR2(20) )";
			// The central table adds ISCOLLECT after INSERTTIME, then drops the trailing comma and
			// closes the parenthesis, as creatTable does.
			sql2.append("INSERTTIME VARCHAR2(20),ISCOLLECT VARCHAR2(2) default 0 ,");
			String s = sql2.toString();
			s = s.substring(0, s.length() - 1);
			s = new StringBuilder(s).append(")").toString();
			sql.append(s);
			
			List<String> sqls = new ArrayList<String>();
			List<String> sqlsOther= new ArrayList<String>();
			
			sqls.add(sql.toString());
			
			for(Object obj:l){
				Map map = (Map) obj;	
				String province = map.get("CODE").toString();
				// Each province gets a fresh table name from the FASP_T_MUT prefix plus an
				// 8-character id. The mapping row inserted below is the only record linking it to
				// the blueprint table.
				String vtablename=new StringBuilder("FASP_T_MUT").append(StringUtil.createUUID8()).toString();
				
				StringBuffer vsql = new StringBuffer();
				vsql.append(new StringBuilder(" create table ").append(vtablename).append(" (").toString());
				
				vsql.append(provinceTableColumns);
				
				String tablesql="insert into fasp_t_muprovincetable values (sys_guid(),'"+tablename+"','"+province+"','"+vtablename+"')";
				
				sqlsOther.add(vsql.toString());
				// sqls keeps the central CREATE first, followed by one registration insert per
				// province. All of them run on this class's connection.
				sqls.add(tablesql);
			}
			
			// Province tables are created through the datasource DAO before the central table and
			// its registration rows exist. A failure here leaves no central table behind for this
			// name.
			dao.batchUpdate(sqlsOther);
			batchUpdate(sqls);
		    
		}

	}

	
	/**
	 * 根据元数据代码获取元素代码
	 * @param code 元数据代码
	 * @return 元素代码
	 */
	public String getElementCodebyCode(String code) {
		String sql = "select * from fasp_t_dicde where code=?";
		List argList = new ArrayList();
		argList.add(code);
		List list = queryForList(sql, argList);
		// A code with no fasp_t_dicde row makes get(0) throw. Every DDL builder in this class
		// relies on this lookup succeeding.
		Map m = (Map) list.get(0);
		return m.get("elementcode").toString();
	}
	
	/**
	 * 更新表时对表中的字段更新进行确认与判断
	 * 取本版与上一版本中的差集
	 * @param tableName
	 * @return
	 */
	public List getUpdateCols(String tableName) {
			
		String sqlVersion = new StringBuilder(" select max(version) from fasp_t_mudatainfo t where t.tablecode = upper('").append(quoteLiteral(tableName)).append("') and dataflag='00'").toString();
		int versionMax = queryForInt(sqlVersion);
		// The previous version is taken as exactly one less than the highest valid one. Example:
		// max 5 compares against 4. For max 1 the subquery finds no version 0 rows, so NOT IN
		// keeps every column.
		int versionlast = versionMax-1;
		
		StringBuffer sql = new StringBuffer();
		sql.append(" select d.code, d.length ");
		sql.append(" from fasp_t_mudatadetail d ");
		sql.append(" left join fasp_t_mudatainfo i ");
		sql.append(" on d.infoguid = i.guid ");
		sql.append(new StringBuilder(" where i.tablecode = upper('").append(quoteLiteral(tableName)).append("') ").toString());
		// The result holds only the code and length of columns present in the newest version but
		// absent from the one before.
		sql.append(new StringBuilder(" and i.version = ").append(versionMax).append(" and dataflag='00' ").toString());
		sql.append(" and d.code not in ( ");
		sql.append(" select d.code ");
		sql.append(" from fasp_t_mudatadetail d ");
		sql.append(" left join fasp_t_mudatainfo i ");
		sql.append(" on d.infoguid = i.guid ");
		sql.append(new StringBuilder(" where i.tablecode = upper('").append(quoteLiteral(tableName)).append("') ").toString());
		sql.append(new StringBuilder(" and i.version = ").append(versionlast).append(" and dataflag='00' ) ").toString());

		return queryForList(sql.toString());		 
	}
	
	/**
	 * 对子表做更新操作，添加新增的列
	 * @param tableNames
	 * @throws AppException 
	 */
	public void updateTable(List<String> tableNames) throws AppException {
		for (String tableName : tableNames) {
			List list = getUpdateCols(tableName);
			for (Object obj : list) {
				Map map = (Map) obj;
				// Every added column is varchar2 with the blueprint length, so a new date column
				// also arrives as text through this path.
				String sql=new StringBuilder("alter table ").append(tableName).append(" add ")
						.append(getElementCodebyCode(map.get("code").toString())).append(" varchar2(")
						.append(map.get("length").toString()).append(")").toString();
				execute(sql);
			}
		}
	}
	
	/**
	 * 蓝图表升级，在更新表时不清除表，将新版本中增加的列添加到子表
	 * @param cols
	 */
	public void addTableCols(List<Map> cols) {
		// Each map must carry infoguid, code and length. The owning table name is looked up per
		// column, so one list may span several tables.
		for (Map map : cols) {
			String infoguid = map.get("infoguid").toString();
			String sql = new StringBuilder("select * from fasp_t_mudatainfo where guid='").append(infoguid).append("'").toString();
			List list = queryForList(sql);
			Map m = (Map) list.get(0);
			String sql1=new StringBuilder("alter table ").append(m.get("tablecode").toString()).append(" add ")
					.append(getElementCodebyCode(map.get("code").toString())).append(" varchar2(")
					.append(map.get("length").toString()).append(")").toString();
			execute(sql1); 
		}
	}
	
	//只在中心级别使用的方法
	/**
	 * 蓝图表升级，在更新表时不清除表，将新版本中增加的列添加到子表及各省对应的表
	 * @param cols
	 */
	public void addTableColsForCenter(List<Map> cols) throws AppException {
		
		CommonJdbcDaoSupport dao = getDatasourceDao();
		for (Map map : cols) {
			String infoguid = map.get("infoguid").toString();
			String sql = new StringBuilder("select * from fasp_t_mudatainfo where guid='").append(infoguid).append("'").toString();
			List list = queryForList(sql);
			Map m = (Map) list.get(0);
			List<String> sqls = new ArrayList<String>();
			String tablecode=m.get("tablecode").toString();
			String sql1=new StringBuilder("alter table ").append(m.get("tablecode").toString()).append(" add ")
					.append(getElementCodebyCode(map.get("code").toString())).append(" varchar2(")
					.append(map.get("length").toString()).append(")").toString();
			// Province table names are found by matching tablecode against the rows registered in
			// creatTableForCenter, using the tablepro column.
			sql=new StringBuilder("select * from fasp_t_muprovincetable where tablecode='").append(tablecode).append("'").toString();
			List<Map> l = queryForList(sql);
			for (Map tableNameMap : l) {
				String tnamepro=tableNameMap.get("tablepro").toString();
				String s=new StringBuilder("alter table ").append(tnamepro).append(" add ")
						.append(getElementCodebyCode(map.get("code").toString())).append(" varchar2(")
						.append(map.get("length").toString()).append(")").toString();
				sqls.add(s);
			}
			// The central table is altered on this connection and the province copies on the
			// datasource DAO. The two run separately, so a failure in the batch leaves the central
			// column already added.
			execute(sql1);
			dao.batchUpdate(sqls);
		}
	}

	/**
	 * 蓝图表升级，在更新表时不清除表，需要先删除在添加
	 * @param cols
	 */
	public void updateTableCols(List<Map> cols) {
		List<String> list = new ArrayList<String>();
		// Each map needs guid for the drop step, plus infoguid, code and length for the add step.
		for (Map map : cols) {
			String guid = map.get("guid").toString();
			list.add(guid);
		}
		// 先删除发生变化的列
		dropTableCols(list);
		// 再添加发生变化的列
		addTableCols(cols);
	}
	
	 /**
	  * 中心库先删除发生变化的列，再重新添加
	  * @param cols
	  * @throws AppException 
	  */
	public void updateTableColsForCenter(List<Map> cols) throws AppException {
		List<String> list = new ArrayList<String>();
		for (Map map : cols) {
			String guid = map.get("guid").toString();
			list.add(guid);
		}
		// 先删除发生变化的列
		dropTableColsForCenter(list);
		// 再添加发生变化的列
		addTableColsForCenter(cols);
	}
	
	/**
	 * 更新表时，根据蓝图对应删除表中的列
	 * @param cols
	 */
	public void dropTableCols(List<String> cols) {

		for (String guid : cols) {
			// The guid identifies one detail row. Its infoguid leads to the owning table, and its
			// code leads to the element code that names the column to drop.
			String sql = "SELECT * FROM FASP_T_MUDATADETAIL WHERE GUID=?";
			List argList = new ArrayList();
			argList.add(guid);
			// 查询明细表信息
			List list = queryForList(sql, argList);
			Map m = (Map) list.get(0);

			String infoguid = m.get("infoguid").toString();
			String sql1 = new StringBuilder("select * from fasp_t_mudatainfo where guid='").append(infoguid)
					.append("'").toString();
			List list1 = queryForList(sql1);
			Map m2 = (Map) list1.get(0);
			// 删除表中列
			String sql2 = new StringBuilder("alter table ").append(m2.get("tablecode").toString())
					.append(" drop column ").append(getElementCodebyCode(m.get("code").toString())).toString();
			execute(sql2);
		}
	}
	 
	//只在中心级别使用的方法
	/**
	 * 更新表时，根据蓝图对应删除表及各省对应表中的列
	 * @param cols
	 * @throws AppException 
	 */
	public void dropTableColsForCenter(List<String> cols) throws AppException {
		
		CommonJdbcDaoSupport dao = getDatasourceDao(); 

		for (String guid : cols) {
			String sql = "SELECT * FROM FASP_T_MUDATADETAIL WHERE GUID=?";
			List argList = new ArrayList();
			argList.add(guid);
			// 查询明细表信息
			List list = queryForList(sql, argList);
			Map m = (Map) list.get(0);

			String infoguid = m.get("infoguid").toString();
			String sql1 = new StringBuilder("select * from fasp_t_mudatainfo where guid='").append(infoguid)
					.append("'").toString();
			List list1 = queryForList(sql1);
			Map m2 = (Map) list1.get(0);
			// 删除表中列
			String sql2 = new StringBuilder("alter table ").append(m2.get("tablecode").toString())
					.append(" drop column ").append(getElementCodebyCode(m.get("code").toString())).toString();
			// The central drop runs first, then the same column is dropped from every registered
			// province table in one batch on the datasource DAO.
			execute(sql2);
			
			sql = new StringBuilder("select * from fasp_t_muprovincetable where tablecode='").
					append(m2.get("tablecode").toString()).append("'").toString();
			List<Map> l = queryForList(sql);
			
			List<String> sqls = new ArrayList<String>();
			
			for (Map tableNameMap : l) {
				String tnamepro=tableNameMap.get("tablepro").toString();
				String s=new StringBuilder("alter table ").append(tnamepro).append(" drop column ")
						.append(getElementCodebyCode(m.get("code").toString())).toString();
				sqls.add(s);
			}

			dao.batchUpdate(sqls);
			
		}		
	}

	/**
	 * 校验要处理的数据和蓝图表中已经存在的数据是否重复
	 * @param tableName
	 * @return
	 */
	public boolean checkTableExist(String tableName) {
		// Matches tablecode exactly without upper-casing, unlike getTableCols and getUpdateCols,
		// and counts only rows with dataflag '00'.
		String sql = new StringBuilder("select count(*) from fasp_t_mudatainfo where dataflag='00' and tablecode = '")
				.append(quoteLiteral(tableName)).append("'").toString();
		int num = queryForInt(sql);
		if (num == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 将数据代码表设置为需要走更新表还是建表，方便以后的建表与更新表
	 * @param tableNames
	 * @return
	 */
	public Map getAddUpdateTableNames(List<String> tableNames) {
		// 存需要更新及创建表的表代号
		Map map = new HashMap();
		// Each put replaces the earlier value under the same key. The result therefore holds at
		// most one name under "add" and one under "update": the last table of each kind in list
		// order.
		for (String tableName : tableNames) {
			if (checkTableExist(tableName)) {
				// 需要走更新表
				map.put("add", tableName);
			} else {
				// 需要走建表
				map.put("update", tableName);
			}
		}
		return map;
	}

	/**
	 * 将新版本中的表添加以及表字段添加
	 * @param v
	 * @throws AppException 
	 */
	public void addOrUpdateTables(String v) throws AppException {
			 String sql=" select max(version) from fasp_t_mudatainfo ";
			 int version=queryForInt(sql);
			// Work is done only when v equals the highest version as text, e.g. "3" with max 3.
			// Any other v returns without changes.
			if (v.equals(version + "")) {
				// 先做创建表
				if (version == 1) {
					// For the first version every info row becomes a table, with no dataflag
					// filter on this list.
					sql="select * from fasp_t_mudatainfo ";
					List<String> list = new ArrayList<String>();
					List l = queryForList(sql);
					for (Object obj : l) {
						Map m = (Map) obj;
						list.add(m.get("tablecode").toString());
					}
					creatTable(list);
				} else {
					// 如果版本号不为1，先判断需要创建的表数组中；
					// 取上一个版本
					sql=new StringBuilder("select max(version) from fasp_t_mudatainfo where version <").append(version).toString();
					int v2 = queryForInt(sql);
							// 本版本与上一版本相比，该版本新增的表，本版本与上一版本相比，该版本未兼容的表(code)
					sql=new StringBuilder(" select * from fasp_t_mudatainfo t where t.version='")
							.append(version)
							.append("' and t.dataflag='00' and t.code not in (select code from fasp_t_mudatainfo where version='")
							.append(v2)
							.append("')").toString();
							
						List<String> list = new ArrayList<String>();
						List l = queryForList(sql);
						for (Object obj : l) {
							Map m = (Map) obj;
							list.add(m.get("tablecode").toString());
						}
						// 创建表
						creatTable(list);

						// 然后取两版本间对比出新增的表列，并且表名存在于上版本的数据
						StringBuffer sqlBuffer=new StringBuffer();
						sqlBuffer.append(" select dd.* ");
						sqlBuffer.append(" from fasp_t_mudatadetail dd ");
						sqlBuffer.append(" inner join fasp_t_mudatainfo di ");
						sqlBuffer.append(" on dd.infoguid = di.guid ");
						sqlBuffer.append(new StringBuilder(" where di.version = '").append(version).append("' ").toString());
						sqlBuffer.append(" and di.dataflag = '00' ");
						// New columns are taken only from tables whose code already existed in the
						// previous version. Tables created just above are left out, so their
						// columns are not added twice.
						sqlBuffer.append(new StringBuilder(" and di.code in (select code from fasp_t_mudatainfo where version ='")
							.append(v2)
							.append("' ) ").toString());
						sqlBuffer.append(" and dd.code not in (select mdd.code ");
						sqlBuffer.append(" from fasp_t_mudatadetail mdd ");
						sqlBuffer.append(" inner join fasp_t_mudatainfo mdi ");
						sqlBuffer.append(" on mdd.infoguid = mdi.guid ");
						sqlBuffer.append(new StringBuilder(" where mdi.version = '").append(v2).append("' ").toString());
						sqlBuffer.append(" and mdi.dataflag = '00') ");
								
							List result = queryForList(sqlBuffer.toString());
							// 在表中增加列
							addTableCols(result);
				}

			}
	}
	
	/**
	 * 将基础数据直接插入到对应的基础数据表中
	 * 
	 * @param code
	 * @param datas
	 */
	public Object insertMuDataValue(Object code, Object datas) throws AppException{
		Map endResult = new HashMap();
		try{
			// Errors are raised as exceptions only to be caught at the end. The caller always gets
			// a map whose result entry is either "success" or the error message.
			if(code == null || datas == null){				
				if(code == null ) throw new Exception("参数code为空！");
				else throw new Exception("参数datas为空！");
			}else{
				String mudatainfo_code = (String)code;
				List<Map> mudatainfo_datas = (List)datas;
				List<String> querySqls =  new ArrayList();
//				1.根据mudatainfo的code找到对应基础数据表的tablecode
				String getTableCode = "select tablecode from fasp_t_mudatainfo where code =?";
				List argList = new ArrayList();
				argList.add(mudatainfo_code);
				List<Map> mudatainfo_tablecodes = new ArrayList();
				mudatainfo_tablecodes = queryForList(getTableCode, argList);
				String tablecode =  new String();
				if(mudatainfo_tablecodes != null && mudatainfo_tablecodes.size() > 0){
					// Only the first matching info row is used when several versions share the
					// code.
					tablecode = (String) mudatainfo_tablecodes.get(0).get("TABLECODE");
					for(int i = 0; i < mudatainfo_datas.size(); i++){
						StringBuffer sql = new StringBuffer("insert into "+ tablecode);
						StringBuffer setColumns = new StringBuffer("(");
						StringBuffer setValues = new StringBuffer("values(");
						
//						2.根据数据的key value拼出sql语句
						Map m = mudatainfo_datas.get(i);
						// Columns and values are appended in the same loop, so they stay aligned
						// whatever order the map iterates in. Example: {NAME:"x", AGE:null} gives
						// insert into T (NAME,AGE,INSERTTIME) values('x',null,Sysdate).
						Set<String> keys = m.keySet();
						Iterator it = keys.iterator();
						while(it.hasNext()){
							String key = (String) it.next();
							// A key must begin with a letter or underscore, followed only by
							// letters, digits, _, $ or #. Otherwise the whole call stops before
							// any statement runs.
							if (key == null || !key.matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
								throw new Exception("非法的列名：" + key);
							}
							setColumns.append(key + ",");
							// Values must be strings. Any other type throws ClassCastException,
							// and its message ends up in the result map.
							String value = (String) m.get(key);
							// 单引号转义，防止值中的引号破坏语句
							setValues.append(value == null ? "null," : "'" + value.replace("'", "''") + "',");
						}
						setColumns.append("INSERTTIME");
						setValues.append("Sysdate");
						setColumns.append(")");
						setValues.append(")");
						sql.append(" ");
						sql.append(setColumns);
						sql.append(" ");
						sql.append(setValues);
						
						querySqls.add(sql.toString());
					}	
									
					String datasource = checkMuDatasource();
					// The target is chosen with the same rule as getDatasourceDao: no setting or
					// "0" means the local connection, anything else is a datasource guid. All rows
					// go in one batch.
					if(datasource == null || datasource.equals("") || datasource.equals("0") || datasource == "0"){
						batchUpdate(querySqls);
					}else{
						DataSourceService dsService = (DataSourceService) ServiceFactory.getBean("fasp2.fw.sysdatasourceserivce");
						CommonJdbcDaoSupport dao = null;
						dao = DataSourceFactory.getDataSource(dsService.findDataSourceByGuid(datasource)).getDao();
						dao.batchUpdate(querySqls);
					}
				}	
				else{throw new Exception(code+"对应的表不存在！");}
			}	
		}catch(Exception e){
			endResult.put("result", e.getMessage());
			return endResult;
		}
		endResult.put("result", "success");
		return endResult;
	}
	
	public String checkMuDatasource(){
		String sql = "select datasource from fasp_t_mutimmerinfo";
		// Only the first row counts, and the column is read under the upper-case key DATASOURCE.
		// The method returns null when the table is empty.
		List<Map> result = queryForList(sql);
		if(result != null && result.size() > 0){
			Map dataInfo = result.get(0);
			return dataInfo.get("DATASOURCE").toString();
		}else{
			return null;
		}
	}
	
}
