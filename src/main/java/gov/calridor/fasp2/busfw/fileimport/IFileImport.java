package gov.calridor.fasp2.busfw.fileimport;

import java.io.InputStream;
import java.util.Map;

/**
 * 实现文件导入接口，由具体行业实现具体文件的设置，文件由统一接口上传。
 */
public interface IFileImport {
	
	
	/**
	 * 设置具体导入数据接口
	 * @param guid    全局唯一标识
	 * @param fileinfo    文件信息
	 * @param io    导入文件
	 * @return    导入文件MAP
	 * @throws Exception
	 */
	public Map setFile(String guid, Map fileinfo, InputStream io)throws Exception;
	
	
	
	/**
	 * 导入时的进度条与状态显示接口
	 * @param guid    全局唯一标识
	 * @param progress    进度条标识
	 * @param info    状态信息
	 */
	public void setConsole(String guid, double progress, String info);
	
	
	/**
	 * 获取进度条与状态显示接口，返回进度条百分百与状态
	 * @param guid    全局唯一标识
	 * @return    进度条百分百与状态MAP
	 */
	public Map getConsole(String guid);


}
