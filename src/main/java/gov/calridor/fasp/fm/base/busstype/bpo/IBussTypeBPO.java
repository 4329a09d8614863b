/*
 * Service contract for batch create, update and delete and a full listing of business type
 * records.
 */
package gov.calridor.fasp.fm.base.busstype.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBussTypeBPO {
	void createDate(List AbussTypeDataList) throws AppException;
	void updateData(List AbussTypeList) throws AppException;
	void deleteData(List AbussTypeList) throws AppException;
	List findAll() throws AppException;
}
