/*
 * Page component for the unit-administrator user list in the portal. loadComponent sets the page
 * title and puts three values into config: the current user's agency, whether CaUtil reports the
 * user as a leaf, and that agency's superior node. queryUserDatas then lists the users of a given
 * agency, optionally narrowed by an extra SQL condition from the request map.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.appexception.CaAppException;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.framework.util.SQLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Description: portal中的用户管理列表</p>
 */
@PageComponent(
    serviceid = "ca.portaluser",
    viewid = "ca.portaluserview",
    id = "caportaluser",
    jsLib = "/fasp/ca/user/portaluser.js," +
    "/fasp/public/fasp_title.js," +
    "/fasp/ltext/swfupload/jslib/fupload.js," +
    "/fasp/ltext/componentview/ltext_fileupload.js," +
    "/fasp/public/ui_import.js",
    jsObjectName = "Ext.lt.ca.user")
public class PortalUserComponent extends AbstractComponentService{
    public PortalUserComponent() {
    }

    public Map loadComponent(HttpServletRequest req, HttpServletResponse res,
                             Map config
                             ) throws Exception {
        // The title is set on the request, not in config.
        req.setAttribute("fasp.title","单位管理员用户管理");
        CaUtil caUtil = CaUtil.getInstance();
        UserDTO userDTO = SecureUtil.getCurrentUser();
        String agency = userDTO.getAgency();
        config.put("isleaf", Boolean.valueOf(caUtil.checkUserIsLeaf()));
        config.put("agency", agency);
        // upagency is the superior entry of the user's agency within the agency element, looked up
        // by guid.
        config.put("upagency", caUtil.getSuperDrByGuid(caUtil.getAgencyElementCode(),agency));
        return config;
    }

  /**
   * The map must carry agency. The sql value is optional and first passes through
   * SQLUtil.checkCondition.
   */
  public RecordSet queryUserDatas(HashMap hm ) throws AppException {
      String agency = (String) hm.get("agency");
        String sql = SQLUtil.checkCondition((String) hm.get("sql"));
        // When CaUtil.checkIsNull reports the agency as null, the method throws CaAppException
        // code 11010015 before any query runs.
        if (CaUtil.checkIsNull(agency)) {
            throw new CaAppException("11010015", "页面数据传输错误！");
        }
        IUserService userService = (IUserService)ServiceFactory.getBean("fasp2.ca.user.service");
        // Single quotes in the agency are doubled to stay inside the string literal, for example
        // A'B becomes 'A''B'. The extra condition is wrapped in parentheses so an OR inside it
        // stays bound within the agency filter. An absent condition becomes 1=1.
        List users = userService.queryUsersBySql("agency='"+agency.replace("'", "''")+"' and " +
                                              (CaUtil.checkIsNull(sql) ? "1=1" :
                                               "(" + sql + ")"));
        return new RecordSet(users);
  }

}
