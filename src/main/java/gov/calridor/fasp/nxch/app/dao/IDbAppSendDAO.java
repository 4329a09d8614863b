/*
 * Contract for storing send configurations and running the SQL steps of a send: a
 * before-statement, a row query and an after-statement, plus a raw listing of every configuration
 * row.
 */
package gov.calridor.fasp.nxch.app.dao;

import gov.calridor.fasp.nxch.app.dto.DbAppSendDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public interface IDbAppSendDAO {

	public void createDbAppSend(DbAppSendDTO dbAppSendDTO);
	
	public void deleteDbAppSend(DbAppSendDTO dbAppSendDTO);
	
	public void deleteDbAppSends(List<DbAppSendDTO> dbAppSendDTOList);
	
	public void updateDbAppSend(DbAppSendDTO dbAppSendDTO);
	
	public DbAppSendDTO findDbAppSend(Integer id);
	
	/**
	 * DbAppSendDAO returns the first configuration with this job name, or null when none exists.
	 */
	public DbAppSendDTO findDbAppSend(String jobName);
	
	public PaginationDTO findDbAppSends(String filter,
                                        PaginationDTO page, String orderFieldName);

	/**
	 * 执行发送前存储过程
	 * @param sql
	 * @param paramList
	 */
	public void doBeforeSql(String sql, List paramList);
	
	/**
	 * 执行SQL查询，结果返回多行结果
	 * @param sql
	 * @param paramList
	 * @return
	 */
	public List doQuerySql(String sql, List paramList);
	
	/**
	 * 执行发送后存储过程
	 * @param sql
	 * @param paramList
	 */
	public void doAfterSql(String sql, List paramList);
	
	/**
	 * 查询所有 数据库发送配置信息
	 * @return
	 */
	public List<Map<?,?>> queryAllConfig();
	
}
