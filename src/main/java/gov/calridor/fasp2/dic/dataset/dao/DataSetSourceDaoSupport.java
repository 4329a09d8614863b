/*
 * Manages data-set source definitions in FASP_T_DICDSSOURCE using the inherited save, update,
 * query and execute helpers. The full listing and the type lookup leave out rows with status 3,
 * while the code checks only match rows whose status equals DicEnum.DIC_WORK. getAllDataSetSource
 * can narrow rows to the user's selected province by turning it into an IN list through a province
 * map held by the data-set DAO bean. It then marks every returned row with dstype 1. Deletion
 * builds its SQL by hand, so the guid text goes through escapeLiteral first.
 */
package gov.calridor.fasp2.dic.dataset.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSetSourceDaoSupport extends Fasp2DaoSupport{
	public static final String FASP_T_DICDSSOURCE = "FASP_T_DICDSSOURCE";
	
	/**
	 * 增加数据集的数据来源
	 * @param dataSetSource
	 * @throws AppException
	 * @return boolean
	 */
	public boolean saveDataSetSource(DataSetSourceDTO dataSetSource) throws AppException{
		// Only an exact count of 1 is success; both 0 and a count above 1 return false.
		int count = save(dataSetSource,FASP_T_DICDSSOURCE);
		if(count == 1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取得所有数据集的数据来源
	 * @throws AppException
	 * @return List
	 */
	public List<DataSetSourceDTO> getAllDataSetSource() throws AppException{
		
		//不显示已经删除的记录
		 	String wheresql = "status != '3'";
		 	//用户配置取值
            String province = SecureUtil.getUserSelectProvince();
            // A null province skips the filter, so all rows not in status 3 are returned;
            // otherwise the mapped text is pasted unquoted into the IN list, so the map value must
            // already be valid SQL list text.
            if(province != null){
		String temp = getProvinceSqlStr(province);
		wheresql+=" and  province in ("+temp+")";
            }
		    
		List<DataSetSourceDTO> result = query(null, wheresql, FASP_T_DICDSSOURCE, null, null,DataSetSourceDTO.class);
		// 遍历list,赋值dstype=1,返回
		if(result == null || result.size()<=0){
			result = new ArrayList<DataSetSourceDTO>();
			return result;
		}
		Iterator<DataSetSourceDTO> it = result.iterator();
		// Sets dstype to "1" on every row of the queried list in place before returning it.
		while(it.hasNext()){
			DataSetSourceDTO dto = it.next();
				dto.setDstype("1");
		}
		return result;
		
		
	}
	
	/**
	 * 取得数据集源根据guid
	 * @throws AppException
	 * @param dataSetSourceGUID
	 * @return DataSetSourceDTO
	 */
	public DataSetSourceDTO getDataSetSourceByGuid(String dataSetSourceGUID) throws AppException{
		
		List result = query(null, "guid = ?", FASP_T_DICDSSOURCE, new Object[]{dataSetSourceGUID}, null, null,DataSetSourceDTO.class);
		if(result != null && result.size()>0){
			return (DataSetSourceDTO)result.get(0);
		}		
		return null;
	}
	
	/**
	 * 根据数据源的状态来取得数据集数据源
	 * @param status
	 * @return
	 * @throws AppException
	 */
	
	public List getAllDataSetSourceByStatus(int status) throws AppException{
		
		return query(null, "status = "+status, FASP_T_DICDSSOURCE, null, null,DataSetSourceDTO.class);
	}
	
	/**
	 * 根据数据源所定义的类来取得数据集数据源
	 * @param typeGuid
	 * @return
	 * @throws AppException
	 */
	public List getDataSetSourcesByTypeGuid(String typeGuid) throws AppException{
		// Status is bound as the string "3", matching the quoted '3' in getAllDataSetSource.
		return query(null, "typeguid = ? and status != ?", FASP_T_DICDSSOURCE, 
				new Object[]{typeGuid, "3"}, null, null, DataSetSourceDTO.class);
	}
	
	/**
	 * 更新数据集数据来源
	 * @param dataSetSource
	 * @return
	 * @throws AppException
	 */
	public boolean updateDataSetSource(DataSetSourceDTO dataSetSource) throws AppException{
		int count = update(dataSetSource, FASP_T_DICDSSOURCE);
		// Zero updated rows still returns true; only a negative count returns false.
		if(count >= 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 删除数据集数据来源
	 * @param dataSetViewGUID
	 * @throws AppException
	 */
	public void evictDataSetSource(String dataSetViewGUID) throws AppException{ 
		execute("delete from <"+FASP_T_DICDSSOURCE+"> where guid='"+escapeLiteral(dataSetViewGUID)+"'");  
	}
	
	/**
	 * Doubles each single quote so the value stays inside one SQL string literal, e.g. a'b becomes
	 * a''b; null comes back as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 取得数据集数据源根据CODE
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public DataSetSourceDTO getDataSetSourceByCode(String code) throws AppException{
		
		List result = query(null, "code = ?", FASP_T_DICDSSOURCE, new Object[]{code}, null, null,DataSetSourceDTO.class);
		if(result != null &&result.size()>0){
			return (DataSetSourceDTO) result.get(0);
		}

		return null;
	}
	
	/**
	 * 根据code取得数据集源定义，判断code是否存在
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public boolean isSourceCodeExist(String code) throws AppException{
		
		// Only rows in the working status count, so a code held only by rows in other statuses
		// reports false.
		List result = query(null, "code = ? and status="+DicEnum.DIC_WORK, FASP_T_DICDSSOURCE, new Object[]{code}, null, null,DataSetSourceDTO.class);
		if(result!=null){
			if(result.size()>0){
				return true;
			}else{
				return false;
			}
		}
		return false;
			
	}
	
	
	/**
	 * 判断数据集源定义code是否使用过，如果使用过，则指定对应的数据集源可以使用此code
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public boolean isCodeUsing(String code,String dataSetSourceGUID) throws AppException{
		
		// Code and guid must match together: if guid G holds code C in working status,
		// isCodeUsing(C, G) is true, while C paired with any other guid gives false.
		List list = query(null, "code =? and guid=? and status="+DicEnum.DIC_WORK, FASP_T_DICDSSOURCE, new Object[]{code, dataSetSourceGUID}, null, null,DataSetSourceDTO.class);
		if(list != null){
			if(list.size()>0){
				return true;
			}else{
				return false;
			}
		}else{	
			return false;
		}	
	}
	/**
	 * @param province
	 * @return
	 */
	public String getProvinceSqlStr(String province){
		Map map = new HashMap();
		// The bean is looked up by name on every call, and its province map replaces the HashMap
		// created just above.
		DataSetDaoSupport dataSetDaoSupport=(DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		 map = dataSetDaoSupport.getProvinceMap();

		String temp = "";
		// Returns null when the province has no entry in the map.
		temp = (String)map.get(province);

		return temp ;

	}
}
