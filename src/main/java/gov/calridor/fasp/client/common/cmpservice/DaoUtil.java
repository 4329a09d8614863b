/*
 * Thin wrappers over Spring's JdbcTemplate that run SQL built by the caller. They map rows to code
 * and name entries keyed by a key column, list rows, execute statements, count, and check whether
 * a table exists.
 */
package gov.calridor.fasp.client.common.cmpservice;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class DaoUtil extends JdbcDaoSupport{
   
	/**
	 * 功能：通过sql语句，查询出核算对象代码和名称，以key列为键
	 * @param sql
	 * @return
	 */
   public Map queryElementBySQL(String sql){
	   final Map elementMap=new HashMap();
	   // The RowMapper fills elementMap as a side effect and returns null. Each row must have key,
	   // code and name columns. A repeated key keeps the last row, and every entry is marked as a
	   // leaf with "1".
	   this.getJdbcTemplate().query(sql, new RowMapper(){
		
		public Object mapRow(ResultSet rs, int rowid) throws SQLException {
			Map map =new HashMap();
			map.put("code",rs.getString("code"));
			map.put("name",rs.getString("name"));
			map.put("isleaf","1");
			elementMap.put(rs.getString("key"), map);
			return null;
		}});
	    
	   
	   return elementMap;
   }
   
   /**
	 * 功能：通过sql语句查询列表
	 * @param sql
	 * @return
	 */
   public List queryTablcodeList(String sql){
	   List returnList=null;
	   returnList=this.getJdbcTemplate().queryForList(sql);
	   
	   return returnList;
   }
   
   /**
	 * 功能：执行sql语句 
	 * @param sql
	 */
   public void excuteSql(String sql){
	   this.getJdbcTemplate().execute(sql);   
   }
   
   
   /**
	 * 执行计数sql
	 * @param sql
	 * @return  查询得到的计数
	 */
   public int checkTableCount(String sql){
	  // The SQL must return exactly one row with one numeric column, or JdbcTemplate throws.
	  return this.getJdbcTemplate().queryForInt(sql);
	   
   }
   
   
   /**
	 * 检查表是否存在
	 * @param tableCode
	 * @return  不存在表返回false
	 */
   public boolean cheTableIsExsit(String tableCode){
	   boolean flag=false;
	   
	   // The condition 1<>1 matches no rows, so only whether the table can be queried is tested.
	   // Any exception, not just a missing table, makes the method return false.
	   String sql = " select * from "+tableCode +" where 1<>1";
	   try{
		   this.getJdbcTemplate().execute(sql);
		   flag=true;
	   }catch (Exception e) {
		   flag=false;
	   }
	  return flag;
	   
   }
}
