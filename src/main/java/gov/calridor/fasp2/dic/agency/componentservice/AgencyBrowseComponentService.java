/*
 * Backs the agency maintenance page. loadComponent builds the page config and the left tree of
 * agency records for the user's selected province and year, and the public methods answer page
 * calls that list, inspect, add, edit, cancel or stop and start those records. Before each write,
 * putSaveValue copies page fields into a DataSetRangeDTO; for a new row it also derives the level,
 * status, dataset, year and province. When a record from an earlier year is edited, a new version
 * replaces it: the old row gets the selected year as canceltime, is deleted, and a fresh copy is
 * added. The three writing methods end with the same FASP_T_SYNCAPP check, and saveDataRange and
 * setDataRangeStatus first run a stored procedure for AGENCY.
 */
package gov.calridor.fasp2.dic.agency.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.agency.dao.AgencyViewDao;
import gov.calridor.fasp2.dic.agency.service.IAgencyRangeService;
import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.IDataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.timer.DicDSSync;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Registers the class as a page component whose client code comes from index.js and
 * checkbyformat.js, exposed to the page as Ext.lt.agency.index.
 */
@PageComponent(serviceid = "fasp2.dic.agency.agencybrowsecomponentservice", id = "dic_agency_agencybrowsecomponentservice", viewid = "dic_agency_agencybrowsecomponentservice", jsLib = "/fasp/dic/agency/index.js," +
        "/fasp/dic/agency/checkbyformat.js", jsObjectName = "Ext.lt.agency.index")
public class AgencyBrowseComponentService extends AbstractComponentService {
    /**
     * Collaborators are looked up by bean id from ServiceFactory when the instance is built, so
     * the factory must already hold these beans at construction time.
     */
    private IDataElementService deService = (IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
    private final IDicTableQueryService dicTableQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
    private final IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
    private IAgencyRangeService agencyRangeService = (IAgencyRangeService) ServiceFactory.getBean("fasp2.dic.agency.service");
    private static DicUtil dicutil = new DicUtil();
    private final IDataSetRangeService dsRangeService = (IDataSetRangeService) ServiceFactory.getBean("fasp2.dic.dataset.range.service");
    private AgencyViewDao agencyViewDao = (AgencyViewDao) ServiceFactory.getBean("fasp2.agency.agencyViewDao");

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map loadComponent(HttpServletRequest request,
                             HttpServletResponse response, Map config) throws Exception {
        // The dataset for element code AGENCY and the columns of FASP_T_PUBAGENCY, each enriched
        // with a display format by addformat, go into config for the page script.
        DataSetDTO dsDTO = dataSetService.getDataSetByElementCode("AGENCY");
        config.put("columns", addformat(dicTableQueryService.getDicColumnByTablecode("FASP_T_PUBAGENCY")));
        config.put("ds", dsDTO);
        // The code mode, a dash-separated list of segment lengths, goes into config so the page
        // can check code lengths per level.
        String codemode = agencyViewDao.getCodemode();
        config.put("codemode", codemode);
        boolean isAgencyUser = false;
        UserDTO userDTO = SecureUtil.getCurrentUser();
        List<FaspDTO> list = new ArrayList<FaspDTO>();
        String province = SecureUtil.getUserSelectProvince();
        Integer year = SecureUtil.getUserSelectYear();
        // A user of type -1 sees every agency of the selected province, while any other user type
        // gets only the tree under its own agency and is flagged as an agency user.
        if (userDTO.getUsertype() == -1) {
            // AND binds tighter than OR, so the clause reads (province, year <= Y, status <> 3) OR
            // (status 3, year <= Y, canceltime > Y, same province); e.g. with Y = 2021 a status 3
            // row of year 2019 with canceltime 2022 is kept, one with canceltime 2021 is not.
            list = agencyViewDao.getAllDataTreeByWhereSql(new StringBuilder(" province='")
                    .append(province).append("' and year <=").append(year).append(" and status <> 3 or (status=3 and year<=")
                    .append(SecureUtil.getUserSelectYear()).append(" and canceltime>")
                    .append(SecureUtil.getUserSelectYear()).append(" and province='").append(province).append("')").toString());
        } else {
            isAgencyUser = true;
            list = agencyViewDao.getDataTree(userDTO.getAgency());
        }
        List<Object> listAll = new ArrayList<Object>();
        Map<String, Object> treeData = new HashMap<String, Object>();
        for (Map dataMap : list) {
            // A fresh map per row keeps every tree node distinct; reusing the one map would make
            // every list entry point to the last row.
            treeData = new HashMap<String, Object>();
            treeData.put("guid", dataMap.get("guid"));
            treeData.put("code", dataMap.get("code"));
            treeData.put("name", dataMap.get("name"));
            treeData.put("superguid", dataMap.get("superguid"));
            treeData.put("creattime", dataMap.get("creattime"));
            treeData.put("levelno", dataMap.get("levelno"));
            treeData.put("creatuser", dataMap.get("creatuser"));
            Object status = dataMap.get("status");
            Object canceltime = dataMap.get("canceltime");
            // A status 3 row still in force for the selected year (canceltime missing or later
            // than the year) is sent as status 2 when it has an endtime and 1 otherwise; e.g.
            // canceltime 2023, year 2022, endtime set gives 2. Other rows carry no status key.
            if ((canceltime == null || (Integer.parseInt(canceltime.toString()) > year)) && "3".equals(status.toString())) {
                if (dataMap.get("endtime") != null) {
                    treeData.put("status", 2);
                } else {
                    treeData.put("status", 1);
                }
            }
            listAll.add(treeData);
        }
        // Tree settings: nodes start collapsed (expandlevel 0) and a synthetic root with guid "0"
        // and level 0 sits above the records.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("datas", listAll);
        map.put("expandlevel", 0);
        map.put("showRootNode", true);
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("guid", "0");
        m.put("code", "");
        m.put("name", "全部");
        m.put("createuser", "admin");
        m.put("levelno", 0);
        map.put("rootNode", m);
        map.put("name", "单位");
        // The tree config travels as the request attribute leftconfig, not in the returned config
        // map.
        request.setAttribute("leftconfig", map);
        //是否为单位用户，不是，就是财政用户
        config.put("isAgencyUser", isAgencyUser);
        config.put("agencyguid", userDTO.getAgency());
        return config;
    }

    /*
     * 获取单位数据集code_mode字段信息
     */
    public Map<String, Object> getCodemodeInfo() {
        // Returns the first row only; with no rows list.get(0) throws IndexOutOfBoundsException,
        // so the code mode data must exist.
        List<Map> list = new ArrayList<Map>();
        list = agencyViewDao.getCodemodeInfo();
        return list.get(0);
    }

    /*
     * 获取单位的动态列
     * 给JS返回的字段code都为小写
     */
    public List<Map> getCols() {
        // Turns each column row into a grid column map, e.g. COLUMNCODE "AGENCY_CODE" becomes code
        // and name "agency_code", with NAME as the alias.
        List<Map> list = agencyViewDao.getAgencyColumns();
        List<Map> l = new ArrayList<Map>();
        for (Map m : list) {
            l.add(createMap(m.get("COLUMNCODE").toString().toLowerCase(),
                    m.get("NAME").toString(),
                    m.get("DATATYPE").toString(), m.get("csid")));
        }
        return l;
    }

    /**
     * Doubles every single quote so a value can sit inside a quoted SQL literal, e.g. a'b becomes
     * a''b; null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds one column descriptor; the same code string serves as both code and name, while the
     * readable title goes under alias.
     */
    private Map createMap(String code, String name, String datatype, Object csid) {
        Map m = new HashMap();
        m.put("alias", name);
        m.put("code", code);
        m.put("name", code);
        m.put("datatype", datatype);
        m.put("csid", csid);
        return m;
    }

    /*
     * 获取单位数据
     * 状态为3的数据不返回
     */
    public RecordSet getDatas() {
        // Returns every agency row except those whose status is 3; each row's status must be
        // non-null because toString is called on it.
        RecordSet rs = new RecordSet();
        List<Map> list = new ArrayList<Map>();
        list = agencyViewDao.queryAgencyDatas();
        List<Map> l = new ArrayList<Map>();
        for (Map m : list) {
            if (m.get("status").toString().equals("3")) {
                continue;
            }
            l.add(m);
        }
        rs.addAll(l);
        return rs;
    }

    /*
     * 获取下级单位数据
     * 返回的编码去掉上级单位编码部分
     */
    public RecordSet getDataInfo(String guid) {
        // Without a matching parent row the prefix length stays 0 and child codes come back whole.
        RecordSet rs = new RecordSet();
        int supcodelength = 0;
        List<Map> superList = agencyViewDao.getAgencyInfoByGuid(guid);
        if (superList.size() != 0) {
            supcodelength = superList.get(0).get("code").toString().length();
        }
        List<Map> list = new ArrayList<Map>();
        Integer year = SecureUtil.getUserSelectYear();
        String province = SecureUtil.getUserSelectProvince();
        // Children of guid that are active up to the selected year, plus status 3 children still
        // in force because their canceltime is after it; the guid is escaped, the province and
        // year are appended as they are.
        list = agencyViewDao.getDataInfoByGuidWS(new StringBuilder(" province='").append(province).append("' and superguid='")
                .append(escapeLiteral(guid)).append("' and year <= ").append(year).append(" and status <> 3  ").append(" or (superguid='")
                .append(escapeLiteral(guid)).append("' and  status=3 and year<=").append(year).append(" and canceltime>").append(year)
                .append(" and  province='").append(province).append("' )").toString());
        List<Map> l = new ArrayList<Map>();
        for (Map m : list) {
            String str = m.get("code").toString();
            // Strips the parent's code prefix, e.g. parent "101" and child "101002" give "002";
            // the row map itself is changed.
            m.put("code", str.substring(supcodelength, str.length()));
            Object status = m.get("status");
            Object canceltime = m.get("canceltime");
            // Same status mapping as in loadComponent: 2 with an endtime, 1 without, for status 3
            // rows still in force.
            if ((canceltime == null || (Integer.parseInt(canceltime.toString()) > year)) && "3".equals(status.toString())) {
                if (m.get("endtime") != null) {
                    m.put("status", 2);
                } else {
                    m.put("status", 1);
                }
            }
            l.add(m);
        }
        rs.addAll(l);
        return rs;
    }

    /*
     * 根据guid获取单位数据
     */
    public RecordSet getAgencyDataInfo(String guid) throws AppException {
        // Wraps the rows found for guid in a RecordSet; an unknown guid gives an empty set.
        RecordSet rs = new RecordSet();
        List<Map> list = agencyViewDao.getAgencyInfoByGuid(guid);
        rs.addAll(list);
        return rs;
    }


    /*
     * 检查在此单位下，是否有用户
     */
    public Map<String, Object> checkAgency(String guid) throws DataSetAppException, AppException {
        // Answers "200" with a message when any user belongs to the agency, which blocks deletion
        // on the page, and "100" when none do.
        Map<String, Object> map = new HashMap<String, Object>();
        SecureUtil.getUserSelectProvince();
        @SuppressWarnings("unchecked")
        List list = agencyViewDao.findUsersByAgId(guid);
        if (list != null && list.size() > 0) {
            map.put("struts", "200");
            map.put("errmsg", "该单位下有用户，不能删除！");
        } else {
            map.put("struts", "100");
        }
        return map;
    }

    /*
     * 删除单位
     * 1,数据集范围值添加作废时间(从数据集范围表里取出数据，把它更新到数据集所在的表中，用于同步到P端)；
     * 2,数据集范围表的取出的范围值删除；
     */
    public RecordSet getDataInfoAfterDel(HashMap<String, Object> map) throws DataSetAppException, AppException {
        // removeData holds the row being removed, with at least guid and superguid.
        Map<String, Object> datamap = (Map<String, Object>) map.get("removeData");
        DataSetDTO dsdto = dataSetService.getDataSetByElementCode("AGENCY");
        List<DataSetRangeDTO> cancelList = new ArrayList<DataSetRangeDTO>();
        DataSetRangeDTO dsrangeDTO = null;
        String province = SecureUtil.getUserSelectProvince();
        List<DataSetRangeDTO> dsrdtos = new ArrayList<DataSetRangeDTO>();
        // A row carrying canceltime is already a cancelled version, so the stored status 3 row for
        // that guid and province is loaded, overlaid with page values and rewritten with
        // canceltime set to the selected year.
        if (datamap.get("canceltime") != null) {
            List<DataSetRangeDTO> list = agencyRangeService.getAllAgencysByWhereSql(new StringBuilder(" guid='")
                    .append(escapeLiteral((String) datamap.get("guid"))).append("' and status=3 and province='").append(province).append("'").toString());
            if (list != null && list.size() > 0) {
                dsrangeDTO = list.get(0);
            }
            DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
            // The loaded status 3 row is copied first so putSaveValue only overwrites the keys
            // sent by the page.
            dsrDTO.putAll(dsrangeDTO);
            putSaveValue(dsdto, datamap, dsrDTO);
            dsrDTO.put("status", 3);
            dsrDTO.put("canceltime", SecureUtil.getUserSelectYear().toString());
            cancelList.add(dsrDTO);
            agencyViewDao.editCancelRanges(cancelList);
        } else {
            // For a live row, the canceltime is written by editRanges before deleteRanges runs, so
            // the row records the year it stopped before it is removed.
            DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
            // removeData carries a guid, so putSaveValue only copies its keys plus code, name and
            // remark and skips the new-row defaults.
            putSaveValue(dsdto, datamap, dsrDTO);
            dsrDTO.put("canceltime", SecureUtil.getUserSelectYear().toString());
            dsrdtos.add(dsrDTO);
            agencyRangeService.editRanges(dsrdtos);
            agencyRangeService.deleteRanges(dsrdtos);
        }
        // When the parent has no children left it is flagged leaf again with 1.
        List<Map> list = agencyViewDao.getDataInfoByGuid(datamap.get("superguid").toString());
        if (list.size() == 0) {
            agencyViewDao.updateSuperIsLeaf(datamap.get("superguid").toString(), 1);
        }
        DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
        // Counts FASP_T_SYNCAPP in the schema's user_tables; when it is absent, DicDSSync runs
        // before the table is read below.
        String sync_sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
        if (dao.queryForInt(sync_sql) == 0) {//没有表returns 0
            DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
            dsSync.execute();
        }
        // Only the first distinct dataflag for AGENCY with dssysflag '0' is read; when it is 0 the
        // rows keep flag '0' but get dbversion set to the database timestamp.
        List<Map<String, Object>> sync_list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = 'AGENCY' and dssysflag = '0'  ");
        if (sync_list != null && sync_list.size() > 0) {
            Map<String, Object> synMap = sync_list.get(0);
            int dataflag = Integer.parseInt(synMap.get("dataflag").toString());
            if (dataflag == 0) {
                dao.execute(" update fasp_t_syncapp set dataflag = '0',dbversion=systimestamp where dsid = 'AGENCY' and dssysflag = '0'  ");
            }
        }

        // Returns the parent's refreshed children, with codes trimmed as in getDataInfo, so the
        // page can redraw that branch.
        return getDataInfo(datamap.get("superguid").toString());
    }

    /**
     * 查询单位信息(根据编码)
     *
     * @param code
     * @return
     */
    public List getInfoByCode(String code) {
        // Rows whose code matches, as returned by the view DAO.
        List<Map> list = new ArrayList<Map>();
        list = agencyViewDao.getDataInfobyCode(code);
        return list;
    }

    /*
     * 获取
     * 从数据集范围表中，获得业务要素值域
     */
    public Map getMapperByCol(String dsguid) throws AppException {
        List<DicRangeDTO> list = new ArrayList<DicRangeDTO>();
        // Ranges load only when dsguid is not empty by DicUtil.checkIsNull; otherwise data stays
        // empty.
        if (!DicUtil.checkIsNull(dsguid)) {
            list = this.dataSetService.getRangesByDsGuid(dsguid);
        }
        DataSetDTO ds = dataSetService.getDataSetByGuid(dsguid);
        ArrayList<String[]> ret = new ArrayList<String[]>();
        if (list.size() > 0) {
            // Each range becomes a five-slot array in the fixed order guid, code, name, superguid,
            // pinyin, which the caller reads by position.
            for (DicRangeDTO r : list) {
                String[] str = new String[5];
                str[0] = r.getGuid();
                str[1] = r.getCode();
                str[2] = r.getName();
                str[3] = r.getSuperguid();
                str[4] = r.getPinyin();
                ret.add(str);
            }
        }
        Map m = new HashMap();
        // dolevel tells the page the dataset has a non-empty code mode, so codes are split into
        // levels.
        if (ds != null && ds.getCodemode() != null && !"".equals(ds.getCodemode())) {
            m.put("dolevel", true);
        } else {
            m.put("dolevel", false);
        }
        m.put("data", ret);
        return m;
    }

    /**
     * 通过数据要素模版标准，设置动态表格显示格式
     *
     * @param list 动态表格列集合
     * @return 动态表格列集合
     * @throws DataElementAppException
     * @throws AppException
     */
    public List<DicColumnDTO> addformat(List<DicColumnDTO> list)
            throws DataElementAppException, AppException {
        // Changes the given column DTOs in place and returns the same list; a column without a
        // data element id, or whose element is not found, gets no format key.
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

    /*
     * 业务要素添加或修改
     */
    public Map<String, Object> saveDataRange(HashMap<String, Object> derMap) throws DataSetAppException, AppException {
        Map<String, Object> map = new HashMap<String, Object>();
        // addData holds new rows, updateData holds items whose nowData is the edited row, and ds
        // is the dataset map whose guid and elementcode are used.
        String s = (String) derMap.get("bsccolssign");
        List<Map<String, Object>> addList = (List<Map<String, Object>>) derMap.get("addData");
        List<Map<String, Object>> updateList = (List<Map<String, Object>>) derMap.get("updateData");
        Map<String, Object> ds = (Map<String, Object>) derMap.get("ds");

        CaUtil caUtil = CaUtil.getInstance();
        String province = SecureUtil.getUserSelectProvince();
        DicRangeDTO provinceDto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear() + "");
        DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");

        // Only a leaf-level finance region may own agencies; otherwise the method returns "200"
        // before any write or sync step.
        if (!"1".equals(provinceDto.getIsleaf())) {
            map.put("struts", "200");
            map.put("errmsg", "反馈信息:当前财政为非末级财政，不应该产生单位数据！");
            return map;
        }
        if (ds == null || ds.size() == 0) {
            map.put("struts", "200");
            map.put("errmsg", "数据异常：业务要素为空！");
        } else {
            if (addList != null && addList.size() != 0) {
                List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
                for (Map<String, Object> dsrMap : addList) {
                    //添加校验是否存在相同编码的单位
                    List<DataSetRangeDTO> dsrts = agencyRangeService.getAllAgencysByWhereSql(new StringBuilder(" province='")
                            .append(province).append("'  and code= '").append(escapeLiteral(dsrMap.get("code").toString()))
                            .append("' and year > ").append(SecureUtil.getUserSelectYear()).toString());
                    if (dsrts != null && dsrts.size() > 0) {
                        DataSetRangeDTO dto = dsrts.get(0);
                        throw new DataSetAppException("信息", dto.getYear() + "年存在编码" + dto.getCode());
                    }
                    DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
                    dsrDTO = new DataSetRangeDTO();
                    putSaveValue(ds, dsrMap, dsrDTO);
                    dsrList.add(dsrDTO);
                }
                // Rows are added first and the sync message is sent afterwards; a failed send
                // throws after the rows were already added.
                agencyRangeService.addRanges(dsrList);
                String elementCode = (String) ds.get("elementcode");
                if ("AGENCY".equalsIgnoreCase(elementCode)) {
                    Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_AGENCY_ADD, dsrList);
                    if (!DicUtil.sendSyncMessage(ms)) {
                        throw new DataSetAppException("11003607", "业务要素值域新增失败");
                    }
                }
            }

            if (updateList != null && updateList.size() != 0) {
                List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
                List<DataSetRangeDTO> upList = new ArrayList<DataSetRangeDTO>();
                List<DataSetRangeDTO> delList = new ArrayList<DataSetRangeDTO>();
                List<DataSetRangeDTO> adList = new ArrayList<DataSetRangeDTO>();
                List<DataSetRangeDTO> cancelList = new ArrayList<DataSetRangeDTO>();
                for (Map<String, Object> dsrMap : updateList) {
                    DataSetRangeDTO dsrangeDTO = null;
                    // Each update item is replaced by its nowData map, which holds the edited row.
                    dsrMap = (Map<String, Object>) dsrMap.get("nowData");
                    // A cancelled version is merged with its stored status 3 row, kept at status 3
                    // and sent to editCancelRanges; it skips the year check below.
                    if (dsrMap.get("canceltime") != null) {
                        List<DataSetRangeDTO> list = agencyRangeService.getAllAgencysByWhereSql(new StringBuilder(" guid='")
                                .append(escapeLiteral((String) dsrMap.get("guid"))).append("' and status=3 and province='").append(province).append("'").toString());
                        if (list != null && list.size() > 0) {
                            dsrangeDTO = list.get(0);
                        }
                        DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
                        dsrDTO.putAll(dsrangeDTO);
                        putSaveValue(ds, dsrMap, dsrDTO);
                        dsrDTO.put("status", 3);
                        cancelList.add(dsrDTO);
                        continue;
                    } else {
                        // A live row is reloaded by guid and year, and two copies are made: dsrDTO
                        // takes the edits, oldDTO keeps the stored values.
                        dsrangeDTO = agencyRangeService.getAgencyByGuid((String) dsrMap.get("guid"), (String) dsrMap.get("year"));//根据guid获取旧的
                    }
                    DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
                    DataSetRangeDTO oldDTO = new DataSetRangeDTO();
                    dsrDTO.putAll(dsrangeDTO);
                    oldDTO.putAll(dsrangeDTO);
                    putSaveValue(ds, dsrMap, dsrDTO);
                    Integer year = SecureUtil.getUserSelectYear();
                    // A row whose stored YEAR is earlier than the selected year gets a new version
                    // instead of an in-place edit; e.g. YEAR 2019 with 2021 selected lands in
                    // upList, delList and adList.
                    if (Integer.parseInt(dsrDTO.get("YEAR").toString()) < year) {
                        upList.add(oldDTO);
                        delList.add(oldDTO);
                        adList.add(dsrDTO);
                        continue;
                    }
                    dsrList.add(dsrDTO);
                }
                if (cancelList != null && cancelList.size() != 0) {
                    agencyViewDao.editCancelRanges(cancelList);
                }
                // upList and delList hold the same oldDTO objects, so the canceltime set here is
                // also on the rows later deleted.
                if (adList != null && adList.size() > 0) {
                    for (DataSetRangeDTO dataSetRangeDTO : upList) {
                        dataSetRangeDTO.put("canceltime", SecureUtil.getUserSelectYear().toString());
                    }
                    for (DataSetRangeDTO dataSetRangeDTO : delList) {
                        if (dataSetRangeDTO.getStatus() == DicEnum.DIC_STOP) {
                            // A stopped old row gets an endtime of 31 December of its own year,
                            // e.g. year 2019 gives "20191231".
                            dataSetRangeDTO.setEndtime(dataSetRangeDTO.getYear() + "1231");
                        }
                    }
                    // The order matters: canceltime is written to the old rows, they are deleted,
                    // then the edited copies are added as new rows.
                    agencyRangeService.editRanges(upList);//添加canceltime
                    dao.deleteDataSetRanges("FASP_T_PUBAGENCY", delList);//删除旧数据
                    agencyRangeService.addRanges(adList);//新增修改后的数据
                    // delList and adList were filled in step, so index i pairs each old row with
                    // its new version, and a stopped old row makes its new version stopped too.
                    for (int i = 0; i < delList.size(); i++) {
                        DataSetRangeDTO dataSetRangeDTO = delList.get(i);
                        if (dataSetRangeDTO.getStatus() == DicEnum.DIC_STOP) {
                            agencyRangeService.setRangeStauts(adList.get(i), DicEnum.DIC_STOP);//原先停用的，仍设为停用
                        }
                    }
                }
                // Rows of the selected year are edited in place.
                if (dsrList != null && dsrList.size() != 0) {
                    agencyRangeService.editRanges(dsrList);
                }
            }
        }
        map.put("struts", "100");
        // Runs the AGENCY stored procedure after the writes, then the same FASP_T_SYNCAPP check as
        // in getDataInfoAfterDel.
        String sql = " begin DSR_SYN_PUB_TO_P#PUP('AGENCY'); end; ";
        agencyViewDao.execute(sql);

        String sync_sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
        if (dao.queryForInt(sync_sql) == 0) {//没有表returns 0
            DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
            dsSync.execute();
        }
        List<Map<String, Object>> sync_list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = 'AGENCY' and dssysflag = '0'  ");
        if (sync_list != null && sync_list.size() > 0) {
            Map<String, Object> synMap = sync_list.get(0);
            int dataflag = Integer.parseInt(synMap.get("dataflag").toString());
            if (dataflag == 0) {
                dao.execute(" update fasp_t_syncapp set dataflag = '0',dbversion=systimestamp where dsid = 'AGENCY' and dssysflag = '0'  ");
            }
        }

        return map;
    }

    /*
     * 组装数据
     */
    private void putSaveValue(Map<String, Object> dsMap, Map<String, Object> dsrMap, DataSetRangeDTO dsrDTO) {
        // A null target is ignored; otherwise every page key is copied first, so the setters below
        // override any same-named page values.
        if (dsrDTO != null) {
            //dsrMap中包含了前台所有要素的key
            dsrDTO.putAll(dsrMap);
            String codemode = agencyViewDao.getCodemode();
            String dsrGuid = (String) dsrMap.get("guid");
            String code = (String) dsrMap.get("code");
            // An empty guid marks a new row and only then are level, parent, leaf flag, status,
            // dataset, creation time, year and province set.
            if (DicUtil.checkIsNull(dsrGuid)) {// dsrGuid为空时，为新增数据
                int lengthForCode = 0;
                if (codemode != null && !"".equals(codemode)) {
                    // Sums segment lengths until one equals the code length; e.g. code mode
                    // "3-2-2" gives 3, 5, 7, so a five-character code gets levelno 2, and a length
                    // matching no sum sets no levelno here.
                    String[] codemodes = codemode.split("-");
                    for (int i = 0; i < codemodes.length; i++) {
                        lengthForCode += Integer.parseInt(codemodes[i]);
                        if (code.length() == lengthForCode) {
                            dsrDTO.setLevelno(String.valueOf(i + 1));
                        }
                    }
                    dsrDTO.setSuperguid((String) dsrMap.get("superguid"));
                } else {
                    // Without a code mode every new row is level 1 and no superguid is set.
                    dsrDTO.setLevelno("1");
                }
                dsrDTO.setIsleaf("1");//LEAF
                String status = dsrMap.get("status") + "";

                if (!DicUtil.checkIsNull(status)) {
                    // Any status text other than DIC_WORK's stores DIC_STOP; a status that
                    // DicUtil.checkIsNull treats as empty defaults to DIC_WORK.
                    if (DicEnum.DIC_WORK.toString().equals(status)) {
                        dsrDTO.put("status", DicEnum.DIC_WORK.toString());
                    } else {
                        dsrDTO.put("status", DicEnum.DIC_STOP.toString());
                    }
                } else {
                    dsrDTO.put("status", DicEnum.DIC_WORK.toString());//若无状态，默认启用
                }
                dsrDTO.setDsguid((String) dsMap.get("guid"));
                dsrDTO.setCreatetime();
                String province = SecureUtil.getUserSelectProvince();
                Integer year = SecureUtil.getUserSelectYear();
                // Year and province come from the user's current selection, not from the page
                // data.
                dsrDTO.setYear(year);
                dsrDTO.setProvince(province);
            }
            // Code, name and remark are set for both new and existing rows.
            dsrDTO.setCode(code);
            dsrDTO.setName((String) dsrMap.get("name"));
            dsrDTO.setRemark((String) dsrMap.get("remark"));
        }
    }

    /**
     * 单位管理 查询单位信息(显示上级单位信息用)
     *
     * @param map
     * @return
     * @throws AppException
     */
    public DicRangeDTO getSuperDatasetValue(HashMap map) throws AppException {
        // Looks up one range of a dataset by the dsguid and drguid keys of the request map.
        String dsguid = (String) map.get("dsguid");
        String drguid = (String) map.get("drguid");
        return dataSetService.getRangeByGuid(dsguid, drguid);
    }


    /*
     * 停/启用单位
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> setDataRangeStatus(HashMap<String, Object> derMap) throws AppException {
        DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("struts", "100");
        // status is the target state as DicEnum text, checkvalue the selected rows and ds the
        // dataset map.
        String status = (String) derMap.get("status");
        List<Map<String, Object>> checkvalue = (List<Map<String, Object>>) derMap.get("checkvalue");
        Map<String, Object> dsMap = (Map<String, Object>) derMap.get("ds");
        List<DataSetRangeDTO> upList = new ArrayList<DataSetRangeDTO>();
        List<DataSetRangeDTO> delList = new ArrayList<DataSetRangeDTO>();
        List<DataSetRangeDTO> adList = new ArrayList<DataSetRangeDTO>();
        List<DataSetRangeDTO> cancelList = new ArrayList<DataSetRangeDTO>();
        DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
        Integer userSelectYear = SecureUtil.getUserSelectYear();
        String userSelectProvince = SecureUtil.getUserSelectProvince();

        // A missing dataset or empty status records "200" and changes no rows, yet the procedure
        // and sync steps below still run.
        if (dsMap == null || dsMap.isEmpty()) {
            map.put("struts", "200");
            map.put("errmsg", "数据异常：业务要素数据异常！");
        } else {
            String s = (String) dsMap.get("guid");
            if (status == null || "".equals(status)) {
                map.put("struts", "200");
                map.put("errmsg", "数据异常：业务要素值域异常！");
            } else {
                for (Map<String, Object> dsrMap : checkvalue) {
                    String dsrGuid = (String) dsrMap.get("guid");
                    // A cancelled version is looked up as a status 3 row; for FASP_T_PUBAGENCY
                    // stored as a partitioned table it is read straight from its database table
                    // and must still be in force for the selected year.
                    if (dsrMap.get("canceltime") != null) {
                        DataSetRangeDTO dto = new DataSetRangeDTO();
                        DataSetRangeDTO dsrangeDTO = null;
                        String tablecode = "FASP_T_PUBAGENCY";
                        DicTableDTO dt = dicTableQueryService.getDicTable(tablecode);
                        if (!dt.getTablepart().equals(TablePartEnum.NOPATITION)) {
                            String sql = new StringBuilder("select * from ").append(dt.getDbtabname()).append(" where guid='")
                                    .append(escapeLiteral(dsrGuid)).append("' and status=3 and year<=").append(userSelectYear).append(" and canceltime>").append(userSelectYear)
                                    .append(" and province='").append(userSelectProvince).append("'").toString();
                            List<Map> list = dao.queryForList(sql);
                            if (list != null && list.size() > 0) {
                                dto.putAll(list.get(0));
                            }
                        } else {
                            List<DataSetRangeDTO> list = agencyRangeService.getAllAgencysByWhereSql(new StringBuilder("guid='")
                                    .append(escapeLiteral(dsrGuid)).append("' and status=3 and province='").append(userSelectProvince).append("'").toString());
                            if (list != null && list.size() > 0) {
                                dsrangeDTO = list.get(0);
                            }
                            dto.putAll(dsrangeDTO);

                        }
                        putSaveValue(dsMap, dsrMap, dto);
                        // The database year and date decide the endtime when stopping: another
                        // year selected gives the row's year plus "1231", e.g. 2019 gives
                        // "20191231"; the current year gives the first eight characters of the
                        // database date.
                        Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
                        String oracleDate = StringUtil.getSysDBDate();
                        if (DicEnum.DIC_STOP.toString().equals(status)) {
                            if (userSelectYear.intValue() != oracleYear.intValue()) {
                                dto.put("endtime", new StringBuilder(dto.getYear().toString()).append("1231").toString());
                            } else if (userSelectYear.intValue() == oracleYear.intValue()) {
                                dto.put("endtime", oracleDate.substring(0, 8));
                            }
                        } else {
                            // Starting a cancelled version clears its endtime, and it keeps status
                            // 3 either way.
                            dto.put("endtime", null);
                        }
                        dto.put("status", 3);
                        cancelList.add(dto);
                        // cancelList is never cleared, so each call passes every cancelled row
                        // handled so far in this request.
                        agencyViewDao.editCancelRanges(cancelList);
                    } else {
                        // A row of the selected year has its status set directly on the record.
                        if (Integer.valueOf(dsrMap.get("year").toString()).intValue() == userSelectYear.intValue()) {
                            putSaveValue(dsMap, dsrMap, dsrDTO);
                            if (DicEnum.DIC_WORK.toString().equals(status)) {
                                agencyRangeService.setRangeStauts(dsrDTO, DicEnum.DIC_WORK);
                            } else {
                                agencyRangeService.setRangeStauts(dsrDTO, DicEnum.DIC_STOP);
                            }
                        } else {
                            //跨年时
                            DicRangeDTO dsrangeDTO = null;
                            DataSetRangeDTO oldDTO = new DataSetRangeDTO();
                            dsrangeDTO = agencyRangeService.getAgencyByGuid(dsrGuid, dsrMap.get("year").toString());
                            dsrDTO = new DataSetRangeDTO();
                            dsrDTO.putAll(dsrangeDTO);
                            oldDTO.putAll(dsrangeDTO);
                            putSaveValue(dsMap, dsrMap, dsrDTO);
                            upList.add(oldDTO);
                            delList.add(oldDTO);
                            adList.add(dsrDTO);
                            if (adList != null && adList.size() != 0) {
                                //过期的数据更新时间就是当前时间（年）
                                for (DataSetRangeDTO dataSetRangeDTO : upList) {
                                    dataSetRangeDTO.put("canceltime", userSelectYear.toString());
                                    //oracleDate的年为当前真实年时：
                                    Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
                                    String oracleDate = StringUtil.getSysDBDate();
                                    // When starting, the old copy's endtime follows the same rule
                                    // as stopping above: its year plus "1231" unless the selected
                                    // year is the database year, which gives the database date.
                                    if (DicEnum.DIC_WORK.toString().equals(status)) {
                                        if (userSelectYear.intValue() != oracleYear.intValue()) {
                                            dataSetRangeDTO.put("endtime", new StringBuilder(dataSetRangeDTO.getYear().toString()).append("1231").toString());
                                        } else if (userSelectYear.intValue() == oracleYear.intValue()) {
                                            dataSetRangeDTO.put("endtime", oracleDate.substring(0, 8));
                                        }
                                    }
                                }
                                // The new version always starts with no endtime and status 1, and
                                // when the request stops rows it is then set to DIC_STOP after
                                // being added.
                                for (DataSetRangeDTO dataSetRangeDTO : adList) {
                                    dataSetRangeDTO.setEndtime(null);
                                    dataSetRangeDTO.put("status", 1);
                                }
                                agencyRangeService.editRanges(upList);
                                dao.deleteDataSetRanges("FASP_T_PUBAGENCY", delList);
                                agencyRangeService.addRanges(adList);
                                if (DicEnum.DIC_STOP.toString().equals(status)) {
                                    for (int i = 0; i < adList.size(); i++) {
                                        DataSetRangeDTO drto = adList.get(i);
                                        agencyRangeService.setRangeStauts(drto, DicEnum.DIC_STOP);
                                    }
                                }
                                // The three lists are emptied after each row so the next row is
                                // handled on its own.
                                upList.clear();
                                delList.clear();
                                adList.clear();

                            }
                        }

                    }
                }
            }
        }
        // After all rows, the AGENCY stored procedure and the FASP_T_SYNCAPP check run as in
        // saveDataRange, whatever struts holds.
        String sql = " begin DSR_SYN_PUB_TO_P#PUP('AGENCY'); end; ";
        agencyViewDao.execute(sql);

        String sync_sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
        if (dao.queryForInt(sync_sql) == 0) {//没有表returns 0
            DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
            dsSync.execute();
        }
        List<Map<String, Object>> sync_list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = 'AGENCY' and dssysflag = '0'  ");
        if (sync_list != null && sync_list.size() > 0) {
            Map<String, Object> synMap = sync_list.get(0);
            int dataflag = Integer.parseInt(synMap.get("dataflag").toString());
            if (dataflag == 0) {
                dao.execute(" update fasp_t_syncapp set dataflag = '0',dbversion=systimestamp where dsid = 'AGENCY' and dssysflag = '0'  ");
            }
        }

        return map;
    }
}
