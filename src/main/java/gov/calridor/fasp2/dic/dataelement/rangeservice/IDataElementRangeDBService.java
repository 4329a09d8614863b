/*
 * Declares the four storage-side range operations. DataElementRangePlatformService implements
 * them, and DataElementRangeBusinessService forwards each of its calls to an instance of this
 * type. add, edit and delete name the element by code, while setRangeStatus takes an element guid
 * and a range guid.
 */
package gov.calridor.fasp2.dic.dataelement.rangeservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

public interface IDataElementRangeDBService {

	public boolean addRanges(String elementcode,List<DataElementRangeDTO> dtos) throws DataElementAppException, AppException;

	public boolean editRanges(String elementcode,List<DataElementRangeDTO> dtos) throws DataElementAppException, AppException;

	public boolean setRangeStatus(String deguid, String derguid, DicEnum status) throws DataElementAppException, AppException;

	public boolean deleteRanges(String elementcode,List<DataElementRangeDTO> dtos) throws DataElementAppException, AppException;

	
}
