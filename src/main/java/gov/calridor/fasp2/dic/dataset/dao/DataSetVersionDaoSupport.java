/*
 * Reads and writes versioned data-set range data, taking each table code from the caller so the
 * same logic serves current and history tables. Versions are read per province and year or per
 * range guid, either as a single maximum or as a list sorted highest first. getDataSetByVersion
 * assembles the state as of one version from a current table plus its history table. Text values
 * spliced into SQL go through escapeLiteral, and createDataSource builds an Oracle thin-driver
 * data source with fixed settings, only printing any SQLException.
 */
package gov.calridor.fasp2.dic.dataset.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeHistoryDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

public class DataSetVersionDaoSupport extends Fasp2DaoSupport{
	
	public DataSource createDataSource() {
		OracleDataSource ods = null;
		try {
			ods = new OracleDataSource();
			ods.setDriverType("thin");
			ods.setNetworkProtocol("tcp");
			ods.setServerName("203.0.113.10");
			ods.setDatabaseName("orcl");
			ods.setPortNumber(1521);
			ods.setUser("DICDEMO");
			ods.setPassword("<password>");
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ods;
	}


	public boolean saveDataSetRangeHistory(DataSetRangeHistoryDTO dataSetRangeHistory,String tableCode) throws AppException{
		// The caller picks the target table; success means a positive count from the base save.
		int count = save(dataSetRangeHistory,tableCode);
		if(count > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public long getDataSetMaxVersion(String tableCode,String province,int year) throws AppException{
		// Defaults to 1 when no row matches or the maximum is null; unlike the rule index, the
		// maximum itself is returned, e.g. versions 1, 2 and 3 give 3.
		long result = 1;
		// year is an int and is appended directly, while province is quoted after escaping.
		List list = queryForList("select max(version) maxversion from <"+tableCode+"> where province='"+escapeLiteral(province)+"' and year ="+year);
		if(list != null && list.size()>0 && ((Map)list.get(0)).get("maxversion") != null){
			result = ((BigDecimal)((Map)list.get(0)).get("maxversion")).longValue();
		}			
		return result;
	}
	

	public  List<Long> getDataSetHistoryVersion(String tableCode,String province,int year) throws AppException{
		List<Long> result = new LinkedList<Long>();
		List list = queryForList("select version from ["+tableCode+"] where province='"+escapeLiteral(province)+"' and year ="+year+" order by version desc");
		if(list != null && list.size()>0){
			Map map = null;
			for(Iterator<Map> iter = list.iterator();iter.hasNext();){
				map = iter.next();
				// Each version is expected as a BigDecimal and narrowed to long; rows arrive
				// highest version first, so the list keeps that order.
				long version = ((BigDecimal)map.get("version")).longValue();
				result.add(version);
			}
		}else{
			return result;
		}		
		return result;
	}
	
	public List getDataSetByVersion(String tableCode,String tableHisCode,long version, String province,int year)throws AppException{
		List result = new ArrayList();
		
		// Takes current rows with version at or below the requested one, then appends history rows
		// whose createversion to maxversion span contains it; for version 3, a history row with
		// createversion 2 and maxversion 4 is included, one with maxversion 2 is not. The result
		// mixes DataSetRangeDTO and DataSetRangeHistoryDTO objects, and each part is sorted on its
		// own.
		result.addAll(query(null, "province=? and year ="+year+" and version <="+version+" order by version desc", tableCode, new Object[]{province}, null, null,DataSetRangeDTO.class));
		result.addAll(query(null, "province=? and year ="+year+" and createversion <="+version+" and maxversion >= "+ version +" order by version desc", tableHisCode, new Object[]{province}, null, null,DataSetRangeHistoryDTO.class));
		return result;
	}
	
	/**
	 * 获取数据集规定范围持久对象的最大版本号
	 * @param dataSetRangeGUID
	 * @return
	 * @throws AppException
	 */
	public long getDataSetRangeVersion(String tableCode,String dataSetRangeGUID) throws AppException{
		long result = 1;
		// Same default of 1 as getDataSetMaxVersion, but scoped to a single range guid.
		List list = queryForList("select max(version) maxversion from ["+tableCode+"] where guid='"+escapeLiteral(dataSetRangeGUID)+"'");
		if(list != null && list.size()>0 && ((Map)list.get(0)).get("maxversion") != null){
			result = ((BigDecimal)((Map)list.get(0)).get("maxversion")).longValue();
		}			
		return result;
	}
	
	/**
	 * 返回数据集规定范围所有历史版本
	 * @param dataSetRangeGUID
	 * @return
	 * @throws AppException
	 */
	public  List<Long> getDataSetRangeHistoryVersion(String tableCode,String dataSetRangeGUID) throws AppException{
		List<Long> result = new LinkedList<Long>();
		List list = queryForList("select version from ["+tableCode+"] where guid='"+escapeLiteral(dataSetRangeGUID)+"'  order by version desc");
		if(list != null && list.size()>0){
			Map map = null;
			for(Iterator<Map> iter = list.iterator();iter.hasNext();){
				map = iter.next();
				long version = ((BigDecimal)map.get("version")).longValue();
				result.add(version);
			}
		}else{
			return result;
		}		
		return result;
	}
	
	
	/**
	 * 根据版本号获得当前规定范围对象
	 * @param dataSetGUID
	 * @param version
	 * @return
	 * @throws AppException
	 */
	public DataSetRangeDTO getDataSetRangeByVersion(String dataSetGUID,String tableCode,long version) throws AppException{
		// The version is bound as a long parameter; the first matching row is returned, or null
		// when none match.
		List query = query(null,"guid=? and version=?", tableCode, new Object[]{dataSetGUID, version}, null, null,DataSetRangeDTO.class);
		if(query != null && query.size()>0){
			return (DataSetRangeDTO) query.get(0);
		}		
		return null;
	}
	
	/**
	 * Doubles each single quote so the value stays inside one quoted SQL literal, e.g. a'b becomes
	 * a''b; null comes back as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
