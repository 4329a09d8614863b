package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dao.IDAOSupport;
import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

//------------------------------------------------------------------------------
/**
 * 类功能描述：
 * 
 * Menu对象DAO接口类
 */
public interface IMenuDAO  extends IDAOSupport
{
	//------------------------------------------------------------------------------
	/**
	 * find方法
	 * @param menuid int
	 * @return MenuDTO
	 */
	public MenuDTO find(int menuid);
	
	//------------------------------------------------------------------------------
	/**
	 * delete方法
	 * @param query String，删除的查询语句
	 * @return int，删除了几条Menu
	 */
	public int delete(String query);
	
	//------------------------------------------------------------------------------
	/**
	 * executeUpdate方法
	 * @param query String，查询语句
	 * @param parameters List，查询参数列表
	 */
	public void executeUpdate(String query, List parameters);
	
	//------------------------------------------------------------------------------
	/**
	 * 返回填制凭证和记账凭证的账务类型表，包括树根0
	 * @param roles String
	 * @return List
	 */
	public List findFuncMenuByUser(String roles);
	
	//------------------------------------------------------------------------------
	/**
	 * 直接执行sql语句，返回查询结果
	 * @param sql String
	 * @param params List
	 * @param ref CommonDTO
	 * @return List
	 */
	public List executeQuerySql(String sql, List params, CommonDTO ref);
}
