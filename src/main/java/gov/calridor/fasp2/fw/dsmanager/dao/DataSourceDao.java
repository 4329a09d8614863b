/*
 * Persists and queries data source definitions in the FW_T_SYSDATASOURCE table by delegating to
 * the save, update, evict and query helpers inherited from Fasp2DaoSupport. Writes accept one DTO
 * or a list, deletes accept one guid or a collection, and reads return DataSourceDTO objects
 * ordered by name, or FaspDTO rows from the security-level table.
 */
package gov.calridor.fasp2.fw.dsmanager.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据源定义dao类
 */
public class DataSourceDao extends Fasp2DaoSupport {
	private static String TABLE_CDOE = "FW_T_SYSDATASOURCE";
	/**
	 * 保存数据源
	 * @param dbsourceDTO
	 * @throws AppException
	 */
	public void createDbsource( DataSourceDTO dbsourceDTO ) throws AppException {
		save(dbsourceDTO, TABLE_CDOE);
	}
	
	public void createDbsource( List<DataSourceDTO> dbsourceDTO ) throws AppException {
		saveAll(dbsourceDTO, TABLE_CDOE);
	}
	
	/**
	 * 修改数据源
	 * @param dbsourceDTO
	 * @throws AppException
	 */
	public void updateDbsource( List<DataSourceDTO> dbsourceDTO ) throws AppException {
		updateAll(dbsourceDTO, TABLE_CDOE);
		
	}
	
	/**
	 * Updates every column except datapwd, so the stored password stays unchanged; the column list
	 * comes from Fasp2DaoCacheUtil and the name test ignores case, so DATAPWD is dropped as well.
	 */
	public void updateDbsourceNoPwd( List<DataSourceDTO> dbsourceDTO ) throws AppException {
		Collection<String> col = Fasp2DaoCacheUtil.getTableColumn(TABLE_CDOE);
		List<String> c = new ArrayList<String>();
		for (String s : col) {
			if (! "datapwd".equalsIgnoreCase(s)) {
				c.add(s);
			}
		}
		updateAll(c, dbsourceDTO, TABLE_CDOE);
	}
	
	/**
	 * 根据GUID串删除数据源
	 * @param guid
	 * @throws AppException
	 */
	public void deleteDbsources(Collection<String> guid) throws AppException {
		evictAllGUID( guid , TABLE_CDOE );
	}
	
	/**
	 * 根据GUID串删除数据源
	 * @param guid
	 * @throws AppException
	 */
	public void deleteDbsources(String guid) throws AppException {
		evictGUID( guid , TABLE_CDOE );
	}
	
	/**
	 * 根据条件查询数据源
	 * @param condition
	 * @throws AppException
	 */
	public List<DataSourceDTO> findDataSourceByCondition(String condition) throws AppException {
		// The condition is appended to the WHERE text as is, so callers must escape values; a null
		// condition becomes 1=1 to select all rows, and e.g. sectype like '%a%' becomes sectype
		// like '%a%' order by dataname.
		if(condition == null)
			condition = " 1=1 order by dataname";
		else
			condition += " order by dataname"; 
		
		return query( null , condition , TABLE_CDOE , null ,null ,null ,  DataSourceDTO.class);
	}
	
	public DataSourceDTO findDataSourceByGuid(String guid) throws AppException {
		List<DataSourceDTO> list = query( null , "guid=?" , TABLE_CDOE , new Object[]{guid} ,null ,null ,  DataSourceDTO.class);
		// Returns null when no row matches; if several rows match, only the first is returned.
		if(list == null || list.size() == 0){
			return null;
		}
		return list.get(0);
	}
	
	public List<FaspDTO> findDataSourceSecType(){
		return query("select * from fw_t_sysdatasourcesec", getRowMapper());
	}
}
