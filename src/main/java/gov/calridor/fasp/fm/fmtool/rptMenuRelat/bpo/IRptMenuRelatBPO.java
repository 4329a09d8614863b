/*
 * Service contract for maintaining report-menu relation rows: bulk save, bulk update, bulk delete
 * by item id, full listing, and listing by account system type.
 */
package gov.calridor.fasp.fm.fmtool.rptMenuRelat.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 报表与会计系统、菜单关联表
 */
public interface IRptMenuRelatBPO {	
	void createData(List ArptRelatList) throws AppException;	
	void updateData(List ArptRelatList) throws AppException;
	void deleteData(List ArptRelatList) throws AppException;
	List findAll() throws AppException;
	List findByAcctSysType(int AacctSysTypeID) throws AppException;
}
