package gov.calridor.fasp.fm.rpt.author.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;

import java.util.List;

/**
 * Hibernate-backed persistence for RptAuthorDTO rows.
 */
public interface IRptAuthorDAO {
	/**
	 * 查询所有RptAuthor
	 * 
	 * @return list
	 * @throws AppException
	 */
	public List findAllRptAuthor() throws AppException;
	
	/**
	 * 根据报表ID查询报表权限
	 * @param rptid
	 * @return
	 * @throws AppException
	 */
	public List findRptAuthorByRptID(Integer rptid) throws AppException;

	/**
	 * 获得报表权限
	 * 
	 * @param authorid
	 * @return
	 * @throws AppException
	 */
	public RptAuthorDTO getRptAuthor(Integer authorid) throws AppException;

	/**
	 * 根据查询语句查询
	 * 
	 * @param hsql
	 * @return
	 * @throws AppException
	 */
	public List findRptAuthor(String hsql) throws AppException;

	/**
	 * @param sql
	 * @param list
	 * @return List
	 */
	public List executeQuery(String sql, List list);

	/**
	 * @param roleByuserid
	 * @return
	 * @throws AppException
	 */
	public RptAuthorDTO createRptAuthor(RptAuthorDTO roleByuserid)
			throws AppException;

	/**
	 * @param roleByuserid
	 * @return
	 * @throws AppException
	 */
	public RptAuthorDTO updateRptAuthor(RptAuthorDTO roleByuserid)
			throws AppException;

	/**
	 * @param roleByuserid
	 * @throws AppException
	 */
	public void deleteRptAuthor(RptAuthorDTO roleByuserid) throws AppException;
	
	/**
	 * 根据角色或者用户ID查询报表权限
	 * @param roleOrUserid
	 * @return
	 * @throws AppException
	 */
	public List findRptAuthor(Integer roleOrUserid) throws AppException;
	
	/**
	 * @param roleOrUserid
	 * @param type
	 * @throws AppException
	 */
	public void deleteRptAuthorByIdAndType(Integer roleOrUserid, int type) throws AppException;
	
	/**
	 * @param rptid
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public List findRptAuthorByIdAndType(Integer rptid, int type) throws AppException;
}
