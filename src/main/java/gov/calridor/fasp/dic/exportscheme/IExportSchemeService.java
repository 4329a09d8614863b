/*
 * Service contract for export schemes that clients call. ExportSchemeBPO implements it by
 * delegating to ExportSchemeBO.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IExportSchemeService {

	//查询所有的导出方案
    public List findAllExportScheme() throws AppException;
    //新增导出方案 
    public List createExportScheme(List schemes) throws AppException;
    //删除时候选方案
    public List deleteExportScheme(List schemes) throws AppException;
}
