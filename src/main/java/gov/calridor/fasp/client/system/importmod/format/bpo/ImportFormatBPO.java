package gov.calridor.fasp.client.system.importmod.format.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.bo.ImportFormatBO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;
import java.util.Map;

/**
 * 导入格式BPO实现.
 *
 */
public class ImportFormatBPO implements IImportFormatBPO {

	 /** 导入格式BO变量名 */ 
    private gov.calridor.fasp.client.system.importmod.format.bo.ImportFormatBO importFormatBO;

    /**
     * 通过Spring注入导入格式BO对象
     * @param importFormatBO 需要注入的导入格式BO
     */
    public void setImportFormatBO(
            ImportFormatBO importFormatBO) {
        this.importFormatBO = importFormatBO;
    }
    
	/**
	 * 查询凭证类型
	 * @return 凭证类型
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO#findVchTypeList()
	 */
    @Override
    public List findVchTypeList() throws AppException {
    	return importFormatBO.findVchTypeList();
    }
    
    @Override
    public List findColumnsByTableCode(ImportFormatDTO importFormat) throws AppException {
    	return importFormatBO.findColumnsByTableCode(importFormat);
    }

    /**
	 * 查询导入格式对象集合
	 * 
	 * @return 导入格式对象集合
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO#findImportFormats()
	 */
	@Override
	public List findImportFormats() throws AppException {
		return importFormatBO.findImportFormats();
	}
	
	/**
	 * 创建导入格式
	 * @param importformats 导入格式集合
	 * @return 导入格式集合
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO#createImportFormat(java.util.List)
	 */
	@Override
	public List createImportFormat(List importformats) throws AppException {
		return importFormatBO.createImportFormat(importformats);
	}			
	
	/**
	 * 删除导入格式
	 * @param importformats 导入格式集合
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO#deleteImportFormat(java.util.List)
	 */	
	@Override
	public void deleteImportFormat(List importformats) throws AppException {
		importFormatBO.deleteImportFormat(importformats);
	}
	
	/**
	 * 修改导入格式
	 * @param importformats 导入格式集合
	 * @return 导入格式集合
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO#updateImportFormat(java.util.List)
	 */	
	@Override
	public List updateImportFormat(List importformats) throws AppException {
		return importFormatBO.updateImportFormat(importformats);
	}
	
	/**
	 * 按主键查询导入格式
	 * @param billid 导入格式主键
	 * @return 导入格式
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO#findImportFormatByPK(long)
	 */	
	@Override
	public ImportFormatDTO findImportFormatByPK(long billid) throws AppException {
		return importFormatBO.findImportFormatByPK(billid);
	}
	
	/**
	 * 按凭证类型和导入标志来查询导入格式
	 * @param vchtypeid 凭证类型
	 * @param importflag 导入标志
	 * @return 导入格式
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO#findImportFormatByVchTypeID(int, java.lang.String)
	 */	
	@Override
	public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid, String importflag) throws AppException  {
		return importFormatBO.findImportFormatByVchTypeID(vchtypeid, importflag);
	}
	
	@Override
	public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid) throws AppException  {
		return importFormatBO.findImportFormatByVchTypeID(vchtypeid, null);
	}	
	
	/**
	 * 查询导入格式
	 * @param importformat 查询条件，页面通过导入格式形式查询条件传入
	 * @return 查询结果
	 * @throws AppException 底层失败时抛出
	 * @see gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO#findImportFormat(gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO)
	 */	
	@Override
	public Map findImportFormat(ImportFormatDTO importformat) throws AppException {
		return importFormatBO.findImportFormat(importformat);
	}

	@Override
	public List findAllOperationTable() throws AppException {
		return importFormatBO.findAllOperationTable();
	}

}
