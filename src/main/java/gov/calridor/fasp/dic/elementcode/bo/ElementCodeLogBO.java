/*
 * Writes per-item change logs for element value tables and reads them back. Nothing is written
 * unless the global system-log flag is on and the value table's log type is 2. When both hold,
 * each item becomes a log record holding its key, code and name, read from the columns named in
 * the table metadata, plus the ID of the item's previous log. createInitElementCodeLog writes a
 * first record, with an init system-log entry, for items that have no log yet. The read side pages
 * through logs and pairs each column's current value with its value in the previous log.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.dao.IElementCodeLogDAO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.ElementCodeLogDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElementCodeLogBO {

    private IElementCodeLogDAO elementCodeLogDAO;
    private ElementBO elementBO;
    private TableBO tableBO;
    /**
     * Re-reads an item's stored value by its integer key when an initial record is written.
     */
    private ElementCodeBO elementCodeBO;

    /**
     * 数据项值初始化时，如果没记录初始记录则生成初始记录
     *
     * @param elementCodeList 数据项值List
     * @param elementCode 数据项编码
     */
    public void createInitElementCodeLog(List elementCodeList, String elementCode) throws AppException {
        //判断是否支持日志，如果不支持则直接返回
        if (Globals.LOG_SYSTEMLOG_ON) {
            //获取表代码
            String tableCode = getTableCodeByElementCode(elementCode);
            //获取表信息
            TableDTO table = tableBO.findTableByCode(tableCode);
            //获取keyvalue列名
            String keyColumn = table.getKeycolumn();
            //判断数据项值表是整体记录还是逐条记录
            int tableLogType = FaspSystemLogHelper.getLogTypeByTable(table.getTablecode());
            // Any other log type writes nothing.
            if (tableLogType == 2) {//如果数据项值表是逐条记录
                //遍历List中数据
                Iterator iter = elementCodeList.iterator();
                while (iter.hasNext()) {
                    Object data = iter.next();
                    //判断是否存在初始日志
                    int keyValue = Integer.parseInt(PropertyAccessUtil.getPropValue(data, keyColumn).toString());
                    int prevLogId = elementCodeLogDAO.findPrevLogId(elementCode, keyValue);
                    // A previous log ID of 0 is taken to mean the item was never logged, so only
                    // such items get an initial record.
                    if (prevLogId == 0) {//如果不存在初始日志
                        // The stored value is re-read by key instead of logging the passed object,
                        // and a key with no stored value is skipped.
                        CommonElementDTO commonElement = elementCodeBO.findElementInfo(elementCode, keyValue);
                        if (commonElement != null) {
                            FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
                                    SystemLog.OPERATETYPE_INIT,
                                    "DIC",
                                    "初始数据项值集信息",
                                    tableCode);
                            List list = new ArrayList();
                            // The data map is wrapped in a one-item list so it can go through
                            // createElementCodeLog, which repeats the flag and log-type checks
                            // before writing.
                            list.add(commonElement.getDataMap());
                            createElementCodeLog(list, elementCode);
                        }
                    }
                }
            }
        }
    }

    /**
     * 数据项值变化时生成数据项值日志
     *
     * @param elementCodeList 数据项值List
     * @param elementCode 数据项编码
     */
    public void createElementCodeLog(List elementCodeList, String elementCode) throws AppException {
        //判断是否支持日志，如果不支持则直接返回
        if (Globals.LOG_SYSTEMLOG_ON) {
            //获取表代码
            String tableCode = getTableCodeByElementCode(elementCode);
            //获取表信息
            TableDTO table = tableBO.findTableByCode(tableCode);
            //判断数据项值表是整体记录还是逐条记录
            int tableLogType = FaspSystemLogHelper.getLogTypeByTable(table.getTablecode());
            if (tableLogType == 2) {//如果数据项值表是逐条记录                
                //遍历List中数据
                Iterator iter = elementCodeList.iterator();
                while (iter.hasNext()) {
                    Object data = iter.next();
                    //添加数据项值变化日志
                    elementCodeLogDAO.createElementCodeLog(genElementCodeLogDTO(elementCode, data, table));
                }
            }
        }
    }

    /**
     * 通过数据项编码取指定表代码
     *
     * @param elementCode 数据项编码
     * @return String
     */
    public String getTableCodeByElementCode(String elementCode) throws AppException {
        //获取数据项的真实代码
        String sElement = elementBO.findPhysicalElement(elementCode.trim().toUpperCase()).getElementcode();
        //获取表代码
        return elementBO.findPhysicalTable(sElement);
    }

    /**
     * 生成数据项值日志对象
     *
     * @param elementCode 数据项代码
     * @param data 数据项值对象
     * @param table 表信息
     * @return ElementCodeLogDTO
     */
    private ElementCodeLogDTO genElementCodeLogDTO(String elementCode, Object data, TableDTO table) throws AppException {
        ElementCodeLogDTO log = new ElementCodeLogDTO();

        log.setLogid(FaspSystemLogHelper.getLogIdByCache());
        log.setLogsubid(FaspSystemLogHelper.getLogSeq());

        //设置keyvalue
        try {
            // Key, code and name each sit in their own try block, so a failing column only blanks
            // that field: the key falls back to 0, and code and name fall back to null. The key
            // must be set before the previous-log lookup below, which uses it, so with the
            // fallback the lookup runs for key 0.
            String keyColumn = table.getKeycolumn();
            int keyValue = Integer.parseInt(PropertyAccessUtil.getPropValue(data, keyColumn).toString());
            log.setKeyvalue(keyValue);
        } catch (Exception e) {
            log.setKeyvalue(0);
        }
        //设置code
        try {
            String codeColumn = table.getCodecolumn();
            String codeValue = PropertyAccessUtil.getPropValue(data, codeColumn).toString();
            log.setCode(codeValue);
        } catch (Exception e) {
            log.setCode(null);
        }
        //设置name
        try {
            String nameColumn = table.getNamecolumn();
            String nameValue = PropertyAccessUtil.getPropValue(data, nameColumn).toString();
            log.setName(nameValue);
        } catch (Exception e) {
            log.setName(null);
        }
        //设置prevlogid
        log.setPrevlogid(elementCodeLogDAO.findPrevLogId(elementCode, log.getKeyvalue()));
        log.setElementcode(elementCode);
        log.setTablecode(table.getTablecode());
        log.setTableDTO(table);
        log.setData(data);
        return log;
    }

    /**
     * 查询数据项日志
     *
     * @param filter 查询条件
     * @param page 分页信息
     * @return PaginationDTO
     */
    public PaginationDTO findElementCodeLog(String filter, PaginationDTO page) throws AppException {
        return elementCodeLogDAO.findElementCodeLog(filter, page);
    }

    /**
     * 查询数据项值日志明细
     *
     * @param prevlogid 前一条日志
     * @param logsubid 日志明细ID
     * @return List
     */
    public List findElementCodeLogDetail(int prevlogid, int logsubid) throws AppException {
        // Builds one row per column of the current log. For example, a previous entry {columncode
        // NAME, value A} and a current entry {columncode NAME, value B} give {columncode NAME,
        // current B, prev A}.
        List result = new ArrayList();
        //查询当前日志
        List currLog = elementCodeLogDAO.findElementCodeItemLog(logsubid);
        //查询前一条日志
        List prevLog = null;
        // A prevlogid of 0 means there is no earlier log, so no lookup is made and every prev
        // value is null.
        if (prevlogid != 0) {
            prevLog = elementCodeLogDAO.findElementCodeItemLog(prevlogid);
        }
        //将前一条日志转为map
        Map prevLogMap = new HashMap();
        if (prevLog != null) {
            Iterator iter = prevLog.iterator();
            while (iter.hasNext()) {
                Map dataMap = (Map) iter.next();
                // Indexed by column code so each current column finds its earlier value in one
                // lookup; if a code repeats, the last entry wins.
                prevLogMap.put(dataMap.get("columncode"), dataMap);
            }
        }
        //遍历当前日志
        Iterator iter = currLog.iterator();
        // The output follows the current log's columns and order, so columns present only in the
        // previous log are dropped.
        while (iter.hasNext()) {
            Map logMap = (Map) iter.next();
            Map resultMap = new HashMap();
            resultMap.put("columncode", logMap.get("columncode"));
            resultMap.put("current", logMap.get("value"));
            //取前一条的值
            Map tempMap = (Map) prevLogMap.get(logMap.get("columncode"));
            if (tempMap != null) {
                resultMap.put("prev", tempMap.get("value"));
            } else {
                // A column missing from the previous log still gets a prev key, set to null, so
                // every row has the same three keys.
                resultMap.put("prev", null);
            }
            result.add(resultMap);
        }
        return result;
    }

    /**
     * 查询数据项
     *
     * @return List
     * @throws AppException 抛出异常
     */
    public List findElement() throws AppException {
        return elementCodeLogDAO.findElement();
    }

    public void setElementBO(ElementBO elementBO) {
        this.elementBO = elementBO;
    }

    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

    public void setElementCodeLogDAO(IElementCodeLogDAO elementCodeLogDAO) {
        this.elementCodeLogDAO = elementCodeLogDAO;
    }

    public void setElementCodeBO(ElementCodeBO elementCodeBO) {
        this.elementCodeBO = elementCodeBO;
    }

}
