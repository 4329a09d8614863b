/*
 * Data access contract used by BussTypeTypeBO, with the same six methods as IBussTypeDAO; its
 * lists are tested for emptiness.
 */
package gov.calridor.fasp.fm.base.busstype.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBussTypeTypeDAO {
	public void createDate(List AbussTypeTypeDataList) throws AppException;
	public void updateData(List AbussTypeTypeDataList) throws AppException;
	public void deleteData(List AbussTypeTypeDataList) throws AppException;
	public List findAll() throws AppException;
	public List findBussTypeById(int id) throws AppException;
	public List ifBsTypeIdIsUsed(int bstypeid) throws AppException;
}
