/*
 * The same four batch operations as IBussTypeBPO; BussTypeTypeBPO implements both with one set of
 * methods.
 */
package gov.calridor.fasp.fm.base.busstype.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBussTypeTypeBPO {
	public void createDate(List AbussTypeDataList) throws AppException;
	public void updateData(List AbussTypeList) throws AppException;
	public void deleteData(List AbussTypeList) throws AppException;
	public List findAll() throws AppException;
}
