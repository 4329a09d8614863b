/*
 * Backs a read-only browse page for data-set values. loadComponent decides whether the data set is
 * shown as a levelled tree, and the two list methods return either every value of a data set or
 * the children of one value. All three read through the IDataSetService supplied by
 * setDataSetService, which must be set before any call. Child lists are sorted by code and marked
 * with the parent code and a code suffix for display.
 */
package gov.calridor.fasp2.dic.dataset.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.dic.dataset.provinceanddeptinfbrowsecomponentservice",
        viewid = "provinceanddeptinfbrowsecomponentservice",
        jsLib = "/fasp/dic/dataset/proinfbrowse.js",
        jsObjectName = "Ext.lt.dicds.proinfbrowse"
)
public class ProvinceAndDeptInfBrowseComponentService extends AbstractComponentService {
    //业务要素服务
    private IDataSetService dataSetService;

    public IDataSetService getDataSetService() {
        return dataSetService;
    }

    public void setDataSetService(IDataSetService dataSetService) {
        this.dataSetService = dataSetService;
    }

    /**
     * Doubles single quotes so the guid can be placed in a quoted SQL literal; null passes
     * through.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static DicUtil dicUtil = new DicUtil();

    /**
     * loadComponent
     *
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     * @param config   Map
     * @return Map
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        // Without a guid attribute, config comes back untouched. With one, the data set is stored
        // under ds, and dolevel records whether it has a codemode. Only then is the tree config
        // built, and it is placed on the request as leftconfig rather than in the returned map.
        String guid = (String) request.getAttribute("guid");
        if (!DicUtil.checkIsNull(guid)) {
            DataSetDTO dsDTO = dataSetService.getDataSetByGuid(guid);
            config.put("ds", dsDTO);
            if (dsDTO != null && dsDTO.getCodemode() != null && !"".equals(dsDTO.getCodemode())) {
                config.put("dolevel", true);
                List<DicRangeDTO> list = new ArrayList();
                list = dataSetService.getRangesByDsGuid(guid);
                List<Object> listAll = new ArrayList();
                Map<String, Object> treeData = new HashMap<String, Object>();
                // Each range is cut down to the seven fields the tree needs.
                for (Map dataMap : list) {
                    treeData = new HashMap<String, Object>();
                    treeData.put("guid", dataMap.get("guid"));
                    treeData.put("code", dataMap.get("code"));
                    treeData.put("name", dataMap.get("name"));
                    treeData.put("superguid", dataMap.get("superguid"));
                    treeData.put("creattime", dataMap.get("creattime"));
                    treeData.put("levelno", dataMap.get("levelno"));
                    treeData.put("creatuser", dataMap.get("creatuser"));
                    listAll.add(treeData);
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("datas", listAll);
                if ("ADMDIV".equals(dsDTO.getElementcode())) {
                    map.put("expandlevel", 1);
                } else {
                    map.put("expandlevel", 0);
                }
                map.put("showRootNode", true);
                Map<String, Object> m = new HashMap();
                // A synthetic root with guid 0, an empty code and level 0 sits above the real
                // ranges.
                m.put("guid", "0");
                m.put("code", "");
                m.put("name", "全部");
                m.put("createuser", "admin");
                m.put("levelno", 0);
                map.put("rootNode", m);
                map.put("name", "");
                request.setAttribute("leftconfig", map);
                return config;
            } else {
                config.put("dolevel", false);

            }
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    public List getDataSetInfoByDsguid(String dsguid) throws AppException {
        // A null or empty guid throws. Otherwise every range of the data set is returned, wrapped
        // in a RecordSet.
        RecordSet rs = new RecordSet();
        if (dsguid == null || "".equals(dsguid)) {
            throw new AppException("0000", "业务要素代码表异常！");
        } else {
            List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
            dsrList = dataSetService.getRangesByDsGuid(dsguid);
            rs.addAll(dsrList);
            return rs;
        }
    }

    //根据上级获取下级列表单位
    @SuppressWarnings("unchecked")
    public List getDataSetInfoBySuperguid(HashMap param) throws AppException {
        RecordSet rs = new RecordSet();
        String dsguid = (String) param.get("dsguid");
        String superguid = (String) param.get("drguid");
        String supercode = (String) param.get("drcode");
        if (DicUtil.checkIsNull(dsguid) || DicUtil.checkIsNull(superguid)) {
            throw new AppException("0000", "业务要素代码表异常！");
        } else {
            List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
            DataSetDTO dsdto = this.dataSetService.getDataSetByGuid(dsguid);
            // Children are the ranges whose superguid equals drguid in the data set's element
            // table, with the guid quote-escaped.
            dsrList = dataSetService.getRangesByWhereSql(dsdto.getElementcode(), new StringBuilder("superguid = '").append(quoteLiteral(superguid)).append("'").toString());
            // Sorting uses String.compareTo, so the order is lexicographic: code 10 sorts before
            // code 9.
            Collections.sort(dsrList, new Comparator<DicRangeDTO>() {
                @Override
                public int compare(DicRangeDTO de1, DicRangeDTO de2) {
                    return (de1.getCode().compareTo(de2.getCode()));
                }
            });
            for (DicRangeDTO drdto : dsrList) {
                drdto.put("supercode", supercode);
                // owncode normally drops the parent code's length from the front; for example,
                // parent 10 and code 1001 give 01. For ADMDIV values at level 2, except code 8700,
                // the full code is kept instead.
                if ("ADMDIV".equals(dsdto.getElementcode()) && "2".equals(drdto.getLevelno()) && !"8700".equals(drdto.getCode())) {
                    drdto.put("owncode", drdto.getCode());
                } else {
                    drdto.put("owncode", drdto.getCode().substring(supercode.length()));
                }
            }
            rs.addAll(dsrList);
            return rs;
        }
    }
}
