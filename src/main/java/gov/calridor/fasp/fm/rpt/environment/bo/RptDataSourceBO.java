/*
 * Report data-source records are created, updated and deleted in bulk by passing each list element
 * to the injected DAO in turn, while data-source and driver lookups pass straight through to the
 * same DAO. Callable-statement strings for the pkg_coa procedure are also built here and run
 * through the DAO. The DAO must be set through the setter before any other method is called.
 */
package gov.calridor.fasp.fm.rpt.environment.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.dao.IRptDataSourceDAO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;

import java.util.Iterator;
import java.util.List;

public class RptDataSourceBO {
    IRptDataSourceDAO rptDataSourceDAO;
    public void setRptDataSourceDAO(IRptDataSourceDAO rptDataSourceDAO) {
        this.rptDataSourceDAO = rptDataSourceDAO;
    }

    /**
     * Each element must be an RptDataSourceDTO or the cast fails; a DAO exception stops the loop,
     * and items earlier in the list have already been handed on.
     */
    public void createDataSources(List sourceList) throws AppException {
        Iterator itm = sourceList.iterator();
        while (itm.hasNext()) {
            RptDataSourceDTO rptDataSource = (RptDataSourceDTO) itm.next();
            rptDataSourceDAO.createDataSource(rptDataSource);
        }
    }

    public void updateDataSources(List sourceList) throws AppException {
        Iterator itm = sourceList.iterator();
        while (itm.hasNext()) {
            RptDataSourceDTO rptDataSource = (RptDataSourceDTO) itm.next();
            rptDataSourceDAO.updateDataSource(rptDataSource);
        }
    }

    public void deleteDataSources(List sourceList) throws AppException {
        Iterator itm = sourceList.iterator();
        while (itm.hasNext()) {
            RptDataSourceDTO rptDataSource = (RptDataSourceDTO) itm.next();
            rptDataSourceDAO.deleteDataSource(rptDataSource);
        }
    }

    public List findAllDataSource() throws AppException {
        return rptDataSourceDAO.findAllDataSource();
    }

    public RptDataSourceDTO findDataSourceById(Integer dataSourceId) throws AppException {
        return rptDataSourceDAO.findDataSourceById(dataSourceId);
    }

    public RptDBDriverDTO findDBDriverByDataSourceTypeId(Integer dataSourceTypeId) throws AppException {
        return rptDataSourceDAO.findDBDriverByDataSourceTypeId(dataSourceTypeId);
    }

    public List findAllDBDrivers() throws AppException {
        return rptDataSourceDAO.findAllDBDrivers();
    }

    /**
     * One call with arguments (0, iFlexId, 0, 0) is always issued; a second call with (0, iFlexId,
     * 5, 0) follows only when iBound is 1. For iFlexId 7 and iBound 1 the strings are "{ call
     * pkg_coa.CREATEFLEXIRECORDBYACC (0, 7, 0, 0 )}" and then the same with 5 in third place.
     * iBound must not be null, because intValue is called on it.
     */
    public void createCoaData(Integer iFlexId, Integer iBound) throws AppException{
        StringBuffer sSql2 = new StringBuffer("{ call pkg_coa.CREATEFLEXIRECORDBYACC (0, ");
        sSql2.append(iFlexId);
        sSql2.append(", 0, 0 )}");
        rptDataSourceDAO.callCoaPackage(sSql2.toString());

        StringBuffer sSql = new StringBuffer("{ call pkg_coa.CREATEFLEXIRECORDBYACC (0, ");
        sSql.append(iFlexId);
        if (iBound.intValue() == 1) {
            sSql.append(", 5, 0 )}");
            rptDataSourceDAO.callCoaPackage(sSql.toString());
        }
    }

}
