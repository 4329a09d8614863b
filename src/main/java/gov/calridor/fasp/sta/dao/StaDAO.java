/*
 * Provides data access for the standardization feature. It caches the list of active dictionary
 * elements, uses raw JDBC to add, fill, update and drop the STANDARDCODE and STANDARDNAME columns
 * on dictionary tables, and sets the isstndard flag in t_dicelement. Each JDBC step runs inside a
 * HibernateCallback so it uses the session's connection, and the catalog checks read Oracle's
 * user_tab_cols and user_tables views. delColumns, copyTo and update evict the table's per-table
 * cache entry. The two flag updates store null under dic.ElementDTO.List so readers reload.
 */
package gov.calridor.fasp.sta.dao;

import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sta.element.dto.StaMangeDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaDAO  extends CommonHibernateDAOSupport implements IStaDAO{
	/**
	 * Cache keys for the active-element list and for a map of the same elements keyed by element
	 * code. loadData fills both together.
	 */
	private static final String STAELEMENT_CACHE_KEY_LIST = "sta.StaManageDTO.List";
	private static final String STAELEMENT_CACHE_KEY_MAP = "sta.StaManageDTO.Map";
	private static final String ELEMENT_CODE_BYTABLE_KEY = "dic.ElementCode.ByTable";
	/**
	 * Builds the per-table cache key with the table code upper-cased, so t_a gives
	 * dic.ElementCode.ByTable_T_A and callers using different case evict the same entry.
	 */
	private String getCacheKey(String tableCode) {
		return ELEMENT_CODE_BYTABLE_KEY+"_"+tableCode.toUpperCase();
	}
	
	private void removeCache(TableDTO table) {
		getCache().remove(getCacheKey(table.getTablecode()));
	}
	/**
	 * The fast path reads the cache without locking. Only on a miss does it enter the synchronized
	 * loadData, which checks the cache again.
	 */
	public List findAllStaElement() {
		List obj = (List) getCache().get(STAELEMENT_CACHE_KEY_LIST);
		if (obj == null) {
			obj = loadData();
		}
		return obj;
	}
	
	/**
	 * Re-reads the cache under the lock so concurrent misses load only once. It reloads when
	 * either the list or the map is missing, which keeps the two in step. Elements with status 0
	 * are loaded, and when two elements share a code the map keeps the later one in list order.
	 */
	private synchronized List loadData(){
		ICache oscache = getCache();
		List arr = (List) oscache.get(STAELEMENT_CACHE_KEY_LIST);
		if(arr==null||oscache.get(STAELEMENT_CACHE_KEY_MAP)==null){
			arr = super.getHibernateTemplate().find("from ElementDTO where status=0");
			CommonHibernateDAOSupport.getCache().put(STAELEMENT_CACHE_KEY_LIST, arr);
			Map<String,ElementDTO> map = new HashMap<String,ElementDTO>();
			for(int i = 0;i<arr.size();i++){
				ElementDTO dto = (ElementDTO)arr.get(i);
				map.put(dto.getElementcode(), dto);
			}
			CommonHibernateDAOSupport.getCache().put(STAELEMENT_CACHE_KEY_MAP,map);
		}
		return arr;
	}
	/**
	 * Loads the StaMangeDTO by primary key and sets its flag to 0. id must name an existing row,
	 * because the loaded object is used without a null check.
	 */
	public void updataStaManage(String id){
		StaMangeDTO staMangeDto = (StaMangeDTO)super.getHibernateTemplate().get(StaMangeDTO.class,id);
		staMangeDto.setIsstndard(Integer.valueOf(0));
		super.getHibernateTemplate().update(staMangeDto);
	}
	
	
	/**
	 * Counts how many of STANDARDCODE and STANDARDNAME already exist on the table and adds both
	 * only when the count is 0. It returns the count taken before any change: 0 means the columns
	 * were just added, and 2 means both were already there. Any failure is printed and rethrown as
	 * an SQLException wrapping the cause.
	 */
	public int addColumns(final String table) {
		return (Integer)this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				int i=0;
				ResultSet rs=null;
				PreparedStatement st=null;
				try{
					Connection conn = session.connection();
					// Oracle stores unquoted table names upper-case in user_tab_cols, so the bound
					// name is upper-cased to match.
					st=conn.prepareStatement("select count(1) from user_tab_cols t where t.table_name=upper(?) and (t.column_name='STANDARDCODE' or t.column_name='STANDARDNAME')");
					st.setString(1, table);
					rs=st.executeQuery();
					if(rs.next())
						i=rs.getInt(1);
					if(i==0){
						PreparedStatement ps=null;
						// DDL cannot bind identifiers, so the table name is concatenated into the
						// statement text and then passed through SQLParser.appendUserPrefix.
						String sql = "alter table "+table+" add STANDARDCODE VARCHAR2(50)";
	                	ps=conn.prepareStatement(SQLParser.appendUserPrefix(sql));
	                	
	                	ps.execute();
	                	sql = "alter table "+table+" add STANDARDNAME VARCHAR2(100)";
	                	ps=conn.prepareStatement(SQLParser.appendUserPrefix(sql));
	                	ps.execute();
	                	ps.close();
					}
				}catch(Exception e){
					e.printStackTrace();
					throw new SQLException(e);
				}finally{
					if(rs!=null)
						rs.close();
					if(st!=null)
						st.close();
				}
				return i;
				}
		});
		
	}
	
	/**
	 * Runs the same column count as addColumns and, when the count is above zero, drops
	 * STANDARDCODE and STANDARDNAME in two separate callbacks. The table's cache entry is evicted
	 * whether or not anything was dropped, so tableDTO must be non-null. The count from before the
	 * drop is returned.
	 */
	public int delColumns(final String table,TableDTO tableDTO) {
		Integer count=(Integer)this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				int i=0;
				ResultSet rs=null;
				PreparedStatement st=null;
				try{
					Connection conn = session.connection();
					st=conn.prepareStatement("select count(1) from user_tab_cols t where t.table_name=upper(?) and (t.column_name='STANDARDCODE' or t.column_name='STANDARDNAME')");
					st.setString(1, table);
					rs=st.executeQuery();
					if(rs.next())
						i=rs.getInt(1);
				}catch(Exception e){
					e.printStackTrace();
					throw new SQLException(e);
				}finally{
					if(rs!=null)
						rs.close();
					if(st!=null)
						st.close();
				}
				return i;
				}
			
		});
		if(count.intValue()>0){
			this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection con =  session.connection();
					PreparedStatement ps = null;
                	String sql = "alter table "+table+" drop column STANDARDCODE";
                	ps =  con.prepareStatement(SQLParser.appendUserPrefix(sql));
                	ps.execute();
                	ps.close();
                	return null;
					}
			});
			this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection con =  session.connection();
					PreparedStatement ps = null;
                	String sql = "alter table "+table+" drop column STANDARDNAME";
                	ps =  con.prepareStatement(SQLParser.appendUserPrefix(sql));
                	ps.execute();
                	ps.close();
                	return null;
					}
			});
		}
		removeCache(tableDTO);
		return count;
	}
	
	/**
	 * Counts rows whose codekey column equals codeValue, excluding rows whose key column equals
	 * keyValue, so 0 means no other row uses the code. Table and column names are concatenated
	 * into the SQL, and only the two values are bound. If keyValue is null the <> comparison is
	 * never true in SQL, so the result is 0.
	 */
	public int checkCode(final String table,final String codekey,final String codeValue,final String key,final String keyValue){
		final String sql="select count(*) from "+table+" where "+codekey+"=? and "+key+"<>?";
		return (Integer)this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				int i=0;
				ResultSet rs=null;
				PreparedStatement st=null;
				try{
					Connection conn = session.connection();
					st=conn.prepareStatement(sql);
					st.setString(1, codeValue);
					st.setString(2, keyValue);
					rs=st.executeQuery();
					if(rs.next())
						i=rs.getInt(1);
				}catch(Exception e){
					e.printStackTrace();
					throw new SQLException(e);
				}finally{
					if(rs!=null)
						rs.close();
					if(st!=null)
						st.close();
				}
				return i;
				}
			
		});
	}
	
	/**
	 * Fills standardcode and standardname on every row of the table from that row's own code and
	 * name columns. The update runs only when direct is -1, but the table's cache entry is evicted
	 * for any direction.
	 */
	public void copyTo(final String table,final int direct,TableDTO tableDTO) {
		final String sql="update "+table+" t set t.standardcode=t."+tableDTO.getCodecolumn()+" ,t.standardname=t."+tableDTO.getNamecolumn();
		if(-1==direct){
			this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection con =  session.connection();
					PreparedStatement ps = null;            				
        				
        			ps =  con.prepareStatement(SQLParser.appendUserPrefix(sql));
        			ps.execute();
        			ps.close();
        			
	            	return null;	
				}
				});
		}
		removeCache(tableDTO);
	}
	
	
	/**
	 * Reads code, name, standardcode and standardname from the map as strings, using null when an
	 * entry is absent, and writes them to the rows whose key column equals the map's key. For
	 * example, key 7 and code A1 set the code column to A1 where the key column is 7, with the
	 * other values bound the same way. Without a key entry nothing is written and the cache is
	 * left alone.
	 */
	public void update(final String table,TableDTO tableDTO,Map map) {
		final String standardcode = map.get("standardcode")==null?null:map.get("standardcode").toString();
		final String standardname = map.get("standardname")==null?null:map.get("standardname").toString();
		final String code = map.get("code")==null?null:map.get("code").toString();
		final String name = map.get("name")==null?null:map.get("name").toString();
		if(map.get("key")!=null){
			final String sql="update "+table+" t set t."+tableDTO.getCodecolumn()+"=? ,t."+tableDTO.getNamecolumn()+"=?,t.standardcode=? ,t.standardname=? where t."+tableDTO.getKeycolumn()+"=?";
			final String keyValue = map.get("key").toString();
			this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection con =  session.connection();
					PreparedStatement ps = null;            				
        				
        			ps =  con.prepareStatement(SQLParser.appendUserPrefix(sql));
        			ps.setString(1, code);
        			ps.setString(2, name);
        			ps.setString(3, standardcode);
        			ps.setString(4, standardname);
        			ps.setString(5, keyValue);
        			ps.execute();
        			ps.close();
        			
	            	return null;	
				}
				});
			removeCache(tableDTO);
		}
	}
	
	/**
	 * Sets isstndard to 0 for one element code, then stores null under dic.ElementDTO.List so the
	 * element list reloads. An exception from the update skips that cache write.
	 */
	public void updateIsstndard(final String elementcode){
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql ="update t_dicelement set isstndard = 0 where elementcode = ?" ; 
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sql);
				try{
					ps.setString(1, elementcode);
					ps.execute();
				}finally{
					ps.close();
				}
				CommonHibernateDAOSupport.getCache().put("dic.ElementDTO.List", null);
				return null;
			}
		});
	}
	
	/**
	 * Sets isstndard to 1 for each code in a comma-separated list of quoted codes, with one
	 * placeholder per piece. For example, 'A01','B02' builds in (?,?) and binds A01 and B02, each
	 * piece reduced to the text after its first quote, minus its last character. The element list
	 * cache entry is then set to null, as in updateIsstndard.
	 */
	public void bupdateIsstndard(final String elementcode){
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				String[] elementCodes = elementcode.split(",");
				StringBuilder placeholders = new StringBuilder();
				for(int i = 0; i < elementCodes.length; i++){
					placeholders.append(i == 0 ? "?" : ",?");
				}
				String sql = "update t_dicelement set isstndard = 1 where elementcode in ("+placeholders+")" ;
				
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sql);
				try{
					for(int i = 0; i < elementCodes.length; i++){
						String code = elementCodes[i].substring((elementCodes[i].indexOf("'")+1), (elementCodes[i].length()-1));
						ps.setString(i + 1, code);
					}
					ps.execute();
				}finally{
					ps.close();
				}
				CommonHibernateDAOSupport.getCache().put("dic.ElementDTO.List", null);
				return null;
			}
		});
	}
	
	/**
	 * Counts tables owned by the current user whose name matches tablecode, ignoring case. A
	 * nonzero result means the table exists.
	 */
	public int checkTableExsit(final String tablecode) throws Exception{
		final String sql="select count(*) from user_tables a where upper(a.table_name)=upper(?)";
		return (Integer)this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				int i=0;
				ResultSet rs=null;
				PreparedStatement st=null;
				try{
					Connection conn = session.connection();
					st=conn.prepareStatement(sql);
					st.setString(1, tablecode);
					rs=st.executeQuery();
					if(rs.next())
						i=rs.getInt(1);
				}catch(Exception e){
					e.printStackTrace();
					throw new SQLException(e);
				}finally{
					if(rs!=null)
						rs.close();
					if(st!=null)
						st.close();
				}
				return i;
				}
		
	});
}
	

	
}
