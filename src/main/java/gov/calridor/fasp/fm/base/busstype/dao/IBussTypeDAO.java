/*
 * Data access contract used by BussTypeBO: batch writes, a full listing, a lookup by id and a
 * lookup of feedback records by type id.
 */
package gov.calridor.fasp.fm.base.busstype.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBussTypeDAO {
	public void createDate(List AbussTypeDataList) throws AppException;
	public void updateData(List AbussTypeList) throws AppException;
	public void deleteData(List AbussTypeList) throws AppException;
	public List findAll() throws AppException;
	public List findBussTypeById(int id) throws AppException;
	public List ifBsTypeIdIsUsed(int bstypeid) throws AppException;
}
