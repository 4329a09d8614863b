/*
 * Writes a batch of Map rows to a tab-separated text file. export looks up the batch's table in
 * the data dictionary through TableBO. getColumnMap then matches the table's configured columns
 * against the keys of the first row and picks a header name for each. The header line and one line
 * per row are then written in the key order of that map. A TableBO must be injected before export
 * is called.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 将数据导出到文本文件
 * 
 * 将逻辑数据表的一批数据导出到文本文件
 */
public class TextExportor implements IExportor {

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	private TableBO tableBO;

	/**
	 * 逻辑列和列标识对应关系
	 * 
	 * @param tableDTO
	 * @param dataRec
	 */
	private Map getColumnMap(TableDTO tableDTO, Map dataRec) throws AppException {
		// Maps each configured column whose lowercased code is a key of the sample row to its
		// lowercased standard code, or to the column code when none is set. For example, column
		// NAME with standard code XM gives name -> xm, while columns absent from the row are left
		// out.
		Set columns = tableDTO.getColumns();
		// A table with no configured columns is rejected before any file is opened.
		if (columns == null || columns.size() == 0) {
			throw new AppException("0", "表：" + tableDTO.getTablecode()
					+ "没有配置表字段", "");
		}
		Map result = new HashMap();
		ColumnDTO columnDTO;
		Iterator ir = columns.iterator();
		String columnCode;
		String exchgColumn; // 列代码统一转为小写
		while (ir.hasNext()) {
			columnDTO = (ColumnDTO) ir.next();
			columnCode = columnDTO.getColumncode().toLowerCase();
			// 判断列和过滤出来的记录是否相符
			if (!dataRec.containsKey(columnCode)) {
				continue;
			}
			exchgColumn = columnDTO.getStandardcode();
			if (exchgColumn == null || exchgColumn.length() == 0) {
				// 未配置标准代码时使用列代码
				exchgColumn = columnCode;
			}
			result.put(columnCode, exchgColumn.toLowerCase());
		}
		return result;

	}

	public void export(ExportDataDTO xData, String fileName) throws AppException {
		List dataList = xData.getExportedData();
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		// Only the first row's type is checked; later rows are cast to Map when they are written.
		if (!(dataList.get(0) instanceof Map)) {
			throw new AppException("0", "只能将Map里的数据导出到文本文件", "");
		}
		TableDTO tableDTO = getTableBO().findTableByCode(xData.getTablecode());
		if (tableDTO == null) {
			throw new AppException("0", "数据字典里找不到表：" + xData.getTablecode()
					+ "请先配置表及其字段", "");
		}
		// Columns are chosen from the first row alone, so every row is read using the first row's
		// matching keys.
		Map columnMap = getColumnMap(tableDTO, (Map) xData.getExportedData()
				.get(0));
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(
					fileName)));
			StringBuffer header = new StringBuffer();// 标题
			Iterator ir = columnMap.keySet().iterator();
			while (ir.hasNext()) {
				header.append(columnMap.get(ir.next()));
				header.append('\t');
			}
			// With no matching columns the header is empty, and deleteCharAt throws
			// StringIndexOutOfBoundsException, which is not caught by the IOException handler.
			header.deleteCharAt(header.length() - 1);
			writer.write(header.toString());
			// 写数据 ==========
			StringBuffer body = new StringBuffer();
			String columnCode;
			Iterator ir1 = xData.getExportedData().iterator();
			while (ir1.hasNext()) {
				// The line break goes before each record, so the file ends without a trailing
				// newline.
				writer.newLine();
				Map rec = (Map) ir1.next();
				body.setLength(0);
				Iterator ircol = columnMap.keySet().iterator();
				while (ircol.hasNext()) {
					columnCode = (String) ircol.next();
					// 按列代码从记录中取值
					body.append(rec.get(columnCode));
					body.append('\t');
				}
				body.deleteCharAt(body.length() - 1);
				writer.write(body.toString());
			}
			writer.flush();
			writer.close();
		} catch (IOException e) {
			// An I/O failure on opening or writing is reported as a file-creation error that names
			// the file.
			throw new AppException("0", "文件：" + fileName + "创建失败！", "");

		}

	}

}
