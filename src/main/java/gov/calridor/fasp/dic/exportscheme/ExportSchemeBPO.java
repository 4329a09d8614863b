/*
 * Service entry point for export schemes. Each call is passed straight to the injected
 * ExportSchemeBO.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.List;

public class ExportSchemeBPO extends CommonBPO implements IExportSchemeService{
	/**
	 * Must be injected through setExportSchemeBO before use, because the empty constructor leaves
	 * it null.
	 */
	private ExportSchemeBO exportSchemeBO;
	
	public ExportSchemeBPO(){
		
	}
	
	
	 public ExportSchemeBO getExportSchemeBO()
	    {
	        return exportSchemeBO;
	    }

	    public void setExportSchemeBO(ExportSchemeBO exportSchemeBO)
	    {
	        this.exportSchemeBO = exportSchemeBO;
	    }

	    //新增导出方案 
	    public List createExportScheme(List schemes) throws AppException
	    {   return exportSchemeBO.createExportScheme(schemes);            
	    }
	    //删除时候选方案
	    public List deleteExportScheme(List schemes) throws AppException
	    {
	        exportSchemeBO.deleteExportScheme(schemes);
	        // Drops the BO's result and always returns null.
	        return null;
	    }
	    //查找所有的导出方案
	    public List findAllExportScheme() throws AppException
	    {
	        return exportSchemeBO.findAllExportScheme();
	    }
}
