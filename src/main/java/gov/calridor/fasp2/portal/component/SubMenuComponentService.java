/*
 * Builds the submenu tree for the current user. loadComponent picks a menu query from the user's
 * type and system flag, links the flat result into parents with "child" lists in a single pass,
 * and puts the root's children under "data". queryrpt separately reads appname and appid from
 * every rep_t_busisys row.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

@PageComponent(serviceid = "portal.submenu", viewid = "fasp_submenu", jsLib = "/fasp/portal/submenu.js", jsObjectName = "Ext.lt.fasp.submenu")
public class SubMenuComponentService extends AbstractComponentService {
    private IMenuService menuService = null;

    public void setMenuService(IMenuService menuService) {
        this.menuService = menuService;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        UserDTO dto = SecureUtil.getCurrentUser();
        List<MenuDTO> menus = new ArrayList<MenuDTO>();
        // Users of type -1, -2 or -3 with issys 1 get findSysMenuUser with their usertype; every
        // other user gets findSys2MenuUser.
        if(dto.getUsertype() != -1 && dto.getUsertype() != -2 && dto.getUsertype() != -3)
            menus = menuService.findSys2MenuUser(dto.getGuid());
        else {
            if(dto.getIssys() == 1)
                menus = menuService.findSysMenuUser(dto.getGuid(), dto.getUsertype());
            else
                menus = menuService.findSys2MenuUser(dto.getGuid());
        }
        // superMenu maps the guid of each menu seen so far, seeded with an empty root under "0".
        // childMenu parks menus whose parent has not appeared yet, keyed by that parent id.
        Map<String,MenuDTO> superMenu = new HashMap<String,MenuDTO>();
        Map<String,List<MenuDTO>> childMenu = new HashMap<String,List<MenuDTO>>();
        superMenu.put("0", new MenuDTO());
        for(MenuDTO menu : menus) {
            if(superMenu.get(menu.getParentid()) != null) {
                MenuDTO sup = superMenu.get(menu.getParentid());
                if(sup.get("child") == null)
                    sup.put("child", new ArrayList<MenuDTO>());
                ((List<MenuDTO>)sup.get("child")).add(menu);
            }
            else {
                if(childMenu.get(menu.getParentid()) == null)
                    childMenu.put(menu.getParentid(), new ArrayList<MenuDTO>());
                childMenu.get(menu.getParentid()).add(menu);
            }
            // Parked children are attached when their parent arrives, so input order doesn't
            // matter. For example, [B(parent A), A(parent 0), C(parent A)] gives root.child=[A]
            // and A.child=[B, C], because C is appended to the same list that held B. Menus whose
            // parent never appears stay parked and are left out.
            if(childMenu.get(menu.getGuid()) != null)
                menu.put("child", childMenu.get(menu.getGuid()));
            superMenu.put(menu.getGuid(), menu);
        }
        // This is null when no menu has parent id "0".
        config.put("data", superMenu.get("0").get("child"));
        return config;
    }
        
    public List<HashMap<String,String>> queryrpt() {        
        return (List<HashMap<String,String>>)
            CommonJdbcDaoSupport.instanceDao().query("select * from rep_t_busisys", 
            new RowMapper<HashMap<String,String>>() {
                @Override
                public HashMap<String, String> mapRow(ResultSet rs, int i) throws SQLException {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    // Each row becomes a map holding only appname and appid, and any other columns
                    // are dropped.
                    hm.put("appname", rs.getString("appname"));
                    hm.put("appid", rs.getString("appid"));
                    return hm;
                }
        });
    }
    
}
