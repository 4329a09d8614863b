/*
 * Carries one batch for an IExportor: the logical element code, the physical table code used for
 * the dictionary lookup, and the rows to write. TextExportor needs these rows to be Maps keyed by
 * lowercase column code.
 */
package gov.calridor.fasp.dic.export;

import java.util.List;

/**
 * 导出数据封装对象
 */

public class ExportDataDTO {

	/**
	 * 逻辑数据元代码
	 */
	private String elementCode;
	
	/**
	 * 物理表代码
	 */
	private String tablecode;
	
	/**
	 * 导出的数据
	 */
	private List exportedData;

	public String getElementCode() {
		return elementCode;
	}

	public void setElementCode(String elementCode) {
		this.elementCode = elementCode;
	}

	public List getExportedData() {
		return exportedData;
	}

	public void setExportedData(List exportedData) {
		this.exportedData = exportedData;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	
}
