/*
 * Keeps rule sort records through the base class's entity operations and lists scope rules by sort
 * or by rule type. The create, delete, update and single-get methods delegate to save, delete,
 * update and get. Most lookups use HQL. The two rule-type queries instead read T_RUSCOPEMAIN over
 * raw JDBC through getSqlResult, which copies selected columns into RuScopeMainDTO.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.type.Type;

public class ScopeRuleSortDAO extends CommonHibernateDAOSupport implements IScopeRuleSortDAO
{
	public RuSortDTO createScopeRuleSort(RuSortDTO rusort){
		save(rusort);
		return rusort;
	}
	public void deleteScopeRuleSort(RuSortDTO rusort){
		delete(rusort);
	}
	public RuSortDTO updateScopeRuleSort(RuSortDTO rusort){
		update(rusort);
		// flush pushes the update to the database before refresh reloads the row, so the returned
		// object shows the values the database now holds.
		flush();
		refresh(rusort);
		return rusort;
	}
	public RuSortDTO findOneScopeRuleSort(int rusortid){
		return (RuSortDTO)get(RuSortDTO.class,new Integer(rusortid),null);
	}
	public List findAllScopeRuleSort(){
		String queryHQL = "from RuSortDTO r order by r.rusortid";
		List list = find(queryHQL);
		// A null result from find becomes an empty list, so callers never get null.
		if(list==null){
			list = new ArrayList();
		}
		return list;
	}
	public List findAllScopeRuleBySort(){
		String queryHQL1 = "from ZRuScopeMainDTO t where t.rusortid is not null";
		String queryHQL2 = "from RuSortDTO t1";
		List sort = find(queryHQL2);
		List rule = find(queryHQL1);
		// The result has two elements in fixed positions: index 0 holds all sorts and index 1
		// holds the rules that have a sort.
		List all = new ArrayList();
		all.add(sort);
		all.add(rule);
		return all;
	}

	public List findScopeRuleBySort(Integer rusortid) {
		String queryHQL = "from ZRuScopeMainDTO t where t.rusortid =?";
		Object []columnValue = { rusortid };
		Type [] columnType ={ Hibernate.INTEGER };
		return find(queryHQL, columnValue, columnType);
	}

	/**
      * 按规则类型查询范围规则
	  * @param ruletypeid Integer
	  * @return List<RuScopeMainDTO>
	  */
	public List findAllScopeRuleByRuleType(Integer ruletypeid)throws AppException
	{   
		String sSqlRuMain="SELECT * FROM T_RUSCOPEMAIN t WHERE t.ruletypeid = ?";      
        return getSqlResult(ruletypeid, sSqlRuMain, "ruletypeid");
	}
	public List findAllScopeRuleByUsercls(Integer rusortid)throws AppException{
		// The rule type is fixed at 1, and only the sort id varies.
		String sSqlRuMain="SELECT * FROM T_RUSCOPEMAIN t WHERE t.ruletypeid = 1 and rusortid= ?";      
        return getSqlResult(rusortid, sSqlRuMain, "rusortid");
}
	/**
	 * 执行带一个参数的查询，组装范围规则列表
	 * @param elementid 查询参数值
	 * @param sSqlRuMain 查询语句
	 * @param elementflag 参数对应的列名，该列直接取参数值
	 * @return List<RuScopeMainDTO>
	 */
	private List getSqlResult(Integer elementid, String sSqlRuMain, String elementflag) throws AppException {
		List list =new ArrayList();
		Session      session   = getSession(); 
		Connection   con  = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		RuScopeMainDTO ruMain=null;

		try{   			
			con = session.connection(); 
			ps=con.prepareStatement(sSqlRuMain);
			ps.setInt(1,elementid.intValue());
			rs=ps.executeQuery();

			while(rs.next()){
				ruMain=new RuScopeMainDTO();
				ruMain.setRemark(rs.getString("remark"));		
				// The column used as the filter is copied from the argument instead of the row,
				// and the other column comes from the result set; getInt gives 0 for SQL NULL, so
				// a null rusortid becomes Integer 0.
				if (elementflag.equals("ruletypeid")){
					ruMain.setRuletypeid(elementid);
				}else{
					ruMain.setRuletypeid(rs.getInt("ruletypeid"));
				}
				
				if (elementflag.equals("rusortid")){
					ruMain.setRusortid(elementid);
				}else{
					ruMain.setRusortid(new Integer(rs.getInt("rusortid")));
				}				
				ruMain.setScoperulename(rs.getString("scoperulename"));
				ruMain.setTablecode(rs.getString("tablecode"));
				ruMain.setScoperuleid(rs.getInt("Scoperuleid"));
				list.add(ruMain);
			}
		}catch(Exception e){
			// Any failure while querying or mapping is replaced by an AppException with code
			// "101002", and the original exception is not attached.
			throw new AppException("101002");
		}finally{
			// The result set is closed before the statement, and a failure here is printed and
			// raised as "101003".
			try{
				rs.close();
				ps.close();
			}catch(Exception e){e.printStackTrace();throw new AppException("101003");}
		}
		return list;
	}
}
