package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dao.IDAOSupport;

//------------------------------------------------------------------------------
/**
 * 类功能描述：
 * 
 * Button对象DAO接口类
 */
public interface IButtonDAO  extends IDAOSupport
{
	//------------------------------------------------------------------------------
	/**
	 * find方法
	 * @param buttonid int
	 * @return ButtonDTO
	 */
	public ButtonDTO find(int buttonid);
	
	//------------------------------------------------------------------------------
	/**
	 * delete方法
	 * @param query String，删除的查询语句
	 * @return int，删除了几条Button
	 */
	 public int delete(String query);
}
