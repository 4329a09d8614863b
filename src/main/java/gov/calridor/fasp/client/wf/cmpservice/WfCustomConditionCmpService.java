/*
 * Backs the maintenance component for workflow custom conditions: listing them by name, deleting
 * them by an id list, and creating or updating one record, all through the injected
 * IWfCustomConditionBPO. Each method takes the component's parameter map and returns plain maps or
 * strings for the client. Wherever a record is returned, its id is also copied into billid.
 */
package gov.calridor.fasp.client.wf.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.customcondition.CustomConditionDTO;
import gov.calridor.fasp.wf.customcondition.IWfCustomConditionBPO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 流程自定义条件维护组件Service
 */
public class WfCustomConditionCmpService extends AbstractComponentService {

    /**
     * 流程自定义条件ibpo
     */
	private IWfCustomConditionBPO wfCustomConditionBPO;

    public List findMainListSet(HashMap paramMap) throws AppException {
        StringBuffer sqlWhere = new StringBuffer("");
        // When no usable name is given the condition is left blank; otherwise a LIKE filter is
        // built, e.g. the name O'Brien gives name like '%O''Brien%'.
        if (paramMap.size() > 0 && paramMap.get("name") != null && !"".equals(paramMap.get("name"))) {
            sqlWhere.append("name like '%");
            // 转义单引号，防止拼接的条件被篡改
            sqlWhere.append(String.valueOf(paramMap.get("name")).replace("'", "''"));
            sqlWhere.append("%'");
        }
        List<CustomConditionDTO> wfCustomCondition = wfCustomConditionBPO.findByConditon(sqlWhere.toString());
        List returnList = new ArrayList();
        for (int i = 0; i < wfCustomCondition.size(); i++) {
            CustomConditionDTO customConditionDTO = wfCustomCondition.get(i);
            Map returnMap = new HashMap();
            returnMap.put("customconditionid", customConditionDTO.getCustomconditionid());
            // billid carries the same id as customconditionid; delete later receives ids under the
            // key billids.
            returnMap.put("billid", customConditionDTO.getCustomconditionid());
            returnMap.put("name", customConditionDTO.getName());
            returnMap.put("invokeclass", customConditionDTO.getInvokeclass());
            returnList.add(returnMap);
        }
        return returnList;
    }

    public Object delete(HashMap paramMap) throws AppException {
        String deIds = (String) paramMap.get("billids");
        // 只接受由数字、逗号、空格和单引号组成的主键列表
        if (deIds != null && !deIds.equals("") && deIds.matches("[0-9,' ]*")) {
            List<CustomConditionDTO> customConditions = wfCustomConditionBPO.findByConditon("customconditionid in (" + deIds + ")");
            wfCustomConditionBPO.deleteAll(customConditions);
        }
        return "success";
    }

    public Object saveDatas(HashMap paramMap) throws AppException {
        Map editobjMap = (Map) paramMap.get("data");
        // operate must be present, since toString is called on it; "domod" means update and any
        // other value means create.
        String operate = paramMap.get("operate").toString();
        Map mainobj = (Map) editobjMap.get("maindata");
        if (mainobj != null && mainobj.size() > 0) {
            CustomConditionDTO customCondition = new CustomConditionDTO();
            // invokeclass and name must both be present in maindata, since toString is called on
            // each.
            customCondition.setInvokeclass(mainobj.get("invokeclass").toString());
            customCondition.setName(mainobj.get("name").toString());
            if ("domod".equals(operate)) {//修改
                // For an update the id comes from maindata and must parse as an int, and mainobj
                // is returned unchanged.
                customCondition.setCustomconditionid(Integer.parseInt(mainobj.get("customconditionid").toString()));
                wfCustomConditionBPO.update(customCondition);
                return mainobj;
            } else {//增加
                wfCustomConditionBPO.create(customCondition);
                // The id is read from the DTO after create, so whatever id create set on it is
                // written back into mainobj for the client.
                mainobj.put("customconditionid", customCondition.getCustomconditionid());
                mainobj.put("billid", customCondition.getCustomconditionid());
                return mainobj;
            }
        }
        // Missing or empty maindata saves nothing and yields null.
        return null;
    }

    /**
     * @return the wfCustomConditionBPO
     */
    public IWfCustomConditionBPO getWfCustomConditionBPO()
    {
        return wfCustomConditionBPO;
    }

    /**
     * @param wfCustomConditionBPO the wfCustomConditionBPO to set
     */
    public void setWfCustomConditionBPO(IWfCustomConditionBPO wfCustomConditionBPO)
    {
        this.wfCustomConditionBPO = wfCustomConditionBPO;
    }

    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        return null;
    }

}
