/*
 * Keeps data-set source rows in FASP_T_NORMDSSOURCE, each identified by guid within a normversion.
 * Removal is a status change: deleteDssourceByGuid sets status to 3, and getAllDataSetSource and
 * getDataSetSourcesByTypeGuid skip status 3. The lookups by guid or code and the status query do
 * not filter on status, so they can still return such rows. Writes go through save, updateByPK,
 * update and evictBySql from Fasp2DaoSupport.
 */
package gov.calridor.fasp2.dicnorm.dataset.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSetSourceDaoSupport extends Fasp2DaoSupport {

	public static final String FASP_T_NORMDSSOURCE = "FASP_T_NORMDSSOURCE";

	public boolean saveDataSetSource(DataSetSourceDTO dto) throws AppException{
		// save reports an affected-row count, and only a count of exactly one counts as success.
		if(save(dto, FASP_T_NORMDSSOURCE) == 1)
			return true;
		return false;
	}
	
	@SuppressWarnings("unchecked")
	public List<DataSetSourceDTO> getAllDataSetSource(String version) throws AppException{
		// Status 3 rows are left out and results come sorted by code.
		List<DataSetSourceDTO> result = query(null, " normversion =? and status !=? order by code", FASP_T_NORMDSSOURCE, new Object[]{version,"3"}, null, null, DataSetSourceDTO.class);
		if(result != null && result.size() > 0){
			Iterator<DataSetSourceDTO> it = result.iterator();
			while(it.hasNext()){
				DataSetSourceDTO dto = it.next();
				// Every source returned here is tagged with dstype "1" before the caller sees it.
				dto.setDstype("1");
			}
			return result;
		}
		// An empty or null query result becomes a new empty list, so callers never get null from
		// this method.
		return new ArrayList<DataSetSourceDTO>();
	}
	
	@SuppressWarnings("unchecked")
	public DataSetSourceDTO getDataSetSourceByGuid(String dataSetSourceGUID,String version) throws AppException{
		List result = query(null, " normversion =? and guid =?", FASP_T_NORMDSSOURCE, new Object[]{version,dataSetSourceGUID}, null, null, DataSetSourceDTO.class);
		if(result != null && result.size() > 0){
			return (DataSetSourceDTO)result.get(0);
		}
		return null;
	}
	
	/**
	 * There is no status-3 exclusion here, so passing 3 returns the rows that deleteDssourceByGuid
	 * marked.
	 */
	public List getAllDataSetSourceByStatus(int status,String version) throws AppException{
		return query(null, " normversion =? and status =?", FASP_T_NORMDSSOURCE, new Object[]{version,Integer.valueOf(status)}, null, null, DataSetSourceDTO.class);
	}
	
	public List getDataSetSourcesByTypeGuid(String typeGuid,String version) throws AppException{
		return query(null, " normversion =? and typeguid = ? and status != ?", FASP_T_NORMDSSOURCE, new Object[]{version,typeGuid,"3"}, null, null, DataSetSourceDTO.class);
	}
	
	public boolean updateDataSetSource(DataSetSourceDTO dto) throws AppException{
		// The update matches on guid using the table's cached column list, and the version is
		// added as a literal condition with single quotes doubled. For example, the version a'b
		// becomes normversion='a''b'.
		this.updateByPK(Fasp2DaoCacheUtil.getTableColumn(FASP_T_NORMDSSOURCE), dto, "guid", FASP_T_NORMDSSOURCE, new StringBuilder("normversion='").append(String.valueOf(dto.getNormversion()).replace("'", "''")).append("'").toString());
		return true;
	}
	
	public void evictDataSetSource(String dataSetSourceGUID,String version) throws AppException{
		// Unlike deleteDssourceByGuid, this passes the row to evictBySql instead of setting status
		// 3.
		evictBySql("guid=? and normversion =?", new Object[]{dataSetSourceGUID, version}, FASP_T_NORMDSSOURCE);
	}

	@SuppressWarnings("unchecked")
	public DataSetSourceDTO getDataSetSourceByCode(String code,String version) throws AppException{
		List result = query(null, " normversion =? and code =?", FASP_T_NORMDSSOURCE, new Object[]{version, code}, null, null, DataSetSourceDTO.class);
		if(result != null && result.size() > 0){
			return (DataSetSourceDTO)result.get(0);
		}
		return null;
	}

	public boolean setDataSetSourceStatus(DataSetSourceDTO dto, DicEnum status) throws DataSetAppException, AppException {
		// The enum's value is stored as an Integer. The method returns true even if no row matched
		// guid and version.
		this.update("update [" + FASP_T_NORMDSSOURCE + "] set status=? where guid=? and normversion = ?", new Object[]{Integer.valueOf(status.getValue()),dto.getGuid(),dto.getNormversion()});
		return true;
	}
	
	/**
	 * This is a logical delete: status becomes '3', so the row drops out of the listing queries
	 * but getDataSetSourceByGuid and getDataSetSourceByCode still find it.
	 */
	public boolean deleteDssourceByGuid(String dsSourceGuid,String version){
		this.update(new StringBuilder(" update ").append(FASP_T_NORMDSSOURCE).
				append(" set status = '3' where guid = ? and normversion=?").toString(), new Object[]{dsSourceGuid, version});
		return true;
	}
}
