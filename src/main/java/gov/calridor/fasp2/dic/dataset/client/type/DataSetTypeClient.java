/*
 * Implements the data-set-type service by forwarding both queries, unchanged, to another
 * implementation of the same interface held in a field; that delegate must be injected through the
 * setter before any query is made.
 */
package gov.calridor.fasp2.dic.dataset.client.type;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dic.dataset.typeservice.IDataSetTypeService;

import java.util.List;

public class DataSetTypeClient implements IDataSetTypeService{
	/**
	 * Delegate that receives every call; it stays null until setDataSetTypeService runs.
	 */
	private IDataSetTypeService dataSetTypeService;

	public IDataSetTypeService getDataSetTypeService() {
		return dataSetTypeService;
	}

	public void setDataSetTypeService(IDataSetTypeService dataSetTypeService) {
		this.dataSetTypeService = dataSetTypeService;
	}

	public List<DataSetTypeDTO> getAllDataSetTypes()
			throws DataSetAppException, AppException {
		return dataSetTypeService.getAllDataSetTypes();
	}

	public List<DataSetDTO> getDataSetsByDsTypeGuid(String dsTypeGuid)
			throws DataSetAppException, AppException {
		return dataSetTypeService.getDataSetsByDsTypeGuid(dsTypeGuid);
	}
	
	
}
