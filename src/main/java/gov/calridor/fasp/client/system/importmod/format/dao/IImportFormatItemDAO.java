package gov.calridor.fasp.client.system.importmod.format.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 导入格式明细DAO接口
 *
 */
public interface IImportFormatItemDAO {
	
	/**
	 * 根据导入格式id查询导入格式明细对象集合
	 * 
	 * @param id 导入格式id
	 * @return 导入格式明细对象集合
	 */
	public List findImportFormatItemByFormat(long id);
		
	/**
	 * 创建导入格式明细
	 * @param importformatitems 导入格式明细集合
	 * @return 导入格式明细集合
	 * @throws AppException 底层失败时抛出
	 */
	public List createImportFormatItems(List importformatitems) throws AppException;
	
	/**
	 * 删除导入格式明细
	 * @param importformatitems 导入格式明细集合
	 * @throws AppException 底层失败时抛出
	 */
	public void deleteImportFormatItems(List importformatitems) throws AppException;

}
