/*
 * Writes an ExportDataDTO batch to a file named by the caller.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;

/**
 * 数据导出
 * 
 * 导出数据用，可以被其它包调用
 */

public interface IExportor {
	public void export(ExportDataDTO data,String fileName) throws AppException;
}
