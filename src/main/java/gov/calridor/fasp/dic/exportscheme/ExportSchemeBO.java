/*
 * Saves and deletes export schemes through the DAO. Creating a list first deletes the stored copy
 * of every scheme that already has a nonzero ID, resets those IDs to 0, and then saves the whole
 * list as new schemes. Before any list reaches the DAO for saving or deleting, setupSchemes points
 * each filter back at its owning scheme.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ExportSchemeBO
{
    /**
     * Set by the container through the setter; every method fails with NullPointerException if it
     * was never set.
     */
    private IExportSchemeDAO exportSchemeDAO;

    //查找所有的导出方案
    public List findAllExportScheme() throws AppException
    {
        return exportSchemeDAO.findAllExportScheme();
    }
    //新增导出方案     
    public List createExportScheme(List schemes) throws AppException
    {
        List delList = new ArrayList();;
        ExportSchemeDTO delSchemeDTO;
        Iterator ir = schemes.iterator();
        //已存在的方案先删除，再作为新方案保存
        while(ir.hasNext()){
        	// For example, with input schemes 5 and 0, scheme 5 is loaded and queued for deletion
        	// and its input copy gets ID 0. Then both are saved as new rows.
        	ExportSchemeDTO schemeDTO = (ExportSchemeDTO)ir.next();
        	int schemeID = schemeDTO.getSchemeid();
        	if(schemeID!=0){
        		// With the ExportSchemeDAO shown, an unknown ID throws AppException instead of
        		// returning null, which stops the whole create.
        		delSchemeDTO = exportSchemeDAO.findExportSchemeByID(schemeID);
        		if (delSchemeDTO!=null) {
        			delList.add(delSchemeDTO);
				}
        		schemeDTO.setSchemeid(0);
        	}
        }
        // Deleting must come before saving so the old rows are gone before their replacements are
        // written.
        if(delList.size()>0)
        	this.deleteExportScheme(delList);
        exportSchemeDAO.createExportScheme(setupSchemes(schemes));
        // The caller always gets null, not the saved list.
        return null;
    }
    
    
    
    //为每个过滤条件设置所属的导出方案
    private List setupSchemes(List schemes){
    	ExportSchemeDTO schemeDTO;
    	Set filters;
    	ExportSchemeFilterDTO filterDTO;
    	Iterator ir = schemes.iterator();
        while(ir.hasNext()){
        	schemeDTO = (ExportSchemeDTO)ir.next();
        	filters = schemeDTO.getFilters();
        	if(filters==null||filters.size()<=0)
        		continue;
        	Iterator irfilter = filters.iterator();
        	while(irfilter.hasNext()){
        		filterDTO = (ExportSchemeFilterDTO)irfilter.next();
        		filterDTO.setExportscheme(schemeDTO);
        	}
        }
    	
    	return schemes;
    }
    
    
    
    //删除时候选方案
    public List deleteExportScheme(List schemes) throws AppException
    {
        // Filters are linked back to their schemes here too, so the DAO gets the same shape of
        // list as on create.
        return exportSchemeDAO.deleteExportScheme(setupSchemes(schemes));
    }
    
	public IExportSchemeDAO getExportSchemeDAO() {
		return exportSchemeDAO;
	}
	public void setExportSchemeDAO(IExportSchemeDAO exportSchemeDAO) {
		this.exportSchemeDAO = exportSchemeDAO;
	}
}
