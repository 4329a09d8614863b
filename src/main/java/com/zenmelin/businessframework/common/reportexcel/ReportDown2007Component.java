/*
 * Supplies the .xlsx form of a report download: the file suffix and a new empty XSSFWorkbook.
 */
package com.zenmelin.businessframework.common.reportexcel;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public abstract class ReportDown2007Component extends ReportDownComponent
{
	
	public static final String SUFFIX = ".xlsx";
    
    @Override
	public String getFileSuffix()
	{
		return SUFFIX;
	}
    
	@Override
	public Workbook createWorkbook() throws Exception
	{
		return new XSSFWorkbook();
	}
}
