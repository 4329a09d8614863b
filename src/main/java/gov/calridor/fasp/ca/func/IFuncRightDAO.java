package gov.calridor.fasp.ca.func;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * Purpose : IFuncRight DAO接口
 * 
 */
public interface IFuncRightDAO extends IDAOSupport {

	/**
	 * 数据检索
	 */
	public FuncRightDTO find(int id);
	/**
	 * 执行更新数据库动作
	 */
	public void executeUpdate(String sql, List params);
	
	/**
	 * 查询给定角色列表的功能权限
	 * @return 权限对象列
	 */
	List findAllByRole(List list);
	
	/**
	 * 取得ROLEID的所有权限对象列表
	 * @return 权限对象列
	 */
	public List findByRoleId(int roleid);
	
	/**
	 * Drops the cached role-to-function map so it is reloaded on next read.
	 */
	public void flushCache();

}
