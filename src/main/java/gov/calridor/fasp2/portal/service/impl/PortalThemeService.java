/*
 * Theme service that passes each call straight to the injected IPortalThemeDAO and adds no logic
 * of its own.
 */
package gov.calridor.fasp2.portal.service.impl;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.portal.dao.IPortalThemeDAO;
import gov.calridor.fasp2.portal.dto.PortalThemeDTO;
import gov.calridor.fasp2.portal.service.IPortalThemeService;

public class PortalThemeService implements IPortalThemeService {

	/**
	 * Set through setPortalThemeDAO; all three lookups dereference it, so they fail if it was
	 * never set.
	 */
	private IPortalThemeDAO portalThemeDAO;

	public void setPortalThemeDAO(IPortalThemeDAO portalThemeDAO) {
		this.portalThemeDAO = portalThemeDAO;
	}

	/**
	 * 查找使用中主题
	 */
	public PortalThemeDTO findCurrentTheme() throws AppException {
		return portalThemeDAO.findCurrentTheme();
	}

	/**
	 * 判断表是否存在
	 */
	public boolean isTableExists() throws AppException {
		return portalThemeDAO.isTableExists();
	}

	/**
	 * 查找跳转页面的主题
	 */
	public PortalThemeDTO findJumpPageTheme() throws AppException {
		return portalThemeDAO.findJumpPageTheme();
	}
}
