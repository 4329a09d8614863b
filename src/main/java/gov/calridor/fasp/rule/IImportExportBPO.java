package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;

/**
 * 导入导出规则配置数据。
 * 
 */
public interface IImportExportBPO {

	/**
	 * <p>导出操作：导出规则配置数据到参数文件<br>
	 * 
	 */
	public byte[] exportConfigXML() throws AppException;

	/**
	 * <p>导入操作：导入规则配置，读取参数文件包含的规则配置数据信息。<br>
	 * 
	 */
	public void importConfigXml(Byte[] configXml) throws AppException;
}
