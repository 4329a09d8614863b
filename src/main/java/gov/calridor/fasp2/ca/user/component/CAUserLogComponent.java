/*
 * Page component that loads records from three user log services (login, management and operation)
 * into a RecordSet for the causerlog page. loadComponent picks the service from the pageType
 * config value and stores the records under data. getUserlog does the same from a request map by
 * type, optionally narrowing by a start and end time on the log's own time column. Both
 * operation-log paths add a condition that menu is not empty via addOperationCondition, and
 * getCondition appends the time bounds.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.enums.ConditionTypeEnum;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.log.user.dto.UserLoginLogDTO;
import gov.calridor.fasp2.fw.log.user.dto.UserManageLogDTO;
import gov.calridor.fasp2.fw.log.user.dto.UserOperateLogDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: CA用户日志</p>
 */
@PageComponent(
    serviceid = "ca.userlog",
    viewid = "causerlog",
    id = "causerlog",
    jsLib = "/portal/js/ca_userlog.js,/fasp/public/ui_editpanel.js",
    jsObjectName = "Ext.lt.causerlog.index")
public class CAUserLogComponent extends AbstractComponentService {
    /**
     * The three services are fetched from ServiceFactory when the component is constructed and are
     * shared by both query methods.
     */
    private ILogService loginLogService = (ILogService)ServiceFactory.getBean("fasp2.userlogin.log");
    private ILogService manageLogService = (ILogService) ServiceFactory.getBean(
            "fasp2.usermanage.log");
    private ILogService operationLogService = (ILogService) ServiceFactory.
                                    getBean("fasp2.useroperate.log");
    public CAUserLogComponent() {
    }
    @Override
	public Map loadComponent(HttpServletRequest req, HttpServletResponse response,
			 Map config) throws Exception {
        // The value goes through String.valueOf, so a missing key becomes "null" and parseInt
        // throws NumberFormatException. A value of 1 means the login log, 2 the management log,
        // and anything else the operation log.
        int pageType =Integer.parseInt(String.valueOf(config.get("pageType")));
        RecordSet rs = new RecordSet();
        if (1 == pageType) {

            // Login and management queries pass null conditions, so no filter is requested. A null
            // or empty result leaves rs empty.
            List<UserLoginLogDTO> list = (List) loginLogService.query(null, null);
            if (list != null && list.size() > 0) {
                rs.addAll(list);
            }
        }
        else {
            if (2 == pageType) {
                List<UserManageLogDTO> list = (List) manageLogService.query(null, null);
                if (list != null && list.size() > 0) {
                    rs.addAll(list);
                }
            }
            else {
                List<ConditionDTO> conditionDTOs = new ArrayList<ConditionDTO>();
                addOperationCondition(conditionDTOs);
                List<UserOperateLogDTO> list = (List) operationLogService.query(
                        conditionDTOs, null);
                if (list != null && list.size() > 0) {
                    rs.addAll(list);
                }
            }
        }
        // The records go into the same config map that is returned.
        config.put("data", rs);
		return config;
	}
    /**
     * 取user的具体信息。
     * @param map
     * @return
     * @throws AppException
     */
    public RecordSet getUserlog(HashMap map) throws AppException {
      RecordSet rs = new RecordSet();
      List resultList = new ArrayList();
      String end = "";
      String start = "";
      boolean f = false;
      // The map must carry "type" as an Integer, because the comparisons below unbox it.
      Integer type = (Integer) map.get("type");
      // The time range applies only when start is given, and an end without a start is ignored.
      // Hyphens are stripped so a dashed date becomes digits only. A missing end defaults to the
      // current time in yyyyMMddHHmmss.
      if (map.get("start") != null) {
          start = ( (String) map.get("start")).replace("-", "");
          if (map.get("end") == null) {
            end = StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss");
          }
          else {
            end = ( (String) map.get("end")).replace("-", "");
          }
          f = true;
      }
      List<ConditionDTO> conditionDTOs = null;
      // Each log type filters on its own time column: logintime, operatetime or accesstime.
      if (1 == type) { //用户登录日志
        conditionDTOs = new ArrayList<ConditionDTO>();
        if (f) {
          getCondition(start, end, conditionDTOs, "logintime");
        }
        resultList = (List) loginLogService.query(conditionDTOs,
                                                  null);
      }
      else {
        if (2 == type) { //用户管理
          conditionDTOs = new ArrayList<ConditionDTO>();
          if (f) {
            getCondition(start, end, conditionDTOs, "operatetime");
          }
          resultList = (List) manageLogService.query(conditionDTOs,
              null);
        }
        else { //用户操作日志
          conditionDTOs = new ArrayList<ConditionDTO>();
          // The menu condition is added before the time bounds, and the whole list goes to a
          // single query.
          addOperationCondition(conditionDTOs);
          if (f) {
            getCondition(start, end, conditionDTOs, "accesstime");
          }
          resultList=(List) operationLogService.query(conditionDTOs,
              null);
        }
      }
      rs.addAll(resultList);
      return rs;
    }
    //排除日志里面的那些登陆界面的操作
    private void addOperationCondition(List<ConditionDTO> conditionDTOs) {
        // A NE condition on menu with an empty value keeps only records whose menu differs from
        // the empty string.
        ConditionDTO conditionDTO = new ConditionDTO();
        conditionDTO.setKey("menu");
        conditionDTO.setValue("");
        conditionDTO.setType(ConditionTypeEnum.NE);
        conditionDTOs.add(conditionDTO);
    }
    /**
     * 时间查询
     * @param start
     * @param end
     * @param conditionDTOs
     * @param filed
     */
    private void getCondition(String start, String end,
                              List<ConditionDTO> conditionDTOs,
                              String filed) {
      // GTE on start and LTE on end make both bounds inclusive, and both conditions use the same
      // field key.
      ConditionDTO conditionDTO3 = new ConditionDTO();
      conditionDTO3.setKey(filed);
      conditionDTO3.setValue(start);
      conditionDTO3.setType(ConditionTypeEnum.GTE);
      conditionDTOs.add(conditionDTO3);
      ConditionDTO conditionDTO2 = new ConditionDTO();
      conditionDTO2.setKey(filed);
      conditionDTO2.setValue(end);
      conditionDTO2.setType(ConditionTypeEnum.LTE);
      conditionDTOs.add(conditionDTO2);
    }
}
