package gov.calridor.fasp.fm.rpt.author.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;

import java.util.List;

/**
 * Contract for reading and maintaining report permission records. Each record ties one report to
 * one user or role with a permission value.
 */
public interface IRptAuthorBPO {
	/**
	 * 获得所有的报表权限
	 * 
	 * @return List
	 */
	public List findAllRptAuthor() throws AppException;

	/**
	 * Returns every permission record attached to the given report id, whether granted to a user
	 * or a role.
	 */
	public List findRptAuthorByRptID(Integer reportid) throws AppException;

	/**
	 * 获得所有的用户
	 * 
	 * @return List
	 */
	public List findAllUser() throws AppException;

	/**
	 * 获得所有的拥护和角色
	 * @return List
	 */
	public List findAllUserAndRole() throws AppException;

	
	/**
	 * 获得所有的角色
	 * 
	 * @return List
	 */
	public List findAllRole() throws AppException;

	/**
	 * 获得报表权限
	 * 
	 * @param authorid
	 * @return
	 */
	public RptAuthorDTO getRptAuthor(Integer authorid) throws AppException;

	/**
	 * @param rptAuthors
	 */
	public List createRptAuthor(List rptAuthors) throws AppException;

	/**
	 * @param rptAuthors
	 */
	public List updateRptAuthor(List rptAuthors) throws AppException;

	/**
	 * @param rptAuthors
	 */
	public void deleteRptAuthor(List rptAuthors) throws AppException;

	/**
	 * 返回当前用户对某一报表的权限
	 * 
	 * @param rptid
	 * @return
	 */
	public RptAuthorDTO getCurrUserPurview(Integer rptid) throws AppException;

	/**
	 * @param rptid
	 * @return
	 * @throws AppException
	 */
	public int getCurrUserPurviewVal(Integer rptid) throws AppException;

	/**
	 * 根据角色或者用户ID查询报表权限
	 * 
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
	public void deleteRptAuthorByIdAndType(Integer roleOrUserid, int type)
			throws AppException;

	/**
	 * @param rptid
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public List findRptAuthorByIdAndType(Integer rptid, int type)
			throws AppException;
}
