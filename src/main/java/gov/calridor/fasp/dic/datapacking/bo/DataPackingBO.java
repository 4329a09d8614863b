/*
 * Moves dictionary data between systems as XML packages and applies received packages to local
 * tables. sendData takes pending sync records from DataSyncBO. The record without data names the
 * sending system, and every other record becomes one XML file for its target system through
 * XmlProcesser. receiveData reads each downloaded file and sends data-scope element rows into the
 * local system's data scope. Other tables go through a shared ListDataSet that splits rows into
 * create, update and delete. Both public methods look up the dataset bean from the Spring context,
 * so setApplicationContext must run first.
 */
package gov.calridor.fasp.dic.datapacking.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.datapacking.dto.DataPackDTO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DataPackingBO implements ApplicationContextAware {
    /**
     * Spring fills this through setApplicationContext; getDataSet reads it, so it must be set
     * before sendData or receiveData is called.
     */
    private ApplicationContext applicationContext = null;
    /**
     * Overwritten by every getPathConfig call, so it holds the configuration built for the most
     * recent send or receive.
     */
    private DataPackPathConfig pathConfig;
    private DataSyncBO dataSyncBO;
    private ElementCodeBO elementCodeBO;
    private TableBO tableBO;

    public DataPackingBO() {
    }

    /**
     * Looks the dataset up by bean name on each call; sendData and receiveData each call this once
     * and reuse the result for the whole run.
     */
    private ListDataSet getDataSet() {
        return (ListDataSet) applicationContext.getBean(
            "fasp.dic.dataset.listDataSet");
    }

    /**
     * Builds the path configuration from the dataset and caches it in the field before returning
     * it.
     */
    private DataPackPathConfig getPathConfig(ListDataSet dataset) throws
        AppException {
        pathConfig = DataPackPathConfig.newInstance(dataset);
        return pathConfig;
    }

    public DataSyncBO getDataSyncBO() {
        return dataSyncBO;
    }

    public void setDataSyncBO(DataSyncBO dataSyncBO) {
        this.dataSyncBO = dataSyncBO;
    }

    public TableBO getTableBO() {
        return tableBO;
    }

    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

    public ElementCodeBO getElementCodeBO() {
        return elementCodeBO;
    }

    public void setElementCodeBO(ElementCodeBO elementCodeBO) {
        this.elementCodeBO = elementCodeBO;
    }

    /**
     * The first record whose "data" entry is null is taken as the sending system; returns null
     * when every record carries data.
     */
    private ExternalSystemDTO getFromSystem(List changedData) {
        for (Iterator ir = changedData.iterator(); ir.hasNext(); ) {
            Map map = (Map) ir.next();
            if (map.get("data") == null) {
                return (ExternalSystemDTO) map.get("system");
            }
        }
        return null;
    }

    /**
     * Each map must hold "tablecode" and "keycolumn", since toString on a missing entry throws
     * NullPointerException; the rows come from the "dataset" entry, not "data".
     */
    private List convertChangedData(List changedData) {
        List result = new ArrayList();
        for (Iterator ir = changedData.iterator(); ir.hasNext(); ) {
            Map map = (Map) ir.next();
            DataPackDTO dataPackDTO = new DataPackDTO();
            dataPackDTO.setTableCode(map.get("tablecode").toString());
            dataPackDTO.setKeyColumn(map.get("keycolumn").toString());
            dataPackDTO.setChangedData((List) map.get("dataset"));
            result.add(dataPackDTO);
        }
        return result;
    }

    /**
     * Builds one summary line per package: table code, table name and row count, e.g. a table with
     * 3 changed rows adds "    code-name:3" plus the unit text. Data-scope element packages are
     * skipped, and every other table code must resolve through tableBO because its name is read.
     */
    private String getSendReturnMessage(ExternalSystemDTO system, List list) {
        StringBuffer result = new StringBuffer(100);
        result.append("向<");
        result.append(system.getCode());
        result.append("-");
        result.append(system.getName());
        result.append(">发送了以下数据:\n");
        for (Iterator ir = list.iterator(); ir.hasNext(); ) {
            DataPackDTO dataPackDTO = (DataPackDTO) ir.next();
            if ("t_dicdatascopeelement".equalsIgnoreCase(dataPackDTO.
                getTableCode())) {
                continue;
            }
            result.append("    ");
            result.append(dataPackDTO.getTableCode());
            TableDTO tableDTO = tableBO.findTableByCode(dataPackDTO.getTableCode());
            result.append("-");
            result.append(tableDTO.getName());
            result.append(":");
            result.append(dataPackDTO.getChangedData().size());
            result.append("笔;\n");
        }
        return result.toString();
    }

    /**
     * Same summary as the send message, but headed by the sending system code taken from the
     * loaded XML file.
     */
    private String getReceiveReturnMessage(String system, List list) {
        StringBuffer result = new StringBuffer(100);
        result.append("从<");
        result.append(system);
        result.append(">接收了以下数据:\n");
        for (Iterator ir = list.iterator(); ir.hasNext(); ) {
            DataPackDTO dataPackDTO = (DataPackDTO) ir.next();
            if ("t_dicdatascopeelement".equalsIgnoreCase(dataPackDTO.
                getTableCode())) {
                continue;
            }
            result.append("    ");
            result.append(dataPackDTO.getTableCode());
            TableDTO tableDTO = tableBO.findTableByCode(dataPackDTO.getTableCode());
            result.append("-");
            result.append(tableDTO.getName());
            result.append(":");
            result.append(dataPackDTO.getChangedData().size());
            result.append("笔;\n");
        }
        return result.toString();
    }

    // 发送数据
    public String sendData() throws AppException {
        // A null result means nothing in any data scope needs sending, so no file is written and
        // sync versions stay unchanged.
        Map syncdata = dataSyncBO.findAllSysSyncRecord();
        if (syncdata == null) {
            return "没有符合数据范围的数据可供发送!";
        }
        // "syncrecord" holds one map per system, each with "system" and "data". "synctable" lists
        // the tables whose sync version is advanced after sending.
        List systemData = (List) syncdata.get("syncrecord");
        List needSyncTables = (List) syncdata.get("synctable");
        ExternalSystemDTO fromSystem = getFromSystem(systemData);
        ListDataSet dataset = getDataSet();
        // The writer is created with the sender's code, and each target file is then saved under
        // the target's code.
        XmlProcesser xml = new XmlProcesser(fromSystem.getCode(),
                                            getPathConfig(dataset));

        StringBuffer returnMsg = new StringBuffer(100);
        for (Iterator ir = systemData.iterator(); ir.hasNext(); ) {
            Map map = (Map) ir.next();
            Object changedData = map.get("data");
            // Skips the sender's own entry, which getFromSystem identified by its missing data.
            if (changedData == null) {
                continue;
            }
            ExternalSystemDTO toSystem = (ExternalSystemDTO) map.get("system");
            List convertedList = convertChangedData( (List) changedData);
            xml.saveToXmlFile(toSystem.getCode(), convertedList);

            returnMsg.append(getSendReturnMessage(toSystem, convertedList));
            returnMsg.append("\n\n");
        }
        // Versions are advanced only after every target file has been saved. An exception from
        // saveToXmlFile skips this, leaving versions unchanged.
        dataSyncBO.updateSyncVersion(needSyncTables);
        return returnMsg.toString();
    }

    // 接收数据
    public String receiveData() throws AppException {
        ListDataSet dataset = getDataSet();
        // For receiving, only the path configuration is needed; the sender is read from each file.
        XmlProcesser xml = new XmlProcesser(getPathConfig(dataset));

        List files = xml.findDownloadFiles();
        if (files.isEmpty()) {
            return "没有数据可供接收!";
        }
        StringBuffer result = new StringBuffer(100);
        for (Iterator irfile = files.iterator(); irfile.hasNext(); ) {
            File file = (File) irfile.next();
            try {
                List changedData = xml.loadFromXMLFile(file);
                // getFromSystem is valid only after loadFromXMLFile, so this must follow the load.
                // It tags the dataset's writes with the sending system's code.
                dataset.setSysCode(xml.getFromSystem());
                for (Iterator ir = changedData.iterator(); ir.hasNext(); ) {
                    DataPackDTO dataPackDTO = (DataPackDTO) ir.next();
                    // Scope element rows change the local system's data-scope settings rather than
                    // a table, so they take a separate path.
                    if ("t_dicdatascopeelement".equalsIgnoreCase(dataPackDTO.
                        getTableCode())) {
                        saveElementMaintainRange(dataPackDTO.getChangedData());
                    } else {
                        saveTableData(dataset, dataPackDTO);
                    }
                }
                result.append(getReceiveReturnMessage(xml.getFromSystem(),
                    changedData));
                result.append("\n\n");
                // 回音
                xml.createFeedBackFile(file.getName(), true, "");
                // The file is backed up only after its data is applied and a success feedback file
                // is written.
                xml.backupFile(file);
            } catch (AppException e) {
                // On failure a negative feedback file is written and the exception is rethrown,
                // stopping the remaining files. Packages already applied from this or earlier
                // files are not undone here.
                xml.createFeedBackFile(file.getName(), false, "");
                throw e;
            }
        }
        return result.toString();
    }

    /**
     * Copies five level values from a received row into the element. A missing value counts as
     * "0", so a row with highestexpandlevel "3" and no uploadlevel sets 3 and 0. A non-numeric
     * value, or one outside the short range, throws NumberFormatException.
     */
    private void setScopeElementValue(HashMap hm, DataScopeElementDTO
                                      scopeElementDTO) {
        Object oLevel = hm.get("highestexpandlevel");
        if (oLevel == null) {
            oLevel = "0";
        }
        short level = Short.parseShort(oLevel.toString());
        if (scopeElementDTO.getHighestexpandlevel() != level) {
            scopeElementDTO.setHighestexpandlevel(level);
        }

        oLevel = hm.get("lowestexpandlevel");
        if (oLevel == null) {
            oLevel = "0";
        }
        level = Short.parseShort(oLevel.toString());
        if (scopeElementDTO.getLowestexpandlevel() != level) {
            scopeElementDTO.setLowestexpandlevel(level);
        }

        oLevel = hm.get("highestmaintencelevel");
        if (oLevel == null) {
            oLevel = "0";
        }
        level = Short.parseShort(oLevel.toString());
        if (scopeElementDTO.getHighestmaintencelevel() != level) {
            scopeElementDTO.setHighestmaintencelevel(level);
        }

        oLevel = hm.get("lowestmaintencelevel");
        if (oLevel == null) {
            oLevel = "0";
        }
        level = Short.parseShort(oLevel.toString());
        if (scopeElementDTO.getLowestmaintencelevel() != level) {
            scopeElementDTO.setLowestmaintencelevel(level);
        }

        oLevel = hm.get("uploadlevel");
        if (oLevel == null) {
            oLevel = "0";
        }
        level = Short.parseShort(oLevel.toString());
        if (scopeElementDTO.getUploadlevel() != level) {
            scopeElementDTO.setUploadlevel(level);
        }
    }

    private void saveElementMaintainRange(List changedData) throws
        AppException {
        // The local system's data scope receives the changes; without one the whole package is
        // rejected.
        ExternalSystemDTO systemDTO = getDataSyncBO().getDataScopeBO().
            findMainSysDataScope();
        if (systemDTO == null) {
            throw new AppException("0", "没有配置本级系统！", "");
        }
        // Each row is matched to an existing element by case-insensitive element code; an
        // unmatched code adds a new element linked to this system. If a code repeats in the
        // package, the later row overwrites the earlier one. The scope is saved once after all
        // rows.
        for (Iterator cir = changedData.iterator(); cir.hasNext(); ) {
            HashMap hm = (HashMap) cir.next();
            String elementCode = hm.get("elementcode").toString();
            boolean flag = false;
            for (Iterator ir = systemDTO.getDatascopeelements().iterator();
                 ir.hasNext(); ) {
                DataScopeElementDTO scopeElementDTO = (DataScopeElementDTO) ir.
                    next();
                if (elementCode.equalsIgnoreCase(scopeElementDTO.
                    getElementcode())) {
                    flag = true;
                    setScopeElementValue(hm, scopeElementDTO);
                    break;
                }
            }
            if (!flag) {
                DataScopeElementDTO scopeElementDTO = new DataScopeElementDTO();
                scopeElementDTO.setExternalSystemDTO(systemDTO);
                scopeElementDTO.setElementcode(elementCode);
                systemDTO.getDatascopeelements().add(scopeElementDTO);
                setScopeElementValue(hm, scopeElementDTO);
            }
        }
        getDataSyncBO().getDataScopeBO().updateDataScope(systemDTO);
    }

    private void saveTableData(ListDataSet dataset, DataPackDTO dataPackDTO) throws
        AppException {
        List createData = new ArrayList();
        List updateData = new ArrayList();
        List deleteData = new ArrayList();
        // 转换ROOT_ID值
        convertRecordValue(dataset, dataPackDTO);
        // 根据主键判断哪个表属于创建,哪个数据属于修改
        partChangedData(dataset, dataPackDTO, createData, updateData, deleteData);

        // The dataset is shared across packages, so its record class, table and key column are
        // reset here for this package before any write.
        dataset.setRecordClass(HashMap.class);
        dataset.setTableCode(dataPackDTO.getTableCode());
        dataset.setKeyColumn(dataPackDTO.getKeyColumn());
        // Writes run in the order create, update, delete, and an empty list skips its call.
        if (createData.size() != 0) {
            dataset.setDataList(createData);
            dataset.createData();
        }
        if (updateData.size() != 0) {
            dataset.setDataList(updateData);
            dataset.updateData();
        }
        if (deleteData.size() != 0) {
            dataset.setDataList(deleteData);
            dataset.deleteData();
        }
    }

    /**
     * Sorts each record by its key column value and by whether a stored row matches its
     * "keyvalue_" property. A blank key means delete: a matching stored row is queued, and if none
     * exists the record is ignored. A non-blank key creates the record when nothing matches and
     * otherwise updates it. For example, key "A01" with no match is created.
     */
    private void partChangedData(ListDataSet dataset, DataPackDTO dataPackDTO, List
                                 createData, List updateData, List deleteData) throws
        AppException {
        // findByWhereSql in dataExists queries this table, so it must be set before the loop.
        dataset.setTableCode(dataPackDTO.getTableCode());
        String keyColumn = dataPackDTO.getKeyColumn();
        // Validates the key column once before any record is looked up, since dataExists puts its
        // name directly into the SQL condition.
        checkKeyColumn(dataPackDTO.getTableCode(), keyColumn);
        for (Iterator ir = dataPackDTO.getChangedData().iterator(); ir.hasNext(); ) {
            Object rec = ir.next();
            Object keyValue = PropertyAccessUtil.getPropValue(rec, keyColumn);
            // Runs for deletions too, so every record needs a non-null "keyvalue_" or the package
            // fails.
            List data = dataExists(dataset, rec, keyColumn, "keyvalue_");
            if (keyValue == null || keyValue.toString().trim().length() == 0) { // 删除
                if (data != null && data.size() > 0) {
                    deleteData.add(data.get(0));
                }
            } else {
                if (data == null || data.size() <= 0) { // 是否存在,不存在,则创建
                    createData.add(rec);
                } else { // 存在,则修改
                    updateData.add(rec);
                }
            }
        }
    }

    /**
     * Passes only when the table is known and has a column matching keyColumn case-insensitively.
     * An unknown table or a null key column also throws.
     */
    private void checkKeyColumn(String tableCode, String keyColumn) throws
        AppException {
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        if (tableDTO != null && keyColumn != null) {
            for (Iterator ir = tableDTO.getColumns().iterator(); ir.hasNext(); ) {
                ColumnDTO columnDTO = (ColumnDTO) ir.next();
                if (keyColumn.equalsIgnoreCase(columnDTO.getColumncode())) {
                    return;
                }
            }
        }
        throw new AppException("0", "表" + tableCode + "中没有字段: " + keyColumn, "");
    }

    /**
     * Queries stored rows whose key column equals the record's "keyvalue_" value. Single quotes
     * are doubled, so O'Brien becomes keycol='O''Brien'. The column name goes in as given, and
     * checkKeyColumn has already matched it to a real column.
     */
    private List dataExists(ListDataSet dataset, Object rec, String keyColumn, String keyValueColumn) throws
        AppException {
        Object obj = PropertyAccessUtil.getPropValue(rec, keyValueColumn);
        if (obj == null) {
            throw new AppException("0",
                                   "字段：" + keyValueColumn + "的值不能为空", "");
        }
        // 单引号转义,防止拼接的条件被篡改
        String keyValue = obj.toString().replace("'", "''");
        // Builds a condition such as code='A01'.
        String where = keyColumn + "='" + keyValue + "'";
        return dataset.findByWhereSql(where);
    }

    /**
     * Columns with a non-blank source table hold references to another table. Each one is
     * rewritten in place in the changed records, and the same DTO is returned. The table code must
     * resolve through tableBO, because its column list is read.
     */
    private DataPackDTO convertRecordValue(ListDataSet dataset, DataPackDTO dataPackDTO) throws
        AppException {
        TableDTO tableDTO = tableBO.findTableByCode(dataPackDTO.getTableCode());
        List srcColumns = new ArrayList();
        for (Iterator ir = tableDTO.getColumns().iterator(); ir.hasNext(); ) {
            ColumnDTO columnDTO = (ColumnDTO) ir.next();
            if (columnDTO.getSourcetable() != null &&
                columnDTO.getSourcetable().trim().length() > 0) {
                srcColumns.add(columnDTO);
            }
        }
        if (srcColumns.size() == 0) {
            return dataPackDTO;
        }

        // 转换ROOT_ID值
        for (Iterator srcIr = srcColumns.iterator(); srcIr.hasNext(); ) {
            convertColumnValue(dataset, dataPackDTO.getChangedData(),
                               (ColumnDTO) srcIr.next());
        }
        return dataPackDTO;
    }

    /**
     * Linear search comparing string forms, so the number 5 and the string "5" match. The first
     * matching row wins, and a null value or no match returns null.
     */
    private Object lookupColumn(List dataList, String resultColumn, String keyColumn,
                                Object value) throws AppException {
        if (value == null) {
            return null;
        }
        for (Iterator ir = dataList.iterator(); ir.hasNext(); ) {
            Object rec = ir.next();
            Object keyValue = PropertyAccessUtil.getPropValue(rec, keyColumn);
            if (keyValue.toString().equals(value.toString())) {
                return PropertyAccessUtil.getPropValue(rec, resultColumn);
            }
        }
        return null;
    }

    /**
     * Replaces each incoming reference value, read as a guid of the source table, with that row's
     * key. For example, a value "g-1" whose source row has guid "g-1" and key 105 becomes 105.
     * Values with no match keep their original value and print a warning.
     */
    private void convertColumnValue(ListDataSet dataset, List changedData,
                                    ColumnDTO columnDTO) throws AppException {
        TableDTO srcTableDTO = tableBO.findTableByCode(columnDTO.getSourcetable());
        String srcGuidColumn = srcTableDTO.getGuidcolumn();
        String srcKeyColumn = srcTableDTO.getKeycolumn();
        // When key and guid are the same column, the stored value already fits, so nothing is
        // converted.
        if (srcKeyColumn.equalsIgnoreCase(srcGuidColumn)) {
            return;
        }
        // 取出源表的key值与guid值
        List lkList;
        String srcElement = columnDTO.getSourceelement();
        if (srcElement != null && srcElement.trim().length() > 0) {
            // Reference rows come from the element's code list when a source element is set,
            // otherwise from the source table itself.
            lkList = elementCodeBO.findCodeByElementCode(srcElement, "");
        } else { // 一般是表结构中的rootid
            lkList = elementCodeBO.findCodeByTable(columnDTO.getSourcetable(), "");
        }

        String columnCode = columnDTO.getColumncode();
        for (Iterator ir = changedData.iterator(); ir.hasNext(); ) {
            Object rec = ir.next();
            Object value = PropertyAccessUtil.getPropValue(rec, columnCode);
            if (value == null) {
                continue;
            }
            Object keyValue = lookupColumn(lkList, srcKeyColumn, srcGuidColumn, value);
            if (keyValue == null) {
                System.out.println("警告: 找不到字段" + srcGuidColumn +
                                   "的值: <" + value.toString() +
                                   ">对应的流水号");
            } else {
                PropertyAccessUtil.setPropValue(rec, columnCode, keyValue);
            }
        }
    }

    /**
     * Called by Spring after construction; getDataSet depends on the context stored here.
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws
        BeansException {
        this.applicationContext = applicationContext;
    }

}
