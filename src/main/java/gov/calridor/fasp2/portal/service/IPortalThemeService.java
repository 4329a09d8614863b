/*
 * Declares the portal theme lookups: the current theme, the theme for the jump page, and a check
 * whether the underlying data table exists, each able to throw AppException.
 */
package gov.calridor.fasp2.portal.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.portal.dto.PortalThemeDTO;

public interface IPortalThemeService {
  //查询当前的主题
    PortalThemeDTO findCurrentTheme() throws AppException;
  //判断数据表是否存在
    boolean isTableExists() throws AppException;
  //查询跳转页面的主题
    PortalThemeDTO findJumpPageTheme() throws AppException;
}
