package gov.calridor.fasp2.busfw.fileexport.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Excel 文件导出 */
public interface IExcelExport {

	/**导出文件
	 * 由于业务模块不能调用<b>jsp</>页面，故需要提供一个方法来实现模块文件下载。
	 * @param uri
	 * 下载文件路径
	 */
	public void down( String uri )throws Exception;
	
	/**
	 * 由于业务模块不能调用<b>jsp</>页面，故需要提供一个方法来实现模块文件下载。
	 * @param uri
	 * 下载文件路径
	 * @param param
	 * 下载配置参数
	 * @throws Exception
	 */
	public void down( String uri,HashMap param ) throws Exception;
	
	public List<Map> loadData(int page, Map config);
	
	public String getFileName(Map config);
	
}
