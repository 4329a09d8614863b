/*
 * Contract for storing receive configurations: entity create, update and delete, lookup by id or
 * job name, filtered paging, and raw SQL query and execution.
 */
package gov.calridor.fasp.nxch.app.dao;

import gov.calridor.fasp.nxch.app.dto.DbAppReceiveDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public interface IDbAppReceiveDAO {

	public void createDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO);
	
	public void deleteDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO);
	
	public void deleteDbAppReceives(List<DbAppReceiveDTO> dbAppReceiveDTOList);
	
	public void updateDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO);
	
	public DbAppReceiveDTO findDbAppReceive(Integer id);
	
	/**
	 * DbAppReceiveDAO returns the first row with this job name, or null when there is none.
	 */
	public DbAppReceiveDTO findDbAppReceive(String jobName);
	
	public PaginationDTO findDbAppReceives(String filter,
            PaginationDTO page, String orderFieldName);
	
	/**
	 * 执行SQL查询，结果返回多行结果
	 * @param sql
	 * @param paramList
	 * @return
	 */
	public List<Map> doQuerySql(String sql, List paramList);
	
	/**
	 * 执行SQL
	 * @param sql
	 * @param paramList
	 */
	public void doExcuteSql(String sql, List paramList);
}
