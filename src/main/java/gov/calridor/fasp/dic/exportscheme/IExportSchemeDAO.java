/*
 * Storage contract for export schemes. Bulk methods take and return raw lists of ExportSchemeDTO.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IExportSchemeDAO {
	//新增导出方案 
	 public List createExportScheme(List schemes) throws AppException;
	    //更新指定的导出方案
	    public List updateExportScheme(List schemes) throws AppException;
	    //删除指定的导出方案
	    public List deleteExportScheme(List schemes) throws AppException;
	    //查询所有的导出方案
	    public List findAllExportScheme() throws AppException;

	    /**
	     * The shown implementation throws AppException when no scheme has the ID.
	     */
	    public ExportSchemeDTO findExportSchemeByID(int schemeID)throws AppException;

}
