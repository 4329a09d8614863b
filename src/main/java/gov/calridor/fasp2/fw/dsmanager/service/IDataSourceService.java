/*
 * Declares the data source management operations implemented by DataSourceService and looked up by
 * DataSourceFactory, plus the message keys broadcast to other applications.
 */
package gov.calridor.fasp2.fw.dsmanager.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.Collection;
import java.util.List;

/**
 * 数据源service类
 */
public interface IDataSourceService {
	
	/**
	 * Message key sent with changed or removed DTOs before updates and deletes are applied.
	 */
	String KEY_EDIT = "fw.datasource.edit";
	
	String KEY_REMOVE = "fw.datasource.remove";
	
	public void saveDataSource(DataSourceDTO dto) throws AppException;
	
	public void updateDataSource(DataSourceDTO dto) throws AppException;
	
	public void saveDataSource(List<DataSourceDTO> dto) throws AppException;
	
	/**
	 * hashPwd true updates every column including datapwd; false leaves the stored password
	 * unchanged.
	 */
	public void updateDataSource(List<DataSourceDTO> dto, boolean hashPwd) throws AppException;
	
	public void removeDataSource(String guid) throws AppException;
	
	public void removeDataSource(Collection<String> guids) throws AppException;
	
	public List<DataSourceDTO> findDataSource() throws AppException;
	
	public DataSourceDTO findDataSourceByGuid(String guid) throws AppException;
	
	public List<DataSourceDTO> findDataSourceByType(String type) throws AppException;
	
	public boolean test(DataSourceDTO dto, String sql) throws AppException;
	
	public List<FaspDTO> findAllType() throws AppException;
	
	/**
	 * These three return guids of data sources referenced elsewhere; results may be null rather
	 * than empty.
	 */
	public List<String> findAllCiteDataSource() throws AppException;
	
	public List<String> findAllFromMuDatasource() throws AppException;
	
	public List<String> findAllFromSyncDatasource() throws AppException;
}
