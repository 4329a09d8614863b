package gov.calridor.fasp.client.system.importmod.format.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;

/**
 * 导入格式DAO接口
 *
 */
public interface IImportFormatDAO {
	
	/**
	 * 查询导入格式对象集合
	 * 
	 * @return 导入格式对象集合
	 * @throws AppException 底层失败时抛出
	 */
	public List findImportFormats() throws AppException;
	
	/**
	 * 创建导入格式
	 * @param importformats 导入格式集合
	 * @return 导入格式集合
	 * @throws AppException 底层失败时抛出
	 */
	public List createImportFormat(List importformats) throws AppException;
	
	/**
	 * 删除导入格式
	 * @param importformats 导入格式集合
	 * @throws AppException 底层失败时抛出
	 */
	public void deleteImportFormat(List importformats) throws AppException;
		
	/**
	 * 按主键查询导入格式
	 * @param billid 导入格式主键
	 * @return 导入格式
	 * @throws AppException 底层失败时抛出
	 */
	public ImportFormatDTO findImportFormatByPK(long billid) throws AppException;

	/**
	 * 按凭证类型和导入标志来查询导入格式
	 * @param vchtypeid 凭证类型
	 * @param importflag 导入标志
	 * @return 导入格式集合
	 * @throws AppException 底层失败时抛出
	 */	
	public List findImportFormatByVchTypeID(int vchtypeid, String importflag) throws AppException;
	
}
