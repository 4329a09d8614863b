/*
 * Hibernate data access for ButtonDTO rows through the template from CAHibernateDAOSupport: lookup
 * by key, load all, and delete by HQL query string.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

//------------------------------------------------------------------------------
/**
 * 类功能描述：
 * 
 * Button数据表DAO类
 */
public class ButtonDAO extends CAHibernateDAOSupport implements IButtonDAO
{
	//------------------------------------------------------------------------------
	/**
	 * find操作
	 * @param id id
	 * @return ButtonDTO
	 */
	@Override
	public ButtonDTO find(int id)
	{
		// Hibernate's get returns null when no row has this id, so callers must check the result.
		return (ButtonDTO)getHibernateTemplate().get(ButtonDTO.class, new Integer(id));
	}

	//------------------------------------------------------------------------------
	/**
	 * findAll操作
	 * @return List
	 */
	@Override
	public List findAll()
	{
		return this.getHibernateTemplate().find("from ButtonDTO");
	}

	//------------------------------------------------------------------------------
	/**
	 * delete操作
	 * @param query query
	 * @return 固定返回1
	 */	
	@Override
	public int delete(String query)
	{
		this.getHibernateTemplate().delete(query);
		// Callers such as ButtonBO.deleteByFunctionId cannot use this value to tell whether any
		// row was deleted.
		return 1;
	}
}
