/*
 * Contract for a backup service: import from a file, export to a file, and an export-scope flag.
 */
package gov.calridor.fasp2.fw.databak.service;

import java.io.File;

public interface IDataBakService {
	
	public void imp(File file) throws Exception;
	
	public void exp(File file) throws Exception;
	
	public void setTotal(boolean total);//true 为全部导出 false 为任意导出
	
	public boolean isTotal();

}
