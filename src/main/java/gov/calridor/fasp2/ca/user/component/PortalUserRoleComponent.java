/*
 * Page component for assigning roles to users of the current user's agency. loadComponent loads
 * that agency's users with status = 1 and the superior agency and province entries. getRoleDatas
 * takes a user guid, lists the roles visible to that user and flags the ones the user already
 * holds. The user and role services are fetched lazily from ServiceFactory and kept in fields.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
    serviceid = "ca.portaluserrole",
    viewid = "ca.portaluserroleview",
    id = "caportaluserrole",
    jsLib = "/fasp/ca/user/portaluserrole.js",
    jsObjectName = "Ext.lt.ca.userrole")
public class PortalUserRoleComponent extends AbstractComponentService {
  private IUserService us = null;
  private IRoleService rs = null;
  /**
   * The first call fetches the bean and stores it, and later calls reuse the stored instance;
   * getRS works the same way.
   */
  private IUserService getUS() {
    if (us == null) {
      us = (IUserService)ServiceFactory.getBean("fasp2.ca.user.service");
    }
    return us;
  }
  private IRoleService getRS() {
    if (rs == null) {
      rs = (IRoleService)ServiceFactory.getBean("fasp2.ca.role.service");
    }
    return rs;
  }
  public PortalUserRoleComponent() {
  }

  public Map loadComponent(HttpServletRequest req, HttpServletResponse res,
                             Map config) throws Exception {
    CaUtil caUtil = CaUtil.getInstance();
    UserDTO dto = SecureUtil.getCurrentUser();
    String agency = dto.getAgency();
    List users = getUS().queryUsersBySql("agency='" + agency +
                                    "' and status = 1");
    // The superior-agency result is converted with listToMapper before storing, just as admdiv is
    // below.
    config.put("upagency",CaUtil.listToMapper(caUtil.getSuperDrByGuid(caUtil.getAgencyElementCode(),agency)));
    String code = SecureUtil.getUserSelectProvince();
    // The user's selected province code is resolved to its dictionary entry, and that entry's guid
    // is then used to fetch the superior province entries.
    DicRangeDTO provincedDto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), code, null);
    config.put("admdiv",CaUtil.listToMapper(caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(),provincedDto.getGuid())));
    config.put("userdata", new RecordSet(users));

    return config;
  }

  public Map getRoleDatas(HashMap hm) throws AppException {
    Map config = new HashMap();
    String userGuid = (String) hm.get("guid");
      UserDTO userDTO = getUS().findUserByGuid(userGuid);
      List list = getRS().findVisibleRolesByUser(userDTO);
      // A null visible-role list makes the method return null instead of a map. An empty list
      // still yields a map holding an empty table.
      if (list == null) {
        return null;
      }
      // serols holds role guids, which contains compares with each RoleDTO guid. With serols [r1]
      // and visible roles r1 and r2, only r1 gets checked=1 and check=1, and r2 gets neither key.
      List<String> serols = getRS().findRolesByUser(userGuid);
      for (int i = 0; i < list.size(); i++) {
        RoleDTO rDto = (RoleDTO) list.get(i);
        if (serols.contains(rDto.getGuid())) {
          rDto.put("checked", Integer.valueOf(1));
          rDto.put("check", Integer.valueOf(1));
        }
      }
      RecordSet rs = new RecordSet();
      rs.setCycleCol(true);
      rs.addAll(list);
      config.put("tabledata",rs);
      // The held guids are returned next to the table so the page has the user's current roles as
      // well as the flagged rows.
      config.put("serols", serols);
    return config;
  }

}
