/*
 * Stores and queries send-configuration records through the inherited Hibernate support, and runs
 * the SQL tied to a send. That SQL is a before-update, an optional after-update and a row query
 * whose results can be read case-insensitively.
 */
package gov.calridor.fasp.nxch.app.dao;

import gov.calridor.fasp.nxch.app.dto.DbAppSendDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class DbAppSendDAO extends CommonHibernateDAOSupport implements
		IDbAppSendDAO {

	@Override
	public void createDbAppSend(DbAppSendDTO dbAppSendDTO) {
		this.save(dbAppSendDTO);
	}

	@Override
	public void deleteDbAppSend(DbAppSendDTO dbAppSendDTO) {
		this.delete(dbAppSendDTO);
	}

	@Override
	public void deleteDbAppSends(List<DbAppSendDTO> dbAppSendDTOList) {
		this.deleteAll(dbAppSendDTOList);
	}

	@Override
	public PaginationDTO findDbAppSends(String filter, PaginationDTO page,
			String orderFieldName) {
		return this.findPageByHql(null, filter, page, DbAppSendDTO.class, orderFieldName);
	}

	@Override
	public void updateDbAppSend(DbAppSendDTO dbAppSendDTO) {
		this.update(dbAppSendDTO);
	}

	@Override
	public DbAppSendDTO findDbAppSend(Integer id) {
		return (DbAppSendDTO)this.load(DbAppSendDTO.class, id);
	}

	@Override
	public DbAppSendDTO findDbAppSend(String jobName) {
		// The first row with this jobName is returned, or null when no row has it.
		List<DbAppSendDTO> list = this.find("from DbAppSendDTO where jobName=?", jobName);
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public void doAfterSql(String sql, List paramList) {
		// A null or empty after-statement is skipped, so a configuration without one does nothing
		// here. doBeforeSql has no such check and always executes its statement.
		if(sql!=null && !sql.equals("")){
			this.executeUpdate(sql, paramList);
		}
	}

	@Override
	public void doBeforeSql(String sql, List paramList) {
		this.executeUpdate(sql,paramList);
	}

	@Override
	public List doQuerySql(String sql, List paramList) {
		List resultList = new ArrayList();
		List<Map> rList =  this.executeQuery2(sql, paramList);
		Map newMap;
		for(Map map:rList){
			// Each row is copied into a CaseInsensitiveMap so that callers can read a column by
			// name whatever case the database reports it in.
			newMap=new CaseInsensitiveMap();
			newMap.putAll(map);
			resultList.add(newMap);
		}
		return resultList;
	}

	@Override
	public List<Map<?, ?>> queryAllConfig() {
		// The whole statement is upper-cased, and the id column is returned a second time under
		// the alias OPEN.
		String sql = "select t.*, t.id open from t_xchsendwithdb t".toUpperCase();
		List<Map<?,?>> list = this.executeQuery(sql, null);
		return list;
	}
	
}
