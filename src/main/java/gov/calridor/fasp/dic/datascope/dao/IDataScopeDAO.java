/*
 * Persistence contract for external-system data scopes, implemented by DataScopeDAO. There,
 * lookups return null when nothing matches, and updateDataScope throws AppException while another
 * update holds the system's edit flag.
 */
package gov.calridor.fasp.dic.datascope.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;

import java.util.List;

public interface IDataScopeDAO {
    public void updateDataScope(ExternalSystemDTO externalSystem) throws AppException;

    public void deleteDataScopeElement(DataScopeElementDTO dataScopeElement);

    public ExternalSystemDTO findDataScopeBySysId(int sysId);

    public ExternalSystemDTO findMainSysDataScope();

    public List findAllDataScope();

    public DataScopeElementDTO findDataScopeElementByCode(String elementCode);
    public void evictObject( Object obj );

}
