/*
 * Validates input for join platform create, read, update and delete, filling defaults from the
 * user's selected province and year, and hands the work to FIJoinDAO. registFasp1Elements
 * registers pending data elements as dataset sources. It reads the pending codes locally and looks
 * up the platform's joinip. It then calls the remote element and table services at that address,
 * builds a source query for each element, saves it, and marks the element registered. The dao must
 * be injected through setDao before any call, while the other three services are looked up from
 * ServiceFactory when the object is built.
 */
package gov.calridor.fasp2.fi.fijoin.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fi.fidsrangecontrast.service.IFiDsRangeContrastService;
import gov.calridor.fasp2.fi.fijoin.appexception.FIJoinAppexception;
import gov.calridor.fasp2.fi.fijoin.dao.FIJoinDAO;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.util.FiUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FIJoinService implements IFIJoinService {

    private FIJoinDAO dao;

    public void setDao(FIJoinDAO dao) {
        this.dao = dao;
    }

    /**
     * These lookups run during construction, so ServiceFactory must already be able to resolve
     * these bean names.
     */
    IDataSetSourceService dataSetSourceService = (IDataSetSourceService) ServiceFactory.getBean("fasp2.dic.dataset.source.service");
    IFiDsRangeContrastService dsRangeContrastService = (IFiDsRangeContrastService) ServiceFactory.getBean("fasp2.fi.fidsrangecontrastservice");
    IDicTableQueryService queryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");

    /**
     * 获取对接平台列表
     *
     * @return
     * @throws AppException
     */
    public List<FIJoinDTO> getFIJoins()
            throws AppException {
        return dao.getFIJoins();
    }

    /**
     * 通过guid获取对接平台
     *
     * @param guid
     * @return
     * @throws AppException
     */
    public FIJoinDTO getFIJoinByGuid(String guid)
            throws AppException {
        // Blank means null or empty after trim, so a guid of "  " is rejected before any query
        // runs.
        if (guid == null || "".equals(guid.trim())) throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");
        return dao.getFIJoinByGuid(guid);
    }

    /**
     * 通过code获取对接平台
     *
     * @param code
     * @return
     * @throws AppException
     */
    public FIJoinDTO getFIJoinByCode(String code)
            throws AppException {
        if (code == null || "".equals(code.trim())) throw new FIJoinAppexception("10061003", "对接平台code为NULL或空字符串");
        return dao.getFIJoinByCode(code);
    }

    /**
     * 保存对接平台
     *
     * @param fijoindto
     * @throws AppException
     */
    public void saveFIJoin(FIJoinDTO fijoindto)
            throws AppException {
        if (fijoindto == null) throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");
        // Missing values are filled from the current user's selection and written back onto the
        // caller's DTO.
        if (null == fijoindto.getProvince() || "".equals(fijoindto.getProvince().trim()))
            fijoindto.setProvince(SecureUtil.getUserSelectProvince());
        if (null == fijoindto.getYear() || fijoindto.getYear() <= 0)
            fijoindto.setYear(SecureUtil.getUserSelectYear());

        // The code is "FI" followed by province and year. For example, province "11" and year 99
        // give "FI1199".
        String code = new StringBuilder("FI").append(fijoindto.getProvince()).append(fijoindto.getYear()).toString();
        fijoindto.setCode(code);
        // A fresh guid replaces any guid the caller set, so each save inserts a new row.
        String guid = fijoindto.loadSysGuid8();
        fijoindto.setGuid(guid);
        dao.saveFIJoin(fijoindto);
    }

    /**
     * 更新对接平台
     *
     * @param fijoindto
     * @throws AppException
     */
    public void updateFIJoin(FIJoinDTO fijoindto)
            throws AppException {
        if (fijoindto == null) throw new FIJoinAppexception("10061001", "FIJoinDTO对象为NULL");
        if (fijoindto.getGuid() == null || "".equals(fijoindto.getGuid().trim()))
            throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");
        // Because of the else-if, year is defaulted only when province was already non-blank. When
        // province is blank, only province is filled.
        if (null == fijoindto.getProvince() || "".equals(fijoindto.getProvince().trim()))
            fijoindto.setProvince(SecureUtil.getUserSelectProvince());
        else if (null == fijoindto.getYear() || fijoindto.getYear() <= 0)
            fijoindto.setYear(SecureUtil.getUserSelectYear());

        // The DAO update writes only joinip, isupdate and isregist, keyed by guid.
        dao.updateFIJoin(fijoindto);
    }

    /**
     * 删除对接平台
     *
     * @param guid
     * @throws AppException
     */
    public void delFIJoinByGuid(String guid)
            throws AppException {
        if (guid == null || "".equals(guid.trim())) throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");
        dao.delFIJoinByGuid(guid);
    }

    /**
     * 将FASP1中待注册的数据元素注册为数据集来源
     *
     * @param joinguid
     * @return
     * @throws AppException
     */
    public boolean registFasp1Elements(String joinguid)
            throws AppException, gov.calridor.fasp.AppException {
        boolean flag = false;
        if (FiUtil.checkIsNull(joinguid)) throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");

        String province = SecureUtil.getUserSelectProvince();
        SecureUtil.getUserSelectYear();
        List<Map<String, Object>> mapList = dao.getRegistDatasets();
        List<String> elementList = new ArrayList<String>();
        Map<String, String> replaceMap = new HashMap<String, String>();
        // String.valueOf turns a null isregist into "null", and a numeric 0 into "0". So only rows
        // whose value reads as "0" count as pending. Every row's canreplace is stored by element
        // code either way.
        for (Map<String, Object> map : mapList) {
            String elementcode = (String) map.get("elementcode");
            String isregist = String.valueOf(map.get("isregist"));
            if ("0".equals(isregist)) elementList.add(elementcode);
            String replace = String.valueOf(map.get("canreplace"));
            replaceMap.put(elementcode, replace);
        }
        // 获取对接平台的ip地址
        FIJoinDTO fiJoinDTO = getFIJoinByGuid(joinguid);

        IElementService ele = (IElementService) FiUtil.getRemoteService(
                IElementService.class, fiJoinDTO.getJoinip(), "/DIC/ElementService");
        String condition = " elementtype = '1' and datatypeb = 'V'";
        List<ElementDTO> list = ele.findElementByCondition(condition);

        ITableService tableService = (ITableService) FiUtil.getRemoteService(
                ITableService.class, fiJoinDTO.getJoinip(),
                "/DIC/TableService");
        List<String> tableList = new ArrayList<String>();
        List<ElementDTO> needDSList = new ArrayList<ElementDTO>();
        // An element is kept only if the remote service returned it and it is pending locally. Its
        // table code is collected for the single batch lookup below.
        for (ElementDTO elementDTO : list) {
            String elementcode = elementDTO.getElementcode();
            // 需要注册的数据元素列表
            if (elementList.contains(elementcode)) {
                String tablecode = elementDTO.getTablecode();
                tableList.add(tablecode);
                needDSList.add(elementDTO);
            }
        }
        // One remote call resolves every needed table. The map is keyed by table code and read
        // once per element.
        Map<String, TableDTO> tableMap = tableService
                .findTableByCodes(tableList);

        for (ElementDTO elementDTO : needDSList) {
            String tablecode = elementDTO.getTablecode();
            String elementcode = elementDTO.getElementcode();
            String elementname = elementDTO.getName();
            TableDTO tableDTO = tableMap.get(tablecode);
            // 注册到dataset中
            DataSetSourceDTO sourceDTO = new DataSetSourceDTO();
            generateDataSetSource(sourceDTO, tableDTO, elementDTO);

            // flag is overwritten on each pass, so the method returns the result of the last add,
            // or false when nothing was pending.
            flag = dataSetSourceService.addDataSetSource(sourceDTO);
            String s = replaceMap.get(elementcode);
            // The element is marked registered whether addDataSetSource returned true or false.
            dao.updateRegistDatasets(elementcode);
        }
        return flag;
    }

    /**
     * Fills sourceDTO with a new guid, the element's code and name, and a SELECT over the
     * element's table. Each mapped column that is set gets a standard alias, followed by "* from
     * table". For example, guidcolumn G, codecolumn C, the other columns blank and a non-enum
     * table T give " select G as guid , C as code, * from T". The trailing commas work because "*"
     * always follows them.
     */
    private void generateDataSetSource(DataSetSourceDTO sourceDTO,
                                       TableDTO tableDTO, ElementDTO elementDTO)
            throws AppException {
        String guid = sourceDTO.loadSysGuid8();
        sourceDTO.setGuid(guid);
        sourceDTO.setCode(elementDTO.getElementcode());
        sourceDTO.setElementcode(elementDTO.getElementcode());
        sourceDTO.setName(elementDTO.getName());
        String tablename = tableDTO.getTablecode();
        // The enum table list is read from the database on every call, which means once per
        // element being registered.
        List<String> enumTableList = dao.getEnumTables();
        String guidcolumn = tableDTO.getGuidcolumn();
        String keycode = tableDTO.getCodecolumn();
        String supercolumn = tableDTO.getSupercolumn();
        String namecolumn = tableDTO.getNamecolumn();
        String levelnocolumn = tableDTO.getLevelnocolumn();
        String isleafcolumn = tableDTO.getIsleafcolumn();
        StringBuilder sb = new StringBuilder();
        sb.append(" select ");

        if (!FiUtil.checkIsNull(guidcolumn))
            sb.append(new StringBuilder(guidcolumn).append(" as guid , ").toString());
        if (!FiUtil.checkIsNull(keycode))
            sb.append(new StringBuilder(keycode).append(" as code, ").toString());
        if (!FiUtil.checkIsNull(supercolumn))
            sb.append(new StringBuilder(supercolumn).append(" as  superitemid ,").toString());
        if (!FiUtil.checkIsNull(namecolumn))
            sb.append(new StringBuilder(namecolumn).append(" as  name,").toString());
        if (!FiUtil.checkIsNull(levelnocolumn))
            sb.append(new StringBuilder(levelnocolumn).append(" as levelno ,").toString());
        if (!FiUtil.checkIsNull(isleafcolumn))
            sb.append(new StringBuilder(isleafcolumn).append(" as  isleaf ,").toString());

        // Enum tables hold rows for many elements, so their source is limited to rows whose
        // elementcode equals this element's code.
        if (enumTableList.contains(tablename)) {
            sb.append(new StringBuilder(" * from ").append(tablename).toString());
            sb.append(new StringBuilder(" where elementcode='").append(elementDTO.getElementcode()).append("'").toString());
        } else {
            sb.append(new StringBuilder("* from ").append(tablename).toString());
        }
        String sql = sb.toString();
        sourceDTO.setDatasource(sql);
        sourceDTO.setSourcetype("2");
        sourceDTO.setTypeguid("301600");
        String codeformat = elementDTO.getCodeformat();
        if (FiUtil.checkIsNull(codeformat))
            sourceDTO.setShowstruct("1");//非树形结构
        else
            sourceDTO.setShowstruct("2");//树形结构
    }
}
