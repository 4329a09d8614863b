/*
 * Builds the role-linkage page: it shapes a role data table for the selected mode and fills the
 * config map with the division and agency lists the page offers. loadComponent first runs config
 * through uiComponent, which adds table settings under "comps" and trims the cached "carolejoint"
 * table. It then hands config to the parent component, and only afterwards calls initPageData to
 * add "admdiv" and "agency" entries. "ufore" steers both steps, and "pflag" chooses the lists when
 * ufore is not 2.
 */
package gov.calridor.fasp2.ca.role.component;

import com.zenmelin.businessframework.common.defcomponent.MergeComponent;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.ui.UICacheFilterUtil;
import gov.calridor.fasp2.fw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 角色联动维护组件
 */
@PageComponent(serviceid = "ca.rolejointbus", viewid = "ca.rolejointbusview", id = "carolejointbus", jsLib = "/fasp/ca/role/rolejointbus.js", jsObjectName = "Ext.lt.ca.rolejointbus")
public class RoleJointBusComponent extends MergeComponent {

    /**
     * 组件加载.
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param config  参数Map
     * @return config 结果Map
     * @throws Exception 异常
     */
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
            throws Exception {
        // uiComponent mutates and returns the same map, so the parent sees the "comps" settings
        // and the trimmed column cache; page data is added only after the parent has loaded.
        super.loadComponent(request, response, uiComponent(config));
        initPageData(config);
        return config;
    }

    /**
     * 处理界面显示.
     *
     * @param config config参数
     * @return config
     */
    private Map uiComponent(Map config) {
        // Unboxed below, so config must hold "ufore" (and "pflag" outside mode 2); a missing value
        // throws NullPointerException. Values other than 0, 1 or 2 leave both selection flags
        // unset.
        Integer ufore = (Integer) config.get("ufore"); //0：业务页面 1：行政区划 2：业务单位

        Map comps = new HashMap();
        Map tableMap = new HashMap();
        // The title is shown by default: only an explicit false for "istitle" suppresses it.
        if (config.get("istitle") == null || (Boolean) config.get("istitle")) {
            tableMap.put("title", "角色列表");
        }

        tableMap.put("edit", false);

        // Division and unit modes allow picking one role, the business page several.
        if (1 == ufore || 2 == ufore) {
            tableMap.put("radio", true);
            tableMap.put("checkbox", false);
        } else if (ufore == 0) {
            tableMap.put("radio", false);
            tableMap.put("checkbox", true);
        }

        comps.put("common.datatable", tableMap);
        config.put("comps", comps);

        //如果是行政区划，删除行政区划和业务单位列。
        UICacheFilterUtil ca = UICacheFilterUtil.getUICacherFilter(this);
        List datatableList = ca.getUIDataTableCache("carolejoint");
        // Only the first cached table is trimmed; codes are compared case-insensitively, so
        // "AdmDiv" is removed too.
        if (1 == ufore) {
            DatatableDTO dto = (DatatableDTO) datatableList.get(0);
            List<DataColumnsDTO> list = dto.getCols();
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                DataColumnsDTO columnsDTO = (DataColumnsDTO) iterator.next();
                if ("agency".equals(columnsDTO.getColcode().toLowerCase()) || "admdiv".equals(columnsDTO.getColcode().toLowerCase())) {
                    iterator.remove();
                }
            }
        }
        // Written back in every mode, so for ufore 0 or 2 the list goes back unchanged.
        ca.setUIdataTableCache(datatableList);
        return config;

    }

    /**
     * 1、获取当前用户所在省代码、名称。 2、根据ufore判断设置业务单位或行政区划信息。
     *
     * @param config 配置参数
     */
    private void initPageData(Map config) throws AppException {
        CaUtil caUtil = CaUtil.getInstance();
        int ufore = (Integer) config.get("ufore");
        String code = SecureUtil.getUserSelectProvince();
        // The user's selected province supplies its code to filter the agency and bank queries and
        // its guid to drive the division lookups.
        DicRangeDTO provincedDto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), code, null);
        // Unit mode: "agency" holds the province's agencies followed by its banks, e.g. two
        // agencies and one bank give three entries, and "admdiv" holds only the province itself.
        if (ufore == 2) {
            List<DicRangeDTO> agList = caUtil.getDrByWhere(caUtil.getAgencyElementCode(), " province='" + provincedDto.getCode() + "' ");
            List<DicRangeDTO> bankList = caUtil.getDrByWhere(caUtil.getBankElementCode(), " province='" + provincedDto.getCode() + "' ");
            agList.addAll(bankList);
            config.put("agency", CaUtil.listToMapper(agList));
            List dList = new ArrayList();
            dList.add(provincedDto);
            config.put("admdiv", CaUtil.listToMapper(dList));
        } else {
            int pageid = (Integer) config.get("pflag");//当前页面
            //国库集中
            if (pageid == 0) {
                List<DicRangeDTO> dList = caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provincedDto.getGuid());
                config.put("admdiv", CaUtil.listToMapper(dList));
            }
            //预算
            else if (1 == pageid) {
                List<DicRangeDTO> dList = caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provincedDto.getGuid());
                config.put("admdiv", CaUtil.listToMapper(dList));

                List<DicRangeDTO> agList = caUtil.getDrByWhere(caUtil.getAgencyElementCode(), " province='" + provincedDto.getCode() + "' ");
                config.put("agency", CaUtil.listToMapper(agList));
            }
            //行政区划
            else if (-1 == pageid) {
                List<DicRangeDTO> dList = caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provincedDto.getGuid());
                config.put("admdiv", CaUtil.listToMapper(dList));
            }
            //银行
            else if (3 == pageid) {
                List<DicRangeDTO> dList = caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provincedDto.getGuid());
                config.put("admdiv", CaUtil.listToMapper(dList));

                List<DicRangeDTO> agList = caUtil.getDrByWhere(caUtil.getBankElementCode(), " province='" + provincedDto.getCode() + "' ");
                config.put("agency", CaUtil.listToMapper(agList));
            }
        }
    }
}
