package gov.calridor.fasp.client.system.importmod.format.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.bo.ImportFormatItemBO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;

/**
 * 导入格式明细BPO实现.
 *
 */
public class ImportFormatItemBPO implements IImportFormatItemBPO {

	 /** 导入格式明细BO变量名 */ 
    private gov.calridor.fasp.client.system.importmod.format.bo.ImportFormatItemBO importFormatItemBO;

    /**
     * 通过Spring注入导入格式明细BO对象
     * @param importFormatItemBO 需要注入的导入格式明细BO
     */
    public void setImportFormatItemBO(
            ImportFormatItemBO importFormatItemBO) {
        this.importFormatItemBO = importFormatItemBO;
    }
    
	/**
	 * 根据导入格式查询导入格式明细对象集合
	 * 
	 * @param importformat 导入格式
	 * @return 导入格式明细对象集合
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatItemBPO#findImportFormatItemByFormat(gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO)
	 */
	@Override
	public List findImportFormatItemByFormat(ImportFormatDTO importformat) throws AppException {
		return importFormatItemBO.findImportFormatItemByFormat(importformat);
	}
		
	/**
	 * 创建导入格式明细
	 * @param importformatitems 导入格式明细集合
	 * @return 导入格式明细集合
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatItemBPO#createImportFormatItems(java.util.List)
	 */
	@Override
	public List createImportFormatItems(List importformatitems) throws AppException {
		return importFormatItemBO.createImportFormatItems(importformatitems);
	}
	
	/**
	 * 删除导入格式明细
	 * @param importformatitems 导入格式明细集合
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatItemBPO#deleteImportFormatItems(java.util.List)
	 */	
	@Override
	public void deleteImportFormatItems(List importformatitems) throws AppException {
		importFormatItemBO.deleteImportFormatItems(importformatitems);
	}
		
	/**
	 * 修改导入格式明细，通过创建明细完成
	 * @param importformatitems 导入格式明细集合
	 * @return 导入格式明细集合
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatItemBPO#updateImportFormatItems(java.util.List)
	 */	
	@Override
	public List updateImportFormatItems(List importformatitems) throws AppException {
		return importFormatItemBO.createImportFormatItems(importformatitems);
	}	
}
