package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Business operations on authorization records.
 */
public interface IAccreditBPO {
	public AccreditDTO find(int id) throws AppException;

	public AccreditDTO create(AccreditDTO accredit) throws AppException;

	public void delete(AccreditDTO accredit) throws AppException;

	public AccreditDTO update(AccreditDTO accredit) throws AppException;

	public List findAll() throws AppException;

	/**
	 * 第一次查询将查出所有被授权的信息 (userid为被授权人)
	 * 
	 * @param userid
	 *            用户ID
	 * @return 某用户所有被授权的AccreditDTO
	 * @throws AppException
	 */
	public List fineAllByUser(int userid) throws AppException;

	/**
	 * 
	 * @param userid
	 *            当前用户ID
	 * @param accid
	 *            授权的父ID
	 * @param currentid
	 * @return 当前用户再授权信息
	 * @throws AppException
	 */
	public List findAllRight(int userid, int accid, int currentid)
			throws AppException;

	/**
	 * 查询用户被授权的数据权限
	 * 
	 * @param userid
	 *            用户ID
	 * @param accid
	 * @param currentid
	 * @return
	 * @throws AppException
	 */
	public List findAllDataRight(int userid, int accid, int currentid)
			throws AppException;

	/**
	 * 查询用户被授权的功能权限
	 * 
	 * @param userid
	 *            用户ID
	 * @param accid
	 * @param currentid
	 * @return
	 * @throws AppException
	 */
	public List findAllFuncRight(int userid, int accid, int currentid)
			throws AppException;

	/**
	 * 对已经到回收日期的授权者的回收站中状态进行跟新，从有回收转成已收回
	 * 
	 * @throws AppException
	 */
	public void updateforReclaim() throws AppException;

	/**
	 * Updates record state according to its dates.
	 */
	public void updateStateByDate() throws AppException;

	public List createAll(List alist) throws AppException;

	public List updateAll(List alist) throws AppException;

	public void deleteAll(List alist) throws AppException;

	/**
	 * Reclaims a batch of authorizations and returns the resulting list.
	 */
	public List reclaimAccreditAll(List alist) throws AppException;
	
	public List findAllByManager(int managerid) throws AppException;
	
	public List findAllByCurrentUser() throws AppException;
	
	public List findAccManagerByUser(int userid) throws AppException;
	
    /**
     * 根据传入的managerid的授权者，返回该授权者所应用的下属授权者列表。
     * @param managerid
     * @return
     * @throws AppException
     */
    public List findAwareAccreditByManager(int managerid) throws AppException;
    
    /**
     * 根据传入的userid(被授权者),获取“为指定用户授予过权限的授权者列表”。
     * @param userid
     * @return
     * @throws AppException
     */
    public List findUserBeAccreditedInfo(int userid) throws AppException;
    
    /**
     * 根据传入的userid(被授权者)和roleid(角色),获取该用户被授予了该角色，
     * 并且授予该用户该角色的授权者未过期的授权记录。
     * @param userid
     * @param roleid
     * @return
     */
    public List findUserBeAccreditedRoleId(int userid, int  roleid) throws AppException;
}
