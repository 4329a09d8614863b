package gov.calridor.fasp.client.system.importmod.format.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;

/**
 * 导入格式明细模块BPO接口
 *
 */
public interface IImportFormatItemBPO {
	
	/**
	 * 根据导入格式查询导入格式明细对象集合
	 * 
	 * @param importformat 导入格式
	 * @return 导入格式明细对象集合
	 * @throws AppException 底层失败时抛出
	 */
	public List findImportFormatItemByFormat(ImportFormatDTO importformat) throws AppException;
		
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
		
	/**
	 * 修改导入格式明细
	 * @param importformatitems 导入格式明细集合
	 * @return 导入格式明细集合
	 * @throws AppException 底层失败时抛出
	 */
	public List updateImportFormatItems(List importformatitems) throws AppException;
	
}
