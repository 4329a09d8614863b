/*
 * Gathers the details of one CA user for the resource exchange. getResourceDetail loads the user
 * through the injected user service, then uses the role service for the user's role guids, the
 * role records and their menus. The services are supplied through setters and must be set before
 * the first call.
 */
package gov.calridor.fasp2.ca.user.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.appexception.CaAppException;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.xch.core.resource.IResourceFaspManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaResourceManager implements IResourceFaspManager {
	private IUserService userService;
	private IRoleService roleService;
	private IMenuService menuService;

	public void setRoleService(IRoleService roleService) {
		this.roleService = roleService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
	}

	public void setMenuService(IMenuService menuService) {
		this.menuService = menuService;
	}

	@Override
	public Map<String, Object> getResourceDetail(String guid)
			throws AppException {

		// A blank guid returns null rather than failing. An unknown guid throws CaAppException
		// with code 11010015.
		if (guid == null || "".equals(guid)) {
			return null;
		} else {
			UserDTO userDTO = userService.queryUserDTO(guid);
			if (userDTO == null) {
				throw new CaAppException("11010015", "guid为" + guid + "的用户不存在！");
			}

			Map<String, Object> mapp = new HashMap<String, Object>();
			mapp.put("user", userDTO);

			CaUtil caUtil = CaUtil.getInstance();
			List<String> roleGuids = roleService.findRolesByUser(guid);
			// The "role" and "menu" entries are present only when the user has at least one role.
			// "user" is always set.
			if (roleGuids != null && !roleGuids.isEmpty()) {
				mapp.put("role", roleService.queryRolesBySql(caUtil.createInSql("guid", roleGuids)));
				mapp.put("menu", roleService.getMenus(roleGuids));
			}
			return mapp;
		}

	}

}
