/*
 * Contract for the DDL beans syncPlateUsers looks up: rebuild the user view for a join guid, and
 * fetch menus.
 */
package gov.calridor.fasp2.fi.fiusercontrast.service;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

public interface IFiUserDDLService
{
	/**
	 *  刷新用户视图数据
	 */
	public boolean syncPlatFormUsers(String joinguid)throws AppException;
	
	/**
	 * 获取菜单
	 */
	public List<Map<String,Object>> getPlatePubMenu()throws AppException;
}
