/*
 * Hibernate-backed store for export schemes. Bulk save, delete and update go through the inherited
 * list helpers, and each one returns the list it was given.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class ExportSchemeDAO extends CommonHibernateDAOSupport implements IExportSchemeDAO
{
	//新增导出方案 
	 public List createExportScheme(List schemes) throws AppException
	    {
	        saveAll(schemes);    
	        return schemes;
	    }
	 //删除时候选方案
	    public List deleteExportScheme(List schemes) throws AppException
	    {
	    	deleteAll(schemes);
	        return schemes;
	    }
	//查找所有的导出方案
	    public List findAllExportScheme() throws AppException
	    {   
	    	// The HQL query has no filter or ordering, so it returns every stored scheme.
	    	return super.find("from ExportSchemeDTO");   
	    }
	    //更新指定的导出方案
	    public List updateExportScheme(List schemes) throws AppException
	    {
	    	saveOrUpdateAll(schemes);
	        return schemes;
	    }
	    public ExportSchemeDTO findExportSchemeByID(int schemeID)throws AppException{
	    	// Binds the int ID as an Integer to the named parameter :id.
	    	List l = super.findByNamedParam(
					"from ExportSchemeDTO t where t.schemeid= :id", "id",
					new Integer(schemeID));
			// A null or empty result raises AppException with code "0". It never returns null.
			if(l==null||l.size()==0){
				throw new AppException("0", "找不到指定的导出方案", "");
			}
			// If several rows share the ID, only the first is used.
			return (ExportSchemeDTO)l.get(0);
	    }
	
}
