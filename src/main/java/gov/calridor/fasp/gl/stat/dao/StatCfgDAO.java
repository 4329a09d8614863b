/*
 * Keeps statistic configuration records (GLStatCfgDTO) in a shared cache and answers lookups from
 * it. The cache holds three views built from one query: a map keyed by config id, the full list,
 * and lists grouped by control account id. Lookups rebuild the views when their entry is null, and
 * saveStatCfg and deleteStatCfg write through Hibernate and then rebuild all three. The class also
 * test-runs SQL column expressions and calls stored procedures in the PKG_GL_STATVALIDATE package
 * over the session's JDBC connection.
 */
package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StatCfgDAO extends CommonHibernateDAOSupport implements IStatCfgDAO {

	public StatCfgDAO() {

	}

	/**
	 * Cache keys for the three views; loadConfig always writes all three together.
	 */
	private static final String CACHE_KEY_MAP = "gl.GLStatCfgDTO.Map";
	private static final String CACHE_KEY_LIST = "gl.GLStatCfgDTO.List";
	private static final String CACHE_KEY_ACCTMAP ="gl.GLStatCfgDTO.AcctId";
	
	
	public void initCache() throws AppException {
		this.loadConfig();
	}
	
	/**加载所有统计配置信息*/
	private synchronized void loadConfig() {
		
		// Returns early only when all three entries are present; if any one is missing, every view
		// is rebuilt from a fresh query.
		HashMap hmCfg = (HashMap)getCache().get(CACHE_KEY_MAP);
		if(hmCfg != null && getCache().get(CACHE_KEY_LIST) != null&&getCache().get(CACHE_KEY_ACCTMAP)!=null){
			return;
		}
			List arrCfg = super.find("from GLStatCfgDTO");
			hmCfg = new HashMap();
			Iterator it = arrCfg.iterator();
			while(it.hasNext()){
				GLStatCfgDTO dto = (GLStatCfgDTO)it.next();
				// Ids are stored as strings, so lookups must use String.valueOf of the int id.
				hmCfg.put(String.valueOf(dto.getStatcfgid()), dto);
			}
			getCache().put(CACHE_KEY_MAP, hmCfg);
			getCache().put(CACHE_KEY_LIST, arrCfg);
			getCache().put(CACHE_KEY_ACCTMAP, constructStatByAcctId(arrCfg));
	
	}
	
	@SuppressWarnings("unchecked")
	private Map constructStatByAcctId(List arrCfg)
	{
		// Groups configs by control account id as a string key; two configs with account 12 both
		// land, in query order, in the list under "12".
		Map map = new HashMap();
		Iterator it = arrCfg.iterator();
		while (it.hasNext()) {
			GLStatCfgDTO dto = (GLStatCfgDTO) it.next();
			int acctId = dto.getCtrlacctId();
			String acctIds = acctId+"";
            if (map.get(acctIds)==null)
            {
            	List list = new ArrayList();
            	list.add(dto);
            	map.put(acctIds, list);
            }else{
            	List list = (List)map.get(acctIds);
            	list.add(dto);
            	map.put(acctIds, list);
            }			
		}
		return map;

	}
	/**刷新内存*/
	private synchronized void refreshCache() {
			getCache().put(CACHE_KEY_MAP, null);
			getCache().put(CACHE_KEY_LIST, null);
			getCache().put(CACHE_KEY_ACCTMAP,null);
			loadConfig();
	}
	
	/**保存一个统计配置*/
	public void saveStatCfg(GLStatCfgDTO config) {

		super.saveOrUpdate(config);
		// Runs after the write so the cached views include the saved record.
		refreshCache();

	}

	/**删除一个统计配置*/
	public void deleteStatCfg(GLStatCfgDTO config) {

		super.delete(config);
		// Runs after the delete so the removed record drops out of every view.
		refreshCache();

	}

	/**获取所有配置信息*/
	public List findAllStatCfg() {
            List arrStatCfg = (List)getCache().get(CACHE_KEY_LIST);
            if (arrStatCfg == null) {
            	loadConfig();
                arrStatCfg = (List)getCache().get(CACHE_KEY_LIST);
            }
            return arrStatCfg;
	}

	/**查询一个配置*/
	public GLStatCfgDTO findStatCfgByPK(int configID) {

		// Gives null when no config has this id.
		Map hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		if (hmStatCfg == null) {
			loadConfig();
			hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		}
		return (GLStatCfgDTO)hmStatCfg.get(String.valueOf(configID));
	}

	/**检查SQL语句正确性，出错时抛出AppException*/
	public void checkSql(String strSql) throws AppException {
		final StringBuffer query = new StringBuffer();
		query.append("select ");
		query.append(strSql);
		// The caller's expression becomes the select list over a join of t_glstatdata and
		// t_glbdgctrl, so it may name columns of either table, such as curbal or endbal.
		query.append(" from ( select a.*,b.curbal, b.endbal, b.originalbal");
		query.append(" from t_glstatdata a, t_glbdgctrl b where a.ctrlid=b.ctrlid ) t");

		// This condition is always false, so the query returns no rows, yet the database must
		// still parse it and resolve every column and operator.
		query.append(" where 1!=1");
		
		try {
			super.executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					
					Connection con = session.connection();

					PreparedStatement ps = null;
					ResultSet rs = null;
					ps = con.prepareStatement(query.toString());
					rs = ps.executeQuery();
					rs.close();
					ps.close();
					
					return null;
				}
			});
		} catch (Exception e) {
			// Any failure, whether in parsing, an unknown column or the connection, is reported as
			// this single syntax error with the cause appended.
			throw new AppException("0", "SQL语法错误：非法表达式(运算符、字段名等)。正确格式如：amt01 + amt02*amt03\n" + e.getCause());
		}
	}

	/**根据字段获取引用该字段的指标配置*/
	public List findStatExpressions(int ctrlAcctID, String columnCode) {
		Map hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		if (hmStatCfg == null) {
			loadConfig();
			hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		}
		List statList = new ArrayList();
		GLStatCfgDTO statCfg;
		for (Iterator it = hmStatCfg.values().iterator(); it.hasNext();) {
			statCfg = (GLStatCfgDTO) it.next();
			if (statCfg.getCtrlacctId() != ctrlAcctID) {
				continue;
			}
			// The empty or null check comes before toUpperCase so configs without an expression
			// are skipped.
			if ("".equals(statCfg.getExpression()) || statCfg.getExpression() == null) {
				continue;
			}
			// Case-insensitive substring test: column "amt02" matches the expression "AMT01 +
			// amt02*amt03".
			if (statCfg.getExpression().toUpperCase().indexOf(columnCode.toUpperCase()) >= 0) {
				statList.add(statCfg);
			}
		}
		return statList;
	}
	/**根据账户查询类型为6且带表达式的指标配置*/
	public List findAllStatExpressions(int ctrlAcctID) {
		Map hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		if (hmStatCfg == null) {
			loadConfig();
			hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		}
		List statList = new ArrayList();
		GLStatCfgDTO statCfg;
		for (Iterator it = hmStatCfg.values().iterator(); it.hasNext();) {
			statCfg = (GLStatCfgDTO) it.next();
			if (statCfg.getCtrlacctId() != ctrlAcctID) {
				continue;
			}
			// Keeps only expression-type configs, unlike findStatExpressions, which keeps any
			// type.
			if(statCfg.getStattype()!=GLStatCfgDTO.TYPE_EXPRESSION){
				continue;
			}
			if ("".equals(statCfg.getExpression()) || statCfg.getExpression() == null) {
				continue;
			}
			statList.add(statCfg);
		}
		return statList;
	}
	
	public List findStatByAcctId(int acctId) {
		
		Map acctMap = (Map)getCache().get(CACHE_KEY_ACCTMAP);
		if(acctMap == null)	{
			loadConfig();
			acctMap = (Map)getCache().get(CACHE_KEY_ACCTMAP);
		}
		// A missing account gives a new empty list instead of null.
		if(acctMap.get(String.valueOf(acctId))==null)
		{
			return new ArrayList();
		}
		return (List)acctMap.get(String.valueOf(acctId));
	}
	
	public void callProcedure(final String procName, final int iAcctID, final int iCtrlID) throws AppException {
		super.execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				Connection con = null;
				CallableStatement proc = null;
				
				StringBuffer sql = new StringBuffer("{ call ");
				// The procedure name is joined into the call text, giving for example "{ call
				// PKG_GL_STATVALIDATE.name(?,?) }" with the account id and control id bound in
				// that order.
				sql.append("PKG_GL_STATVALIDATE.").append(procName);
				sql.append("(?,?)").append(" }");

				try {
					con = session.connection(); 
					proc = con.prepareCall(sql.toString());
					proc.setInt(1, iAcctID);
					proc.setInt(2, iCtrlID);
					proc.executeUpdate();
				} finally {
					if (proc != null) {
						proc.close();
					}
				}
				
				return null;
			}
		});
	}
	
	public void reCalByFilter(final int iAcctID, final String sFilter) throws AppException {
		super.execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				StringBuffer sql = new StringBuffer("{ call ");
				// Fixed procedure p_reCalByFilter, taking the account id and the filter text as
				// its two bound parameters.
				sql.append("PKG_GL_STATVALIDATE.").append("p_reCalByFilter");
				sql.append(" (?,?)").append(" }");
				Connection con = null;
				CallableStatement proc = null;

				try {
					con = session.connection(); 
					proc = con.prepareCall(sql.toString());
					proc.setInt(1, iAcctID);
					proc.setString(2, sFilter);
					proc.executeUpdate();
				} finally {
					if (proc != null) {
						proc.close();
					}
				}
				
				return null;
			}
		});
	}
}
