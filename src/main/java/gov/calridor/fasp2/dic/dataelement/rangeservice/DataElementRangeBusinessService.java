/*
 * Forwards each IDataElementRangeService call, with the same arguments, to an injected
 * IDataElementRangeDBService and returns its result unchanged. The delegate stays null until
 * setIdataElementRangeDBService is called. DataElementRangePlatformService implements both
 * interfaces, so it can serve as that delegate.
 */
package gov.calridor.fasp2.dic.dataelement.rangeservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

public class DataElementRangeBusinessService implements IDataElementRangeService{
	/**
	 * Every method dereferences this field, so it must be injected before any range call is made.
	 */
	private IDataElementRangeDBService idataElementRangeDBService;

	@Override
	public boolean addRanges(String elementcode, List<DataElementRangeDTO> dtos) throws DataElementAppException,AppException {
		return idataElementRangeDBService.addRanges(elementcode, dtos);
	}

	@Override
	public boolean deleteRanges(String elementcode, List<DataElementRangeDTO> dtos) throws DataElementAppException, AppException {
		return idataElementRangeDBService.deleteRanges(elementcode, dtos);
	}

	@Override
	public boolean editRanges(String elementcode, List<DataElementRangeDTO> dtos) throws DataElementAppException, AppException {
		return idataElementRangeDBService.editRanges(elementcode, dtos);
	}

	/**
	 * 设置 数据元值域 状态
	 */
	@Override
	public boolean setRangeStatus(String deguid, String derguid, DicEnum status) throws DataElementAppException, AppException {
		return idataElementRangeDBService.setRangeStatus(deguid, derguid, status);
	}
	
	public IDataElementRangeDBService getIdataElementRangeDBService() {
		return idataElementRangeDBService;
	}

	public void setIdataElementRangeDBService(IDataElementRangeDBService idataElementRangeDBService) {
		this.idataElementRangeDBService = idataElementRangeDBService;
	}
}
