/*
 * Turns receipt-import column definitions into Oracle DDL and manages the stored column records.
 * The DDL builders append each column as "code type(length[,scale])," and then cut the text at the
 * last comma before closing the statement. translateDataType maps the one-letter type codes for
 * every builder. The create, delete and update methods check each column first and then hand the
 * whole list to receiptBaseSetDAO in one call, so a failed check leaves that list unsaved.
 * sortColumnIndex clears a table's column indexes before it writes the list back.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on dictionaryService, receiptBaseSetDAO, executeSql, findColumnsByTableCode and
 * getColumnCountRefed from ReceiptImportBaseBO.
 */
public class ReceiptColumnBO extends ReceiptImportBaseBO {

	/**
	 * 根据表字段动态创建数据表和中间表。
	 * 
	 * @param receiptColumns 表字段
	 * @param isCreatetable 为1时创建数据表
	 * @param isCreateTableInner 为1时创建中间表
	 * @throws AppException
	 */
	void createDataTableStru(List receiptColumns, int isCreatetable,
			int isCreateTableInner) throws AppException {

		// A null or empty list builds and runs nothing. Otherwise the first column alone supplies
		// both table names, so every column is expected to belong to the same pair of tables.
		if (receiptColumns != null && receiptColumns.isEmpty() == false) {
			int size = receiptColumns.size();
			ReceiptColumnDTO receiptColumn = (ReceiptColumnDTO) receiptColumns
					.get(0);
			String tableCode = receiptColumn.getTablecode();
			String tableCodeInner = receiptColumn.getTablecodeinner();

			StringBuffer sqlCreateTable = new StringBuffer("create table ");
			StringBuffer sqlCreateTableInner = new StringBuffer(
					"create table ");

			sqlCreateTable.append(tableCode).append(" ( ");
			sqlCreateTableInner.append(tableCodeInner).append(" ( ");
			String dataType = "";
			String dataType2 = "";
			// Example: A (S, length 20) and B (N, length 10, scale 2) build "create table T ( A
			// varchar2(20),B number(10,2),". Types D, T and B get no size suffix.
			for (int i = 0; i < size; i++) {
				receiptColumn = (ReceiptColumnDTO) receiptColumns.get(i);
				dataType = receiptColumn.getDatatype();
				dataType2 = receiptColumn.getDatatype();
				sqlCreateTable.append(receiptColumn.getColumncode()).append(
						" ").append(translateDataType(dataType));
				sqlCreateTableInner.append(receiptColumn.getColumncode())
						.append(" ").append(translateDataType(dataType2));

				if ("S".equalsIgnoreCase(dataType)) {
					sqlCreateTable.append("(")
							.append(receiptColumn.getDatalength())
							.append(")");
				} else if ("N".equalsIgnoreCase(dataType)) {
					sqlCreateTable.append("(")
							.append(receiptColumn.getDatalength()).append(",")
							.append(receiptColumn.getScale())
							.append(")");
				}

				// The inner table takes its size from datalengthinner and scaleinner, so its
				// columns can be sized differently from the data table.
				if ("S".equalsIgnoreCase(dataType2)) {
					sqlCreateTableInner.append("(")
							.append(receiptColumn.getDatalengthinner())
							.append(")");
				} else if ("N".equalsIgnoreCase(dataType2)) {
					sqlCreateTableInner.append("(")
							.append(receiptColumn.getDatalengthinner())
							.append(",").append(receiptColumn.getScaleinner())
							.append(")");
				}
				sqlCreateTable.append(",");
				sqlCreateTableInner.append(",");
			}
			// The trailing comma is cut and ")" is added with no semicolon, because the text runs
			// as a single statement. A flag other than 1 builds the text but does not run it.
			if (isCreatetable == 1) {
				executeSql(sqlCreateTable.substring(0,
						sqlCreateTable.lastIndexOf(",")) + ")");
			}
			if (isCreateTableInner == 1) {
				executeSql(sqlCreateTableInner.substring(0, sqlCreateTableInner
						.lastIndexOf(",")) + ")");
			}
		}
	}

	/**
	 * 生成数据表的建表语句；tableType为2时同时生成序列语句。
	 * 
	 * @param tableCode 数据表编码
	 * @param tableType 表类型
	 * @return 建表语句，无字段时为空串
	 * @throws AppException
	 */
	public String crateDataTableStru1(String tableCode, int tableType)
			throws AppException {
		// Type 1 reads columns through findColumnsByTableCode, and type 2 reads them from the
		// dictionary. Any other type, or an empty column list, returns "".
		if (tableType == 1) {
			List receiptColumns = findColumnsByTableCode(tableCode, tableType);
			if (receiptColumns != null && receiptColumns.isEmpty() == false) {
				int size = receiptColumns.size();
				ReceiptColumnDTO receiptColumn = null;
				StringBuffer sqlCreateTable = new StringBuffer("create table ");
				sqlCreateTable.append(tableCode).append(" ( ");
				String dataType = "";
				for (int i = 0; i < size; i++) {
					receiptColumn = (ReceiptColumnDTO) receiptColumns.get(i);
					dataType = receiptColumn.getDatatype();
					sqlCreateTable.append(receiptColumn.getColumncode()).append(
							" ").append(translateDataType(dataType));
					if ("S".equalsIgnoreCase(dataType)) {
						sqlCreateTable.append("(")
								.append(receiptColumn.getDatalength())
								.append(")");
					} else if ("N".equalsIgnoreCase(dataType)) {
						sqlCreateTable.append("(").append(
								receiptColumn.getDatalength())
								.append(",").append(
										receiptColumn.getScale()).append(
										")");
					}
					sqlCreateTable.append(",");
				}
				// The ";" terminator lets a caller join this text with other statements into a
				// script.
				return sqlCreateTable.substring(0,
						sqlCreateTable.lastIndexOf(",")) + ");";
			}
			
		} else if (tableType == 2) {
			List dicColumns = dictionaryService.findColumnByTableCode(tableCode);
			if (dicColumns != null && !dicColumns.isEmpty()) {
				ColumnDTO columnDTO = null;
				StringBuffer sqlCreateTable = new StringBuffer("create table ");
				sqlCreateTable.append(tableCode).append(" ( ");
				String dataType = "";
				Iterator ii = dicColumns.iterator();
				while (ii.hasNext()){
					columnDTO = (ColumnDTO) ii.next();
					dataType = columnDTO.getDatatype();
					sqlCreateTable.append(columnDTO.getColumncode()).append(
							" ").append(translateDataType(dataType));
					if ("S".equalsIgnoreCase(dataType)) {
						sqlCreateTable.append("(")
								.append(columnDTO.getDatalength()).append(")");
					} else if ("N".equalsIgnoreCase(dataType)) {
						sqlCreateTable.append("(")
								.append(columnDTO.getDatalength()).append(",")
								.append(columnDTO.getScale()).append(")");
					}
					sqlCreateTable.append(",");
				}
				String sql = sqlCreateTable.substring(0,
								sqlCreateTable.lastIndexOf(",")) + ");";
				// Adds a sequence that runs from 1 to 999999999. Its name comes from
				// getSequencename.
				sql +="create sequence "+getSequencename(tableCode)+" minvalue 1 maxvalue 999999999 start with 1 increment by 1;";
				return sql;
			}
		}
		return "";
	}

	/**
	 * 根据表编码生成序列名称。
	 * 
	 * @param tableCode
	 * @return
	 */
	private String getSequencename(String tableCode) {
		StringBuffer sequence = new StringBuffer("S_");
		if (tableCode != null) {
			// Keeps the text after the first underscore, so "T_FMRECEIPT" gives "S_FMRECEIPT".
			// With no underscore, indexOf returns -1, the index becomes 0, and the whole code is
			// kept.
			int index = tableCode.indexOf("_") + 1;
			sequence.append(tableCode.substring(index));
		} else {
			// 表编码为null,序列名称默认RID
			sequence.append("RID");
		}
		// Names longer than 30 characters are cut to their first 30.
		if (sequence.length() > 30) {
			// 序列名称长度不能大于30长度
			return sequence.substring(0, 30);
		}
		return sequence.toString();
	}

	/**
	 * 转换数据表数据类型。 对应Oracle的数据类型 。
	 * 
	 * @param dataType 数据类型
	 * @throws AppException
	 */
	private String translateDataType(String dataType) throws AppException {
		String result = dataType;
		// The comparison ignores case. A null or unknown code falls to the else branch and raises
		// error 101107 with the code as a parameter, which aborts the DDL being built.
		if ("S".equalsIgnoreCase(dataType)) {
			result = "varchar2";
		} else if ("N".equalsIgnoreCase(dataType)) {
			result = "number";
		} else if ("D".equalsIgnoreCase(dataType)) {
			result = "date";
		} else if ("T".equalsIgnoreCase(dataType)) {
			result = "timestamp";
		} else if ("B".equalsIgnoreCase(dataType)) {
			result = "blob";
		} else {
			// 不支持的数据类型，
			HashMap errMap = new HashMap();
			errMap.put("<dataType>", dataType);
			throw new AppException("101107", errMap, "I");
		}
		return result;
	}

	/**
	 * 创建表字段。
	 * 
	 * @param receiptColumns 表字段
	 * @return
	 * @throws AppException
	 */
	public List createReceiptColumns(List receiptColumns) throws AppException {
		String tablecode = "";
		Iterator ii = receiptColumns.iterator();
		while (ii.hasNext()) {
			ReceiptColumnDTO column = (ReceiptColumnDTO) ii.next();
			// tablecode is taken from the column in hand for as long as the helper still reports
			// it as null or empty. It is read before upper-casing, so the DAO gets it as supplied.
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecode)) {
				tablecode = column.getTablecode();
			}
			// 全部转成大写
			column.setTablecode(column.getTablecode().toUpperCase());
			column.setTablecodeinner(column.getTablecodeinner().toUpperCase());
		}
		receiptBaseSetDAO.createReceiptColumns(tablecode, receiptColumns);
		return receiptColumns;
	}

	/**
	 * 删除表字段。
	 * 
	 * @param receiptColumns 表字段
	 * @throws AppException
	 */
	public void deleteReceiptColumns(List receiptColumns) throws AppException {
		String tablecode = "";
		Iterator ii = receiptColumns.iterator();
		while (ii.hasNext()) {
			ReceiptColumnDTO column = (ReceiptColumnDTO) ii.next();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecode)) {
				tablecode = column.getTablecode();
			}
			// Every column is checked before the DAO call. The first refusal throws, and none of
			// the list is deleted.
			onDeleteReceiptColumn(column);
		}
		receiptBaseSetDAO.deleteReceiptColumns(tablecode, receiptColumns);
	}

	/**
	 * 删除表字段的约束验证。
	 * 
	 * @param receiptColumn
	 *            表字段
	 * @throws AppException
	 */
	private void onDeleteReceiptColumn(ReceiptColumnDTO receiptColumn)
			throws AppException {
		// Looks the column code up in the dictionary under the inner table code. A match means the
		// dictionary still defines that column, so deleting it is refused with error 101108.
		ColumnDTO dicColumn = dictionaryService.findColumnByColumnCode(receiptColumn.getTablecodeinner()
				,receiptColumn.getColumncode());
		if (dicColumn != null) {
			HashMap errMap = new HashMap();
			errMap.put("<columnCode>", receiptColumn.getColumncode());
			errMap.put("<tableCodeInner>", receiptColumn.getTablecodeinner());
			errMap.put("<tableCodeInner1>", receiptColumn.getTablecodeinner());
			throw new AppException("101108", errMap, "I");
		}
	}

	/**
	 * 更新表字段。
	 * 
	 * @param receiptColumns 表字段
	 * @return
	 * @throws AppException
	 */
	public List updateReceiptColumns(List receiptColumns) throws AppException {
		Iterator ii = receiptColumns.iterator();
		while (ii.hasNext()) {
			// All columns must pass the checks before the batch update runs.
			onUpdateReceiptColumn((ReceiptColumnDTO) ii.next());
		}
		receiptBaseSetDAO.updateReceiptColumns(receiptColumns);
		return receiptColumns;
	}

	/**
	 * 更新数据表的字段序号。
	 * 
	 * @param receiptColumns 表字段
	 * @return
	 * @throws AppException
	 */
	public List updateReceiptColumnsDisplayOrder(List receiptColumns)
			throws AppException {
		Iterator ii = receiptColumns.iterator();
		ReceiptColumnDTO column = null;
		String updateSql = "";
		while (ii.hasNext()) {
			column = (ReceiptColumnDTO) ii.next();
			// 单引号转义，防止SQL注入
			updateSql = "update t_fmreceiptimportdic set displayorder = "
					+ column.getDisplayorder() + " where columncode = '"
					+ String.valueOf(column.getColumncode()).replace("'", "''") + "' and tablecode = '"
					+ String.valueOf(column.getTablecode()).replace("'", "''") + "'";
			executeSql(updateSql);
		}
		return receiptColumns;
	}

	/**
	 * 更新表字段的约束验证。
	 * 
	 * @param column
	 * @throws AppException
	 */
	private void onUpdateReceiptColumn(ReceiptColumnDTO column)
			throws AppException {
		// A count above zero means the column is referenced, and the update is refused with error
		// 101109.
		int columnCount = getColumnCountRefed(column.getTablecode(), column
				.getColumncode());
		if (columnCount > 0) {
			HashMap errMap = new HashMap();
			errMap.put("<columnCode>", column.getColumncode());
			errMap.put("<tableCode>", column.getTablecode());
			throw new AppException("101109", errMap, "I");
		}
		// A non-null result names the column already holding the requested index, and the update
		// is refused with error 101110.
		ReceiptColumnDTO column1 = receiptBaseSetDAO.getColumnCountByIndex(column.getTablecode(),column.getColumnid(), column.getColumnindex());
		if (column1 != null) {
			HashMap errMap = new HashMap();
			errMap.put("<columnCode>", column1.getColumncode());
			errMap.put("<columnIndex>", new Integer(column.getColumnindex()));
			throw new AppException("101110", errMap, "I");
		}
	}

	/**
	 * 当数据被修改时重新排序列顺序。
	 * 
	 * @param receiptColumns 表字段对象集合  保存排序后的字段。
	 * @throws AppException
	 */
	public List sortColumnIndex(List receiptColumns) throws AppException {
		// A null or empty list is returned as is, with no index reset.
		if (receiptColumns == null || receiptColumns.isEmpty()) {
			return receiptColumns;
		}
		ReceiptColumnDTO column = null;
		column = (ReceiptColumnDTO) receiptColumns.get(0);
		String tableCode = column.getTablecode();
		// 重置该数据表对应的字段的顺序号。
		receiptBaseSetDAO.setIndexNullByTableCode(tableCode);
		Iterator ii = receiptColumns.iterator();
		while (ii.hasNext()) {
			column = (ReceiptColumnDTO) ii.next();
			receiptBaseSetDAO.updateReceiptColumn(column);
		}
		return receiptColumns;
	}
}
