/*
 * Declares the operations on data elements: versioned lookups of one or many elements, and adding,
 * editing, status changes and deletion. Every method can throw either DataElementAppException or
 * AppException, so callers such as DataElementTypeService must handle both.
 */
package gov.calridor.fasp2.dicnorm.dataelement.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dicnorm.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;

import java.util.List;

public interface IDataElementService {

	public List<DataElementDTO> getAllDataElement(String version) throws DataElementAppException, AppException;

	public List<DataElementDTO> getChildDataElementsByExtendguid(String extendguid, String version) throws DataElementAppException, AppException;

	public DataElementDTO getDataElementByGuid(String guid, String version) throws DataElementAppException, AppException;

	public DataElementDTO getDataElementByName(String Name, String version) throws DataElementAppException, AppException;

	/**
	 * The filter arrives as a ready-made SQL where-clause string together with the version to
	 * query.
	 */
	public List<DataElementDTO> getDataElementsByWhereSql(String whereSql, String version) throws DataElementAppException, AppException;
	
	/**
	 * Two add overloads exist: one takes an explicit version and one takes only the element.
	 */
	public boolean addDataElement(DataElementDTO dataElement) throws DataElementAppException, AppException;
	
	public boolean addDataElement(DataElementDTO dataElement, String version) throws DataElementAppException, AppException;

	public boolean editDataElement(DataElementDTO dataElement) throws DataElementAppException, AppException;

	/**
	 * The new status is passed as a DicEnum value rather than a string.
	 */
	public boolean setDataElementStatus(String guid, DicEnum status) throws DataElementAppException, AppException;

	public boolean deleteDataElement(String guid) throws DataElementAppException, AppException;

	public boolean deleteDataElements(List<String> guids) throws DataElementAppException, AppException;
}
