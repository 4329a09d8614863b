/*
 * Builds and runs the SQL queries behind a consistency check between dictionary data elements,
 * data sets, their table structures and the physical tables. Most methods load a named base
 * statement through SqlFactory, and many then append optional code, name and type filters before
 * returning the row list from queryForList. Caller-supplied strings are quoted through escapeSql,
 * which doubles single quotes, and comma-separated type guid lists go through toInList.
 * checkCodeOnly and checkNameOnly also inspect each mapped table's columns and data directly.
 */
package gov.calridor.fasp2.dicnorm.norm.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SynDataContrastDao extends Fasp2DaoSupport{

	/**
	 * 通过比较字段确定相同的字典数据元
	 * @param diccode
	 * @param dicname
	 * @param dictypeguid
	 * @return
	 * @throws AppException
	 */
	public List checkDicDE(String diccode, String dicname, String dictypeguid) throws AppException{
		// The named statement is loaded first and each non-empty filter is appended with a leading
		// and, so the loaded text must end inside a where clause for the result to parse. Null and
		// empty arguments both skip their filter.
		String sql = SqlFactory.getSQL("fasp", "normversion.datacheckdicde");
		// Code and name match as substrings: for diccode AB the clause becomes de.code like
		// '%AB%'. Only quotes are escaped, so % and _ typed by the caller still act as LIKE
		// wildcards.
		if(diccode != null && !diccode.equals("")) sql += " and de.code like '%" + escapeSql(diccode) + "%'";
		if(dicname != null && !dicname.equals("")) sql += " and de.name like '%" + escapeSql(dicname) + "%'";
		// The type argument may list several guids: t1,t2 becomes de.typeguid in ('t1','t2')
		// through toInList.
		if(dictypeguid != null && !dictypeguid.equals("")) sql += " and de.typeguid in (" + toInList(dictypeguid) + ")";
		return this.queryForList(sql);
	}

	/**
	 * 通过比较字段确定相同的标准数据元
	 * @param normcode
	 * @param normname
	 * @param normtypeguid
	 * @return
	 * @throws AppException
	 */
	public List checkNormDE(String normcode, String normname, String normtypeguid) throws AppException{
		String sql = SqlFactory.getSQL("fasp", "normversion.datachecknormde");
		if(normcode != null && !normcode.equals("")) sql += " and de.code like '%" + escapeSql(normcode) + "%'";
		if(normname != null && !normname.equals("")) sql += " and de.name like '%" + escapeSql(normname) + "%'";
		if(normtypeguid != null && !normtypeguid.equals("")) sql += " and de.typeguid in (" + toInList(normtypeguid) + ")";
		return this.queryForList(sql);
	}

	/**
	 * 判断字典数据元<和>是否有过拓展标识
	 * @param diccode
	 * @param dicname
	 * @param dictypeguid
	 * @return
	 * @throws AppException
	 */
	public List checkHasExtendDicDE(String diccode, String dicname, String dictypeguid) throws AppException{
		// These filters use alias a, which has to exist in the loaded statement.
		String sql = SqlFactory.getSQL("fasp", "normversion.datacheckdicdehasextend");
		if(diccode != null && !diccode.equals("")) sql += " and a.code like '%" + escapeSql(diccode) + "%'";
		if(dicname != null && !dicname.equals("")) sql += " and a.name like '%" + escapeSql(dicname) + "%'";
		if(dictypeguid != null && !dictypeguid.equals("")) sql += " and a.typeguid in (" + toInList(dictypeguid) + ")";
		return this.queryForList(sql.toString());
	}

	/**
	 * 判断标准数据元是否有拓展标识
	 * @param normcode
	 * @param normname
	 * @param normtypeguid
	 * @return
	 * @throws AppException
	 */
	public List checkHasExtendNormDE(String normcode, String normname, String normtypeguid) throws AppException{
		String sql = SqlFactory.getSQL("fasp", "normversion.datachecknormdehasextend");
		// Here the name filter applies only when no code is given, so passing both filters on code
		// alone.
		if(normcode != null && !normcode.equals("")){
			sql += " and a.code like '%" + escapeSql(normcode) + "%'";
		}
		else if(normname != null && !normname.equals("")) sql += " and a.name like '%" + escapeSql(normname) + "%'";

		if(normtypeguid != null && !normtypeguid.equals("")) sql += " and a.typeguid in (" + toInList(normtypeguid) + ")";
		return this.queryForList(sql.toString());
	}

	/**
	 * 比较字典数据元和字典表结构
	 * @param diccode
	 * @param dicname
	 * @param dictypeguid
	 * @return
	 * @throws AppException
	 */
	public List checkDicdeAndDiccolumn(String diccode, String dicname, String dictypeguid) throws AppException{
		String sql = SqlFactory.getSQL("fasp", "normversion.datacheckdicdecolumn");
		if(diccode != null && !diccode.equals("")){
			sql += " and b.code like '%" + escapeSql(diccode) + "%'";
		}
		if(dicname != null && !dicname.equals("")){
			sql += " and b.name like '%" + escapeSql(dicname) + "%'";
		}
		if(dictypeguid != null && !dictypeguid.equals("")) sql += " and b.typeguid in (" + toInList(dictypeguid) + ")";

		return this.queryForList(sql.toString());
	}

	/**
	 * 比较标准数据元和标准表结构
	 * @param normcode
	 * @param normname
	 * @param normtypeguid
	 * @return
	 * @throws AppException
	 */
	public List checkNormdeAndNordscolumn(String normcode, String normname, String normtypeguid) throws AppException{
		String sql = SqlFactory.getSQL("fasp", "normversion.datachecknormdecolumn");
		if(normcode != null && !normcode.equals("")){ // 标准数据元标识码
			sql += " and s.code like '%" + escapeSql(normcode) + "%'";
		}
		if(normname != null && !normname.equals("")){
			sql += " and s.name like '%" + escapeSql(normname) + "%'";
		}
		// Code and name filter alias s while the type filter applies to alias ds, a different
		// table of the loaded statement.
		if(normtypeguid != null && !normtypeguid.equals("")) sql += " and ds.typeguid in (" + toInList(normtypeguid) + ")";

		return this.queryForList(sql.toString());
	}

	/**
	 * 比较字典表与字典表结构
	 * @param diccode
	 * @param dicname
	 * @param dictypeguid
	 * @return
	 * @throws AppException
	 */
	public List checkDicDBTable(String diccode, String dicname, String dictypeguid) throws AppException{
		String sql = SqlFactory.getSQL("fasp", "normversion.datacheckdicdbtable");
		if(diccode != null && !diccode.equals("")){
			sql += " and s.code like '%" + escapeSql(diccode) + "%'";
		}
		if(dicname != null && !dicname.equals("")){
			sql += " and s.name like '%" + escapeSql(dicname) + "%'";
		}
		if(dictypeguid != null && !dictypeguid.equals("")) sql += " and s.typeguid in (" + toInList(dictypeguid) + ")";

		return this.queryForList(sql.toString());
	}

	/**
	 * 比较标准表与标准表结构
	 * @param normcode
	 * @param normname
	 * @param normtypeguid
	 * @return
	 * @throws AppException
	 */
	public List checkNormDBTable(String normcode, String normname, String normtypeguid) throws AppException{
		String sql = SqlFactory.getSQL("fasp", "normversion.datachecknormdbtable");
		if(normcode != null && !normcode.equals("")){
			sql += " and a.code like '%" + escapeSql(normcode) + "%'";
		}
		if(normname != null && !normname.equals("")){
			sql += " and a.name like '%" + escapeSql(normname) + "%'";
		}
		if(normtypeguid != null && !normtypeguid.equals("")) sql += " and a.typeguid in (" + toInList(normtypeguid) + ")";

		return this.queryForList(sql.toString());
	}

	/**
	 * 查询所有的数据元类型
	 * @return
	 */
	public List getAllDeDataType(){
		// Returns every row of the type table without filters.
		String desql = "select * from fasp_t_dicdetype";
		return this.queryForList(desql);
	}
	/**
	 * 查询所有的数据集类型
	 * @return
	 */
	public List getAllDsDataType(){
		String dssql = "select * from fasp_t_dicdstype";
		return this.queryForList(dssql);
	}

	/**
	 * 根据类型guid，获取所有子节点
	 * @param tableName 
	 * @param guid 
	 * @return
	 */
	public List getAllChildNodes(String tableName,String guid){
		List result = new ArrayList();
		// tableName selects which type tree to walk. Any value other than dstable or detable
		// returns the empty list, and a null tableName throws NullPointerException.
		if(tableName.equals("dstable")){
			String sql = "select * "
				+" from fasp_t_dicdstype connect by prior guid=superguid start with guid ='"+escapeSql(guid)+"'";
			result = this.queryForList(sql);
		}else if(tableName.equals("detable")){
			String sql = "select * "
				+" from fasp_t_dicdetype connect by prior guid=superguid start with guid ='"+escapeSql(guid)+"'";
			result = this.queryForList(sql);
		}
		return result;

	}

	/**
	 * 查询所有的数据元
	 * @return
	 */
	public List getAllDE(String diccode,String dicname,String dictypeguid){
		// The 1=1 lets every optional filter begin with and; with no filters all data elements are
		// returned.
		String sql = "select * from fasp_t_dicde where 1=1";
		if(diccode != null && !diccode.equals("")){
			sql += " and code like '%" + escapeSql(diccode) + "%'";
		}
		if(dicname != null && !dicname.equals("")){
			sql += " and name like '%" + escapeSql(dicname) + "%'";
		}
		if(dictypeguid != null && !dictypeguid.equals("")) sql += " and typeguid in (" + toInList(dictypeguid) + ")";

		return this.queryForList(sql);
	}
	/**
	 * 根据关联表编码查询 所有的关联表编码
	 * @param dscode
	 * @return
	 */
	public List getAllTablecodesBydscode(String dscode){
		StringBuffer sql = new StringBuffer();
		String s = SqlFactory.getSQL("fasp", "dicnorm.getalltablecode");
		sql.append(s);
		// dscode is matched exactly after quote escaping, not as a LIKE substring.
		sql.append(("and t.code='"+escapeSql(dscode)+"'"));
		return this.queryForList(sql.toString());
	}
	public List checkTablesExist(String diccode, String dicname, String dictypeguid){
		 
		// Same code, name and type filters as the checks above, applied to alias ds.
		String sql = SqlFactory.getSQL("fasp", "dicnorm.checktable");
		 
		if(diccode != null && !diccode.equals("")){
			sql += " and ds.code like '%" + escapeSql(diccode) + "%'";
		}
		if(dicname != null && !dicname.equals("")){
			sql += " and ds.name like '%" + escapeSql(dicname) + "%'";
		}
		if(dictypeguid != null && !dictypeguid.equals("")) sql += " and ds.typeguid in (" + toInList(dictypeguid) + ")";
		 
		return this.queryForList(sql);
	}
	/**
	 * 对比字典数据集和数据表中的字段个数及排除一些字段code,name,guid,taskguid,recversion
	 * @param diccode
	 * @param dicname
	 * @param dictypeguid
	 * @return
	 */
	public List compareColsNumber(String diccode, String dicname, String dictypeguid){
		String sql = SqlFactory.getSQL("fasp", "dicnorm.comparecols");
		if(diccode != null && !diccode.equals("")){
			sql += " and ds.code like '%" + escapeSql(diccode) + "%'";
		}
		if(dicname != null && !dicname.equals("")){
			sql += " and ds.name like '%" + escapeSql(dicname) + "%'";
		}
		if(dictypeguid != null && !dictypeguid.equals("")) sql += " and ds.typeguid in (" + toInList(dictypeguid) + ")";

		return this.queryForList(sql);
	}

	/**
	 * 核对字典数据集对应表中CODE字段个数大于1的情况
	 * @return
	 */
	public List checkCodeOnly(){
		// Joins each data set to its table record by tablecode to get the physical table name in
		// dbtabname; data sets without a matching table record drop out of the inner join.
		String sql = "select d.dbtabname,t.* from fasp_t_dicds t inner join fasp_t_dictable d on t.tablecode = d.tablecode";
		List<Map> tabs = this.queryForList(sql);
		List<Map> err = new ArrayList<Map>();
		if(tabs != null && tabs.size() > 0){
			for(Map m:tabs){
				// Upper-casing matches how Oracle stores unquoted names in user_tab_cols. A row
				// whose dbtabname is null throws NullPointerException here.
				String tab = (m.get("dbtabname")).toString().toUpperCase();
				String codeSql = "select count(d.COLUMN_NAME) from user_tab_cols d where d.TABLE_NAME='" + escapeSql(tab)
						+ "' and d.COLUMN_NAME='CODE'";
				int count = this.queryForInt(codeSql);
				// user_tab_cols lists one row per column name per table: where the table has its CODE
				// column, count becomes the most rows sharing one code, and above 1 flags the data set.
				if(count > 0)
					count = this.queryForInt("select max(n) from (select count(1) n from " + tab + " group by code)");
				// If one code appears in two rows, count is 2 and the data set row is added; if
				// all codes are distinct, count is 1 and it is not.
				if(count > 1){
					err.add(m);
				}
			}
			// An empty join or no duplicates both give an empty list, never null.
			return err;
		}
		else
			return err;

	}

	/**
	 * 核对字典数据集对应表中NAME字段个数大于1的情况
	 * @return
	 */
	public List checkNameOnly(){
		// Same scan as checkCodeOnly, testing for a NAME column and repeated names.
		String sql = "select d.dbtabname,t.* from fasp_t_dicds t inner join fasp_t_dictable d on t.tablecode = d.tablecode";
		List<Map> tabs = this.queryForList(sql);
		List<Map> err = new ArrayList<Map>();
		if(tabs != null && tabs.size() > 0){
			for(Map m:tabs){
				String tab = (m.get("dbtabname")).toString().toUpperCase();
				String codeSql = "select count(d.COLUMN_NAME) from user_tab_cols d where d.TABLE_NAME='" + escapeSql(tab)
						+ "' and d.COLUMN_NAME='NAME'";
				int count = this.queryForInt(codeSql);
				if(count > 0)
					count = this.queryForInt("select max(n) from (select count(1) n from " + tab + " group by name)");
				if(count > 1){
					err.add(m);
				}
			}
			return err;
		}
		else
			return err;

	}

	/**
	 * 核对相同字典表，guid,相同，一个标注key,另一个没有
	 * @return
	 */
	public List checkGuid(){
		// Runs the loaded statement as is, with no filters.
		String sql = SqlFactory.getSQL("fasp", "dicnorm.checkguidiskey");

		return this.queryForList(sql);
	}
	
	public List getDSByCode(String code){
		String sql = "select * from fasp_t_dicds where code ='"
				+escapeSql(code)
				+"'";
		
		return this.queryForList(sql);
	}

	// 转义单引号，防止拼接到SQL字符串常量中的值破坏语句
	private static String escapeSql(String value){
		// Doubling each quote keeps the value inside its string literal: a'b becomes a''b. Null
		// passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	// 将逗号分隔的类型guid列表（可带单引号）转换为IN子句中的字符串常量列表
	private static String toInList(String values){
		StringBuilder sb = new StringBuilder();
		// Each comma-separated item is trimmed and quoted, so t1, 't2' gives 't1','t2'. An empty
		// input still yields one empty literal ''.
		for(String item : values.split(",")){
			String v = item.trim();
			// An item already wrapped in quotes is unwrapped and its doubled quotes undone before
			// escapeSql runs, so 'x''y' comes out as 'x''y' instead of being escaped twice.
			if(v.length() >= 2 && v.startsWith("'") && v.endsWith("'")){
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			if(sb.length() > 0) sb.append(",");
			sb.append("'").append(escapeSql(v)).append("'");
		}
		return sb.toString();
	}
}
