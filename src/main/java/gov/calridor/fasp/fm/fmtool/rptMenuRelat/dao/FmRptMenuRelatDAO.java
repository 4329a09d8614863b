/*
 * Stores, removes and queries FmRptMenuRelatDTO rows. Create and update both pass the whole list
 * to the same saveAll call, so that method decides whether each row is inserted or updated. Delete
 * runs one HQL delete per list element, keyed on the element's itemid.
 */
package gov.calridor.fasp.fm.fmtool.rptMenuRelat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.rptMenuRelat.dto.FmRptMenuRelatDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

/**
 * 报表与会计系统、菜单关联表
 */
public class FmRptMenuRelatDAO extends CommonHibernateDAOSupport implements IFmRptMenuRelatDAO {
	
	//初始化数据
	public void createData(List ArptRelatList) throws AppException{
		super.saveAll(ArptRelatList);
	}
	
	public void updateData(List ArptRelatList) throws AppException{
		super.saveAll(ArptRelatList);
	}
	
	/**
	 * Every element must be a FmRptMenuRelatDTO, or the cast throws a ClassCastException; each
	 * element issues its own delete statement.
	 */
	public void deleteData(List ArptRelatList) throws AppException{
		for(Iterator it = ArptRelatList.iterator(); it.hasNext();){
			FmRptMenuRelatDTO detail = (FmRptMenuRelatDTO)it.next();
			super.delete("from FmRptMenuRelatDTO t where t.itemid = "+detail.getItemid());
		}
	}
	
	//查询数据
	public List findAll() throws AppException{
		return super.find("from FmRptMenuRelatDTO");
	}
	
	public List findByAcctSysType(int AacctSysTypeID) throws AppException{
		// Rows with a null sysaccttypecode match every account system type, so they are returned
		// together with the rows whose code equals the given id.
		return super.find("from FmRptMenuRelatDTO t where t.sysaccttypecode is null or t.sysaccttypecode = " + AacctSysTypeID);
	}
}
