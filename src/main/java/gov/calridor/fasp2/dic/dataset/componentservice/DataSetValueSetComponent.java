/*
 * Backs a page that lists, edits, enables and disables the value ranges of a business dataset,
 * with each public method taking a map posted by the page. loadComponent fills the page config
 * with the dataset, the agency code mode, agency column definitions (given formats by addformat)
 * and user data. saveDataRange and setDataRangeStatus turn each posted row into a DataSetRangeDTO
 * through putSaveValue, which also derives the level from the dash-separated code mode, and then
 * pass the rows in batches to the range service. The query methods build where-clause text from
 * the selected province and the current user's type and agency.
 */
package gov.calridor.fasp2.dic.dataset.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.agency.dao.AgencyViewDao;
import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.page.DataSetValuePage;
import gov.calridor.fasp2.dic.dataset.rangeservice.IDataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.dic.dataset.valuesetservice",
        viewid = "dsvalueset",
        jsLib = "/fasp/dic/dataset/datasetvalueset.js",
        jsObjectName = "Ext.lt.dicds.datasetvalueset"
)
public class DataSetValueSetComponent extends AbstractComponentService {

    //获取业务要素服务
    private IDataElementService deService =
            (IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
    // 获得视图查询服务类
    private final IDicTableQueryService dicTableQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");

    //业务要素服务
    private final IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

    //业务要素值服务
    private final IDataSetRangeService dsRangeService = (IDataSetRangeService) ServiceFactory.getBean("fasp2.dic.dataset.range.service");

    private static DicUtil dicutil = new DicUtil();
    /**
     * 单位信息的视图dao
     */
    private AgencyViewDao agencyViewDao =
            (AgencyViewDao) ServiceFactory.getBean("fasp2.agency.agencyViewDao");

    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        String guid = (String) request.getAttribute("guid");
        DataSetDTO dsDTO = dataSetService.getDataSetByGuid(guid);
        String codemode = agencyViewDao.getCodemode();//获取码制
        config.put("codemode", codemode);
        String tablename = dsDTO.getTablecode();
        // Column definitions always come from the agency table, whatever dataset is shown;
        // addformat then adds each column's data-element format.
        String tablecode = "FASP_T_PUBAGENCY";
        config.put("columns", addformat(dicTableQueryService.getDicColumnByTablecode(tablecode)));
        config.put("ds", dsDTO);
        config.put("guid", guid);
        config.put("userdto", SecureUtil.getCurrentUser());
        config.put("tablename", tablename);
        config.put("usermap", request.getAttribute("usermap"));
        return config;
    }

    /**
     * Rows go out as string arrays in the order guid, code, name, status, and colname is echoed
     * back beside them; every range must have a non-null status, or toString throws.
     */
    public Map getMapperByElementCode(String dsguid, String colname) throws DataSetAppException, AppException {
        List<DicRangeDTO> list = this.dataSetService.getRangesByDsGuid(dsguid);
        ArrayList<String[]> ret = new ArrayList<String[]>();
        for (DicRangeDTO r : list) {
            String[] str = {r.getGuid(), r.getCode(), r.getName(), r.getStatus().toString()};
            ret.add(str);
        }
        Map m = new HashMap();
        m.put("data", ret);
        m.put("colname", colname);
        return m;
    }

    /**
     * 设置值域状态
     *
     * @param derMap
     * @return
     */
    public Map<String, Object> setDataRangeStatus(HashMap<String, Object> derMap) throws AppException {
        // One DTO is reused for every selected row; putSaveValue overwrites its fields on each
        // pass.
        DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("struts", "100");//默认成功
        String status = (String) derMap.get("status");
        List<Map<String, Object>> checkvalue = (List<Map<String, Object>>) derMap.get("checkvalue");
        Map<String, Object> dsMap = (Map) derMap.get("ds");
        if (dsMap == null || dsMap.isEmpty()) {
            map.put("struts", "200");
            map.put("errmsg", "数据异常：业务要素数据异常！");
        } else {
            String dsGuid = (String) dsMap.get("guid");
            if (status == null || "".equals(status)) {
                map.put("struts", "200");
                map.put("errmsg", "数据异常：业务要素值域异常！");
            } else {
                // When status is present, checkvalue must be non-null, since it is iterated
                // directly.
                for (Map<String, Object> dsrMap : checkvalue) {
                    // The stored range is looked up so that the guid used for the update comes
                    // from the database record; a row with no stored match makes dicDTO null and
                    // fails on the next use.
                    DicRangeDTO dicDTO = dataSetService.getRangeByGuid((String) dsMap.get("guid"), (String) dsrMap.get("guid"));
                    putSaveValue(dsMap, dsrMap, dsrDTO);
                    dsrDTO.setGuid(dicDTO.getGuid());
                    // Enabling touches only the selected range, while any other status value stops
                    // the range and then every lower range below it.
                    if (DicEnum.DIC_WORK.toString().equals(status)) {
                        dsRangeService.setRangeStauts(dsGuid, dsrDTO.getGuid(), DicEnum.DIC_WORK);
                    } else {
                        dsRangeService.setRangeStauts((String) dsMap.get("guid"), dsrDTO.getGuid(), DicEnum.DIC_STOP);
                        // This writes into the posted ds map, so later rows in the same loop also
                        // see the default agency table.
                        if ("AGENCY".equals(dsMap.get("elementcode")) && null == dsMap.get("tablecode")) {
                            dsMap.put("tablecode", "FASP_T_PUBAGENCY");
                        }
                        List list = dsRangeService.getAllLowerDsRanges((String) dsMap.get("tablecode"), dsrDTO.getGuid());
                        for (int i = 0; i < list.size(); i++) {
                            DataSetRangeDTO drto = (DataSetRangeDTO) list.get(i);
                            dsRangeService.setRangeStauts((String) dsMap.get("guid"), drto.getGuid(), DicEnum.DIC_STOP);
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 批量值域保存操作
     *
     * @param derMap
     * @return
     */
    public Map<String, Object> saveDataRange(HashMap<String, Object> derMap) throws AppException {
        // Adds, updates and removes run in that order, and each list may be absent or empty.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("struts", "100");//默认成功
        List<Map<String, Object>> addList = (List<Map<String, Object>>) derMap.get("addData");
        List<Map<String, Object>> updateList = (List<Map<String, Object>>) derMap.get("updateData");
        List<Map<String, Object>> removeList = (List<Map<String, Object>>) derMap.get("removeData");

        List list = (List) derMap.get("checkvalue");
        Map<String, Object> ds = (Map<String, Object>) derMap.get("ds");

        if (ds == null || ds.size() == 0) {
            map.put("struts", "200");
            map.put("errmsg", "数据异常：业务要素为空！");
        } else {
            //记录业务要素的elementcode
            String elementCode = (String) ds.get("elementcode");
            //新增数据
            if (addList != null && addList.size() != 0) {
                List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
                for (Map<String, Object> dsrMap : addList) {
                    DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
                    putSaveValue(ds, dsrMap, dsrDTO);
                    dsrList.add(dsrDTO);
                }
                // Ranges are added per element code, not per dataset guid.
                dsRangeService.addRanges(elementCode, dsrList);

                //如果是单位的话，发送字典同步
                if ("AGENCY".equalsIgnoreCase(elementCode)) {
                    Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_AGENCY_ADD, dsrList);
                    if (!DicUtil.sendSyncMessage(ms)) {
                        throw new DataSetAppException("11003607", "业务要素值域新增失败");
                    }
                }
            }

            //更新数据
            if (updateList != null && updateList.size() != 0) {
                List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
                for (Map<String, Object> dsrMap : updateList) {
                    DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
                    // Update rows hold their current values under "nowData", and only those values
                    // are saved.
                    dsrMap = (Map<String, Object>) dsrMap.get("nowData");
                    String dsGuid = (String) ds.get("guid");
                    dsrDTO.setDsguid(dsGuid);
                    putSaveValue(ds, dsrMap, dsrDTO);
                    dsrList.add(dsrDTO);
                }
                dsRangeService.editRanges((String) ds.get("elementcode"), dsrList);
            }
            //删除数据
            if (removeList != null && removeList.size() != 0) {
                List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
                for (Map<String, Object> dsrMap : removeList) {
                    DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
                    // Removed rows pass through putSaveValue too, so they carry the same guid,
                    // status and province fields as saved rows.
                    putSaveValue(ds, dsrMap, dsrDTO);
                    String dsGuid = (String) ds.get("guid");
                    dsrDTO.setDsguid(dsGuid);
                    dsrList.add(dsrDTO);
                }
                dsRangeService.deleteRanges((String) ds.get("elementcode"), dsrList);
            }
        }
        return map;
    }

    /**
     * 将bean对象封装进另外一个对象
     *
     * @param dsMap  业务要素信息
     * @param dsrMap 输入
     * @param dsrDTO 输出
     */
    private void putSaveValue(Map<String, Object> dsMap, Map<String, Object> dsrMap, DataSetRangeDTO dsrDTO) throws AppException {
        // All posted keys are copied first, then the fields below override them, so explicit
        // settings win over posted values of the same name.
        if (dsrDTO != null) {
            dsrDTO.putAll(dsrMap);
            dsrDTO.setDsguid((String) dsMap.get("guid"));
            String dsrGuid = (String) dsrMap.get("guid");
            // A blank posted guid is not applied through setGuid.
            if (!DicUtil.checkIsNull(dsrGuid)) {
                dsrDTO.setGuid(dsrGuid);
            }
            String code = (String) dsrMap.get("code");
            dsrDTO.setCode(code);
            dsrDTO.setName((String) dsrMap.get("name"));
            dsrDTO.setRemark((String) dsrMap.get("remark"));

            //根据码制信息，重新计算级次
            String codemode = (String) dsMap.get("codemode");
            // Running sum of segment lengths: for codemode "3-2-2" the sums are 3, 5, 7, so a
            // 5-character code gets level 2; a code matching no sum gets no level from this loop,
            // a non-numeric segment throws NumberFormatException, and a null code throws here.
            int lengthForCode = 0;
            if (null != codemode && !"".equals(codemode)) {
                String[] codemodes = codemode.split("-");
                for (int i = 0; i < codemodes.length; i++) {
                    lengthForCode += Integer.parseInt(codemodes[i]);
                    if (code.length() == lengthForCode) {
                        dsrDTO.setLevelno(String.valueOf(i + 1));
                    }
                }
            } else {
                dsrDTO.setLevelno("1");
            }

            // Saved values are always marked as leaves.
            dsrDTO.setIsleaf("1");//业务要素值默认为末级
            String status = (String) dsrMap.get("status");
            // Empty, null or the text "null" means enabled; any value other than the enabled
            // constant is stored as stopped.
            if (null == status || "".equals(status) || "null".equals(status)) {
                dsrDTO.put("status", DicEnum.DIC_WORK.toString());//若状态为空，则默认为启用状态
            } else {
                if (DicEnum.DIC_WORK.toString().equals(status)) {
                    dsrDTO.put("status", DicEnum.DIC_WORK.toString());
                } else {
                    dsrDTO.put("status", DicEnum.DIC_STOP.toString());
                }
            }
            // Year and province come from the user's current selection, while admdiv comes from
            // the province record of the user's own province.
            dsrDTO.setCreatetime();
            String province = SecureUtil.getUserSelectProvince();
            Map provincedto = DicUtil.getProvinceDTO(SecureUtil.getCurrentUser().getProvince());
            Integer year = SecureUtil.getUserSelectYear();
            dsrDTO.setYear(year);
            dsrDTO.setProvince(province);
            dsrDTO.put("admdiv", provincedto.get("guid"));
        }
    }

    /**
     * 根据业务要素guid和值guid获取值域
     *
     * @param map
     * @return
     */
    public DicRangeDTO getSuperDatasetValue(HashMap map) throws AppException {
        // Keys "dsguid" and "drguid" name the dataset and the value; the result is whatever the
        // dataset service returns for that pair.
        String dsguid = (String) map.get("dsguid");
        String drguid = (String) map.get("drguid");
        return dataSetService.getRangeByGuid(dsguid, drguid);
    }

    /**
     * 添加列的定义格式--制造FORMAT数据
     */
    public List<DicColumnDTO> addformat(List<DicColumnDTO> list) throws DataElementAppException, AppException {
        // The list is changed in place and the same list is returned; columns with no data-element
        // id, or whose element is not found, keep no format.
        for (int i = 0; i < list.size(); i++) {
            DicColumnDTO dto = list.get(i);
            String deid = dto.getDeid();
            if (!DicUtil.checkIsNull(deid)) {
                DataElementDTO dedto = deService.getDataElementByGuid(deid);
                if (!DicUtil.checkIsNull(dedto)) {
                    dto.put("format", dedto.getFormat());
                }
            }
        }
        return list;
    }

    //根据上级获取下级列表单位
    public List getDataSetInfoBySuperguid(HashMap param) throws AppException {
        // Children of one value are returned, filtered by user: super users (type 1) see the
        // selected province, department datasets use the user's own province, and other datasets
        // are limited to codes starting with the user's upper agency code.
        RecordSet rs = new RecordSet();
        String dsguid = (String) param.get("dsguid");
        String superguid = (String) param.get("drguid");
        String supercode = (String) param.get("drcode");
        //当前用户信息
        Map map = (Map) param.get("usermap");
        // Both the dataset guid and the parent value guid are required; a missing one raises an
        // AppException instead of returning an empty list.
        if (DicUtil.checkIsNull(dsguid) || DicUtil.checkIsNull(superguid)) {
            throw new AppException("0000", "业务要素代码表异常！");
        } else {
            DataSetDTO dsdto = this.dataSetService.getDataSetByGuid(dsguid);
            List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
            if (SecureUtil.getCurrentUser().getUsertype() == 1) {
                //超级用户
                dsrList = dataSetService.getRangesByWhereSql(
                        dsdto.getElementcode(),
                        new StringBuilder("superguid = '").append(quoteLiteral(superguid))
                                .append("' and province = '").append(SecureUtil.getUserSelectProvince())
                                .append("'")
                                .toString());
            } else if ("DEPARTMENT".equals(dsdto
                    .getElementcode())) {
                //当前用户不是超级用户，且业务要素为部门表
                dsrList = dataSetService.getRangesByWhereSql(
                        dsdto.getElementcode(),
                        new StringBuilder("superguid = '").append(quoteLiteral(superguid))
                                .append("' and province= '")
                                .append(SecureUtil.getCurrentUser().getProvince())
                                .append("'")
                                .toString());
            } else {
                //当前用户不是超级用户，且业务要素不是部门表
                DicRangeDTO userRangdto = dataSetService.getRangeByGuid(dsguid, SecureUtil.getCurrentUser().getUpagencyid());
                // If the user's upper agency is not a value of this dataset, the list stays empty.
                if (!DicUtil.checkIsNull(userRangdto)) {
                    dsrList = dataSetService.getRangesByWhereSql(
                            dsdto.getElementcode(),
                            new StringBuilder("superguid = '").append(quoteLiteral(superguid))
                                    .append("' and code like '").append(userRangdto.getCode())
                                    .append("%' and province = '").append(SecureUtil.getCurrentUser()
                                            .getProvince())
                                    .append("'")
                                    .toString());
                }
            }
            // owncode is the code with the parent's code length cut off: parent "101" and child
            // "10103" give "03"; drcode must be present and no longer than each child code.
            for (DicRangeDTO drdto : dsrList) {
                drdto.put("supercode", supercode);
                drdto.put("owncode", drdto.getCode().trim().substring(supercode.trim().length()));
            }
            // Results are returned wrapped in a RecordSet.
            rs.addAll(dsrList);
            return rs;
        }
    }

    /**
     * Agency datasets are filtered by user: super users get the selected province, other users get
     * codes under their upper agency code, and if that agency is not found the page's left tree
     * data is used instead; other datasets return every range.
     */
    public List getDataSetInfoByDsguid(HashMap param) throws AppException {
        String dsguid = (String) param.get("guid");
        Map mapp = (Map) param.get("usermap");
        DataSetDTO dsdto = this.dataSetService.getDataSetByGuid(dsguid);
        if ("AGENCY".equals(dsdto.getElementcode().trim())) {
            if (SecureUtil.getCurrentUser().getUsertype() == 1) {
                return dataSetService.getRangesByWhereSql(dsdto.getElementcode(), new StringBuilder("province = '").append(SecureUtil.getUserSelectProvince()).append("'").toString());
            } else {
                DicRangeDTO userRangdto = dataSetService.getRangeByGuid(dsguid, SecureUtil.getCurrentUser().getUpagencyid());
                if (!DicUtil.checkIsNull(userRangdto)) {
                    return dataSetService.getRangesByWhereSql(dsdto.getElementcode(), new StringBuilder("code like '").append(userRangdto.getCode()).append("%' and province ='").append(SecureUtil.getUserSelectProvince()).append("'").toString());
                } else {
                    return (List) new DataSetValuePage().getLeftTree(dsguid, mapp).get("thetreedata");
                }
            }
        } else {
            return new RecordSet(dataSetService.getRangesByDsGuid(dsguid));
        }
    }

    /**
     * Doubles single quotes so the value stays inside the quoted literal it is appended to, e.g.
     * a'b becomes a''b; null passes through unchanged.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
