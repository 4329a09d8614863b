/*
 * Declares the maintenance operations on data sets: lookup by version, guid, element code or where
 * clause, creation and editing, their table columns, their ranges and their status. All methods
 * except updateAfterYearRanges and getDataSetByElementCode also declare DataSetAppException.
 */
package gov.calridor.fasp2.dicnorm.dataset.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @description 业务要素维护类接口
 */
public interface IDataSetService {
	
	public List<DataSetDTO> getDataSet(String bizversion) throws DataSetAppException, AppException;
	
	public List<DataSetDTO> getDataSetsByWhereSql(String whereSql, String bizversion)throws DataSetAppException, AppException ;
	
	/**
	 * DataSetRuleService calls this with its own version argument and treats a null result as a
	 * missing data set.
	 */
	public DataSetDTO getDataSetByGuid(String guid, String bizversion) throws DataSetAppException, AppException; 
	
	/**
	 * The final modifiers on these parameters are not part of the contract, so implementations
	 * need not repeat them.
	 */
	public boolean addDataSet(final DataSetDTO dtoObj, final DicTableDTO table) throws DataSetAppException, AppException;
	
	public boolean editDataSet(final DataSetDTO dtoObj) throws DataSetAppException, AppException;
	
	public boolean addDsTableColumn(String dsguid, Collection<DicColumnDTO> columns)throws DataSetAppException, AppException;
	
	/**
	 * Columns are added as a collection, edited through a map keyed by string and deleted by their
	 * guids.
	 */
	public boolean editDsTableColumn(String dsguid, Map<String, DicColumnDTO> columns)throws DataSetAppException, AppException;
	
	public boolean deleteDsTableColumn(String dsguid, Collection<String> columnGuids)throws DataSetAppException, AppException;
	
	public boolean setDataSetStatus(String guid, DicEnum status) throws DataSetAppException, AppException;
	
	public boolean deleteDataSet(String guid) throws DataSetAppException, AppException;
	
	/**
	 * Each range method names the owning data set guid first, so ranges are read and changed
	 * within one data set.
	 */
	public List<DicRangeDTO> getRangesByDsGuid(String dsguid,String bizversion)throws DataSetAppException, AppException ;
	
	public List<DicRangeDTO> getRangesAllByDsGuid(String dsguid, String bizversion)throws DataSetAppException, AppException ;
	
	public List<DicRangeDTO> getRangesByWhereSql(String dsguid, String whereSql,String bizversion)throws DataSetAppException, AppException ;
	
	public DicRangeDTO getRangeByGuid(String dsguid, String rangeGuid,String bizversion)throws DataSetAppException, AppException ;
	
	public boolean addRanges(String dsguid, Collection<DataSetRangeDTO> ranges) throws DataSetAppException, AppException ;
	
	public boolean editRanges(String dsguid, Collection<DataSetRangeDTO> ranges) throws DataSetAppException, AppException ;
	
	public boolean setRangeStauts(String dsguid, String rangeGuid, DicEnum status) throws DataSetAppException, AppException ;
	
	public boolean deleteRanges(String dsguid, Collection<String> rangeGuids) throws DataSetAppException, AppException ;

	public List<Map<String,Object>> getDataSetAllInfo(String guid) throws DataSetAppException, AppException;
	
	public List<DicRangeDTO> getAllRangesByWhereSql(String dsguid, String whereSql,String bizversion)throws DataSetAppException, AppException ;

	/**
	 * Unlike the lookups above, this takes SQL fragments along with the old and new range guids
	 * and returns nothing.
	 */
	public void updateAfterYearRanges(String sql, String oldRangeGuid,String newRangeGuid, String whereSql)throws AppException;

	/**
	 * Takes a year string rather than a bizversion.
	 */
	public DataSetDTO getDataSetByElementCode(String code,String year)throws AppException;
	
	/**
	 * 根据要素类型(数据要素、字段)、应用范围、省份编码、编码方式
	 * 查询业务要素、要素字段
	 * @param bizversion
	 */
	public List<DataSetDTO> getDataSetView(String bizversion)throws DataSetAppException, AppException;
}
