/*
 * Business layer for report-to-menu relation rows, forwarding every create, update, delete and
 * query unchanged to FmRptMenuRelatDAO.
 */
package gov.calridor.fasp.fm.fmtool.rptMenuRelat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.rptMenuRelat.dao.FmRptMenuRelatDAO;

import java.util.List;

/**
 * 报表与会计系统、菜单关联表
 */
public class FmRptMenuRelatBO {
	/**
	 * Set through setTheFmRptMenuRelatDAO and never checked, so every method throws
	 * NullPointerException if it was not injected first.
	 */
	FmRptMenuRelatDAO theFmRptMenuRelatDAO;
	
    public void createData(List ArptRelatList) throws AppException {		
		theFmRptMenuRelatDAO.createData(ArptRelatList);		
	}
    
    /**
     * Reaches the same saveAll call as createData, so updating and creating behave identically at
     * the DAO.
     */
    public void updateData(List ArptRelatList) throws AppException {		
    	theFmRptMenuRelatDAO.updateData(ArptRelatList);		
	}
    
    public void deleteData(List ArptRelatList) throws AppException {		
    	theFmRptMenuRelatDAO.deleteData(ArptRelatList);		
	}
    
    public List findAll() throws AppException {		
		return theFmRptMenuRelatDAO.findAll();		
	}
    
    public List findByAcctSysType(int AacctSysTypeID) throws AppException {		
		return theFmRptMenuRelatDAO.findByAcctSysType(AacctSysTypeID);		
	}

	public void setTheFmRptMenuRelatDAO(FmRptMenuRelatDAO theFmRptMenuRelatDAO) {
		this.theFmRptMenuRelatDAO = theFmRptMenuRelatDAO;
	}
}
