/*
 * Stores and queries receive-configuration records through the inherited Hibernate support, and
 * runs SQL with positional parameters for the receive side.
 */
package gov.calridor.fasp.nxch.app.dao;

import gov.calridor.fasp.nxch.app.dto.DbAppReceiveDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class DbAppReceiveDAO extends CommonHibernateDAOSupport implements
		IDbAppReceiveDAO {

	@Override
	public void createDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO) {
		this.save(dbAppReceiveDTO);
	}

	@Override
	public void deleteDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO) {
		this.delete(dbAppReceiveDTO);
	}

	@Override
	public void deleteDbAppReceives(List<DbAppReceiveDTO> dbAppReceiveDTOList) {
		this.deleteAll(dbAppReceiveDTOList);
	}

	@Override
	public PaginationDTO findDbAppReceives(String filter, PaginationDTO page,
			String orderFieldName) {
		// Paging, filtering and ordering are handed to findPageByHql, with DbAppReceiveDTO as the
		// entity class.
		return this.findPageByHql(null, filter, page, DbAppReceiveDTO.class, orderFieldName);
	}

	@Override
	public void updateDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO) {
		this.update(dbAppReceiveDTO);
	}

	@Override
	public DbAppReceiveDTO findDbAppReceive(Integer id) {
		return (DbAppReceiveDTO)this.load(DbAppReceiveDTO.class, id);
	}

	@Override
	public DbAppReceiveDTO findDbAppReceive(String jobName) {
		// jobName is bound as a positional parameter. If several rows share it, the first one
		// found is returned, and when there is no match the method returns null.
		List<DbAppReceiveDTO> list = this.find("from DbAppReceiveDTO where jobName=?", jobName);
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public void doExcuteSql(String sql, List paramList){
		this.executeUpdate(sql,paramList);
	}

	/**
	 * Rows are returned as the maps that executeQuery2 produces. Unlike DbAppSendDAO.doQuerySql,
	 * they are not wrapped case-insensitively.
	 */
	@Override
	public List<Map> doQuerySql(String sql, List paramList) {
				
		return this.executeQuery2(sql,paramList);
	}

	
}
