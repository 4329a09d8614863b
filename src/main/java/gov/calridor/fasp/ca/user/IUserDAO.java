package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.IDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 用户DAO有CAUSER表相关的操作
 * 
 * 
 */
public interface IUserDAO extends IDAOSupport {
	/**
	 * 根据条件查询用户
	 * 
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public List findUserByCondition(String condition) throws AppException;

	/**
	 * 根据条件分页查询用户
	 * 
	 * @param condition
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findUserByCondition(String condition,
			PaginationDTO page) throws AppException;

	/**
	 * 根据id查询用户
	 * 
	 * @param id
	 * @return
	 */
	public UserDTO find(int id);

	/**
	 * 更新
	 * 
	 * @param obj
	 */
	@Override
	public void update(Object obj);

	/**
	 * 执行sql语句
	 * @param key
	 * @param parameter
	 */
	public void execute(String key, List parameter);

	/**
	 * 查询用户已分配的角色。
	 * 
	 * @param userid
	 * @return
	 */
	public List findAssignedRoleByUser(int userid);

	/**
	 * @return
	 */
	public List findOrganType();

	/**
	 * @param beforeUpdate
	 */
	public void updateOrganType(Map beforeUpdate);

	/**
	 * @param beforeInsert
	 */
	public void createOrganType(Map beforeInsert);

	/**
	 * @param beforeDelete
	 */
	public void deleteOrganType(Map beforeDelete);

	/**
	 * @param elementcode
	 * @return
	 */
	public boolean checkUsedOrganType(String elementcode);

	/**
	 * 更新用户缓存
	 */
	public void flushUserCache();

	/**
	 * Paged variant of the full user list; it fills and returns a PaginationDTO.
	 */
	public PaginationDTO findAllOfPage(PaginationDTO pagination);

	/**
	 * Paged variant limited to one user class id.
	 */
	public PaginationDTO findAllByClsOfPage(int clsid, PaginationDTO pagination);
}
