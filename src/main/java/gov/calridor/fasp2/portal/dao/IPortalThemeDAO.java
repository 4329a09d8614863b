package gov.calridor.fasp2.portal.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.portal.dto.PortalThemeDTO;

/**
 * Access to the portal theme settings and whether the PORTAL_T_THEME table exists.
 */
public interface IPortalThemeDAO {


	
	/**
	 * 查询当前主题设置信息
	 * @return
	 * @throws AppException
	 */
	PortalThemeDTO findCurrentTheme() throws AppException;
		
	/**
	 * 判定PORTAL_T_THEME表是否存在
	 * @return
	 * @throws AppException
	 */
	boolean isTableExists()throws AppException;
	
	/**
	 * 判断是否是直接进入页面
	 * @return
	 * @throws AppException
	 */
	PortalThemeDTO findJumpPageTheme()throws AppException;
	
}
