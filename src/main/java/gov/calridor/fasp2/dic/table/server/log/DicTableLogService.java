/*
 * Records dictionary table and column changes and reads them back. All storage and querying go to
 * a DicTableLogDao, which must be injected through setLogDao before any other method runs. The two
 * add methods give the incoming DTO a fresh GUID from loadSysGuid8 when DicUtil.checkIsNull
 * reports its guid missing, then save it. The single-record and by-code lookups check their keys
 * first and throw a DicTableAppException with a numeric code before reaching the DAO, while the
 * plain query and list methods pass their arguments straight through. Table-log searches by WHERE
 * clause are narrowed to operation '3' in both branches.
 */
package gov.calridor.fasp2.dic.table.server.log;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dao.DicTableLogDao;
import gov.calridor.fasp2.dic.table.server.log.dto.DicColumnLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.List;

/**
 * 表变更日志Service
 */

public class DicTableLogService implements IDicTableLogService {

    /**
     * Starts null and every method below dereferences it, so any call before setLogDao throws
     * NullPointerException.
     */
    private DicTableLogDao logDao = null;

    public DicTableLogDao getLogDao() {
        return logDao;
    }

    public void setLogDao(DicTableLogDao logDao) {
        this.logDao = logDao;
    }

    /**
     * 将表的字典记录到日志表里面
     *
     * @param dicTable
     */
    public void addTableLog(DicTableDTO dicTable) throws AppException {
        // Only a missing guid is filled; a guid the caller already set is kept as is.
        if (dicTable != null && DicUtil.checkIsNull(dicTable.get("guid"))) dicTable.put("guid", dicTable.loadSysGuid8());
        logDao.saveTableLog(dicTable);
    }

    /**
     * 将列的字典记录到日志表里面
     * 如果在删表、改表、加表时，同时要调用 addTableLog(DicTableDTO dicTable)方法来记录表的信息
     *
     * @param dicColumn
     */
    public void addColumnLog(DicColumnDTO dicColumn) throws AppException {
        // A null column is ignored silently: no GUID is assigned, nothing is saved and no
        // exception is raised.
        if (dicColumn != null) {
            if (DicUtil.checkIsNull(dicColumn.getGuid())) dicColumn.setGuid(dicColumn.loadSysGuid8());
            logDao.saveColumnLog(dicColumn);
        }
    }

    public List<DicTableLogDTO> query(String tablecode, String preversion) throws AppException {
        return this.logDao.query(tablecode, preversion);
    }

    public List<DicColumnLogDTO> query(String tablecode, String columncode, String preversion) throws AppException {
        return this.logDao.query(tablecode, columncode, preversion);
    }

    public List<DicTableLogDTO> queryAllDicTableLogs() throws AppException {
        return this.logDao.queryAllDicTableLogs();
    }

    /**
     * 查询所有列变更日志
     *
     * @return List<DicColumnLogDTO>
     * @throws AppException
     */
    public List<DicColumnLogDTO> queryAllDicColumnLogs() throws AppException {
        return this.logDao.queryAllDicColumnLogs();
    }

    /***
     * 通过guid查询表变更日志信息
     * @param guid
     * @return DicTableLogDTO
     * @throws AppException
     */
    public DicTableLogDTO getDicTableLogByGuid(String guid) throws AppException {
        // A blank guid fails with code 11001073 before any DAO query.
        if (DicUtil.checkIsNull(guid)) throw new DicTableAppException("11001073", "DicTableDTO类columns属性为null或个数小于1");
        return this.logDao.getDicTableLogByGuid(guid);
    }

    /***
     * 通过guid查询列变更日志信息
     * @param guid
     * @return DicColumnLogDTO
     * @throws AppException
     */
    public DicColumnLogDTO getDicColumnLogByGuid(String guid) throws AppException {
        // A blank guid fails with code 11001074 before any DAO query.
        if (DicUtil.checkIsNull(guid)) throw new DicTableAppException("11001074", "列日志对象的guid为空或者空字符串");
        return this.logDao.getDicColumnLogByGuid(guid);
    }

    /***
     * 通过tablecode查询表变更日志信息
     * @param tablecode
     * @return List<DicTableLogDTO>
     * @throws AppException
     */
    public List<DicTableLogDTO> getTableLogByTablecode(String tablecode) throws AppException {
        // Uses code 11001002, the same code getColumnLogByTablecode uses for its tablecode check.
        if (DicUtil.checkIsNull(tablecode)) throw new DicTableAppException("11001002", "tablecode为空或空字符串");
        return this.logDao.getDicTableLogByTablecode(tablecode);
    }

    /***
     * 通过tablecode，columncode查询列变更日志信息
     * @param tablecode
     * @param columncode
     * @return List<DicColumnLogDTO>
     * @throws AppException
     */
    public List<DicColumnLogDTO> getColumnLogByTablecode(String tablecode, String columncode) throws AppException {
        // tablecode is checked first, so when both arguments are blank the error reports 11001002,
        // not 11001076.
        if (DicUtil.checkIsNull(tablecode)) throw new DicTableAppException("11001002", "tablecode为空或空字符串");
        if (DicUtil.checkIsNull(columncode)) throw new DicTableAppException("11001076", "columncode为空或者空字符串");
        return this.logDao.getDicColumnLogByTablecode(tablecode, columncode);
    }

    /***
     * 通过sql语句查询表变更日志信息
     * @param wheresql
     * @return List<DicTableLogDTO>
     * @throws AppException
     */
    public List<DicTableLogDTO> getDicTableLogsByWhereSql(String wheresql) throws AppException {
        // A null or whitespace-only clause takes the default branch. Otherwise the caller's text
        // is wrapped in parentheses before the AND, so "a=1 or b=2" becomes "(a=1 or b=2) and
        // operation = '3'" and its OR cannot bypass the operation filter.
        if (wheresql != null && wheresql.trim().length() != 0) {
            wheresql = "(" + wheresql + ") and operation = '3' ";
            return this.logDao.getDicTableLogsByWhereSql(wheresql);

        } else {
            // Default listing of operation '3' table logs. The inner query sorts by operationtime
            // descending before the outer filter 10 >= rownum is applied, so the ten rows kept
            // come from the newest end.
            String sql = "select distinct a.* from (" +
                    "select t.* from fasp_t_dictablelog t " +
                    "where t.operation = '3' " +
                    "order by t.operationtime desc)" +
                    " a where 10" +
                    " >= rownum";
            return this.logDao.getDefaultTableLogs(sql);
        }
    }

    /***
     * 通过sql语句查询列变更日志信息
     * @param wheresql
     * @return List<DicColumnLogDTO>
     * @throws AppException
     */
    public List<DicColumnLogDTO> getDicColumnLogsByWhereSql(String wheresql) throws AppException {
        // Passed through unchanged: unlike the table variant, no operation filter is added and a
        // blank clause gets no default.
        return this.logDao.getDicColumnLogsByWhereSql(wheresql);
    }

    public List<DicColumnLogDTO> getDicColumnLogsByTableLogGuid(String tablelogguid) throws AppException {
        return this.logDao.getDicColumnLogByTableLogGuid(tablelogguid);
    }

    /**
     * 对fasp_t_dictablestore表进行定期的操作
     *
     * @throws AppException
     */
    public void checkDicTableStoreSize() throws AppException {
        // Delegates entirely to the DAO; no checks or arguments are added here.
        this.logDao.checkDicTableStoreSize();
    }
}
