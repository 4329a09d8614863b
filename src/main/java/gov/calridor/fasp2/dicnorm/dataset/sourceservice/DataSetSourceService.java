/*
 * Manages code set source records and turns them into lists of range rows. Add and edit calls
 * validate a DTO with checkDataSetSourceDTO (action "1" for add, "2" for edit), fill in defaults
 * or check the stored version and province, and then persist through the injected dao. Status
 * changes, deletes and range loading all first call getDataSetSourceByGuid, which returns a record
 * only when its status is working or stopped. Ranges for JSON sources are parsed here, and every
 * other source type goes to a range service chosen by appid. The dao must be injected before any
 * call, and initCache fills the cache keyed by guid.
 */
package gov.calridor.fasp2.dicnorm.dataset.sourceservice;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetSourceDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

/**
 * 业务代码集于来源业务实现类
 */
public class DataSetSourceService implements IDataSetSourceService,ICacheInit {

    /**
     * Source kinds stored as integer codes 1 to 5 in the DTO's sourcetype field.
     */
    public enum SourceType {
        JSON(1), SQL(2), VIEW(3), PROCEDURE(4), BEAN(5);
        private int value;

        SourceType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }

        /**
         * Prints the numeric code rather than the constant name, so SQL prints as "2".
         */
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Reverse lookup from a stored code; any value outside 1 to 5, such as 0 or 7, yields
         * null, and getDataSetRanges then sends that source to the range service.
         */
        public static SourceType getEnum(int type) {
            switch (type) {
            case 1:
                return JSON;
            case 2:
                return SQL;
            case 3:
                return VIEW;
            case 4:
                return PROCEDURE;
            case 5:
                return BEAN;
            }
            return null;
        }
    }

    private static final Log logger = LogFactory
            .getLog(DataSetSourceService.class);

    private DataSetSourceDaoSupport dao;
    private ICacheService dataSetSourceCache;

    private static final DicUtil dicUtil = new DicUtil();

    public List<DataSetSourceDTO> getAllDataSetSource(String version)
            throws AppException {
        return dao.getAllDataSetSource(version);
    }

    /**
     * Filters the full list for the version by both typeguid and normversion; both arguments must
     * be non-null because they are trimmed, while the DTO fields are compared untrimmed.
     */
    public List<DataSetSourceDTO> getDataSetSourceByTypeGuid(String typeguid,
            String version) throws AppException {
        List<DataSetSourceDTO> dsvList = new ArrayList<DataSetSourceDTO>();
        List<DataSetSourceDTO> sourceList = getAllDataSetSource(version);
        for (DataSetSourceDTO dto : sourceList) {
            if (typeguid.trim().equals(dto.getTypeguid())
                    && version.trim().equals(dto.getNormversion())) {
                dsvList.add(dto);
            }
        }
        return dsvList;
    }

    /**
     * @throws AppException
     */
    public boolean addDataSetSource(DataSetSourceDTO source)
            throws DataSetAppException, AppException {
        // Sets the status entry to the working value before validation, so the status checks run
        // against it for every new record.
        source.put("status", DicEnum.DIC_WORK.toString());
        // 数据的合法性验证
        checkDataSetSourceDTO(source, "1");
        // 若主键为空,则生成主键
        if (source.getGuid() == null || "".equals(source.getGuid().trim())) {
            // Only a blank or missing guid is generated here, so a caller-supplied guid is kept as
            // given.
            source.setGuid(source.loadSysGuid8());
        }
        // Safe to dereference because validation has already rejected a null or blank elementcode;
        // stored element codes are upper case.
        source.setElementcode(source.getElementcode().toUpperCase());
        source.setCreatetime();
        // A missing start time defaults to today's date as an eight-digit yyyyMMdd string, the
        // same format the edit checks parse as a number.
        if (source.getStarttime() == null || "".equals(source.getStarttime())) {
            source.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
        }
        // A new record always starts open-ended with version 1, and editDataSetSource later
        // requires the caller to echo the stored version.
        source.setEndtime(null);
        source.setVersion(1l);
        // Province and year come from the current user's selection, and editDataSetSource later
        // requires the same province.
        source.setProvince(SecureUtil.getUserSelectProvince());
        source.setYear(SecureUtil.getUserSelectYear());
        // Blank app defaults to "fasp", which matches the default getRangeService uses to pick the
        // local range service.
        if (source.getApp() == null || source.getApp().trim().length() == 0) {
            source.setApp("fasp");
        }
        // A false result from the dao becomes exception 11003702, so the method only ever returns
        // true.
        if (!dao.saveDataSetSource(source)) {
            throw new DataSetAppException("11003702", "业务要素代码集于来源对象新增失败");
        }
        return true;
    }

    /**
     * Checks run in a fixed order (null object, required fields, status, lengths, inner spaces,
     * element code characters, then action rules), so the first failing rule decides the error
     * code; action "1" is add, "2" is edit, and any other value skips the action rules.
     */
    private void checkDataSetSourceDTO(DataSetSourceDTO source, String action)
            throws AppException {
        if (source == null) {
            throw new DataSetAppException("11003700", "业务要素代码集于来源为空对象");
        }
        if (source.getCode() == null || "".equals(source.getCode().trim())) {
            throw new DataSetAppException("11003714", "业务要素代码集于来源对象的code为空对象或者空字符串");
        }
        if (source.getElementcode() == null
                || "".equals(source.getElementcode().trim())) {
            throw new DataSetAppException("11003708", "业务要素代码集于来源对象的elementcode为空对象或空字符串");
        }
        if (source.getName() == null || "".equals(source.getName().trim())) {
            throw new DataSetAppException("11003715", "业务要素代码集于来源对象的name为空对象或者空字符串");
        }
        if (source.getDatasource() == null
                || "".equals(source.getDatasource().trim())) {
            throw new DataSetAppException("11003712", "业务要素代码集于来源对象的值集来源为空对象或者空字符串");
        }
        if (source.getStatus() == null) {
            throw new DataSetAppException("11003741", "业务要素代码集于来源的status为空");
        }
        // Code, elementcode and name are limited to 50 characters, counted by String.length rather
        // than bytes.
        if (source.getCode().length() > 50) {
            throw new DataSetAppException("11003718", "业务要素代码集于来源对象的code长度超出物理列定义范围");
        }
        if (source.getElementcode().length() > 50) {
            throw new DataSetAppException("11003720",
                    "业务要素代码集于来源对象的elementcode长度超出物理列定义范围");
        }
        if (source.getName().length() > 50) {
            throw new DataSetAppException("11003719", "业务要素代码集于来源对象的name长度超出物理列定义范围");
        }
        // The data source is measured in bytes of the platform default charset and must stay below
        // 4000, so 1334 three-byte characters (4002 bytes) are rejected.
        if (source.getDatasource().getBytes().length >= 4000) {
            throw new DataSetAppException("11003742",
                    "业务要素代码集于来源对象的值集来源长度超出物理列定义范围");
        }
        if (StringUtil.checkContainsMiddleSpace(source.getCode())) {
            throw new DataSetAppException("11003737", "业务要素代码集于来源的code含有空格");
        }
        if (StringUtil.checkContainsMiddleSpace(source.getElementcode())) {
            throw new DataSetAppException("11003738", "业务要素代码集于来源的elementcode含有空格");
        }
        if (StringUtil.checkContainsMiddleSpace(source.getName())) {
            throw new DataSetAppException("11003739", "业务要素代码集于来源的name含有空格");
        }
        // The element code may contain only letters and digits, which the later upper-casing in
        // addDataSetSource relies on.
        if (!StringUtil.checkContainsLettersAndNums(source.getElementcode())) {
            throw new DataSetAppException("11003740",
                    "业务要素代码集于来源的elementcode含有不是字母数字的字符");
        }
        // On add, a record submitted as stopped is refused, since new records must start in use.
        if ("1".equals(action)) {
            if (DicEnum.DIC_STOP.equals(source.getStatus())) {
                throw new DataSetAppException("11003735", "新增业务要素代码集于来源的状态为'停用'状态'");
            }
        } else if ("2".equals(action)) {
            // Dates are yyyyMMdd strings compared as longs, which orders them correctly because
            // year, month and day run from most to least significant; a non-numeric or null start
            // time with an end time set throws NumberFormatException.
            String endtime = source.getEndtime();
            String starttime = source.getStarttime();
            if (endtime != null && !"".equals(endtime)) {
                if (Long.valueOf(endtime) < Long.valueOf(starttime)) {
                    throw new DataSetAppException("11003729",
                            "业务要素代码集于来源的startTime大于endTime");
                }
                // An end time earlier than today's yyyyMMdd value is rejected, while an end time
                // equal to today passes.
                if (Long.valueOf(StringUtil.getDateBySimpleDateFormat("yyyyMMdd")) > Long
                        .valueOf(endtime)) {
                    throw new DataSetAppException("11003730",
                            "业务要素代码集于来源的endTime小于当前时间");
                }
            }
        }
    }

    /**
     * Edits require the record to exist under the same guid and normversion, with matching version
     * and province, before the dao update runs.
     */
    public boolean editDataSetSource(DataSetSourceDTO source)
            throws DataSetAppException, AppException {
        if (DicUtil.checkIsNull(source)) {
            throw new DataSetAppException("11003700", "业务要素代码集于来源为空对象");
        }
        // 对数据的合法性进行校验
        checkDataSetSourceDTO(source, "2");
        String dsvGuid = source.getGuid();
        DataSetSourceDTO olddsvDto = this.getDataSetSourceByGuid(dsvGuid,
                source.getNormversion());
        // Reached when no working or stopped record exists for this guid and normversion,
        // including a blank guid rejected by the lookup.
        if (olddsvDto == null) {
            throw new DataSetAppException("11003705",
                    "业务要素代码集于来源对象主键guid为空对象或空字符串");
        }
        // 判断版本号是否一致
        if (olddsvDto.getVersion() != source.getVersion()) {
            throw new DataSetAppException("11003728",
                    "业务要素代码集于来源的版本不一致");
        }
        // The record's province must equal the user's selected province, so records from another
        // region cannot be edited here.
        String currntProvince = SecureUtil.getUserSelectProvince();
        if (!currntProvince.equals(source.getProvince())) {
            throw new DataSetAppException("11003731", "不是同一个财政区划，不能执行此操作");
        }
        if (source.getApp() == null || source.getApp().trim().length() == 0) {
            source.setApp("fasp");
        }
        if (!dao.updateDataSetSource(source)) {
            throw new DataSetAppException("11003704", "业务要素代码集于来源对象修改失败");
        }
        return true;
    }

    /**
     * The record is looked up first, so a missing record reports 11003703 before an invalid status
     * is checked.
     */
    public boolean setDataSetSource(String dsSourceGuid, DicEnum status,
            String version) throws DataSetAppException, AppException {
        DataSetSourceDTO source = getDataSetSourceByGuid(dsSourceGuid, version);

        if (DicUtil.checkIsNull(source)) {
            throw new DataSetAppException("11003703", "业务要素代码集于来源对象不存在");
        }
        // Only working and stopped are accepted; null or any other DicEnum value raises 11003706.
        if ((status != null)
                && (status == DicEnum.DIC_WORK || status == DicEnum.DIC_STOP)) {
            // The new status is written into the DTO so the dao receives both the record and the
            // target status.
            source.put("status", status.toString());
            return dao.setDataSetSourceStatus(source, status);
        } else {
            throw new DataSetAppException("11003706",
                    "业务要素代码集于来源对象的状态属性超出枚举范围");
        }
    }

    /**
     * @throws AppException
     */
    public boolean deleteDataSetSource(String dsSourceGuid, String version)
            throws DataSetAppException, AppException {
        // The lookup only returns working or stopped records, so any other status surfaces as
        // "does not exist".
        DataSetSourceDTO dto = getDataSetSourceByGuid(dsSourceGuid, version);
        // 只有停用状态的对象才能删除
        if (dto == null) {
            throw new DataSetAppException("11003703", "业务要素代码集于来源对象不存在");
        }
        if (!DicEnum.DIC_STOP.equals(dto.getStatus())) {
            throw new DataSetAppException("11003211", "业务要素对象的状态属性不是停用状态");
        }
        return dao.deleteDssourceByGuid(dsSourceGuid, version);
    }

    /**
     * Blank guids are rejected before any dao call; a record is returned only when its status is
     * working or stopped, otherwise null.
     */
    public DataSetSourceDTO getDataSetSourceByGuid(String dsSourceGuid,
            String version) throws DataSetAppException, AppException {
        if (DicUtil.checkIsNull(dsSourceGuid)) {
            throw new DataSetAppException("11003705",
                    "业务要素代码集于来源对象主键guid为空对象或空字符串");
        }
        Object obj = dao.getDataSetSourceByGuid(dsSourceGuid, version);
        if (obj != null) {
            DataSetSourceDTO dto = (DataSetSourceDTO) obj;
            if (dto.getStatus() == DicEnum.DIC_WORK
                    || dto.getStatus() == DicEnum.DIC_STOP) {
                // Marks the returned DTO as a business code set source before handing it to
                // callers.
                dto.setDstype("1");// 标记为业务代码集于来源
                return dto;
            }
        }
        return null;
    }

    /**
     * @throws AppException
     * @throws DataSetAppException
     */
    public DataSetSourceDTO getDataSetSourceByElementCode(String elementcode,
            String version) throws DataSetAppException, AppException {
        // Matches case-insensitively against the trimmed argument and returns the first hit in
        // list order, or null when nothing matches.
        if (DicUtil.checkIsNull(elementcode)) {
            throw new DataSetAppException("11003701",
                    "业务要素代码集于来源ELEMENTCODE为空或者空字符串");
        }
        List<DataSetSourceDTO> sourceList = getAllDataSetSource(version);
        for (DataSetSourceDTO dto : sourceList) {
            if (elementcode.trim().equalsIgnoreCase(dto.getElementcode())) {
                return dto;
            }
        }
        return null;
    }

    /**
     * Returns null when the guid has no working or stopped record; otherwise dispatches on the
     * record's source type and app.
     */
    public List<DicRangeDTO> getDataSetRanges(String dsGuid, String version)
            throws DataSetAppException, AppException {
        DataSetSourceDTO dto = getDataSetSourceByGuid(dsGuid, version);
        if (dto != null) {
            int sourcetype = dto.getSourcetype();
            String showstruct = dto.getShowstruct();
            String datasource = dto.getDatasource();
            return getDataSetRanges(sourcetype, showstruct, datasource, dto
                    .getApp());
        }

        return null;
    }

    /**
     * A null whereSql falls back to the unfiltered path; with a filter, every source type, JSON
     * included, goes to the range service together with the where clause.
     */
    public List<DicRangeDTO> getDataSetRangesByWhereSql(String dsGuid,
            String whereSql, String version) throws DataSetAppException,
            AppException {
        if (whereSql == null)
            return this.getDataSetRanges(dsGuid, version);
        DataSetSourceDTO dto = getDataSetSourceByGuid(dsGuid, version);
        if (dto == null)
            return null;
        int sourcetype = dto.getSourcetype();
        String showstruct = dto.getShowstruct();
        String datasource = dto.getDatasource();
        List<DicRangeDTO> dsrList = null;

        dsrList = getRangeService(dto.getApp()).getDataSetRanges(sourcetype,
                showstruct, datasource, whereSql);

        return dsrList;
    }

    /**
     * JSON sources are parsed in place from the datasource text; every other code, including ones
     * getEnum cannot map, goes to the range service with no where clause.
     */
    public List<DicRangeDTO> getDataSetRanges(int sourcetype,
            String showstruct, String datasource, String appid)
            throws AppException {
        List<DicRangeDTO> dsrList = null;
        if (SourceType.getEnum(sourcetype) == SourceType.JSON) {
            // 以JSON方式加载
            dsrList = getDataSetRangesByJson(showstruct, datasource);
        } else {
            dsrList = getRangeService(appid).getDataSetRanges(sourcetype,
                    showstruct, datasource, null);
        }

        return dsrList;
    }

    // 以自定义方式加载
    private List<DicRangeDTO> getDataSetRangesByBean(String showstruct,
            String datasource) throws AppException {
        // The datasource string is used as a bean name, and the bean must implement IDataSetSource
        // or the cast fails.
        IDataSetSource dataSetSource = null;
        dataSetSource = (IDataSetSource) ServiceFactory.getBean(datasource);
        return dataSetSource.getDataSetRanges();
    }

    private List<DicRangeDTO> getDataSetRangesByPRO(String showstruct,
            final String procedure) {
        // Runs on a connection from the dao's JdbcTemplate; the procedure must take exactly one
        // OUT parameter, an Oracle ref cursor, so a procedure named P_X is called as "{call
        // P_X(?)}".
        return (List<DicRangeDTO>) this.getDao().getJdbcTemplate().execute(
                new ConnectionCallback() {

                    public List<DicRangeDTO> doInConnection(Connection conn)
                            throws SQLException, DataAccessException {
                        String sql = new StringBuilder("{call ").append(
                                procedure).append("(?)}").toString();
                        CallableStatement cstmt = conn.prepareCall(sql);
                        // Oracle 游标类型
                        cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);

                        cstmt.execute();
                        List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
                        // The cursor comes back as the OUT parameter's value and is read as an
                        // ordinary JDBC ResultSet.
                        ResultSet rs = (ResultSet) cstmt.getObject(1);
                        DicRangeDTO dicRangeDTO = null;
                        ResultSetMetaData rsmd = rs.getMetaData();
                        int clmnCount = rsmd.getColumnCount();

                        while (rs.next()) {
                            dicRangeDTO = new DicRangeDTO();
                            // JDBC columns are 1-based, hence i + 1; each row becomes one
                            // DicRangeDTO keyed by lower-case column name.
                            for (int i = 0; i < clmnCount; i++) {
                                String columnname = rsmd.getColumnName(i + 1)
                                        .toLowerCase();
                                // 统一全部存为小写
                                dicRangeDTO.put(columnname, rs.getObject(i + 1));
                            }
                            dsrList.add(dicRangeDTO);
                        }
                        return dsrList;
                    }

                });
    }

    /**
     * Expects the JSON to be a list of objects; each object becomes one DicRangeDTO with every
     * non-null value turned into a string.
     */
    private List<DicRangeDTO> getDataSetRangesByJson(String showstruct,
            String json) throws AppException {
        List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
        try {
            ObjectWriter write = new ObjectWriter();
            // ObjectWriter parses the text without a target structure, so the result is cast
            // straight to List and each element to Map.
            List al = (List) write.getObjectWithOutStructure(json);
            for (Iterator iterator = al.iterator(); iterator.hasNext();) {
                Map map = (Map) iterator.next();
                for (Iterator it = map.keySet().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    Object value = map.get(key);
                    // Non-string values are stringified, so a number 3 becomes "3" and true
                    // becomes "true"; nulls stay null.
                    if (value != null && !(value instanceof String)) {
                        map.put(key, String.valueOf(value));
                    }
                }
                DicRangeDTO dicRangeDTO = new DicRangeDTO();
                dicRangeDTO.putAll(map);
                dsrList.add(dicRangeDTO);
            }
        } catch (Exception e) {
            throw new DataSetAppException("11003703", "业务要素代码集于来源对象不存在");
        }
        return dsrList;
    }

    /**
     * Stores the cache first, then loads records with a null version and puts each one under its
     * guid.
     */
    public void initCache(ICacheService cacheService) {
        try {
            this.setDataSetSourceCache(cacheService);
            List<DataSetSourceDTO> dsvList = this.getAllDataSetSource(null);
            for (DataSetSourceDTO dataSetSourceDTO : dsvList) {
                getDataSetSourceCache().put(dataSetSourceDTO.getGuid(),
                        dataSetSourceDTO);
            }
        } catch (AppException e) {
            logger.error("加载业务要素代码集于来源到缓存错误！", e);
            e.printStackTrace();
        }
    }

    public DataSetSourceDaoSupport getDao() {
        return dao;
    }

    public void setDao(DataSetSourceDaoSupport dao) {
        this.dao = dao;
    }

    public ICacheService getDataSetSourceCache() {
        return dataSetSourceCache;
    }

    public void setDataSetSourceCache(ICacheService dataSetSourceCache) {
        this.dataSetSourceCache = dataSetSourceCache;
    }

    private IDataSetSourceRangeService getRangeService(String appid) {
        // appid 为空时默认为 fasp；本地已加载该 appid 时取本地服务，否则取该 appid 的服务
        if(appid == null){
            appid = "fasp";
        }
        // Uses the local range service bean when the resolved appid is among those
        // LoadAppidFactory reports for this process.
        if(LoadAppidFactory.newInstance().getAppid().contains(appid))
            return (IDataSetSourceRangeService) ServiceFactory.getBean("fasp2.dicnorm.dataset.dssourcerange");
        // Otherwise asks ServiceFactory for the range service registered under that appid.
        return (IDataSetSourceRangeService) ServiceFactory.getBean("fasp2.dicnorm.dataset.dssourcerangeservice", appid);
    }
}
