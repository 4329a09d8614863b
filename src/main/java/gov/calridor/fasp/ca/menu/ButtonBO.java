/*
 * Business layer for button records: create, update and delete forward to an injected IButtonDAO,
 * and deleteByFunctionId builds an HQL query on functionid for the DAO's string-based delete.
 * setButtonDAO must run first, since every method uses the DAO field without a null check.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.log.LogHelper;

//------------------------------------------------------------------------------
/**
 * 类功能描述：
 * 
 * Button数据表BO类
 */
public class ButtonBO
{
	private IButtonDAO buttonDAO;
	LogHelper logger = new LogHelper(this.getClass().getName());
	
	//------------------------------------------------------------------------------
	/**
	 * 设置buttonDAO
	 * @param buttonDAO buttonDAO
	 */
	public void setButtonDAO(IButtonDAO buttonDAO)
	{
		this.buttonDAO = buttonDAO;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * create操作
	 * @param button ButtonDTO
	 * @return ButtonDTO
	 */
	public ButtonDTO create(ButtonDTO button)
	{
		buttonDAO.create(button);
		
		return button;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * update操作
	 * @param button ButtonDTO
	 * @return ButtonDTO
	 */
	public ButtonDTO update(ButtonDTO button)
	{
		buttonDAO.update(button);
		
		return button;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * delete操作
	 * @param button ButtonDTO
	 */
	public void delete(ButtonDTO button)
	{
		buttonDAO.delete(button);
	}
	
	//------------------------------------------------------------------------------
	/**
	 * 删除按钮
	 * @param functionid functionid
	 * @return int
	 */
	public int deleteByFunctionId(int functionid)
	{
		StringBuffer query = new StringBuffer();
		// The int is appended as is, so functionid 12 yields "from ButtonDTO button where
		// button.functionid = 12"; no quoting is needed because the value is numeric.
		query.append("from ButtonDTO button where button.functionid = ");
        query.append(functionid);
        
        // Passes on the DAO's result, and ButtonDAO returns 1 even when no button matched.
        return buttonDAO.delete(query.toString());
	}
}
