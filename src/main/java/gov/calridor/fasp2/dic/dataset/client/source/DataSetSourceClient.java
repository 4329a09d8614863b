/*
 * Passes each data set source operation, including the three getDataSetRanges overloads, to an
 * IDataSetSourceService delegate set through the setter, returning its result unchanged. Until the
 * setter has run the field is null and any call fails with NullPointerException. Nothing is
 * cached, validated or caught here.
 */
package gov.calridor.fasp2.dic.dataset.client.source;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

/**
 * 数据集来源服务客户端
 * 
 */

public class DataSetSourceClient implements IDataSetSourceService {
	/**
	 * The delegate shared by every method of this client; the setter overwrites it without
	 * checking for null.
	 */
	private IDataSetSourceService dataSetSourceService;
	
	public void setDataSetSourceService(IDataSetSourceService dataSetSourceService) {
		this.dataSetSourceService = dataSetSourceService;
	}

	@Override
	public boolean addDataSetSource(DataSetSourceDTO dto) throws DataSetAppException, AppException {
		return dataSetSourceService.addDataSetSource(dto);
	}

	@Override
	public boolean editDataSetSource(DataSetSourceDTO dto) throws DataSetAppException, AppException {
		return dataSetSourceService.editDataSetSource(dto);
	}

	/**
	 * Forwards the GUID and the DicEnum status; this client neither checks the value nor reads the
	 * current state.
	 */
	@Override
	public boolean setDataSetSource(String dsSourceGuid, DicEnum status) throws DataSetAppException, AppException {
		return dataSetSourceService.setDataSetSource(dsSourceGuid, status);
	}

	@Override
	public boolean deleteDataSetSource(String dsSourceGuid) throws DataSetAppException, AppException {
		return dataSetSourceService.deleteDataSetSource(dsSourceGuid);
	}

	@Override
	public DataSetSourceDTO getDataSetSourceByGuid(String dsSourceGuid) throws DataSetAppException, AppException {
		return dataSetSourceService.getDataSetSourceByGuid(dsSourceGuid);
	}

	@Override
	public DataSetSourceDTO getDataSetSourceByElementCode(
			String dsSourceElementCode) throws DataSetAppException, AppException {
		return dataSetSourceService.getDataSetSourceByElementCode(dsSourceElementCode);
	}

	@Override
	public List<DicRangeDTO> getDataSetRanges(String dsGuid)
			throws DataSetAppException, AppException {
		return dataSetSourceService.getDataSetRanges(dsGuid);
	}

	/**
	 * Overload selected by an int source type plus two strings rather than a data set GUID; it
	 * declares only AppException, so DataSetAppException is not part of its contract here.
	 */
	@Override
	public List<DicRangeDTO> getDataSetRanges(int sourcetype, String showstruct,
			String datasource) throws AppException {
		return dataSetSourceService.getDataSetRanges(sourcetype, showstruct, datasource);
	}

	@Override
	public List<DataSetSourceDTO> getAllDataSetSource() throws AppException {
		return dataSetSourceService.getAllDataSetSource();
	}

	/**
	 * whereSql travels as an unaltered string alongside the data set GUID.
	 */
	@Override
	public List<DicRangeDTO> getDataSetRangesByWhereSql(String dsGuid,
			String whereSql) throws DataSetAppException, AppException {
		return dataSetSourceService.getDataSetRangesByWhereSql(dsGuid, whereSql);
	}

	/**
	 * Same as the three-argument overload with an extra appid string, forwarded as the fourth
	 * argument to the delegate's four-argument overload.
	 */
	@Override
	public List<DicRangeDTO> getDataSetRanges(int sourcetype, String showstruct,
			String datasource, String appid) throws AppException {
		return dataSetSourceService.getDataSetRanges(sourcetype, showstruct, datasource, appid);
	}
}
