/*
 * Serves the role authorization page with menu data: findSysMenus picks a system menu set by page,
 * findPageMenus lists every menu for a role type with a flag for those the role already holds, and
 * saveRoleMenu replaces a role's menu grants. Both services come in through setters and must be
 * set before these methods run.
 */
package gov.calridor.fasp2.ca.role.component;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.ca.role.service.IRoleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 角色的授权组件.
 */
public class RoleMenuComponentService extends AbstractComponentService {

    /**
     * 设置roleService.
     *
     * @param roleService roleService
     */
    private IRoleService roleService = null;

    public void setRoleService(IRoleService roleService) {
        this.roleService = roleService;
    }

    /**
     * 设置menuService.
     *
     * @param menuService menuService
     */
    private IMenuService menuService = null;

    public void setMenuService(IMenuService menuService) {
        this.menuService = menuService;
    }

    /**
     * 查询sysmenu菜单.
     *
     * @param hm 参数hashmap
     * @return 结果map
     */
    public Map findSysMenus(HashMap hm) throws AppException {

        int pageid = (Integer) hm.get("pageid");

        Map config = new HashMap();
        List<MenuDTO> list = null;
        // Only pageid -1 and 0 are handled; any other value stores null under "sysmenu".
        if (-1 == pageid) {
            list = menuService.getAdmSYSMenus();
        } else if (pageid == 0) {
            list = menuService.getBusSYSMenus();
        }
        config.put("sysmenu", list);
        return config;
    }

    /**
     * 查询页面菜单.
     *
     * @param hm 参数hashmap
     * @return 结果map
     */
    public Map findPageMenus(HashMap hm) throws AppException {
        Map config = new HashMap();
        String roleguid = (String) hm.get("role");
        int roletype = (Integer) hm.get("roletype");
        int pageid = (Integer) hm.get("pageid");

        // Role types -1, -2 and -3 pass through unchanged and any other value becomes 1, e.g. 5 or
        // 0 turns into 1.
        if (roletype != -1 && roletype != -2 && roletype != -3) {
            roletype = 1;
        }

        // The first argument is true only on page -1.
        List<MenuDTO> allMenus = menuService.getAllMenuDTOsByRole(-1 == pageid, roletype);

        List<String> selMenus = roleService.findMenusFromRole(roleguid);

        List dealList = new ArrayList();
        for (MenuDTO dto : allMenus) {
            Map mapp = new HashMap();
            mapp.put("guid", dto.getGuid());
            mapp.put("code", dto.getCode());
            mapp.put("name", dto.getName());
            mapp.put("parentid", dto.getParentid());
            // A menu is marked 1 when its guid appears in the role's granted menu guids; rows stay
            // flat and carry parentid for the hierarchy.
            mapp.put("check", selMenus.contains(dto.getGuid()) ? 1 : 0);
            mapp.put("order", dto.getMenuorder());
            dealList.add(mapp);
        }
        config.put("data", dealList);
        return config;
    }

    /**
     * 保存角色页面菜单.
     *
     * @param hm 参数hashmap
     * @return 结果boolean
     */
    public boolean saveRoleMenu(HashMap hm) throws AppException {
        String role = (String) hm.get("role");
        List menus = (List) hm.get("menu");
        //删除与角色关联的所有页面的资源项
        roleService.deleteMenusOfRole(role);
        //再进行授权
        roleService.addMenus(role, menus);
        // true is returned on every normal completion; failures surface only as exceptions.
        return true;
    }
}
