/*
 * Holds one entry of the table log store, pairing the table name and column text before an
 * operation with the same values after it. Every value, including the operation and its time, is a
 * String in the FaspDTO map under the key constants. The two guid entries refer to the related
 * table-log and column-log rows.
 */
package gov.calridor.fasp2.dic.table.server.log.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 *表日志仓库
 */

public class DicTableStoreDTO extends FaspDTO{

	//之前元数据表名
	private static final String PRETABLENAME = "pretablename";
	//之后元数据表名
	private static final String AFTEROPETABLENAME = "afteropetablename";
    //之前元数据列名
	private static final String PRECOLUMN = "precolumn";
    //之后元数据列名
	private static final String AFTEROPECOLUMN = "afteropecolumn";
    //操作
	private static final String OPERATION = "operation";
	//表日志表GUID
    private static final String TABLELOGGUID = "tablelogguid";
    //列日志表GUID
    private static final String COLLOGGUID = "collogguid";
    //操作时间
	private static final String OPERATIONTIME = "operationtime";
    
       
    /**
     * The before and after values are independent keys, so setting one side never changes the
     * other.
     */
    public String getPreTableName() {
        return this.getString(PRETABLENAME);
    }    
    public void setPreTableName(String pretablename) {
        this.put(PRETABLENAME, pretablename);
    }
    
    public String getAfterOpeTableName() {
        return this.getString(AFTEROPETABLENAME);
    }    
    public void setAfterOpeTableName(String afteropetablename) {
        this.put(AFTEROPETABLENAME, afteropetablename);
    }
    
    public String getPreColumn() {
        return this.getString(PRECOLUMN);
    }    
    public void setPreColumn(String precolumn) {
        this.put(PRECOLUMN, precolumn);
    }
    
    public String getAfterOpeColumn() {
        return this.getString(AFTEROPECOLUMN);
    }    
    public void setAfterOpeColumn(String afteropecolumn) {
        this.put(AFTEROPECOLUMN, afteropecolumn);
    }
    
    /**
     * The operation is kept as plain text here; unlike the change-log DTOs, there is no conversion
     * to or from OperationEnum.
     */
    public String getOperation() {
        return this.getString(OPERATION);
    }    
    public void setOperation(String operation) {
        this.put(OPERATION, operation);
    }
    
    /**
     * tablelogguid and collogguid hold the guids of the table change-log and column change-log
     * entries this store entry refers to.
     */
    public String getTableLogGuid() {
        return this.getString(TABLELOGGUID);
    }    
    public void setTableLogGuid(String tablelogguid) {
        this.put(TABLELOGGUID, tablelogguid);
    }
    
    public String getColLogGuid() {
        return this.getString(COLLOGGUID);
    }    
    public void setColLogGuid(String collogguid) {
        this.put(COLLOGGUID, collogguid);
    }

    public String getOperationTime() {
    	return this.getString(OPERATIONTIME);
    }

    public void setOperationTime(String operationtime) {
    	this.put(OPERATIONTIME, operationtime);
    }
}
