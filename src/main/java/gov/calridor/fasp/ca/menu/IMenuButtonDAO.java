package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dao.IDAOSupport;

//------------------------------------------------------------------------------
/**
 * 类功能描述：
 * 
 * MenuButton对象DAO接口类
 */
public interface IMenuButtonDAO  extends IDAOSupport
{
	//------------------------------------------------------------------------------
	/**
	 * delete方法
	 * @param query String，删除的查询语句
	 * @return int，删除了几条MenuButton
	 */
	 public int delete(String query);
}
