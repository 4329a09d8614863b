package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;

import java.util.List;

/**
 * Purpose : FUNC RIGHT 业务处理接口
 * 
 */
public interface IFuncRightBPO {

	/**
	 * 增加要新增的赋权
	 * 
	 * @param funcRight
	 *            权限赋予对象
	 * @return 权限赋予对象
	 * @throws 应用程序例外
	 */
	public FuncRightDTO create(FuncRightDTO funcRight) throws AppException;

	/**
	 * 增加新增的赋权
	 * 
	 * @param funcRights
	 *            权限赋予对象
	 * @return 权限赋予对象数据集
	 * @throws 应用程序例外
	 */
	public List creates(List funcRights) throws AppException;

	/**
	 * 删除赋权
	 * 
	 * @param funcRight
	 *            权限赋予对象
	 * @throws 应用程序例外
	 */
	public void delete(FuncRightDTO funcRight) throws AppException;

	/**
	 * 删除赋权数据集
	 * 
	 * @param roleRights
	 *            权限赋予对象
	 * @throws 应用程序例外
	 */
	public void deletes(List roleRights) throws AppException;

	/**
	 * 更新赋权
	 * 
	 * @param FuncRightDTO
	 *            权限赋予对象
	 * @return 权限赋予对象
	 * @throws 应用程序例外
	 */
	public FuncRightDTO update(FuncRightDTO FuncRightDTO) throws AppException;

	/**
	 * 更新权限赋予对象集
	 * 
	 * @param FuncRightDTO
	 *            权限赋予对象集
	 * @return 权限赋予对象数据集
	 * @throws 应用程序例外
	 */
	public List updates(List FuncRightDTO) throws AppException;

	/**
	 * 取得所有的权限赋予信息
	 * 
	 * @return
	 */
	public List findAll() throws AppException;

	/**
	 * 根据ID取得赋权
	 * 
	 * @return 赋权
	 * @throws 应用程序例外
	 */
	public FuncRightDTO find(int id) throws AppException;

	/**
	 * 查询某角色下的权限赋予信息
	 * 
	 * @param roleId
	 *            角色ID
	 * @return 指定角色下权限信息
	 */
	public List findAllByRole(int roleId) throws AppException;
	/**
	 * 查询某角色下的权限赋予信息
	 * @param roleId 角色ID
	 * @return 指定角色下权限赋予信息
	 * @throws AppException
	 */
	public List findAllByRoleOfBs(int roleId) throws AppException;

	/**
	 * 查询某用户下的权限信息
	 * 
	 * @param userId
	 *            用户ID
	 * @return 指定用户下权限信息
	 */
	public List findAllByUser(int userId) throws AppException;

	/**
	 * 查询下属或代理用户下的权限信息
	 * 
	 * @param userId
	 *            用户ID
	 * @return 指定用户下权限信息
	 */
	public List findAllByManager(int userId) throws AppException;

	/**
	 * 查询经过有效性验证的某用户下的权限信息
	 * 
	 * @param userId
	 *            用户ID
	 * @return 指定用户下权限信息
	 */
	public List findVaildFuncByUser(int userId) throws AppException;

	/**
	 * 查询经过有效性验证的某角色下的权限信息
	 * 
	 * @param role
	 *            角色
	 * @return 指定角色下权限信息
	 */
	public List findVaildFuncByRole(RoleDTO role) throws AppException;

	/**
	 * 通过用户ID获取功能权限赋
	 * 
	 * @param userId
	 *            用户ID
	 * @return 该用户拥有的功能
	 */
	public List findFuncByUser(int userId) throws AppException;

	/**
	 * 通过用户ID和核算机构ID获取功能权限赋
	 * 
	 * @param userId
	 *            用户ID
	 * @param accId
	 *            核算机构ID
	 * @return 该用户拥有的功能
	 */
	public List findAccFuncByUser(int userId, int accId) throws AppException;

	/**
	 * 通过角色ID查询功能权限赋予对象
	 * 
	 * @param roleId
	 *            角色ID
	 * @return 功能权限赋予对象
	 */
	public FuncRightDTO findFuncRightByRole(int roleId) throws AppException;

	/**
	 * 更新权限赋予信息
	 * 
	 * @param oldRoleId
	 *            旧的Role ID
	 * @param list
	 *            List 权限赋予对象集
	 * @param newRoleId
	 *            新的Role ID
	 * @return
	 * @throws 应用程序例外
	 */
	public void copyFuncRightByRole(int oldRoleId, List list, int newRoleId)
			throws AppException;

	/*
	 * 根据角色ID，取得系统当前可以分配的菜单
	 */
	public List findFuncMenuByRole(int roleId) throws AppException;

	/*
	 * 取得所有可以分配给角色的菜单
	 */
	public List findAllFuncMenu() throws AppException;

	/**
	 * 根据用户取得当前用户的功能权限信息，包含角色ID、角色名称、功能ID、数据权限ID、数据权限名称
	 * 
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public List findRoleFuncDataRightInfoByUser(int userId)
			throws AppException;

}
