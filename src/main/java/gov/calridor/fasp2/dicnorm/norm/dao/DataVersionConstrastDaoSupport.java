/*
 * Read-only queries that compare two archived data-standard versions across the tables
 * fasp_t_normde, fasp_t_normds and fasp_t_normdscolumn, where each row is tagged with normversion.
 * SQL is built by string concatenation, every quoted value passes through escapeLiteral, and
 * queryForList from Fasp2DaoSupport returns the rows as maps. The add and delete queries use NOT
 * IN on code in one direction or the other. The update queries join both versions on guid and keep
 * rows whose compared fields differ. Range comparison maps a code to each version's tablecode,
 * reads that whole table, then compares the results with isListEquals.
 */
package gov.calridor.fasp2.dicnorm.norm.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 为数据版本对比查询的DaoSupport
 */
@PageComponent(serviceid = "fasp2.dic.dataversionconstrastservice", viewid = "dataversionconstrastservice", id = "dataversionconstrastservice", jsLib = "/fasp/dic/dataversionconstrast.js", jsObjectName = "Ext.lt.dic.dataversionconstrast")
public class DataVersionConstrastDaoSupport extends Fasp2DaoSupport {
	
	/**
	 * 业务要素查询结果
	 * @param version
	 * @return
	 */
	public List getDEByVersion(String version) {
		// The stored base SQL is extended with "and", so it must already end inside a WHERE
		// clause. A null version fails at trim.
		String sql = SqlFactory.getSQL("fasp", "norm.dataversionconstrast.getdebyversion");
		sql += "  and normversion='" + escapeLiteral(version.trim()) +"'";
		return queryForList(sql);
	}
	/**
	 * 业务数据集查询结果
	 * @param version
	 * @return
	 */
	public List getDSByVersion(String version) {
		// Same pattern as getDEByVersion, with a different SqlFactory key.
		String sql = SqlFactory.getSQL("fasp", "norm.dataversionconstrast.getdsbyversio");
		sql += "  and normversion='" + escapeLiteral(version.trim()) +"'";
		return queryForList(sql);
	}
	
	/**
	 * 业务要素增加
	 * @param minVersion
	 * @param maxVersion
	 * @return
	 */
	public List getAddDE(String minVersion, String maxVersion) {
		StringBuffer sql = new StringBuffer();
		// "Added" means the code exists in maxVersion but not in minVersion. Under SQL NOT IN
		// semantics, a null code in the subquery makes the query return no rows.
		sql.append("select * from fasp_t_normde n where n.code not in          ");
		sql.append("   (select code from fasp_t_normde t where t.normversion='" + escapeLiteral(minVersion) + "') ");
		sql.append("   and n.normversion='" + escapeLiteral(maxVersion) + "'");
		// Only rows whose typeguid starts with '1' take part, here and in the other comparison
		// queries.
		sql.append("   and n.typeguid like '1%' ");
		return queryForList(sql.toString());
	}
	
	/**
	 * 业务要素减少
	 * @param minVersion
	 * @param maxVersion
	 * @return
	 */
	public List getDelDE(String minVersion,String maxVersion){
		StringBuffer sql = new StringBuffer();
		// Mirror of getAddDE: codes present in minVersion and gone from maxVersion.
		sql.append("select * from fasp_t_normde n where n.code not in          ");
		sql.append("   (select code from fasp_t_normde t where t.normversion="+"'"+ escapeLiteral(maxVersion) +"') ");
		sql.append("   and n.normversion='"+escapeLiteral(minVersion)+"'");
		sql.append("   and n.typeguid like '1%' ");
		return queryForList(sql.toString());
	}
	
	/**
	 * 业务要素修改
	 * @param minVersion
	 * @param maxVersion
	 * @return
	 */
	public List getUpdataDE(String minVersion,String maxVersion){   
		//按照guid关联取出两个不同版本中的业务要素
	
		StringBuffer sql = new StringBuffer();
		// Rows of both versions are paired by guid, d being minVersion and b maxVersion. With
		// select *, each compared column appears twice in the result, once per side.
		sql.append("  select *                                                               ");
		sql.append("    from fasp_t_normde d                                                 ");
		sql.append("   inner join (select * from fasp_t_normde t where t.normversion = '" +  escapeLiteral(maxVersion) + "') b");
		sql.append("      on b.guid = d.guid                                                 ");
		sql.append("   where d.normversion = '" +escapeLiteral(minVersion) + "'                                             ");
		sql.append("     and d.typeguid like '1%'                                            ");
		// Under SQL comparison rules, a field that is null on either side never satisfies <>, so a
		// change to or from null is not reported.
		sql.append("     and (d.code <> b.code or d.name <> b.name or                        ");
		sql.append("          d.datatype <> b.datatype or   ");
		sql.append("         d.format <> b.format or d.status <> b.status)                ");
		
		return queryForList(sql.toString());
	}
	
	
	/**
	 * 业务数据集增加
	 * @param minVersion
	 * @param maxVersion
	 * @return
	 */
	public List getAddDS(String minVersion, String maxVersion) {
		StringBuffer sql = new StringBuffer();
		sql.append("select t.*                                                           ");
		sql.append("   from fasp_t_normds t                                               ");
		sql.append("   where t.code not in                                                 ");
		sql.append("       (select\u3000 code from fasp_t_normds d where d.normversion = "+"'"+ escapeLiteral(minVersion) +"'"+")");
		sql.append("   and t.normversion = '" +escapeLiteral(maxVersion)+"' ");
		sql.append("   and t.typeguid like '1%'                                         ");
		return queryForList(sql.toString());
	}
	
	/**
	 * 业务数据集减少
	 * @param minVersion
	 * @param maxVersion
	 * @return
	 */
	public List getDelDS(String minVersion,String maxVersion){
		StringBuffer sql = new StringBuffer();
		sql.append("select t.*                                                           ");
		sql.append("   from fasp_t_normds t                                               ");
		sql.append("   where t.code not in                                                 ");
		sql.append("       (select\u3000 code from fasp_t_normds d where d.normversion = "+"'"+ escapeLiteral(maxVersion) +"'"+")");
		sql.append("   and t.normversion = '" +escapeLiteral(minVersion)+"' ");
		sql.append("   and t.typeguid like '1%' ");
		return queryForList(sql.toString());
	}
	
	
	/**
	 * 业务数据集修改
	 * @param minVersion
	 * @param maxVersion
	 * @return
	 */
	public List getUpdataDS(String minVersion,String maxVersion){
		// The sides are the reverse of getUpdataDE: n is maxVersion and b is minVersion, and both
		// sides are filtered on typeguid.
		StringBuffer sql = new StringBuffer();
		sql.append("select *                                                                          ");
		sql.append("   from fasp_t_normds n                                                           ");
		sql.append("   inner join (select *                                                           ");
		sql.append("                from fasp_t_normds d                                              ");
		sql.append("               where d.normversion = '"+escapeLiteral(minVersion)+"'                             ");
		sql.append("                 and d.typeguid like '1%') b                                      ");
		sql.append("     on n.guid = b.guid                                                           ");
		sql.append("    where n.normversion = '"+escapeLiteral(maxVersion)+"'                                        ");
		sql.append("    and n.typeguid like '1%'                                                      ");
		sql.append("    and (n.code <> b.code or n.name <> b.name or                                  ");
		sql.append("         n.codemode <> b.codemode or  n.status<>b.status)           ");
		
		
		return queryForList(sql.toString());
	}
	
	/**
	 * 业务数据集列的增加及变化
	 * @param minVersion
	 * @param maxVersion
	 * @return
	 */
	public List getAddColsDS(String minVersion, String maxVersion) {
		StringBuffer sql = new StringBuffer();
		// maxVersion columns are left-joined to the same data-set code and column code in
		// minVersion. The _max and _min aliases hold both sides; for example, length 18 in max and
		// 20 in min comes back as datalength_max 18 and datalength_min 20.
		sql.append("\tselect ds.guid,ds.code,ds.name,            ");
		sql.append("\t t.datalength datalength_max, col.datalength datalength_min,             ");
		sql.append("\tt.datatype datatype_max, col.datatype datatype_min,t.*               \t\t\t");
		sql.append("  from fasp_t_normdscolumn t                                                   ");
		sql.append("  inner join (select * from fasp_t_normds) ds                                   ");
		sql.append("    on t.tablecode = ds.tablecode                                              ");
		sql.append("   left join (select d.tablecode, d.datatype, d.datalength, d.columncode,d1.code");
		sql.append("               from fasp_t_normdscolumn d                                      ");
		sql.append("              inner join fasp_t_normds d1                                      ");
		sql.append("                 on d.tablecode = d1.tablecode                                 ");
		sql.append("              where d.normversion = '"+escapeLiteral(minVersion)+"') col                      ");
		sql.append("    on ds.code = col.code                                                      ");
		sql.append("   and t.columncode = col.columncode                                           ");
		sql.append("   where t.normversion = '"+escapeLiteral(maxVersion)+"'                                      ");
		sql.append("   and ds.typeguid like '1%'                                                   ");
		// A null col.datalength means the column had no minVersion counterpart, so new columns are
		// reported alongside changed ones.
		sql.append("   and (t.datalength <> col.datalength or col.datalength is null or t.datatype <> col.datatype)              "); 
		// Sorting by tablecode keeps the columns of one table together.
		sql.append("   order by ds.tablecode             ");
		return queryForList(sql.toString());
	}
	
	
	/**
	 * 查找所有数据版本
	 * @return
	 */
	public List getAllVersionsNow(){
		String sql = "select distinct(version) from fasp_t_normversion";
		return queryForList(sql);
	}
	
	
	/**
	 * 通过编码、版本取得某个业务要素的信息
	 * @param code
	 * @param normversion
	 * @return
	 */
	public List getDEByCodeAndVersion(String code,String normversion){
		String sql = "select * from fasp_t_normde where code='" + escapeLiteral(code) + "' and normversion='" + escapeLiteral(normversion) + "'";
		return queryForList(sql);
	}
	/**
	 * 通过编码、版本取得某个业务数据集的信息
	 * @param code
	 * @param normversion
	 * @return
	 */
	public List getDSByCodeAndVersion(String code,String normversion){
		String sql = "select * from fasp_t_normds where code='" + escapeLiteral(code) + "' and normversion='" + escapeLiteral(normversion) + "'";
		return queryForList(sql);
	}
	
	/**
	 * 通过编码、版本取得某个业务数据集列的信息
	 * @param code
	 * @param version
	 * @return
	 */
	public List getDSColsByCodeAndVersion(String code,String version){
		StringBuffer sql = new StringBuffer();
		sql.append("select col.*                        ");
		sql.append("  from fasp_t_normds ds             ");
		sql.append(" inner join fasp_t_normdscolumn col ");
		sql.append("    on ds.tablecode = col.tablecode ");
		sql.append(" where ds.code = '" + escapeLiteral(code) + "'         ");
		sql.append("   and ds.normversion = '" +  escapeLiteral(version) + "'   ");
		
		return queryForList(sql.toString());
	}
	
	/**
	 * 通过编码、版本取得某个数据集的tablecode
	 * @param code
	 * @param version
	 * @return
	 */
	public String getDSTablecodeByCodeAndVersion(String code,String version){
		// Returns the first matching row's tablecode, or the marker "blank" when the code has no
		// data set in that version.
		String sql = "select d.tablecode from fasp_t_normds d where d.code='" + escapeLiteral(code) + "' and d.normversion='" + escapeLiteral(version) + "'";
		List<Map> tem = queryForList(sql);
		String tablecode;
		if(tem!=null&&tem.size()>0){
			 tablecode = tem.get(0).get("tablecode").toString();
		}else{
			 tablecode="blank";
		}
		return tablecode;
	}
	
	
	/**
	 * 通过数据集的tableCode查找出对应的层表结构
	 * @param tablecode
	 * @return
	 */
	public List getDSRangeByCodeAndVersion(String tablecode){
		if(tablecode!="blank"){
			// tablecode is used as a table name, so the whole table is read with no filter.
			String sql = "select * from  " + tablecode ;
			return queryForList(sql);
		}else{
			// null stands for "no table"; isListEquals treats two nulls as equal and one null as a
			// difference.
			return null;
		}
	}
	
	/**
	 * 查找出不同版本层表中值不相同的层表的code 
	 * 按不同版本取出对应的层表然后比较，获取不同的code
	 * @param minVersion
	 * @param maxVersion
	 * @return
	 */
	public List getDefferentDSRange(String minVersion,String maxVersion){
		List list = new ArrayList();
		String sql = "select d.* from fasp_t_normds d";
		// This reads every data-set row across all versions, so a code archived in several
		// versions is compared once per row.
		List<Map> codes = queryForList(sql);
		for(Map m:codes){
			String code = m.get("code").toString();
			String table_1 = getDSTablecodeByCodeAndVersion(code,minVersion);
			String table_2 = getDSTablecodeByCodeAndVersion(code,maxVersion);
			List range_1 = getDSRangeByCodeAndVersion(table_1);
			List range_2 = getDSRangeByCodeAndVersion(table_2);
			if(!isListEquals(range_1, range_2)){
				// On a difference, every fasp_t_normds row with that code is added, whatever its
				// version.
				String t_sql = "select * from fasp_t_normds where code='"+escapeLiteral(code)+"'";
				list.addAll(queryForList(t_sql));
			}
		}
		return list;		
	}
	
	/**
	 * Order-insensitive comparison: the lists must have the same size and each must contain all
	 * elements of the other. Counts are not matched, so [a,a,b] equals [a,b,b]. Element maps
	 * compare by their entries.
	 */
	public boolean isListEquals(List l_1,List l_2){
		if (l_1 == l_2){
            return true;
		}
        // A null on just one side compares unequal.
        if (l_1 == null || l_2 == null){
            return false;
		}
        if (l_1.size() != l_2.size()){
            return false;            
		}
        try{        
            if(!(l_1.containsAll(l_2) && l_2.containsAll(l_1))){
                return false;
            }
		}catch (ClassCastException e){
            return false;
		}catch (NullPointerException e){
            return false;
        }
        return true;
	}
	
	/**
	 * 通过code和version获取层表中的值
	 * @param code
	 * @param Version
	 * @return
	 */
	public List getRangeByCodeAndVersion(String code,String Version){
		// When no tablecode is found, the "blank" marker flows through and the result is null.
		String tablecode = getDSTablecodeByCodeAndVersion(code,Version);
		return getDSRangeByCodeAndVersion(tablecode);
	}
	
	/**
	 * 将字符串中的单引号转义，用于拼接SQL字符串常量
	 * @param value
	 * @return
	 */
	private static String escapeLiteral(String value) {
		// Doubles each single quote so the value stays inside one SQL string literal; for example,
		// a'b becomes a''b. null is returned unchanged, and concatenation then renders it as the
		// text null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
