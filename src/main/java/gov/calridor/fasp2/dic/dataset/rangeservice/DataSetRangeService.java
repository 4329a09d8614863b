/*
 * Manages the value ranges (code rows) of business data sets. It reads them through the DAO and
 * through a per-data-set cache, and it adds, imports, edits, changes the status of, deletes and
 * evicts them. The interactive write methods follow one order: map a view's element code to its
 * base data set, check rows and stamp version, CRC, pinyin and dates, send a synchronous message
 * and throw if it fails, write through the DAO, save version-history rows, send an asynchronous
 * message, then call the DSR_SYN_PUB_TO_P#PUP procedure. The methods whose names contain "Syn"
 * work in batches of 3000 rows. The rangeCaches map keeps state between calls.
 */
package gov.calridor.fasp2.dic.dataset.rangeservice;

import com.zenmelin.framework.cache.service.CacheManager;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.cache.CacheType;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSet2VersionDaoSupport;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dao.DataSetVersionDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.handler.DataSetRangeAddHandler;
import gov.calridor.fasp2.dic.dataset.ruleservice.DataSetRuleService;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.DataSetServiceForSyn;
import gov.calridor.fasp2.dic.dataset.viewservice.DataSetViewService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every collaborator field starts as null and is filled through its setter, so dao,
 * dataSetService, dataSetRuleService, dataSetViewService and cacheManager must all be injected
 * before any service method runs.
 */
public class DataSetRangeService implements IDataSetRangeService {

    private static Log logger = LogFactory.getLog(DataSetRangeService.class);
    /**
     * Besides its declared type, the write paths cast this object to DataSet2VersionDaoSupport to
     * save version rows, so the injected instance must implement both types or those casts throw
     * ClassCastException.
     */
    private DataSetDaoSupport dao = null;
    private DataSetService dataSetService = null;
    private DataSetRuleService dataSetRuleService = null;
    private DataSetViewService dataSetViewService = null;

    public DataSetVersionDaoSupport getVersiondao() {
        return versiondao;
    }

    public void setVersiondao(DataSetVersionDaoSupport versiondao) {
        this.versiondao = versiondao;
    }
    private DataSetVersionDaoSupport versiondao = null;
    /**
     * Maps a data set guid to its loaded range cache; only the synchronized getDataSetRangeCache
     * reads or writes it, so every access happens under that method's lock on this instance.
     */
    private final Map<String, ICacheService> rangeCaches = new HashMap<String, ICacheService>();
    /**
     * Provides the named caches that getDataSetRangeCache creates, one per data set, named
     * CacheType.DATA_SET_RANGE plus "." plus the data set guid.
     */
    private CacheManager cacheManager = null;
    private final DicUtil dicUtil = new DicUtil();

    public DataSetDaoSupport getDao() {
        return dao;
    }

    public void setDao(DataSetDaoSupport dao) {
        this.dao = dao;
    }

    public DataSetService getDataSetService() {
        return dataSetService;
    }

    public void setDataSetService(DataSetService dataSetService) {
        this.dataSetService = dataSetService;
    }

    public DataSetRuleService getDataSetRuleService() {
        return dataSetRuleService;
    }

    public void setDataSetRuleService(DataSetRuleService dataSetRuleService) {
        this.dataSetRuleService = dataSetRuleService;
    }

    public DataSetViewService getDataSetViewService() {
        return dataSetViewService;
    }

    public void setDataSetViewService(DataSetViewService dataSetViewService) {
        this.dataSetViewService = dataSetViewService;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void dyncLoadRangeCache() throws AppException {
    }

    /**
     * 获取业务要素的值域缓存,未加载时从值域表加载
     */
    public synchronized ICacheService getDataSetRangeCache(DataSetDTO ds) throws AppException {
        // The data set guid is the map key: the first successful call for a data set builds and
        // stores its cache, and later calls return the stored cache without querying the database.
        String dsGuid = ds.getGuid();
        if (rangeCaches.get(dsGuid) == null) {
            if (ds != null) {
                // Counts entries in the Oracle all_objects view of type TABLE, VIEW or INDEX named
                // after the upper-cased table code; on zero matches it logs an error and returns
                // the map entry, which is still null here.
                int count = dao.queryForInt(new StringBuilder("select count(*) from all_objects where object_type in ('TABLE','VIEW','INDEX') and object_name='").append(ds.getTablecode().toUpperCase()).append("'").toString());
                if (count == 0) {
                    logger.error("业务要素" + ds.getElementcode() + "加载值域失败,原因是表或视图" + ds.getTablecode() + "不存在");
                    return rangeCaches.get(dsGuid);
                }
                // Only data sets that DicUtil.isCacheable accepts get a cache; for the rest
                // nothing is stored and null is returned, so each later call repeats the database
                // checks.
                if (DicUtil.isCacheable(ds)) {
                    // getOrCreateCache hands back the existing cache under this name if there is
                    // one, so a retry after an unregistered table reuses the same named cache
                    // rather than making a second one.
                    ICacheService cache = cacheManager.getOrCreateCache(CacheType.DATA_SET_RANGE + "." + dsGuid, true, 0L);
                    String tablecode = ds.getTablecode();
                    // The table must also be registered in fasp_t_dictable; when it is not, the
                    // error is logged and the created cache is left out of rangeCaches, so the
                    // method returns null.
                    String sql = new StringBuilder("select count(*) from fasp_t_dictable where tablecode = '").append(tablecode).append("'").toString();
                    int num = dao.queryForInt(sql);
                    if (num == 0) {
                        logger.error("业务要素[" + ds.getElementcode() + "]加载值域失败，原因是表或视图[" + tablecode + "]未注册");
                    } else {
                        // Each range is put into the cache keyed by its own guid; the cache is
                        // stored in the map whenever the query returns a non-null list, so an
                        // empty list still registers an empty cache.
                        List<DataSetRangeDTO> ranges = dao.queryAllDataSetRanges(tablecode, (List) null);
                        if (ranges != null) {
                            Iterator<DataSetRangeDTO> iter = ranges.iterator();
                            DataSetRangeDTO range = null;
                            while (iter.hasNext()) {
                                range = iter.next();
                                cache.put(range.getGuid(), range);
                            }
                            rangeCaches.put(dsGuid, cache);
                        }
                    }
                }
            }
        }
        return rangeCaches.get(dsGuid);
    }

    /**
     *
     * DESCRIPTION: 某一业务要素唯一标识为dsGuid的所有值域对象
     *
     */
    public List<DataSetRangeDTO> getDataSetRangesByDsGuid(String dsGuid) throws AppException {
        // A null or empty guid is rejected with code 11003200 before any lookup happens.
        if (dsGuid == null || "".equals(dsGuid)) {
            throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
        }
        DataSetDTO ds = dataSetService.getDataSetByGuid(dsGuid);
        List<DataSetRangeDTO> ret = new ArrayList<DataSetRangeDTO>();
        String tablecode = ds.getTablecode();
        // Reads every range of the data set's table with no extra where clause, passing the data
        // set's public flag to the DAO, and copies the rows into a new ArrayList that the caller
        // owns.
        ret.addAll(dao.getDataSetRangesByWhereSql(tablecode, null, ds.getPublic(), DataSetRangeDTO.class));
        return ret;
    }

    public DataSetRangeDTO getDataSetRangeByGuid(String dsGuid, String dsRangeGuid) throws AppException {
        // The guid is trimmed only for this check, so a guid made of spaces is rejected here while
        // the untrimmed value is passed on to the lookup.
        if (dsRangeGuid == null || "".equals(dsRangeGuid.trim())) {
            throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
        }
        // Looks the range up through dataSetService and copies all its entries into a new
        // DataSetRangeDTO, so changes the caller makes to the result do not alter the object the
        // lookup returned.
        DicRangeDTO drdto = dataSetService.getRangeByGuid(dsGuid, dsRangeGuid);
        DataSetRangeDTO dsrdto = new DataSetRangeDTO();
        dsrdto.putAll(drdto);
        return dsrdto;
    }
    
    public DataSetRangeDTO getDataSetRangeByCode(String dsGuid, String dsRangeCode) throws AppException{
        if (dsRangeCode == null || "".equals(dsRangeCode)) {
            throw new DataSetAppException("11003602", "业务要素值域的编码为空对象或空字符串");
        }
        DataSetDTO ds = dataSetService.getDataSetByGuid(dsGuid);
        // AGENCY ranges live in the shared table FASP_T_PUBAGENCY, so the table code is replaced
        // on the fetched data set DTO before the query.
        if ("AGENCY".equals(ds.getElementcode())) {
            ds.setTablecode("FASP_T_PUBAGENCY");
        }
        // The code is put into the where clause as a quoted literal, with any single quotes
        // doubled by escapeSql first.
        List<DataSetRangeDTO> list = dao.getDataSetRangesByWhereSql(ds.getTablecode(), "code = '" + escapeSql(dsRangeCode) + "'", ds.getPublic(), DataSetRangeDTO.class);
        // Returns null unless exactly one row matches; for example, both zero rows and two rows
        // with the same code give null.
        if (list.isEmpty() || list.size() != 1) {
            return null;
        }
        DataSetRangeDTO dto = list.get(0);
        return dto;
    }

    public List<DataSetRangeDTO> getDataSetRangesByDsDTO(DataSetDTO dto) throws AppException {
        if (dto == null) {
            throw new DataSetAppException("11003205", "业务要素对象不能为空对象");
        }
        // Delegates to getDataSetRangesByDsGuid, which also rejects a DTO whose guid is null or
        // empty.
        return getDataSetRangesByDsGuid(dto.getGuid());
    }

    public List<DataSetRangeDTO> getDataSetRangesByDsDTO(DataSetDTO dto, DicEnum status) throws AppException {
        if (dto == null) {
            throw new DataSetAppException("11003205", "业务要素对象不能为空对象");
        }
        return getDataSetRangesByDsGuid(dto.getGuid());
    }

    /**
     * 新增业务要素值域
     * @param elementcode 业务要素英文编码
     * @param dtos 值域信息
     * @return 表示是否新增成功
     */
    @Override
    public boolean addRanges(String elementcode, List<DataSetRangeDTO> dtos) throws DataSetAppException, AppException {
        // An empty or null list is rejected before any lookup or message.
        if (DicUtil.checkIsNull(dtos)) {
            throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
        }
        // When elementcode names a data set view, it is replaced by the element code of the view's
        // base data set, so all writes below target the base table.
        DataSetViewDTO view = dataSetViewService.getDataSetViewByElementCode(elementcode);
        if (view != null) {
            elementcode = dataSetService.getDataSetByGuid(view.getDsguid()).getElementcode();
        }
        DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);
        String codemode = ds.getCodemode();//层次结构标志
        String dsGuid = ds.getGuid(); //业务要素GUID
        String province = ds.getProvince();//加盟标志
        String currentProvince = SecureUtil.getUserSelectProvince();//登陆人的加盟标志
        //判断值域是否允许维护:如果值域是共用、共享并且是下级财政，则不允许维护值域
        if (DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic()) && DataSetEnum.DIC_APPLY_1.toString().equals(ds.getApply()) && (currentProvince.startsWith(province) && currentProvince.length() > province.length())) {
            // Example: with data set province "37" and user province "3701", the user code starts
            // with and is longer than the data set code, so a public data set with apply flag 1 is
            // closed to that user; the user "37" itself passes.
            throw new DataSetAppException("11003625", "业务要素值域共享,中央、地方共用,下级财政不能维护值域");
        }

        List<String> checkGuid = new ArrayList<String>();
        List<String> checkCode = new ArrayList<String>();
        String tablecode = "FASP_T_PUBAGENCY";//公共表
        // For AGENCY the table code is changed on this DTO in memory, so the version lookup, code
        // check, insert and physical-table lookup below all use FASP_T_PUBAGENCY.
        if("AGENCY".equals(elementcode)){
            ds.setTablecode(tablecode);
        }
        // The counter starts at the table's current version and each accepted row takes it by
        // post-increment; for example, a DAO version of 100 gives three rows the versions 100, 101
        // and 102.
        Long version = dao.getVersion(ds.getTablecode()); // 版本号
        // Today's date as yyyyMMdd is used both as every row's start time and as "now" for the
        // end-time test further down.
        String startTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
        Map<String, Object> provinceMap = DicUtil.getProvinceByCode(SecureUtil.getUserSelectProvince());//根据加盟标志获得财政区划
        // One database date string is taken per call, so every version row built in this call
        // shares the same update time.
        String oracleDate = StringUtil.getSysDBDate();
        List<DataSetRangeVersionDTO> dsrvList = new ArrayList<DataSetRangeVersionDTO>();
        for (DataSetRangeDTO range : dtos) {
            // Each row must carry exactly the user's selected province; one mismatch throws before
            // anything is sent or written.
            if (!SecureUtil.getUserSelectProvince().equals(range.getProvince())) {
                throw new DataSetAppException("11003619", "当前登录财政区划与值域对象财政区划不一致");
            }
            // Stamping, duplicate checks and code collection below run only for rows the rule
            // service accepts.
            if (dataSetRuleService.validateDataSetRangeIsLegal(dsGuid, range)) {
                String dsrGuid = range.getGuid(); //值域GUID
                String code = range.getCode(); //编码
                // A row without a guid gets a generated one from loadSysGuid, and that guid is the
                // one checked for duplicates.
                if (dsrGuid == null) {
                    range.setGuid(range.loadSysGuid());
                    dsrGuid = range.getGuid();
                }
                //设置业务要素GUID
                if (DicUtil.checkIsNull(range.getDsguid())) {
                    range.setDsguid(dsGuid);
                }
                range.setVersion(version++);//版本号
                range.setCreatetime();//创建日期
                range.put("status", DicEnum.DIC_WORK.toString());//设置开启状态
                // Pinyin is derived from the name's head characters, so it always follows the
                // submitted name.
                range.setPinyin(DicUtil.getPinYinHeadChar(range.getName()));
                //设置行政区划标志
                if (!DicUtil.checkIsNull(provinceMap.get("guid"))) {
                    // admdiv is filled from the province map only when it yields a non-empty guid;
                    // otherwise any admdiv already on the row stays.
                    range.put("admdiv", provinceMap.get("guid"));
                }

                // The CRC is taken after status, pinyin and admdiv are set but before province,
                // year, start time and appid are assigned, so moving those assignments above this
                // line would change the CRC if generateCRC reads them.
                range.setCrc(DicUtil.generateCRC(range));
                range.setProvince(SecureUtil.getUserSelectProvince());
                range.setYear(SecureUtil.getUserSelectYear());
                range.setStarttime(startTime);
                range.put("appid", "fasp");
                // The version row is built from the stamped row here, so it carries the version
                // number this row was given.
                DataSetRangeVersionDTO dsrvdto = getRangeVersion(range, oracleDate);
                dsrvList.add(dsrvdto);
                //判断传入集合是否含有重复的Guid
                if (checkGuid.contains(dsrGuid)) {
                    throw new DataSetAppException("11003604", "业务要素值域对象集合存在重复的GUID");
                }
                //判断传入集合是否含有重复的code
                if (checkCode.contains(code)) {
                    throw new DataSetAppException("11003605", "业务要素值域对象集合存在重复的CODE");
                }
                // For a hierarchical data set, marked by a non-empty codemode, every row must name
                // its parent in superguid.
                if (!DicUtil.checkIsNull(codemode) && range.getSuperguid() == null) {
                    throw new DataSetAppException("11003623", "层码结构的业务要素值域,上级节点为NULL");
                }
                checkGuid.add(dsrGuid);
                checkCode.add(code);
                //如果已到截止日期,将状态设置为停用
                String endTime = range.getEndtime();
                String currentTime = startTime;
                // Dates compare as yyyyMMdd numbers, and the test is >=, so an end time equal to
                // today already marks the row as stopped.
                if (!DicUtil.checkIsNull(endTime) && Long.valueOf(currentTime) >= Long.valueOf(endTime)) {
                    range.put("status", DicEnum.DIC_STOP.toString());//设置停用状态
                }
            }
        }
        //新增值域之前，判断编码是否重复
        Map<String, Boolean> m = dao.checkcode(ds, checkCode);
        // Any value other than TRUE under the key noexist, including a missing key, means at least
        // one code is taken and aborts before any message or insert.
        if (Boolean.TRUE != m.get("noexist")) {
            throw new DataSetAppException("11003629", "业务要素值域的编码已经被使用");
        }
        //同步增加值域
        Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_SYNCADD, dtos);
        // The synchronous message with the rows goes out before the DAO insert; if the send
        // reports failure nothing has been written yet.
        if (!DicUtil.sendSyncMessage(ms)) {
            throw new DataSetAppException("11003607", "业务要素值域新增失败");
        }
        //得到物理表名
        String dbTabName = Fasp2DaoCacheUtil.getTableName(ds.getTablecode());
        // Leaf flags, version rows and view refreshes run only when the insert reports success;
        // otherwise they are skipped but the method still sends the async message, calls the
        // procedure and returns true.
        if (dao.addRanges(ds, dtos)) {
            //获取值域的业务要素的层次编码
            String codeMode = ds.getCodemode();
            if (!DicUtil.checkIsNull(codeMode)) { //层次要素的值域
                // Recomputes isleaf over the whole table in two passes: every row that is the
                // superguid of a row whose status is not '3' becomes '0', and every other row
                // becomes '1'. For example, A as B's parent gives A '0' and B '1'.
                String sql = " update " + dbTabName + " set isleaf = '0' where guid in(select superguid from " + dbTabName + " where status != '3') ";
                dao.execute(sql);
                sql = " update " + dbTabName + " set isleaf = '1' where guid not in (select superguid from " + dbTabName + " where status != '3') ";
                dao.execute(sql);
            }
            ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(dsrvList, OperationEnum.ADD);
        
            //更新当前范围涉及的所有数据向量
            List<DataSetViewDTO> dsvList = dataSetViewService.getDataSetViewsByDataSetGuid(dsGuid);
            // Each view built on this data set has its flag column recomputed by refreshDsRange,
            // so view membership reflects the new rows.
            for (DataSetViewDTO dsvDto : dsvList) {
                refreshDsRange(dsvDto);
            }
        
        }

        //异步增加值域
        ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCADD, ds);
        // The asynchronous message carries the data set DTO, not the added rows.
        DicUtil.sendAsyncMessage(ms);
        DicUtil.sendAsyncMessage(ms);
        //同步下级值域
        String sql = " begin DSR_SYN_PUB_TO_P#PUP('"+ dsGuid + "'); end; ";
        // Runs the DSR_SYN_PUB_TO_P#PUP procedure in an anonymous PL/SQL block with the data set
        // guid as a quoted literal.
        dao.execute(sql);
        return true;
    }

    /***
     * 按3000条分批新增值域
     *
     */
    public boolean addSynRanges(String guid, List<DataSetRangeDTO> dtos) throws DataSetAppException, AppException {
        // An empty or null list is rejected before the data set lookup.
        if (DicUtil.checkIsNull(dtos)) {
            throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
        }
        //业务要素
        DataSetDTO ds = dataSetService.getDataSetByGuid(guid);
        List<DataSetRangeVersionDTO> dsrvdtos = new ArrayList<DataSetRangeVersionDTO>();
        List<DataSetRangeDTO> dsrdtos = new ArrayList<DataSetRangeDTO>();
        String oracleDate = StringUtil.getSysDBDate();
        StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
        // i counts the rows in the current batch; for example, 7000 rows give flushes of 3000 and
        // 3000 inside the loop and 1000 in the final flush.
        int i = 0;
        for (DataSetRangeDTO rangeDTO : dtos) {
            if (DicUtil.checkIsNull(rangeDTO.getDsguid())) {
                rangeDTO.setDsguid(guid);
            }
            DataSetRangeVersionDTO dsrvdto = getRangeVersion(rangeDTO, oracleDate);
            dsrdtos.add(rangeDTO);
            dsrvdtos.add(dsrvdto);
            i++;
            // At 3000 rows the batch is inserted; after a successful insert the leaf flags are
            // recomputed, the version rows are saved and both lists plus the counter are reset.
            if (i == 3000) {
                if (dao.addRanges(ds, dsrdtos)) {
                    //得到物理表名
                    String dbTabName = Fasp2DaoCacheUtil.getTableName(ds.getTablecode());
                    //获取值域的业务要素的层次编码
                    String codeMode = ds.getCodemode();
                    if (!DicUtil.checkIsNull(codeMode)) { //层次要素的值域
                        String sql = " update " + dbTabName + " set isleaf = '0' where guid in(select superguid from " + dbTabName + " where status != '3') ";
                        dao.execute(sql);
                        sql = " update " + dbTabName + " set isleaf = '1' where guid not in (select superguid from " + dbTabName + " where status != '3') ";
                        dao.execute(sql);
                    }
                    ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(dsrvdtos, OperationEnum.ADD);
                    i = 0;
                    dsrdtos.clear();
                    dsrvdtos.clear();
                }
            }
        }

        // The final flush writes what is left; when the row count is an exact multiple of 3000,
        // such as 6000, it is called with an empty list.
        if (dao.addRanges(ds, dsrdtos)) {
            //得到物理表名
            String dbTabName = Fasp2DaoCacheUtil.getTableName(ds.getTablecode());
            //获取值域的业务要素的层次编码
            String codeMode = ds.getCodemode();
            if (!DicUtil.checkIsNull(codeMode)) { //层次要素的值域
                String sql = " update " + dbTabName + " set isleaf = '0' where guid in(select superguid from " + dbTabName + " where status != '3') ";
                dao.execute(sql);
                sql = " update " + dbTabName + " set isleaf = '1' where guid not in (select superguid from " + dbTabName + " where status != '3') ";
                dao.execute(sql);
            }
            ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(dsrvdtos, OperationEnum.ADD);
        }

        DicUtil.getDicMessage(DicKeyEnum.KEY_DICDATASETRANGETABLE_ASYNADD, ds);
        return true;
    }

    /***
     * 导入值域
     *
     */
    public boolean importRanges(String elementcode, List<DataSetRangeDTO> dtos) throws AppException {
        // An empty or null list is rejected before any lookup.
        if (DicUtil.checkIsNull(dtos)) {
            throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
        }
        // A view's element code is mapped to its base data set's code, so the rows go to the base
        // table.
        DataSetViewDTO view = dataSetViewService.getDataSetViewByElementCode(elementcode);
        if (view != null) {
            elementcode = dataSetService.getDataSetByGuid(view.getDsguid()).getElementcode();
        }
        //业务要素
        DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);
        // Today's date as yyyyMMdd is the reference for both the start-time and end-time tests
        // below.
        String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
        List<DataSetRangeVersionDTO> dsrvdtos = new ArrayList<DataSetRangeVersionDTO>();
        String oracleDate = StringUtil.getSysDBDate();
        String startTime;
        String endTime;
        // Unlike addRanges, rows keep their own guid, version, CRC, pinyin and province; only
        // dsguid is filled if missing, and status may be forced to stopped.
        for (DataSetRangeDTO rangeDTO : dtos) {
            if (DicUtil.checkIsNull(rangeDTO.getDsguid())) {
                rangeDTO.setDsguid(ds.getGuid());
            }
            startTime = rangeDTO.getStarttime();
            //未到开始日期的值域设置为停用
            if(DicUtil.checkIsNull(startTime)){
                startTime = currentTime;
            }
            // A start time later than today imports the row as stopped; the end-time test below
            // can also stop it.
            if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
                rangeDTO.put("status", DicEnum.DIC_STOP.toString());//设置停用状态
            }
            //如果已到截止日期,将状态设置为停用
            endTime = rangeDTO.getEndtime();
            // An end time of today or earlier also forces stopped, because the test is >=.
            if (!DicUtil.checkIsNull(endTime) && Long.valueOf(currentTime) >= Long.valueOf(endTime)) {
                rangeDTO.put("status", DicEnum.DIC_STOP.toString());//设置停用状态
            }
            // Every submitted row gets a version row, since this path has no rule validation.
            DataSetRangeVersionDTO dsrvdto = getRangeVersion(rangeDTO, oracleDate);
            dsrvdtos.add(dsrvdto);
        }
        String dbTabName = Fasp2DaoCacheUtil.getTableName(ds.getTablecode());

        // After a successful insert the same leaf-flag recompute, version save and view refresh as
        // in addRanges follow.
        if (dao.addRanges(ds, dtos)) {
            //获取值域的业务要素的层次编码
            String codeMode = ds.getCodemode();
            if (!DicUtil.checkIsNull(codeMode)) { //层次要素的值域
                String sql = " update " + dbTabName + " set isleaf = '0' where guid in(select superguid from " + dbTabName + " where status != '3') ";
                dao.execute(sql);
                sql = " update " + dbTabName + " set isleaf = '1' where guid not in (select superguid from " + dbTabName + " where status != '3') ";
                dao.execute(sql);
            }
            ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(dsrvdtos, OperationEnum.ADD);
        
            //更新当前范围涉及的所有数据向量
            List<DataSetViewDTO> dsvList = dataSetViewService.getDataSetViewsByDataSetGuid(ds.getGuid());
            for (DataSetViewDTO dsvDto : dsvList) {
                refreshDsRange(dsvDto);
            }
        
        
        }

        // For AGENCY only, a synchronous KEY_AGENCY_ADD message is sent after the insert, not
        // before it as in addRanges, so a failure here throws after the rows were written.
        // equalsIgnoreCase means "agency" in any letter case qualifies.
        if ("AGENCY".equalsIgnoreCase(elementcode)) {
            //同步增加值域
            Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_AGENCY_ADD, dtos);
            if (!DicUtil.sendSyncMessage(ms)) {
                throw new DataSetAppException("11003607", "业务要素值域新增失败");
            }
        }

        DicUtil.getDicMessage(DicKeyEnum.KEY_DICDATASETRANGETABLE_ASYNADD, ds);
        //同步下级值域
        String sql = " begin DSR_SYN_PUB_TO_P#PUP('"+ ds.getGuid() + "'); end; ";
        // Runs DSR_SYN_PUB_TO_P#PUP with the data set guid, as the other single-batch write paths
        // do.
        dao.execute(sql);
        return true;
    }

    private DataSetRangeVersionDTO getRangeVersion(DataSetRangeDTO range, String oracleDate) throws AppException {
        // Starts from all of the range's entries, then overrides version, range guid, update time,
        // guid and pinyin.
        DataSetRangeVersionDTO dsrvdto = new DataSetRangeVersionDTO();
        dsrvdto.putAll(range);
        //设置值域版本表信息
        int oracleYear = Integer.valueOf(StringUtil.getSysDBYear()).intValue();
        int currntYear = SecureUtil.getUserSelectYear().intValue();

        // If the selected year Y is after the database year, the version becomes Y followed by
        // 0101; equal years take the first eight characters of the database date; an earlier year
        // keeps the version copied from the range.
        if (currntYear > oracleYear) {
            dsrvdto.setVersion(new Long(new StringBuilder(String.valueOf(((Integer) currntYear).toString())).append("0101").toString()));
        } else if (currntYear == oracleYear) {
            dsrvdto.setVersion(new Long(oracleDate.substring(0, 8)));
        }
        // The version row points back to its range through rangeguid, while its own guid is built
        // below.
        dsrvdto.setRangeguid(range.getGuid());
        dsrvdto.setUpdatetime(oracleDate);
        //设置值域版本表的GUID,保证唯一性
        String guid = new StringBuilder(String.valueOf(dsrvdto.getDsguid())).append(range.getGuid()).append(dsrvdto.getVersion()).append(dsrvdto.getUpdatetime()).toString();
        dsrvdto.setGuid(guid);
        dsrvdto.setPinyin(range.getPinyin());
        return dsrvdto;
    }

    /**
     * 修改业务要素值域对象
     * @param elementcode 业务要素英文编码
     * @param ranges 值域信息
     * @return 表示是否修改成功
     */
    @Override
    public boolean editRanges(String elementcode, List<DataSetRangeDTO> ranges) throws DataSetAppException, AppException {
        // elementcode and ranges must both be non-empty, checked in that order.
        if (DicUtil.checkIsNull(elementcode)) {
            throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
        }
        if (DicUtil.checkIsNull(ranges)) {
            throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
        }

        // A view's element code is mapped to the base data set's code before the lookup.
        DataSetViewDTO view = dataSetViewService.getDataSetViewByElementCode(elementcode);
        if (view != null) {
            elementcode = dataSetService.getDataSetByGuid(view.getDsguid()).getElementcode();
        }
        DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);
        String tablecode = ds.getTablecode();
        String dsGuid = ds.getGuid();
        List<String> checkGuid = new ArrayList<String>();
        List<String> checkCode = new ArrayList<String>();
        // Version numbers for the edited rows start at the table's current version and rise by
        // post-increment, as in addRanges.
        Long version = dao.getVersion(tablecode);
        String oracleDate = StringUtil.getSysDBDate();
        List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
        List<DataSetRangeVersionDTO> dsrvList = new ArrayList<DataSetRangeVersionDTO>();
        StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
        
        for (DataSetRangeDTO range:ranges) {
            // dsguid is overwritten on every row with the resolved data set guid, whatever the
            // caller sent.
            range.setDsguid(dsGuid);
             // Each row must carry the user's selected province; one mismatch throws before any
             // message or write.
             if (!SecureUtil.getUserSelectProvince().equals(range.getProvince())) {
                throw new DataSetAppException("11003619", "当前登录财政区划与值域对象财政区划不一致");
            }
            String dsrGuid = range.getGuid();
            String code = range.getCode();
            // A row without a guid gets one from loadSysGuid8, and that guid is then used to load
            // the stored row.
            if (dsrGuid == null) {
                dsrGuid = range.loadSysGuid8();
                range.setGuid(dsrGuid);
            }
            checkGuid.add(dsrGuid);
            checkCode.add(code);
            // Only rows the rule service accepts are compared, merged and queued for update.
            if (dataSetRuleService.validateDataSetRangeIsLegal(dsGuid, range)) {
                // Loads the stored row so the change check below compares old against new values.
                DataSetRangeDTO editRange = this.getDataSetRangeByGuid(dsGuid, dsrGuid);
                if (editRange == null) {
                    throw new DataSetAppException("11003608", "业务要素值域对象为NULL");
                }

                range.setPinyin(DicUtil.getPinYinHeadChar(range.getName()));
                range.setVersion(version++);//版本加1
                range.setCrc(DicUtil.generateCRC(range));
                // The change check runs before the merge; after putAll the stored row would
                // already equal the incoming one.
                boolean saveVersion = checkRangeBeforeVersion(editRange, range);
                // Incoming entries overwrite the stored row's entries, while stored fields absent
                // from the input stay, so the merged row is what gets written.
                editRange.putAll(range);
                dsrList.add(editRange);
                //只有在修改之后才保存值域版本表
                if (saveVersion) {
                    DataSetRangeVersionDTO dsrvdto = getRangeVersion(range, oracleDate);
                    dsrvList.add(dsrvdto);
                }
            }
        }
        // The synchronous message carries the caller's rows, not the merged rows, and is sent
        // before the DAO update.
        Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_EDIT, ranges);
        if (!DicUtil.sendSyncMessage(ms)) {
            throw new DataSetAppException("11003609", "业务要素值域修改失败");
        }
        // Version rows are saved only when the DAO update reports success.
        if (dao.editRanges(ds, dsrList)) {
            ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(dsrvList, OperationEnum.UPDATE);
        }
        //异步修改值域
        ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCEDIT, dsrList);
        // The asynchronous message carries the merged rows, unlike the synchronous one.
        DicUtil.sendAsyncMessage(ms);
        //同步下级值域
        String sql = " begin DSR_SYN_PUB_TO_P#PUP('"+ dsGuid + "'); end; ";
        // Runs DSR_SYN_PUB_TO_P#PUP with the data set guid after the update.
        dao.execute(sql);
        return true;
    }

    /**
     * Thread that passes one message to the range-add handler bean on its own thread.
     */
    class updateDataRange extends Thread {

        Message ms = null;

        public updateDataRange(Message ms) {
            this.ms = ms;
        }

        @Override
        public void run() {
            // The handler is fetched from ServiceFactory by bean name at run time, so a missing
            // bean or one of another type fails inside this thread.
            DataSetRangeAddHandler dh = (DataSetRangeAddHandler) ServiceFactory.getBean("fasp2.dic.dataset.rangeaddhandler");
            System.out.println("修改值域线程启动");
            dh.handleAsyncMessage(ms);
        }
    }

    /**
     * 修改值域状态
     * @param elementcode 业务要素英文编码
     * @param ranges 值域信息
     */
    public boolean editRangeStatus(String elementcode, List<DataSetRangeDTO> ranges) throws AppException {
        // elementcode and ranges must both be non-empty, checked in that order.
        if (DicUtil.checkIsNull(elementcode)) {
            throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
        }
        if (DicUtil.checkIsNull(ranges)) {
            throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
        }
        
        // A view's element code is mapped to the base data set's code before the lookup.
        DataSetViewDTO view = dataSetViewService.getDataSetViewByElementCode(elementcode);
        if (view != null) {
            elementcode = dataSetService.getDataSetByGuid(view.getDsguid()).getElementcode();
        }
        DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);
        String tablecode = ds.getTablecode();
        String dsGuid = ds.getGuid();
        List<String> checkGuid = new ArrayList<String>();
        List<String> checkCode = new ArrayList<String>();
        Long version = dao.getVersion(tablecode);
        String oracleDate = StringUtil.getSysDBDate();
        List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
        List<DataSetRangeVersionDTO> dsrvList = new ArrayList<DataSetRangeVersionDTO>();
        //判断修改后的范围停用标志是否需要修改
        String startTime = "";
        String endTime = "";
        String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
        
        // Every row's dsguid is set to the resolved data set guid before any check.
        for (DataSetRangeDTO range : ranges) {
            range.setDsguid(dsGuid);
            String dsrGuid = range.getGuid();
            String code = range.getCode();
            if (dsrGuid == null) {
                dsrGuid = range.loadSysGuid8();
                range.setGuid(dsrGuid);
            }
            // Here, unlike editRanges, a repeated guid or code among the submitted rows aborts the
            // call.
            if (checkGuid.contains(dsrGuid)) {
                throw new DataSetAppException("11003604", "业务要素值域对象集合存在重复的GUID");
            }
            if (checkCode.contains(code)) {
                throw new DataSetAppException("11003605", "业务要素值域对象集合存在重复的CODE");
            }
            checkGuid.add(dsrGuid);
            checkCode.add(code);
            // Only rows the rule service accepts are merged, versioned and queued.
            if (dataSetRuleService.validateDataSetRangeIsLegal(dsGuid, range)) {
                DataSetRangeDTO editRange = this.getDataSetRangeByGuid(dsGuid, dsrGuid);
                if (editRange == null) {
                    throw new DataSetAppException("11003608", "业务要素值域对象为NULL");
                }
                range.setPinyin(DicUtil.getPinYinHeadChar(range.getName()));
                // Pre-increment: the first row gets the current version plus one; for example, a
                // table at 100 gives 101, 102 and so on.
                range.setVersion(++version);
                range.setCrc(DicUtil.generateCRC(range));
                startTime = range.getStarttime();
                // An empty start time counts as today, so it cannot force the stopped state.
                if (DicUtil.checkIsNull(startTime)) {
                    startTime = currentTime;
                }
                // A start in the future or an end time of today or earlier sets the incoming
                // status to stopped before the change check, so that forced status counts as a
                // change.
                if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
                    range.put("status", DicEnum.DIC_STOP.toString());//设置停用状态
                }
                //如果已到截止日期,将状态设置为停用
                endTime = range.getEndtime();
                if (!DicUtil.checkIsNull(endTime) && Long.valueOf(currentTime) >= Long.valueOf(endTime)) {
                    range.put("status", DicEnum.DIC_STOP.toString());//设置停用状态
                }
                // The change check compares the stored row with the incoming values before the
                // merge overwrites them.
                boolean saveVersion = checkRangeBeforeVersion(editRange, range);
                editRange.putAll(range);
                dsrList.add(editRange);
                //只有在修改之后才保存值域版本表
                if (saveVersion) {
                    DataSetRangeVersionDTO dsrvdto = getRangeVersion(range, oracleDate);
                    dsrvList.add(dsrvdto);
                }
                
            }
        }
        // The synchronous KEY_RANGE_EDIT message with the caller's rows goes out before the DAO
        // update.
        Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_EDIT, ranges);
        if (!DicUtil.sendSyncMessage(ms)) {
            throw new DataSetAppException("11003609", "业务要素值域修改失败");
        }
        if (dao.editRanges(ds, dsrList)) {
            ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(dsrvList, OperationEnum.UPDATE);
        }
        // The asynchronous status message carries the caller's rows.
        ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCSETSTATUS, ranges);
        DicUtil.sendAsyncMessage(ms);
        //同步下级值域
        String sql = " begin DSR_SYN_PUB_TO_P#PUP('"+ dsGuid + "'); end; ";
        // Runs DSR_SYN_PUB_TO_P#PUP with the data set guid after the update.
        dao.execute(sql);
        return true;
    }

    /**
     * 同步修改值域,按3000条分批处理
     * @param guid 业务要素GUID
     * @param ranges 值域信息
     */
    public boolean editSynRanges(String guid, List<DataSetRangeDTO> ranges) throws DataSetAppException, AppException {
        // The guid and the list must be non-empty.
        if (DicUtil.checkIsNull(guid)) {
            throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
        }
        if (DicUtil.checkIsNull(ranges)) {
            throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
        }
        // The data set is read through the DataSetServiceForSyn bean from ServiceFactory rather
        // than the injected dataSetService, and no view mapping is done.
        DataSetServiceForSyn datasetService = (DataSetServiceForSyn) ServiceFactory.getBean("fasp2.dic.datasetmanagerange.serviceforsyn");
        DataSetDTO ds = datasetService.getDataSetByGuidForSyn(guid);
        String tablecode = ds.getTablecode();
        String dsGuid = ds.getGuid();
        String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
        List<String> checkGuid = new ArrayList<String>();
        List<String> checkCode = new ArrayList<String>();
        Long version = dao.getVersion(tablecode);
        String oracleDate = StringUtil.getSysDBDate();
        List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
        List<DataSetRangeVersionDTO> dsrvList = new ArrayList<DataSetRangeVersionDTO>();
        //判断修改后的范围停用标志是否需要修改
        String startTime = "";
        String endTime = "";
        // i is increased for every row, accepted or not, so a flush at 3000 may hold fewer than
        // 3000 merged rows.
        int i = 0;
        for (DataSetRangeDTO range : ranges) {
            range.setDsguid(dsGuid);
            String dsrGuid = range.getGuid();
            String code = range.getCode();
            if (dsrGuid == null) {
                dsrGuid = range.loadSysGuid8();
                range.setGuid(dsrGuid);
            }
            // The duplicate messages append the repeated guid or code to identify it.
            if (checkGuid.contains(dsrGuid)) {
                throw new DataSetAppException("11003604", "业务要素值域对象集合存在重复的GUID" + dsrGuid);
            }
            if (checkCode.contains(code)) {
                throw new DataSetAppException("11003605", "业务要素值域对象集合存在重复的CODE" + code);
            }
            checkGuid.add(dsrGuid);
            checkCode.add(code);
            // Accepted rows get pinyin, a pre-incremented version, a CRC, a start/end status test
            // and the same before-merge change check as editRangeStatus.
            if (dataSetRuleService.validateDataSetRangeIsLegal(dsGuid, range)) {
                DataSetRangeDTO editRange = this.getDataSetRangeByGuid(dsGuid, dsrGuid);
                if (editRange == null) {
                    throw new DataSetAppException("11003608", "业务要素值域对象为NULL");
                }
                range.setPinyin(DicUtil.getPinYinHeadChar(range.getName()));
                range.setVersion(++version);
                range.setCrc(DicUtil.generateCRC(range));
                startTime = range.getStarttime();
                if (DicUtil.checkIsNull(startTime)) {
                    startTime = currentTime;
                }
                if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
                    range.put("status", DicEnum.DIC_STOP.toString());//设置停用状态
                }
                //如果已到截止日期,将状态设置为停用
                endTime = range.getEndtime();
                if (!DicUtil.checkIsNull(endTime) && Long.valueOf(currentTime) >= Long.valueOf(endTime)) {
                    range.put("status", DicEnum.DIC_STOP.toString());//设置停用状态
                }
                boolean saveVersion = checkRangeBeforeVersion(editRange, range);
                editRange.putAll(range);
                dsrList.add(editRange);
                //只有在修改之后才保存值域版本表
                if (saveVersion) {
                    DataSetRangeVersionDTO dsrvdto = getRangeVersion(range, oracleDate);
                    dsrvList.add(dsrvdto);
                }
            }
            i++;
            // Each full batch sends its own synchronous message with the merged rows, then updates
            // through the DAO and saves the version rows.
            if (i == 3000) {
                Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_EDIT, dsrList);
                if (!DicUtil.sendSyncMessage(ms)) {
                    throw new DataSetAppException("11003609", "业务要素值域修改失败");
                }
                if (dao.editRanges(ds, dsrList)) {
                    ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(dsrvList, OperationEnum.UPDATE);
                    i = 0;
                    dsrList.clear();
                    dsrvList.clear();
                }
                
            }
        }

        // The final flush handles the rows left after the last full batch, which may be none.
        Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_EDIT, dsrList);
        if (!DicUtil.sendSyncMessage(ms)) {
            throw new DataSetAppException("11003609", "业务要素值域修改失败");
        }
        if (dao.editRanges(ds, dsrList)) {
            ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(dsrvList, OperationEnum.UPDATE);
        }
        ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DICDATASETRANGETABLE_ASYNEDIT, ds);
        return true;
    }

    /**
     * 设置值域状态
     * @param dsGuid 业务要素GUID
     * @param dsrGuid 值域GUID
     * @param status 状态
     */
    @Override
    public boolean setRangeStauts(String dsGuid, String dsrGuid, DicEnum status) throws AppException {
        // Both guids must be non-empty; the data set guid check reuses code 11003200.
        if (DicUtil.checkIsNull(dsGuid)) {
            throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
        }
        if (DicUtil.checkIsNull(dsrGuid)) {
            throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
        }

        DataSetDTO ds = dataSetService.getDataSetByGuid(dsGuid);
        //判断值域是否允许维护:如果值域是共用、共享并且是下级财政，则不允许维护值域
        String province = ds.getProvince();//加盟标志
        String currentProvince = SecureUtil.getUserSelectProvince();//登陆人的加盟标志
        // Same rule as in addRanges: a user whose province code extends the data set's province
        // code cannot change a public data set whose apply flag is 1.
        if (DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic()) && DataSetEnum.DIC_APPLY_1.toString().equals(ds.getApply()) && (currentProvince.startsWith(province) && currentProvince.length() > province.length())) {
            throw new DataSetAppException("11003625", "业务要素值域共享,中央、地方共用,下级财政不能维护值域");
        }
        // Loads the stored range so the status change works on its full set of fields.
        DataSetRangeDTO range = this.getDataSetRangeByGuid(ds.getGuid(), dsrGuid);//获取值域对象
        range.setDsguid(dsGuid);
        // AGENCY status changes target the shared table FASP_T_PUBAGENCY.
        if ("AGENCY".equals(ds.getElementcode())) {
            ds.setTablecode("FASP_T_PUBAGENCY");
        }
        range.put("status", status.toString());
        //版本号
        range.setVersion(dao.getVersion(ds.getTablecode()));
        // The CRC is computed after the new status and version are set, so it covers both.
        range.setCrc(DicUtil.generateCRC(range));

        List<DataSetRangeDTO> ranges = new ArrayList<DataSetRangeDTO>();
        ranges.add(range);
        // The synchronous message with the single changed row is sent before the DAO update.
        Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_SETSTATUS, ranges);
        if (!DicUtil.sendSyncMessage(ms)) {
            throw new DataSetAppException("11003622", "业务要素值域状态设置失败");
        }
        String editDsGuid = dsGuid;
        String editGuid = range.getGuid();
        // Re-reads the range after the message and throws, quoting the row's code, if it cannot be
        // found.
        DataSetRangeDTO editRange = this.getDataSetRangeByGuid(editDsGuid, editGuid);
        if (editRange == null) {
            throw new DataSetAppException("11003608", "业务要素值域对象为NULL[code=" + range.getCode() + "]");
        }
        // When the DAO reports failure, the method returns false without a version row, async
        // message or procedure call, although the synchronous message was already sent.
        if (dao.setDataSetRangeStauts(ds.getTablecode(), range, status)) {
            String oracleDate = StringUtil.getSysDBDate();
            DataSetRangeVersionDTO dsrvdto = getRangeVersion(range, oracleDate);
            ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersion(dsrvdto, OperationEnum.SET);

            // The range is read again by code after the update, so the async message carries the
            // stored row.
            DataSetRangeDTO rangeDTO = getDataSetRangeByCode(dsGuid, range.getCode());//获取值域对象
            rangeDTO.setDsguid(dsGuid);
            List<DataSetRangeDTO> list = new ArrayList<DataSetRangeDTO>();
            list.add(rangeDTO);
            //异步修改值域状态
            ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCSETSTATUS, list);
            DicUtil.sendAsyncMessage(ms);
            // Here the guid is escaped before it goes into the procedure call.
            String sql = " begin DSR_SYN_PUB_TO_P#PUP('"+ escapeSql(dsGuid) + "'); end; ";
            dao.execute(sql);
            return true;
        }
        return false;
    }

    /**
     * 删除值域
     * @param elementcode 业务要素英文编码
     * @param dtos 值域信息
     * @return 表示是否删除成功
     */
    @Override
    public boolean deleteRanges(String elementcode, List<DataSetRangeDTO> dtos) throws AppException {
        // elementcode and dtos must both be non-empty.
        if (DicUtil.checkIsNull(elementcode)) {
            throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
        }
        if (DicUtil.checkIsNull(dtos)) {
            throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
        }

        // A view's element code is mapped to the base data set's code before the lookup.
        DataSetViewDTO view = dataSetViewService.getDataSetViewByElementCode(elementcode);
        if (view != null) {
            elementcode = dataSetService.getDataSetByGuid(view.getDsguid()).getElementcode();
        }
        DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);

        //判断值域是否允许维护:如果值域是共用、共享并且是下级财政，则不允许维护值域
        String province = ds.getProvince();//加盟标志
        String currentProvince = SecureUtil.getUserSelectProvince();//登陆人的加盟标志
        // Same subordinate-province rule as in addRanges and setRangeStauts.
        if (DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic()) && DataSetEnum.DIC_APPLY_1.toString().equals(ds.getApply()) && (currentProvince.startsWith(province) && currentProvince.length() > province.length())) {
            throw new DataSetAppException("11003625", "业务要素值域共享,中央、地方共用,下级财政不能维护值域");
        }

        List<DataSetRangeVersionDTO> rangeVersions = new ArrayList<DataSetRangeVersionDTO>();
        String oracleDate = StringUtil.getSysDBDate();
        // Every row must exist and already be stopped; one failure aborts before any message or
        // delete, so deletion is all or nothing at this stage.
        for (DataSetRangeDTO range : dtos) {
            String dsGuid = ds.getGuid();
            String dsrGuid = range.getGuid();
            range.setDsguid(dsGuid);
            if (this.getDataSetRangeByGuid(dsGuid, dsrGuid) == null) {
                throw new DataSetAppException("11003608", "业务要素值域对象为NULL");
            }
            if (this.getDataSetRangeByGuid(dsGuid, dsrGuid).getStatus() != DicEnum.DIC_STOP) {
                throw new DataSetAppException("11003620", "要素值域编码不为'停用'状态");
            }
            // Version rows are built from the submitted DTOs, not from the stored rows.
            DataSetRangeVersionDTO dsrvdto = getRangeVersion(range, oracleDate);
            rangeVersions.add(dsrvdto);
        }
        // The synchronous delete message is sent before the DAO delete.
        Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_DEL, dtos);
        if (!DicUtil.sendSyncMessage(ms)) {
            throw new DataSetAppException("11003621", "业务要素值域删除失败");
        }
        // Rows are deleted first, then the delete version rows are saved.
        dao.deleteDataSetRanges(ds.getTablecode(), dtos);
        ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(rangeVersions, OperationEnum.DELETE);

        //异步删除值域
        ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCDEL, ds);
        // The asynchronous message carries the data set DTO, not the deleted rows.
        DicUtil.sendAsyncMessage(ms);

        String sql = " begin DSR_SYN_PUB_TO_P#PUP('"+ ds.getGuid() + "'); end; ";
        // Runs DSR_SYN_PUB_TO_P#PUP with the data set guid after the delete.
        dao.execute(sql);
        return true;
    }

    /**
     * 同步删除值域,按3000条分批处理
     * @param elementcode 业务要素英文编码
     * @param dtos 值域信息
     * @return 表示是否删除成功
     */
    public boolean deleteSynRanges(String elementcode, List<DataSetRangeDTO> dtos) throws AppException {
        // elementcode and dtos must both be non-empty.
        if (DicUtil.checkIsNull(elementcode)) {
            throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
        }
        if (DicUtil.checkIsNull(dtos)) {
            throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
        }
        DataSetViewDTO view = dataSetViewService.getDataSetViewByElementCode(elementcode);
        if (view != null) {
            elementcode = dataSetService.getDataSetByGuid(view.getDsguid()).getElementcode();
        }
        // The data set is found by element code after view mapping, as in deleteRanges.
        DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);

        List<DataSetRangeVersionDTO> rangeVersions = new ArrayList<DataSetRangeVersionDTO>();
        List<DataSetRangeDTO> batch = new ArrayList<DataSetRangeDTO>();
        String oracleDate = StringUtil.getSysDBDate();
        int i = 0;
        for (DataSetRangeDTO range : dtos) {
            String dsGuid = ds.getGuid();
            String dsrGuid = range.getGuid();
            range.setDsguid(dsGuid);
            // Unlike deleteRanges, a row that still has child ranges aborts here before the
            // existence and status checks.
            checkDsRangeIsleaf(dsGuid, dsrGuid);
            if (this.getDataSetRangeByGuid(dsGuid, dsrGuid) == null) {
                throw new DataSetAppException("11003608", "业务要素值域对象为NULL");
            }
            // Only stopped ranges may be deleted; a row in any other status aborts the call.
            if (this.getDataSetRangeByGuid(dsGuid, dsrGuid).getStatus() != DicEnum.DIC_STOP) {
                throw new DataSetAppException("11003620", "要素值域编码不为'停用'状态");
            }
            DataSetRangeVersionDTO dsrvdto = getRangeVersion(range, oracleDate);
            rangeVersions.add(dsrvdto);
            batch.add(range);
            i++;
            // At 3000 rows the batch is sent, deleted and versioned, then the lists and counter
            // are reset, so batches already done stay deleted if a later row fails.
            if (i == 3000) {
                Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_DEL, batch);
                if (!DicUtil.sendSyncMessage(ms)) {
                    throw new DataSetAppException("11003621", "业务要素值域删除失败");
                }
                dao.deleteDataSetRanges(ds.getTablecode(), batch);
                ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(rangeVersions, OperationEnum.DELETE);
                i = 0;
                batch.clear();
                rangeVersions.clear();
            }
        }
        // The final flush handles the rows left after the last full batch, which may be none.
        Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_DEL, batch);
        if (!DicUtil.sendSyncMessage(ms)) {
            throw new DataSetAppException("11003621", "业务要素值域删除失败");
        }
        dao.deleteDataSetRanges(ds.getTablecode(), batch);
        ((DataSet2VersionDaoSupport) dao).saveDataSetRangeVersions(rangeVersions, OperationEnum.DELETE);

        ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DICDATASETRANGETABLE_ASYNDEL, ds);
        return true;
    }

    /**
     * 删除值域缓存对象
     * @param dsGuid 业务要素GUID
     * @param dsRangeGuid 值域GUID
     */
    public boolean evictDataSetRange(String dsGuid, String dsRangeGuid) throws AppException {
        // Both guids must be non-empty; an empty data set guid reuses the elementcode error code.
        if (DicUtil.checkIsNull(dsGuid)) {
            throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
        }
        if (DicUtil.checkIsNull(dsRangeGuid)) {
            throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
        }
        DataSetDTO ds;
        // The given guid may belong to a view; in that case it is replaced by the view's base data
        // set guid.
        DataSetViewDTO view = dataSetViewService.getDataSetViewByGuid(dsGuid);
        if (view != null) {
            String dsguid = view.getDsguid();
            ds = dataSetService.getDataSetByGuid(dsguid);
            dsGuid = ds.getGuid();
        }
        ds = dataSetService.getDataSetByGuid(dsGuid);
        // Returns true only when the data set exists and the DAO reports that the eviction
        // succeeded.
        if (ds != null) {
            if (dao.evictDataSetRange(ds.getTablecode(), dsRangeGuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 值域新增时,计算值域的上级节点信息
     * @param ds 业务要素
     * @param range 值域
     */
    public DataSetRangeDTO genrateDsRangeParams(DataSetDTO ds, DataSetRangeDTO range) throws AppException {
        // Works out level, leaf flag and parent for a new range from its code and the data set's
        // codemode, and returns the parent only when the parent is currently marked as a leaf.
        String dsGuid = ds.getGuid();
        String codemode = ds.getCodemode();
        // Only codemodes containing '-' after their first character count as segmented, such as
        // "2-2-2"; any other codemode returns null without changing the range.
        if (codemode != null && codemode.trim().length() > 0 && codemode.indexOf("-") > 0) {
            String[] reg = codemode.split("-");
            String code = range.getCode();
            // A segmented codemode needs a code to split, so a null code throws.
            if (code == null) {
                throw new DataSetAppException("11003602", "业务要素值域的编码为空对象或空字符串");
            }
            int l = code.length();
            int i = 0;
            int dl = 0;
            // Walks the segment lengths, subtracting each from the code length until nothing is
            // left. Example: codemode "2-2-2" with code "0102": 4-2=2 gives dl 2, then 2-2=0 stops
            // with i 2. The code length must equal a sum of leading segments, otherwise dl can
            // exceed it and substring throws.
            for (String r : reg) {
                i++;
                int lc = Integer.parseInt(r);
                l = l - lc;
                if (l == 0) {
                    break;
                } else {
                    dl = dl + lc;
                }
            }
            String scode = code.substring(0, dl);
            // levelno is i plus one, so in the example above code "0102" gets levelno "3" and
            // parent code "01".
            range.setLevelno(new StringBuilder(String.valueOf((i + 1))).toString());
            range.setIsleaf("1");
            // A code that ends in the first segment is top level and gets superguid "0", so the
            // method returns null.
            if (i == 1) {
                range.setSuperguid("0");
            } else {
                // The parent is found by its code prefix; the range points to it, and it is
                // returned only while it is marked as a leaf, so the caller can update it.
                DataSetRangeDTO sr = getDataSetRangeByCode(dsGuid, scode);
                range.setSuperguid(sr.getGuid());
                if ("1".equals(sr.getIsleaf())) {
                    return sr;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    private void checkDsRangeIsleaf(String dsGuid, String rangeGuid) throws AppException {
        // The existing comment notes that the returned list includes the range itself, so a leaf
        // gives size 1 and passes, while one child gives size 2 and throws.
        List<DicRangeDTO> subranges = dataSetService.getSubRangesByGuid(dsGuid, rangeGuid);
        //下级范围存在（本身属于一个范围）
        if (subranges.size() > 1) {
            throw new DataSetAppException("11003611", "删除业务要素值域对象不是末级");
        }
    }

    /**
     * 根据上级guid递归获取所有下级值域
     * @param tablecode 表编码
     * @param guid 上级值域GUID
     */
    @Override
    public List getAllLowerDsRanges(String tablecode, String guid) throws AppException {
        // Collects every descendant of guid, not guid itself, into a new list.
        List list = new ArrayList();
        list = findAllDto(tablecode, guid, list);
        return list;
    }

    private List findAllDto(String tablecode, String guid, List list) throws AppException {
        List list1 = new ArrayList();
        //根据上级GUID得到所有下级集合
        list1 = dao.queryRangesBySuperguid(tablecode, guid);
        list.addAll(list1);
        for (int i = 0; i < list1.size(); i++) {
            DicRangeDTO dto = (DicRangeDTO) list1.get(i);
            String uuid = dto.getGuid();
            findAllDto(tablecode, uuid, list);
        }
        return list;
    }
    
    private void refreshDsRange(DataSetViewDTO dsvdto) throws AppException {
        // The view's flag column name is derived from the view's element code.
        String columncode = DicUtil.generateViewColumncode(dsvdto.getElementcode());
        String logicsql;
        String sql;
        DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsvdto.getDsguid());
        logicsql = (String) dsvdto.get("logicsql");
        sql = null;
        // A view without logicsql uses " 1=1 ", which flags every row as '1'.
        if (DicUtil.checkIsNull(logicsql)) {
            sql = " 1=1 ";
        } else {
            sql = logicsql;
        }
        //按视图逻辑表达式更新该列的数据向量
        String tablename = Fasp2DaoCacheUtil.getTableName(dsdto.getTablecode());
        // Rewrites the flag column on every row of the base table's physical table, setting '1'
        // where the view expression holds and '0' elsewhere.
        dao.update("update " + tablename + " set " + columncode + " = (case when " + sql + " then '1' else '0' end)");
    }

    /**
     * Reports whether name, status, isleaf, levelno or superguid differ between the stored and the
     * incoming row; two nulls count as equal.
     */
    private boolean checkRangeBeforeVersion(DataSetRangeDTO oldRange, DataSetRangeDTO editRange) throws AppException {
        boolean flag = false;
        List<Boolean> flags = new ArrayList<Boolean>();
        // Each equal field adds one FALSE to the list, so all five equal gives size 5 and no
        // change.
        if (oldRange.getName() == null && editRange.getName() == null) {
            flags.add(Boolean.FALSE);
        } else if (oldRange.getName() != null && editRange.getName() != null && oldRange.getName().equals(editRange.getName())) {
            flags.add(Boolean.FALSE);
        }
        if (oldRange.getStatus() == null && editRange.getStatus() == null) {
            flags.add(Boolean.FALSE);
        } else if (oldRange.getStatus() != null && editRange.getStatus() != null && oldRange.getStatus().equals(editRange.getStatus())) {
            flags.add(Boolean.FALSE);
        }
        if (oldRange.getIsleaf() == null && editRange.getIsleaf() == null) {
            flags.add(Boolean.FALSE);
        } else if (oldRange.getIsleaf() != null && editRange.getIsleaf() != null && oldRange.getIsleaf().equals(editRange.getIsleaf())) {
            flags.add(Boolean.FALSE);
        }
        if (oldRange.getLevelno() == null && editRange.getLevelno() == null) {
            flags.add(Boolean.FALSE);
        } else if (oldRange.getLevelno() != null && editRange.getLevelno() != null && oldRange.getLevelno().equals(editRange.getLevelno())) {
            flags.add(Boolean.FALSE);
        }
        if (oldRange.getSuperguid() == null && editRange.getSuperguid() == null) {
            flags.add(Boolean.FALSE);
        } else if (oldRange.getSuperguid() != null && editRange.getSuperguid() != null && oldRange.getSuperguid().equals(editRange.getSuperguid())) {
            flags.add(Boolean.FALSE);
        }
        // Fewer than five entries means at least one field differs; for example, only a changed
        // name gives four entries and true.
        if (flags.size() < 5) {
            flag = true;
        }
        return flag;
    }
    
    
    /**
     * 更新当前年度之后各年度的值域及其下级的状态
     * @param dsGuid 业务要素guid
     * @param dsrGuid 值域Guid
     * @param status 值域状态
     * @throws AppException
     */
    @Override
    public void updateAfterYearRanges(String dsGuid, String dsrGuid, String status) throws AppException {
        // Applies a range's status to the same range and its direct children in years after the
        // user's selected year.
        DataSetDTO dto = dataSetService.getDataSetByGuid(dsGuid);
        String dbTabName = Fasp2DaoCacheUtil.getTableName(dto.getTablecode());
        Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
        String oracleDate = StringUtil.getSysDBDate();
        Integer year = SecureUtil.getUserSelectYear();
        String endtime = "";
        Long version = dao.getVersion(dto.getTablecode());
        // An end time is set only for the stopped status; other statuses leave it as an empty
        // string.
        if (DicEnum.DIC_STOP.toString().equals(status)) {
            if (year.intValue() != oracleYear.intValue()) {
                // If the selected year differs from the database year, the end time is the data
                // set's year followed by 1231; if they match, it is the first eight characters of
                // the database date.
                endtime = dto.getYear().toString() + "1231";
            } else if (year.intValue() == oracleYear.intValue()) {
                endtime = oracleDate.substring(0, 8);
            }
        }
        String safeDsrGuid = escapeSql(dsrGuid);
        // Rows in later years with status '3' whose guid or superguid equals dsrGuid get the end
        // time; rows in any other status get the new status in the next statement. The two
        // statements take consecutive version numbers.
        dao.execute("update " + dbTabName + " set endtime='" + endtime + "',version='" + (version++) + "' where (guid='" + safeDsrGuid + "' or superguid='" + safeDsrGuid + "') and year>" + year + " and status='3'");
        dao.execute("update " + dbTabName + " set status='" + escapeSql(status) + "',version='" + (version++) + "'  where (guid='" + safeDsrGuid + "' or superguid='" + safeDsrGuid + "') and year>" + year + " and status<>'3'");
        String sql = " begin DSR_SYN_PUB_TO_P#PUP('"+ escapeSql(dsGuid) + "'); end; ";
        // Runs DSR_SYN_PUB_TO_P#PUP with the escaped data set guid after both updates.
        dao.execute(sql);
    }

    // 拼入SQL字符串常量前转义单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal; for example,
        // a'b becomes a''b, and null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
}
