package gov.calridor.fasp.fm.fmtool.rptMenuRelat.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFmRptMenuRelatDAO {

	/**
	 * 初始化数据
	 * 
	 * @param ArptRelatList
	 * @return void
	 */
	void createData(List ArptRelatList) throws AppException;

	/**
	 * 修改数据
	 * 
	 * @param ArptRelatList
	 * @return void
	 */
	void updateData(List ArptRelatList) throws AppException;

	/**
	 * 删除数据
	 * 
	 * @param ArptRelatList
	 * @return void
	 */
	void deleteData(List ArptRelatList) throws AppException;
	
	/**
	 * 查找所有数据
	 * 
	 * @return List
	 */
	List findAll() throws AppException;
	
	/**
	 * 根据会计主体id查找数据
	 * 
	 * @param AacctSysTypeID
	 * @return List
	 */
	List findByAcctSysType(int AacctSysTypeID) throws AppException;

}
