/*
 * Exposes every IDataSetService operation by handing it to an injected IDataSetService delegate,
 * so data set lookups, range queries, table column edits and status changes all run in that
 * delegate. The setter must be called first: each method reaches the field, so with no delegate
 * any call throws NullPointerException. Results and exceptions come back unchanged, with two
 * departures: getAllDataSet also prints a fixed line to standard output, and getRangesByDsGuid is
 * answered through this class's own getRangesByGuid. No method caches, copies or validates
 * anything, so null or empty arguments reach the delegate as given.
 */
package gov.calridor.fasp2.dic.dataset.client.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.util.List;
import java.util.Map;

/**
 * 
 * 数据集服务客户端
 * 
 */
public class DataSetClient implements IDataSetService {
    /**
     * The single delegate for all calls; replacing it through the setter redirects every later
     * call made on this client.
     */
    private IDataSetService dataSetService;
    
	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}

	@Override
	public DataSetDTO getDataSetByGuid(String guid) throws DataSetAppException, AppException {
		return dataSetService.getDataSetByGuid(guid);
	}

	@Override
	public DataSetDTO getDataSetByElementCode(String elementcode)
			throws DataSetAppException, AppException {
		return dataSetService.getDataSetByElementCode(elementcode);
	}

	@Override
	public List<DicRangeDTO> getRangesByGuid(String dsGuid) throws DataSetAppException, AppException {
		return dataSetService.getRangesByGuid(dsGuid);
	}

	@Override
	public List<DicRangeDTO> getRangesByElementcode(String elementcode) throws DataSetAppException,
			AppException {
		return dataSetService.getRangesByElementcode(elementcode);
	}
	
	/**
	 * The where clause is handed on as a raw string together with the element code; this client
	 * does not inspect or alter the text.
	 */
	@Override
	public List<DicRangeDTO> getRangesByWhereSql(String dsElementCode,String wheresql)
			throws DataSetAppException, AppException {
		return dataSetService.getRangesByWhereSql(dsElementCode,wheresql);
	}


	@Override
	public DicRangeDTO getRangeByGuid(String dsGuid, String dsRangeGuid)
			throws DataSetAppException, AppException {
		return dataSetService.getRangeByGuid(dsGuid, dsRangeGuid);
	}

	@Override
	public DicRangeDTO getRangeByElementcode(String elementcode,
			String dsRangeCode) throws DataSetAppException, AppException {
		return dataSetService.getRangeByElementcode(elementcode, dsRangeCode);
	}

	/**
	 * Takes a map from data set GUID to a list of range GUIDs and returns the delegate's result
	 * map as is; the two sibling methods below take range codes and range names in the same map
	 * shape.
	 */
	@Override
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeGuids(Map<String, List<String>> dsmap)
			throws DataSetAppException, AppException {
		return dataSetService.getRangesByDsGuidAndRangeGuids(dsmap);
	}

	@Override
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeCodes(Map<String, List<String>> dsmap)
			throws DataSetAppException, AppException {
		return dataSetService.getRangesByDsGuidAndRangeCodes(dsmap);
	}

	@Override
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeNames(Map<String, List<String>> dsmap)
			throws DataSetAppException, AppException {
		return dataSetService.getRangesByDsGuidAndRangeNames(dsmap);
	}

	/**
	 * levelno is passed as given; no range check is applied here, so zero or negative levels reach
	 * the delegate.
	 */
	@Override
	public List<DicRangeDTO> getRangesByLevelno(String elementcode, int levelno)
			throws DataSetAppException, AppException {
		return dataSetService.getRangesByLevelno(elementcode, levelno);
	}

	@Override
	public List<DataSetDTO> getPublicDataSets() throws DataSetAppException,
			AppException {
		return dataSetService.getPublicDataSets();
	}

	/**
	 * Declares only AppException, so callers of this client need not catch DataSetAppException for
	 * this call.
	 */
	@Override
	public List<DataSetDTO> getDataSetsByWhereSql(String wheresql)
			throws AppException {
		return dataSetService.getDataSetsByWhereSql(wheresql);
	}

	@Override
	public boolean addDataSet(DataSetDTO dsDto, DicTableDTO dicTableDto) throws DataSetAppException, AppException {
		return dataSetService.addDataSet(dsDto, dicTableDto);
	}

	@Override
	public boolean editDataSet(DataSetDTO dsDto) throws DataSetAppException, AppException {
		return dataSetService.editDataSet(dsDto);
	}

	@Override
	public boolean addDsTableColumn(String dsGuid, DicColumnDTO dicColumnDto) throws DataSetAppException, AppException {
		return dataSetService.addDsTableColumn(dsGuid, dicColumnDto);
	}

	@Override
	public boolean editDsTableColumn(String dsGuid, DicColumnDTO dicColumnDto, DicColumnDTO oldDicColumnDto) 
			throws DataSetAppException, AppException {
		return dataSetService.editDsTableColumn(dsGuid, dicColumnDto, oldDicColumnDto);
	}

	@Override
	public boolean deleteDsTableColumn(String dsGuid, String columnCode) throws DataSetAppException, AppException {
		return dataSetService.deleteDsTableColumn(dsGuid, columnCode);
	}

	@Override
	public boolean setDataSetStatus(String dsGuid, DicEnum status) throws DataSetAppException, AppException {
		return dataSetService.setDataSetStatus(dsGuid, status);
	}

	@Override
	public boolean deleteDataSet(DataSetDTO dto) throws DataSetAppException, AppException {
		return dataSetService.deleteDataSet(dto);
	}

	/**
	 * Overload keyed by a GUID string; the DTO overload above forwards the whole object instead,
	 * and each reaches the delegate's matching overload.
	 */
	@Override
	public boolean deleteDataSet(String dsGuid) throws DataSetAppException, AppException {
		return dataSetService.deleteDataSet(dsGuid);
	}

	@Override
	public List<DataSetDTO> getAllDataSet() throws DataSetAppException, AppException {
		// Writes a fixed line to standard output on every call, before delegating; the list
		// returned is the delegate's, unchanged.
		System.out.println("业务要素client");
		return dataSetService.getAllDataSet();
	}

	@Override
	public List<DicRangeDTO> getRangesByDsGuid(String dsGuid) throws DataSetAppException,
			AppException {
		// Goes through this class's getRangesByGuid, so the delegate's getRangesByGuid answers,
		// not its getRangesByDsGuid; changing getRangesByGuid here also changes what this method
		// returns.
		return getRangesByGuid(dsGuid);
	}

	/**
	 * upnum is forwarded as given, with no bound or sign check.
	 */
	@Override
	public DicRangeDTO getSuperRangeByGuid(String dsGuid, String dsRangeGuid,int upnum) 
			throws DataSetAppException, AppException {
		return dataSetService.getSuperRangeByGuid(dsGuid, dsRangeGuid, upnum);
	}

	@Override
	public List<DicRangeDTO> getSuperRangesByGuid(String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException {
		return dataSetService.getSuperRangesByGuid(dsGuid, dsRangeGuid);
	}
	
	public List<DicRangeDTO> getSubRangesByGuid(String dsGuid, String dsRangeGuid)throws DataSetAppException,AppException {
		return dataSetService.getSubRangesByGuid(dsGuid, dsRangeGuid);
	}

	@Override
	public List<DicRangeDTO> getAllRangesByWhereSql(String dsElementCode,
			String whereSql) throws DataSetAppException, AppException {
		return dataSetService.getAllRangesByWhereSql(dsElementCode, whereSql);
	}

	@Override
	public boolean addDataSetType3(DataSetDTO dsDto) throws DataSetAppException, AppException {
		return dataSetService.addDataSetType3(dsDto);
	}
}
