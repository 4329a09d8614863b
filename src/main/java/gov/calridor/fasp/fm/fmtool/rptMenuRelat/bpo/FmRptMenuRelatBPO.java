/*
 * Service facade implementing IRptMenuRelatBPO; each method hands its arguments unchanged to an
 * injected FmRptMenuRelatBO, which in turn delegates to the DAO.
 */
package gov.calridor.fasp.fm.fmtool.rptMenuRelat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.rptMenuRelat.bo.FmRptMenuRelatBO;

import java.util.List;

public class FmRptMenuRelatBPO implements IRptMenuRelatBPO {

	/**
	 * Must be injected via the setter before any call, because no method checks it for null.
	 */
	FmRptMenuRelatBO theFmRptMenuRelatBO;

	public void createData(List ArptRelatList) throws AppException {		
		theFmRptMenuRelatBO.createData(ArptRelatList);		
	}
    
    public void updateData(List ArptRelatList) throws AppException {		
    	theFmRptMenuRelatBO.updateData(ArptRelatList);		
	}
	
	public void deleteData(List ArptRelatList) throws AppException {		
		theFmRptMenuRelatBO.deleteData(ArptRelatList);		
	}
    
    public List findAll() throws AppException {		
		return theFmRptMenuRelatBO.findAll();		
	}
    
    /**
     * The id passes through untouched; all filtering happens in the DAO's HQL.
     */
    public List findByAcctSysType(int AacctSysTypeID) throws AppException {		
		return theFmRptMenuRelatBO.findByAcctSysType(AacctSysTypeID);		
	}
	
	public void setTheFmRptMenuRelatBO(FmRptMenuRelatBO theFmRptMenuRelatBO) {
		this.theFmRptMenuRelatBO = theFmRptMenuRelatBO;
	}
}
