/*
 * Reads the same way as the Excel importer, but parses the stream as an .xlsx workbook and uses
 * its first sheet. The stream is kept so getData can close it.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import java.io.InputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class FileImporExcel2007Service extends FileImporExcelService {
	public void setFile(InputStream reader) throws Exception{
		bis=reader;
		XSSFWorkbook wb=new XSSFWorkbook(reader);
		st=wb.getSheetAt(0);
	}
}
