/*
 * Contract for reading data-element categories and for listing the data elements filed under a
 * category at a given version.
 */
package gov.calridor.fasp2.dicnorm.dataelement.typeservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementTypeDTO;

import java.util.List;

public interface IDataElementTypeService{

	public List<DataElementTypeDTO> getAllDataElementType() throws DataElementAppException, AppException;
	
	public DataElementTypeDTO getDataElementTypeByGuid(String guid) throws DataElementAppException, AppException;
	
	/**
	 * The implementation includes the requested category's direct sub-categories in the result.
	 */
	public List<DataElementDTO> getDataElementsByDeTypeGuid(String deTypeGuid, String version) throws DataElementAppException, AppException;

}
