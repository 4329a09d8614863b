/*
 * Manages value-set source records, whose entries come from JSON text, SQL, views, procedures or
 * beans, and turns them into lists of range entries. Add, edit, status change and delete all run
 * validation and stamp audit fields before writing through the DAO; lookups by guid return only
 * records whose status is work or stop. When ranges are resolved, JSON sources are parsed
 * in-process and every other source type goes to a range service bean chosen by app id. The DAO
 * must be injected before any method runs, and initCache stores the cache service before loading
 * records into it keyed by guid.
 */
package gov.calridor.fasp2.dic.dataset.sourceservice;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetSourceDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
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
 * <p>
 * Title: IDataSetSourceService
 * </p>
 * <p>
 * Description: IDataSetSourceService接口的实现。
 * </p>
 * 
 */
public class DataSetSourceService implements IDataSetSourceService, ICacheInit
{
    /**
     * 日志对象
     */
    private static final Log logger = LogFactory.getLog(DataSetSourceService.class);

    /**
     * 
     * <p>
     * Description: 值集来源类型
     * </p>
     * 
     */
    public static enum SourceType
    {
        /**
         * Each constant carries the integer code stored in the record's sourcetype, and toString
         * returns that code, so concatenating SQL gives "2" rather than "SQL".
         */
        JSON(1), SQL(2), VIEW(3), PROCEDURE(4), BEAN(5);

        private int value;

        private SourceType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }

        @Override
        public String toString()
        {
            return String.valueOf(this.value);
        }

        /**
         * Codes outside 1–5 return null, so callers that test type == SourceType.JSON send an
         * unknown code, such as 7, down the range-service branch.
         */
        public static SourceType getEnum(int type)
        {
            switch (type)
            {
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
            default:
                return null;
            }
        }
    }

    /**
     * dao支持
     */
    private DataSetSourceDaoSupport dao;

    /**
     * 值集缓存
     */
    private ICacheService dataSetSourceCache;

    private static final DicUtil dicUtil = new DicUtil();

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService#getAllDataSetSource
     * ()
     */
    @Override
    public List<DataSetSourceDTO> getAllDataSetSource() throws AppException
    {
        // Reads straight from the DAO on every call; the cache filled by initCache is not
        // consulted here.
        return dao.getAllDataSetSource();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService#addDataSetSource
     * (gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO)
     */
    @Override
    public boolean addDataSetSource(DataSetSourceDTO source) throws DataSetAppException, AppException
    {
        // Forces status to work before validation, overriding whatever the caller put in, so the
        // non-null status check and the add-time status check both see this value.
        source.put("status", DicEnum.DIC_WORK.toString());
        checkDataSetSourceDTO(source, "1");
        // Only a null or blank guid is replaced with a generated one; a guid supplied by the
        // caller is kept as is.
        if (source.getGuid() == null || "".equals(source.getGuid().trim()))
        {
            source.setGuid(source.loadSysGuid8());
        }
        // Upper-cased after validation has already required letters and digits only, so the stored
        // elementcode is always in upper case.
        source.setElementcode(source.getElementcode().toUpperCase());
        source.setCreatetime();
        // Defaults the start to today as an eight-digit yyyyMMdd string, the format that edit-time
        // validation parses with Long.valueOf.
        if (source.getStarttime() == null || "".equals(source.getStarttime()))
        {
            source.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
        }
        // A new record is open-ended with version 1, the value that a later editDataSetSource
        // compares against.
        source.setEndtime(null);
        source.setVersion(1L);
        // Province and year come from the current user's selection; editDataSetSource later
        // refuses any record whose province differs from the editor's selection.
        source.setProvince(SecureUtil.getUserSelectProvince());
        source.setYear(SecureUtil.getUserSelectYear());
        // The CRC is taken after all other fields are set, so it covers the final values; moving
        // this line earlier would checksum stale data.
        source.setCrc(DicUtil.generateCRC(source));
        // A blank app defaults to "fasp", the same default that getRangeService applies to a null
        // app id.
        if (source.getApp() == null || source.getApp().trim().length() == 0)
        {
            source.setApp("fasp");
        }
        // When the DAO reports failure an exception is thrown, so the cache sync below only runs
        // after a successful save.
        if (!dao.saveDataSetSource(source))
        {
            throw new DataSetAppException("11003702", "业务要素代码集于来源对象新增失败");
        }

        //同步缓存信息
        ICacheService dataSetService = (ICacheService) ServiceFactory.getBean("fasp2.dic.dataSetCache");
        // Pushes the newly saved source into the shared data-set query cache bean so that queries
        // see it without a reload.
        DicUtil.updateDicDataSetQueryCache(dataSetService, source, false);

        return true;
    }

    /**
     * Checks run in a fixed order (nulls and blanks, then lengths, then embedded spaces, then the
     * character set, then the action-specific rules), and the first failure throws. Action "1"
     * means add and "2" means edit; any other value skips the final block.
     */
    private void checkDataSetSourceDTO(DataSetSourceDTO source, String action) throws AppException
    {
        if (source == null)
        {
            throw new DataSetAppException("11003700", "业务要素代码集于来源为空对象");
        }
        if (source.getCode() == null || "".equals(source.getCode().trim()))
        {
            throw new DataSetAppException("11003714", "业务要素代码集于来源对象的code为空对象或者空字符串");
        }
        if (source.getElementcode() == null || "".equals(source.getElementcode().trim()))
        {
            throw new DataSetAppException("11003708", "业务要素代码集于来源对象的elementcode为空对象或空字符串");
        }
        if (source.getName() == null || "".equals(source.getName().trim()))
        {
            throw new DataSetAppException("11003715", "业务要素代码集于来源对象的name为空对象或者空字符串");
        }
        if (source.getDatasource() == null || "".equals(source.getDatasource().trim()))
        {
            throw new DataSetAppException("11003712", "业务要素代码集于来源对象的值集来源为空对象或者空字符串");
        }
        if (null == source.getStatus())
        {
            throw new DataSetAppException("11003741", "业务要素代码集于来源的status为空");
        }

        // Code, elementcode and name are limited to 50 characters, counted as Java chars rather
        // than bytes.
        if (source.getCode().length() > 50)
        {
            throw new DataSetAppException("11003718", "业务要素代码集于来源对象的code长度超出物理列定义范围");
        }
        if (source.getElementcode().length() > 50)
        {
            throw new DataSetAppException("11003720", "业务要素代码集于来源对象的elementcode长度超出物理列定义范围");
        }
        if (source.getName().length() > 50)
        {
            throw new DataSetAppException("11003719", "业务要素代码集于来源对象的name长度超出物理列定义范围");
        }
        // Datasource is measured in bytes of the platform default charset, so multi-byte
        // characters count several times, and a length of exactly 4000 is already rejected.
        if (source.getDatasource().getBytes().length >= 4000)
        {
            throw new DataSetAppException("11003742", "业务要素代码集于来源对象的值集来源长度超出物理列定义范围");
        }

        if (StringUtil.checkContainsMiddleSpace(source.getCode()))
        {
            throw new DataSetAppException("11003737", "业务要素代码集于来源的code含有空格");
        }
        if (StringUtil.checkContainsMiddleSpace(source.getElementcode()))
        {
            throw new DataSetAppException("11003738", "业务要素代码集于来源的elementcode含有空格");
        }
        if (StringUtil.checkContainsMiddleSpace(source.getName()))
        {
            throw new DataSetAppException("11003739", "业务要素代码集于来源的name含有空格");
        }

        // Runs after the space checks, so elementcode must consist only of what
        // StringUtil.checkContainsLettersAndNums accepts.
        if (!StringUtil.checkContainsLettersAndNums(source.getElementcode()))
        {
            //elementcode含有不是字母数字的字符
            throw new DataSetAppException("11003740", "业务要素代码集于来源的elementcode含有不是字母数字的字符");
        }

        //action为1 放新增业务
        //为2 放修改业务
        if ("1".equals(action))
        {
            if (DicEnum.DIC_STOP.equals(source.getStatus()))
            {
                //新增业务要素代码集于来源的状态为"停用"状态
                throw new DataSetAppException("11003735", "新增业务要素代码集于来源的状态为'停用'状态'");
            }
        }
        else if ("2".equals(action))
        {
            // Both times are yyyyMMdd strings parsed as numbers, which makes numeric order equal
            // calendar order; a non-numeric value throws NumberFormatException instead of a
            // DataSetAppException.
            String endtime = source.getEndtime();
            String starttime = source.getStarttime();
            // Date rules only apply when an end time is present; an empty or null endtime leaves
            // the record open-ended and unchecked.
            if (endtime != null && !"".equals(endtime))
            {
                if (Long.valueOf(endtime) < Long.valueOf(starttime))
                {
                    //业务要素代码集于来源的startTime大于endTime
                    throw new DataSetAppException("11003729", "业务要素代码集于来源的startTime大于endTime");
                }
                // An end time earlier than today is rejected, while an end time equal to today's
                // yyyyMMdd value passes.
                if ((Long.valueOf(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"))) > (Long.valueOf(endtime)))
                {
                    //业务要素代码集于来源的endTime小于当前时间
                    throw new DataSetAppException("11003730", "业务要素代码集于来源的endTime小于当前时间");
                }
            }
        }
        return;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService#editDataSetSource
     * (gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO)
     */
    @Override
    public boolean editDataSetSource(DataSetSourceDTO source) throws DataSetAppException, AppException
    {
        // Edit flow: validate the fields, reload the stored record, check version and province,
        // then recompute the CRC, bump the version and update.
        if (DicUtil.checkIsNull(source))
        {
            throw new DataSetAppException("11003700", "业务要素代码集于来源为空对象");
        }
        checkDataSetSourceDTO(source, "2");
        String dsvGuid = source.getGuid();
        // The reload returns null both for a missing guid and for a record in any status other
        // than work or stop, such as the "3" set by delete, so deleted records cannot be edited.
        DataSetSourceDTO olddsvDto = getDataSetSourceByGuid(dsvGuid);
        //运行时状态检查
        if (olddsvDto == null)
        {
            throw new DataSetAppException("11003705", "业务要素代码集于来源对象主键guid为空对象或空字符串");
        }
        // The caller must send back the version it read; if the stored version differs, another
        // edit happened in between and this one is refused.
        if (olddsvDto.getVersion() != source.getVersion())
        {
            // 版本不一致
            throw new DataSetAppException("11003728", "业务要素代码集于来源的版本不一致");
        }
        // The record's province must match the editor's current selection; a record with a null
        // province always fails here.
        String currntProvince = SecureUtil.getUserSelectProvince();
        if (!currntProvince.equals(source.getProvince()))
        {
            // 不是同一个财政区划，不能执行此操作
            throw new DataSetAppException("11003731", "不是同一个财政区划，不能执行此操作");
        }

        // The version is incremented by one after the checks, for example stored 3 becomes 4, so a
        // second caller still holding 3 fails the version check.
        source.setCrc(DicUtil.generateCRC(source));
        source.addVersion(1);
        // Same "fasp" default as on add, so an edit cannot clear the app id that getRangeService
        // uses to pick the range service.
        if (source.getApp() == null || source.getApp().trim().length() == 0)
        {
            source.setApp("fasp");
        }
        if (!dao.updateDataSetSource(source))
        {
            throw new DataSetAppException("11003704", "业务要素代码集于来源对象修改失败");
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService#setDataSetSource
     * (java.lang.String, gov.calridor.fasp2.dic.enumclass.DicEnum)
     */
    @Override
    public boolean setDataSetSource(String dsSourceGuid, DicEnum status) throws DataSetAppException, AppException
    {
        // Loads the stored record so its version matches, then routes the status change through
        // editDataSetSource, so validation, the province check and the version bump all apply.
        DataSetSourceDTO source = getDataSetSourceByGuid(dsSourceGuid);
        if (DicUtil.checkIsNull(source))
        {
            throw new DataSetAppException("11003703", "业务要素代码集于来源对象不存在");
        }
        // 启用操作时状态检查
        if (status == null || ((status != DicEnum.DIC_WORK) && (status != DicEnum.DIC_STOP)))
        {
            // 枚举范围越界
            throw new DataSetAppException("11003706", "业务要素代码集于来源对象的状态属性超出枚举范围");
        }
        source.put("status", status.toString());
        return editDataSetSource(source);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService#deleteDataSetSource
     * (java.lang.String)
     */
    @Override
    public boolean deleteDataSetSource(String dsSourceGuid) throws DataSetAppException, AppException
    {
        // Deletion is logical, and only a record already in stop status qualifies, so a working
        // record must be stopped first.
        DataSetSourceDTO dto = getDataSetSourceByGuid(dsSourceGuid);
        if (dto == null)
        {
            throw new DataSetAppException("11003703", "业务要素代码集于来源对象不存在");
        }
        if (!DicEnum.DIC_STOP.equals(dto.getStatus()))
        {
            throw new DataSetAppException("11003703", "业务要素代码集于来源对象不存在");
        }
        // Status "3" falls outside the work and stop filter in getDataSetSourceByGuid, which hides
        // the record from later lookups. The update goes directly to the DAO, so the version and
        // CRC are not touched.
        dto.put("status", "3");
        if (!dao.updateDataSetSource(dto))
        {
            throw new DataSetAppException("11003707", "业务要素代码集于来源对象删除失败");
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService#getDataSetSourceByGuid
     * (java.lang.String)
     */
    @Override
    public DataSetSourceDTO getDataSetSourceByGuid(String dsSourceGuid) throws DataSetAppException, AppException
    {
        // A blank guid is treated as a caller error and throws, unlike an unknown guid, which
        // yields null.
        if (DicUtil.checkIsNull(dsSourceGuid))
        {
            throw new DataSetAppException("11003705", "业务要素代码集于来源对象主键guid为空对象或空字符串");
        }
        Object obj = dao.getDataSetSourceByGuid(dsSourceGuid);
        if (obj != null)
        {
            DataSetSourceDTO dto = (DataSetSourceDTO) obj;
            // Records in any other status, including the deleted "3", are reported as absent; each
            // record that is returned gets dstype "1".
            if (dto.getStatus() == DicEnum.DIC_WORK || dto.getStatus() == DicEnum.DIC_STOP)
            {
                dto.setDstype("1");
                return dto;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService#getDataSetSourceByElementCode
     * (java.lang.String)
     */
    @Override
    public DataSetSourceDTO getDataSetSourceByElementCode(String elementcode) throws DataSetAppException, AppException
    {
        if (DicUtil.checkIsNull(elementcode))
        {
            throw new DataSetAppException("11003701", "业务要素代码集于来源ELEMENTCODE为空或者空字符串");
        }
        // Linear scan over every record the DAO returns; the input is trimmed and compared
        // case-insensitively, the first match wins, and no status filter is applied here.
        List<DataSetSourceDTO> sourceList = getAllDataSetSource();
        for (DataSetSourceDTO dto : sourceList)
        {
            if (elementcode.trim().equalsIgnoreCase(dto.getElementcode()))
            {
                return dto;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService#getDataSetRanges
     * (java.lang.String)
     */
    @Override
    public List<DicRangeDTO> getDataSetRanges(String dsGuid) throws DataSetAppException, AppException
    {
        // Returns null when the guid is unknown or the record is not in work or stop status;
        // otherwise the record's own app id chooses the range service.
        DataSetSourceDTO dto = getDataSetSourceByGuid(dsGuid);
        if (dto != null)
        {
            int sourcetype = dto.getSourcetype();
            String showstruct = dto.getShowstruct();
            String datasource = dto.getDatasource();
            return getDataSetRanges(sourcetype, showstruct, datasource, dto.getApp());
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService#getDataSetRangesByWhereSql
     * (java.lang.String, java.lang.String)
     */
    @Override
    public List<DicRangeDTO> getDataSetRangesByWhereSql(String dsGuid, String whereSql) throws DataSetAppException,
            AppException
    {
        // Only null falls back to the unfiltered path; an empty where string takes this path, and
        // for JSON sources getDataSetRangesByJson then ignores it.
        if (whereSql == null)
            return getDataSetRanges(dsGuid);
        DataSetSourceDTO dto = getDataSetSourceByGuid(dsGuid);
        if (dto == null)
            return null;

        int sourcetype = dto.getSourcetype();
        String showstruct = dto.getShowstruct();
        String datasource = dto.getDatasource();
        List<DicRangeDTO> dsrList = null;
        SourceType type = SourceType.getEnum(sourcetype);
        if (type == SourceType.JSON)
        {
            dsrList = getDataSetRangesByJson(showstruct, datasource, whereSql);
        }
        else
        {
            // Logs the app id, province and year at error level before every delegation to the
            // range service.
            logger.error(new StringBuilder("DataSetSourceService....getRangeService:").append("appid=")
                    .append(dto.getApp()).append(":").append("province=").append(SecureUtil.getUserSelectProvince())
                    .append(":").append("year=").append(SecureUtil.getUserSelectYear()).toString());
            dsrList = getRangeService(dto.getApp()).getDataSetRanges(sourcetype, showstruct,
                    datasource, whereSql);
        }
        return dsrList;
    }

    /**
     * 
     * <p>
     * Description: 获取DesSOURCE对象的SHOWSTRUCT,DATASOURCE VALUE里的值
     * </p>
     * 
     * @param sourcetype
     *            sourcetype
     * @param showstruct
     *            showstruct
     * @param datasource
     *            datasource
     * @return List<DicRangeDTO>
     * @throws AppException
     *             AppException
     */
    @Override
    public List<DicRangeDTO> getDataSetRanges(int sourcetype, String showstruct, String datasource) throws AppException
    {
        // Same dispatch as the four-argument overload, except that non-JSON types always go to the
        // "fasp" range service.
        List<DicRangeDTO> dsrList = null;
        SourceType type = SourceType.getEnum(sourcetype);
        if (type == SourceType.JSON)
        {
            dsrList = getDataSetRangesByJson(showstruct, datasource, null);
        }
        else
        {
            dsrList = getRangeService("fasp")
                    .getDataSetRanges(sourcetype, showstruct, datasource, null);
        }
        return dsrList;
    }

    /**
     * 
     * <p>
     * Description: 按应用获取DesSOURCE对象的SHOWSTRUCT,DATASOURCE VALUE里的值.
     * </p>
     * 
     * @param sourcetype
     *            sourcetype
     * @param showstruct
     *            showstruct
     * @param datasource
     *            datasource
     * @param appid
     *            appid
     * @return List<DicRangeDTO>
     */
    @Override
    public List<DicRangeDTO> getDataSetRanges(int sourcetype, String showstruct, String datasource, String appid)
            throws AppException
    {
        List<DicRangeDTO> dsrList = null;
        SourceType type = SourceType.getEnum(sourcetype);
        if (type == SourceType.JSON)
        {
            // JSON sources never reach a range service, so the appid only matters for SQL, view,
            // procedure and bean types.
            dsrList = getDataSetRangesByJson(showstruct, datasource, null);
        }
        else
        {
            dsrList = getRangeService(appid).getDataSetRanges(sourcetype, showstruct, datasource,
                    null);
        }
        return dsrList;
    }

    /**
     * 
     * <p>
     * Description: 把存储过程返回的游标中的值转化为List&lt;DicRangeDTO&gt;对象.
     * </p>
     * 
     * @param showstruct
     *            showstruct
     * @param procedure
     *            存储过程名
     * @return List<gov.calridor.fasp2.dic.dto.DicRangeDTO>
     */
    @SuppressWarnings("unchecked")
    private List<DicRangeDTO> getDataSetRangesByPRO(String showstruct, final String procedure)
    {

        return (List<DicRangeDTO>) getDao().getJdbcTemplate().execute(new ConnectionCallback()
        {
            @Override
            public List<DicRangeDTO> doInConnection(Connection conn) throws SQLException, DataAccessException
            {
                //调用存储过程
                String sql = new StringBuilder("{call ").append(procedure).append("(?)}").toString();

                CallableStatement cstmt = conn.prepareCall(sql);
                //一个cursor输出，-10为Oracle游标类型
                cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
                //执行存储过程
                cstmt.execute();
                List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
                ResultSet rs = (ResultSet) cstmt.getObject(1);
                DicRangeDTO dicRangeDTO = null;
                ResultSetMetaData rsmd = rs.getMetaData();
                int clmnCount = rsmd.getColumnCount();
                while (rs.next())
                {
                    dicRangeDTO = new DicRangeDTO();
                    //按小写列名设置每列的值
                    for (int i = 0; i < clmnCount; i++)
                    {
                        String columnname = rsmd.getColumnName((i + 1)).toLowerCase();
                        dicRangeDTO.put(columnname, rs.getObject((i + 1)));
                    }
                    dsrList.add(dicRangeDTO);
                }
                return dsrList;
            }
        });
    }

    /**
     * 
     * <p>
     * Description: 把JSON形式的值集来源转化为List&lt;DicRangeDTO&gt;对象.
     * </p>
     * 
     * @param showstruct
     *            showstruct
     * @param json
     *            json值集来源
     * @param where
     *            过滤条件
     * @return List<gov.calridor.fasp2.dic.dto.DicRangeDTO>
     */
    @SuppressWarnings("unchecked")
    private List<DicRangeDTO> getDataSetRangesByJson(String showstruct, String json, String where) throws AppException
    {

        // Parses the JSON into a list of maps, and each map becomes one DicRangeDTO with
        // non-string values converted to strings. At the same time it builds a select-from-dual
        // union of the rows, which is used only when a where clause is given. For example,
        // [{"code":"01"},{"code":"02"}] builds "select '01' as code from dual  union all select
        // '02' as code from dual ".
        List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
        try
        {
            ObjectWriter write = new ObjectWriter();
            List<Map<String, Object>> al = (List<Map<String, Object>>) write.getObjectWithOutStructure(json);
            StringBuffer buf = new StringBuffer();
            for (Iterator<Map<String, Object>> iterator = al.iterator(); iterator.hasNext();)
            {
                Map<String, Object> map = iterator.next();
                // The separator goes only between rows, so the first select has no leading union.
                if (buf.length() > 0)
                {
                    buf.append(" union all ");
                }
                buf.append("select ");
                for (Iterator<?> it = map.keySet().iterator(); it.hasNext();)
                {
                    String key = (String) it.next();
                    Object value = map.get(key);
                    // Every value is written as a quoted string literal; a null value becomes the
                    // text 'null' in the SQL, while the map keeps the null.
                    buf.append(new StringBuilder("'").append(value).append("' as ").append(key).append(",").toString());
                    if (value != null && (!(value instanceof String)))
                    {
                        map.put(key, String.valueOf(value));
                    }
                }
                // Removes the trailing comma left after the last column of the row.
                buf.delete((buf.length() - 1), buf.length());
                buf.append(" from dual ");
                DicRangeDTO dicRangeDTO = new DicRangeDTO();
                dicRangeDTO.putAll(map);
                dsrList.add(dicRangeDTO);
            }
            // With a non-blank filter, the in-memory list is discarded and replaced by the
            // database result of the union wrapped as a subquery, such as "select * from (...)
            // where code = '01'".
            if (where != null && where.trim().length() > 0)
            {
                dsrList = getDataSetRangesBySQL(new StringBuilder("select * from (").append(buf.toString()).append(") where ")
                        .append(where).toString());
            }
        }
        catch (Exception e)
        {
            throw new DataSetAppException("11003703", "业务要素代码集于来源对象不存在");
        }
        return dsrList;
    }

    private List<DicRangeDTO> getDataSetRangesBySQL(String sql)
    {
        // Runs the SQL through the DAO and maps each result row to a DicRangeDTO.
        List<DicRangeDTO> al = getDao().query(sql, new FaspDTORowMapper<DicRangeDTO>(DicRangeDTO.class));
        return al;
    }

    /**
     * 
     * 初始化值集来源到缓存<br>
     * <br>
     * 
     * @param cacheService
     * 
     * @see com.zenmelin.framework.cache.service.ICacheInit#initCache(com.zenmelin
     *      .framework.cache.service.ICacheService)
     */
    @Override
    public void initCache(ICacheService cacheService)
    {
        // The cache service is stored before loading, so getDataSetSourceCache returns it even if
        // loading fails. An AppException is logged and swallowed, which can leave the cache empty.
        try
        {
            setDataSetSourceCache(cacheService);
            List<DataSetSourceDTO> dsvList = getAllDataSetSource();
            for (DataSetSourceDTO dataSetSourceDTO : dsvList)
            {
                // Each record is stored under its guid, the key that guid lookups in the cache
                // would use.
                getDataSetSourceCache().put(dataSetSourceDTO.getGuid(), dataSetSourceDTO);
            }
        }
        catch (AppException e)
        {
            logger.error("加载业务要素代码集于来源到缓存错误！", e);
            e.printStackTrace();
        }
    }

    public DataSetSourceDaoSupport getDao()
    {
        return dao;
    }

    public void setDao(DataSetSourceDaoSupport dao)
    {
        this.dao = dao;
    }

    public ICacheService getDataSetSourceCache()
    {
        return dataSetSourceCache;
    }

    public void setDataSetSourceCache(ICacheService dataSetSourceCache)
    {
        this.dataSetSourceCache = dataSetSourceCache;
    }

    /**
     * Selects the service that resolves non-JSON sources: a null app id becomes "fasp"; if the id
     * is in LoadAppidFactory's app id value, the local bean is used, and otherwise the bean is
     * fetched for that app id.
     */
    private IDataSetSourceRangeService getRangeService(String appid)
    {
        if (appid == null)
        {
            appid = "fasp";
        }

        if (LoadAppidFactory.newInstance().getAppid().contains(appid))
        {
            return (IDataSetSourceRangeService) ServiceFactory.getBean("fasp2.dic.dataset.dssourcerange");
        }

        return (IDataSetSourceRangeService) ServiceFactory.getBean("fasp2.dic.dataset.dssourcerangeservice", appid);
    }

}
