/*
 * Acts as a pass-through implementation of the data-set view service: each method hands its
 * arguments, unchanged, to an injected delegate of the same interface and returns that delegate's
 * result or lets its exceptions propagate. The delegate has to be set through
 * setDataSetViewService before any other call, since no method checks it for null. Views and their
 * logic rows are addressed either by GUID or by element code, and the create, edit, status and
 * delete methods report their outcome as the delegate's boolean.
 */
package gov.calridor.fasp2.dic.dataset.client.view;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.dataset.viewservice.IDataSetViewService;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

public class DataSetViewClient implements IDataSetViewService{

	/**
	 * The only delegate; it can be written through the setter but no getter is provided.
	 */
	private IDataSetViewService dataSetViewService;
	
	public void setDataSetViewService(IDataSetViewService dataSetViewService) {
		this.dataSetViewService = dataSetViewService;
	}

	public boolean addDataSetView(DataSetViewDTO dto)
			throws DataSetAppException, AppException {
		return dataSetViewService.addDataSetView(dto);
	}

	/**
	 * Forwards the parent view GUID together with the whole list of logic rows in one call.
	 */
	public boolean addDataSetViewLogic(String viewGuid,
			List<DataSetViewLogicDTO> dtos) throws DataSetAppException,
			AppException {
		return dataSetViewService.addDataSetViewLogic(viewGuid, dtos);
	}

	public boolean editDataSetView(DataSetViewDTO dto)
			throws DataSetAppException, AppException {
		return dataSetViewService.editDataSetView(dto);
	}

	public boolean setDataSetView(String dsViewGuid, DicEnum status)
			throws DataSetAppException, AppException {
		return dataSetViewService.setDataSetView(dsViewGuid, status);
	}

	public boolean editDataSetViewLogic(DataSetViewLogicDTO dto)
			throws DataSetAppException, AppException {
		return dataSetViewService.editDataSetViewLogic(dto);
	}

	public boolean deleteDataSetView(String dsViewGuid)
			throws DataSetAppException, AppException {
		return dataSetViewService.deleteDataSetView(dsViewGuid);
	}

	/**
	 * The capitalised name matches the interface method it implements, so renaming it here alone
	 * would stop the class compiling.
	 */
	public boolean DeleteDataSetViewLogic(String dsViewLogicGuid)
			throws DataSetAppException, AppException {
		return dataSetViewService.DeleteDataSetViewLogic(dsViewLogicGuid);
	}
	
	/**
	 * Takes a view GUID, where DeleteDataSetViewLogic takes a single logic-row GUID.
	 */
	public boolean deleteDataSetViewLogicByDSVGuid(String dsvGuid)throws DataSetAppException, AppException {
		return dataSetViewService.deleteDataSetViewLogicByDSVGuid(dsvGuid);
	}

	public DataSetViewDTO getDataSetViewByGuid(String dsViewGuid)
			throws DataSetAppException, AppException {
		return dataSetViewService.getDataSetViewByGuid(dsViewGuid);
	}

	public DataSetViewDTO getDataSetViewByElementCode(String dsViewElementCode)
			throws DataSetAppException, AppException {
		
		return dataSetViewService.getDataSetViewByElementCode(dsViewElementCode);
	}

	public List<DataSetViewDTO> getDataSetViewsByDataSetGuid(String dsGuid)
			throws DataSetAppException, AppException {
		return dataSetViewService.getDataSetViewsByDataSetGuid(dsGuid);
	}
	
	public List<DataSetViewDTO> getDataSetViewsByDataSetElementcode(String dsElementcode)
			throws DataSetAppException, AppException {
		return dataSetViewService.getDataSetViewsByDataSetElementcode(dsElementcode);
	}

	public List<DataSetViewLogicDTO> getDsViewLogicsByDsViewGuid(
			String dsViewGuid) throws DataSetAppException, AppException {
		return dataSetViewService.getDsViewLogicsByDsViewGuid(dsViewGuid);
	}

	public DataSetViewLogicDTO getDataSetViewLogicByGuid(
			String dsViewLogicGuid) throws DataSetAppException, AppException {
		return dataSetViewService.getDataSetViewLogicByGuid(dsViewLogicGuid);
	}

	/**
	 * The whereSql string is forwarded verbatim alongside the view element code; nothing at this
	 * layer escapes or validates it.
	 */
	public List<DataSetRangeDTO> getDataSetViewRangesByWhereSql(String dsViewElementCode,
			String whereSql) throws DataSetAppException, AppException {
		return dataSetViewService.getDataSetViewRangesByWhereSql(dsViewElementCode, whereSql);
	}

	
}
