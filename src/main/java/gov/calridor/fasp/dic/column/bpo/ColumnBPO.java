/*
 * Exposes table-column dictionary operations by passing each call to an injected ColumnBO and
 * returning its result. Create, delete and update, plus the lookups by table code and by source
 * table, write a "dic" log entry only after the ColumnBO call returns, so a call that throws
 * leaves no log line. setColumnBO must run before any other method, since no method checks the
 * field.
 */
package gov.calridor.fasp.dic.column.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 表字段的BPO
 * 
 * @see ColumnDTO
 */
public class ColumnBPO extends CommonBPO implements IColumnService {

	// 中间业务对象
	private ColumnBO columnBO;

	public ColumnBO getColumnBO() {
		return columnBO;
	}

	/**
	 * Injection point for the delegate; a null passed here only fails later, at the first
	 * delegated call.
	 */
	public void setColumnBO(ColumnBO columnBO) {
		this.columnBO = columnBO;
	}

	public List findAllTable() throws AppException {
		return columnBO.findAllTable();
	}

	public List createColumn(List columnList) throws AppException {
		List result = columnBO.createColumn(columnList);
		// Logged after the BO call, so the entry records a completed create, not an attempt.
		LogHelper.log("dic", "新增表字段");
		return result;
	}

	public List deleteColumn(List columnDTOList) throws AppException {
		columnBO.deleteColumn(columnDTOList);
		LogHelper.log("dic", "删除表字段");
		// Always returns null, whatever was deleted, so callers must not read the result.
		return null;
	}

	public List updateColumn(List columnList) throws AppException {
		List result = columnBO.updateColumn(columnList);
		LogHelper.log("dic", "修改表字段");
		return result;
	}

	/**
	 * Unlike the other lookups, this one declares no AppException.
	 */
	public List findColumnByTableCode(String tableCode) {
		// Runs refreshTable for the same code before the query, so the lookup sees whatever state
		// that call leaves.
		columnBO.refreshTable(tableCode);
		List result = columnBO.findColumnByTableCode(tableCode);
		LogHelper.log("dic", "查询表:" + tableCode + "的字段");
		return result;
	}

	public List findColumnBySourceTable(String sourceTableCode) throws AppException {
		List result = columnBO.findColumnBySourceTable(sourceTableCode);
		LogHelper.log("dic", "查询来源表为:" + sourceTableCode + "的所有字段");
		return result;
	}

	public List existRefData(String tableCode, String keyValue)
			throws AppException {
		return columnBO.existRefData(tableCode, keyValue);
	}

	/**
	 * The int key is turned into text and sent through the String overload; for example 42 becomes
	 * "42".
	 */
	public List existRefData(String tableCode, int keyValue) throws AppException {
		return existRefData(tableCode, String.valueOf(keyValue));
	}

	public List existRefData(String tableCode, List keyValues)
			throws AppException {
		return columnBO.existRefData(tableCode, keyValues);
	}

	public String existRefDataTips(String tableCode, String keyValue)
			throws AppException {
		return columnBO.existRefDataTips(tableCode, keyValue);
	}

	public String existRefDataTips(String tableCode, int keyValue)
			throws AppException {
		// Converts the int key itself and calls the BO directly rather than going through the
		// String overload.
		return columnBO.existRefDataTips(tableCode, String.valueOf(keyValue));
	}

	public String existRefDataTips(String tableCode, List keyValueList)
			throws AppException {
		return columnBO.existRefDataTips(tableCode, keyValueList);
	}

	public List checkCustomDataRef(List keyValueList, String sourceTableCode)
			throws AppException {
		return columnBO.checkCustomDataRef(keyValueList, sourceTableCode);
	}

	public List checkCustomDataRef(Object keyValue, String sourceTableCode)
			throws AppException {
		return columnBO.checkCustomDataRef(keyValue, sourceTableCode);
	}

	public String checkCustomDataRefInTips(List keyValueList,
			String sourceTableCode) throws AppException {
		return columnBO.checkCustomDataRefInTips(keyValueList, sourceTableCode);
	}

	public String checkCustomDataRefInTips(Object keyValue,
			String sourceTableCode) throws AppException {
		return columnBO.checkCustomDataRefInTips(keyValue, sourceTableCode);
	}

	public String validateColumns() throws AppException {
		return columnBO.validateColumns();
	}

	public ColumnDTO findColumnBySourceElement(String tableCode,
			String elementCode) throws AppException {
		return columnBO.findColumnBySourceElement(tableCode, elementCode);
	}
}
