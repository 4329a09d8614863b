/*
 * Reads the portal theme table FW_T_PORTALTHEME: it finds the theme flagged as in use, finds the
 * theme flagged as the jump page, and checks whether the table exists among the current schema's
 * user_tables. Each finder returns null when no row matches. Otherwise it copies the first
 * returned row into a new PortalThemeDTO, so when several rows carry the flag, the order of the
 * query result decides which one is returned.
 */
package gov.calridor.fasp2.portal.dao.impl;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.portal.dao.IPortalThemeDAO;
import gov.calridor.fasp2.portal.dto.PortalThemeDTO;

import java.util.List;
import java.util.Map;

public class PortalThemeDAO extends Fasp2DaoSupport implements
		IPortalThemeDAO {

	//门户主题表名
	private final String TABLE_CODE = "FW_T_PORTALTHEME";
	
	public PortalThemeDTO findCurrentTheme() throws AppException {
		//查询当前正在使用的主题
		String sql = "SELECT * FROM FW_T_PORTALTHEME WHERE ISUSEING = 1";
		List<PortalThemeDTO> list = this.queryForList(sql);
		if(list.isEmpty())
			return null;
		// Only the first row is used, and any further rows with the same flag are ignored.
		Map map = list.get(0);
		PortalThemeDTO dto = new PortalThemeDTO();
		dto.putAll(map);
		return dto;
	}

	public PortalThemeDTO findJumpPageTheme() throws AppException {
		//查询跳转页面的主题
		String sql = "SELECT * FROM FW_T_PORTALTHEME WHERE ISJUMPPAGE = 1";
		List<PortalThemeDTO> list = this.queryForList(sql);
		if(list.isEmpty())
			return null;
		Map map = list.get(0);
		PortalThemeDTO dto = new PortalThemeDTO();
		dto.putAll(map);
		return dto;
	}

	public boolean isTableExists() throws AppException {
		// 判断FW_T_PORTALTHEME表是否存在
		String sql = "select 1 from user_tables where table_name='"+TABLE_CODE+"'";
		List<Integer> list = this.queryForList(sql);
		// A 'select 1' returns one row per matching table, so any non-empty result means the table
		// exists.
		if (list.size() > 0)
			return true;
		return false;
	}

}
