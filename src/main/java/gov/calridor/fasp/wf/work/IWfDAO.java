/*
 * Data-access contract for workflow records on top of IDAOSupport, offering whole-table, by-id,
 * raw SQL, HQL and paged lookups plus deletion by primary key.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IWfDAO extends IDAOSupport {

    public List findAll();

    public WfDTO find(int wfid);

    public List createSQLQuery(String sql, String tablename, Class wfdto);

	public List findbyPage(String hql, Object[] v, int from, int range, int recordCount);
	
	public List findOverdueWf();
	
	public List find( String hql,List v);
	public void deleteById(int pk);
	
	public List findWaitOperate(int wfdescid,int stepdescid,List wfids);
}
