package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;
import java.util.Set;

/**
 * 说明：授权管理操作接口 模块：权限管理
 */

public interface IAccreditDAO extends IDAOSupport {

	/**
	 * 根据传进的ID，查找对应的数据库表T_CAAccredit中记录检索授权信息
	 * 
	 * @param id
	 *            要检索的授权ID
	 * @return 对应的AccreditDTO对象
	 */
	public AccreditDTO find(int id);

	
	/**
	 * 根据传进的条件，删除数据库表T_CAAccredit中对应的授权信息
	 * 
	 * @param queryString
	 *            删除条件
	 * @return 1
	 */
	public int delete(String queryString);
	
	/**
	 * 根据传入的用户列表，查找该用户列表下的所有授权者列表。
	 * @param userList
	 * @return
	 */
	public List findManagerIdByUser(List userList) throws AppException;
	
	/**
	 * 根据传入的用户列表，以授权者为单位，查询该用户列表下的所有授权者的所有下属授权者和其授权的用户列表。
	 * @param userList
	 * @return
	 */
	public List findAccreditDTOByUserList(List userList) throws AppException;
	
	/**
	 * Returns user ids from t_cadataright rows with accreditid above 0; the set is cached until
	 * any create, update or delete through this DAO.
	 */
	public Set findAccreditUserids();
	
	/**
	 * Writes through this method clear the cached user id set.
	 */
	public void createAccredit(AccreditDTO accredit);
	
	public void updateAccredit(AccreditDTO accredit);
	
	public void deleteAccredit(AccreditDTO accredit);
}
