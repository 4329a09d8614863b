/*
 * Stores data-set views in FASP_T_DICDSVIEW and their logic rows in FASP_T_DICDSVIEWLOGIC, with
 * each logic row tied to its view through dsvguid. Lookups go by guid, code, owning data set or
 * status, and logic rows come back sorted by their index column. Existence and code checks count
 * only rows in DicEnum.DIC_WORK status. The evict methods each delete one row by guid with
 * hand-built SQL after escaping quotes.
 */
package gov.calridor.fasp2.dic.dataset.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

public class DataSetViewDaoSupport extends Fasp2DaoSupport{
	public static final String FASP_T_DICDSVIEW = "FASP_T_DICDSVIEW";
	public static final String FASP_T_DICDSVIEWLOGIC = "FASP_T_DICDSVIEWLOGIC";

	/**
	 * 添加数据集视图持久对象
	 * @param dataSetView
	 * @return
	 * @throws AppException
	 */
	public boolean saveDataSetView(DataSetViewDTO dataSetView) throws AppException{
		// Success means a positive count from the base save.
		int count = save(dataSetView,FASP_T_DICDSVIEW);
		if(count > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 添加数据集视图逻辑持久对象
	 * @return true保存成功,false保存失败
	 */
	public boolean saveDataSetViewLogic(DataSetViewLogicDTO dataSetViewlogic) throws AppException{
		int count = save(dataSetViewlogic,FASP_T_DICDSVIEWLOGIC);
		if(count > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 根据主键GUID获取数据集视图持久对象
	 * @param dataSetViewGUID
	 * @return 数据集视图持久对象
	 */
	public DataSetViewDTO getDataSetViewByGUID(String dataSetViewGUID) throws AppException{
		
		List result = query(null, "guid = ?", FASP_T_DICDSVIEW, new Object[]{dataSetViewGUID}, null, null,DataSetViewDTO.class);
		if(result != null && result.size()>0){
			return (DataSetViewDTO)result.get(0);
		}		
		return null;
	}
	
	/**
	 * 根据状态获取数据集视图持久对象
	 * @return 数据集视图持久对象集合
	 */
	public List getAllDataSetViewByStatus(int status) throws AppException{
		
		// The int status is appended directly to the where text, and no ordering is applied.
		return query(null, "status = "+status, FASP_T_DICDSVIEW, null, null,DataSetViewDTO.class);
	}
	
	/**
	 * 根据状态获取数据集视图逻辑持久对象
	 * @return 数据集视图逻辑持久对象集合
	 */
	public List getAllDataSetViewLogicByStatus(int status) throws AppException{ 
		
		// Logic rows in the given status come back sorted by their index column.
		return query(null, "status = "+status+" order by index", FASP_T_DICDSVIEWLOGIC, null, null,DataSetViewLogicDTO.class);
	}
	
	/**
	 * 修改上下文已存在数据集视图持久对象
	 * @param dataSetView 数据集视图持久对象
	 * @return true修改成功,false修改失败
	 */
	public boolean updateDataSetView(DataSetViewDTO dataSetView) throws AppException{
		int count = update(dataSetView,FASP_T_DICDSVIEW);
		 
		// Zero updated rows still returns true; only a negative count returns false.
		if (count >= 0) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 修改上下文已存在数据集逻辑视图持久对象
	 * @param dataSetViewlogic 数据集视图逻辑持久对象
	 * @return true修改成功,false修改失败
	 */
	public boolean updateDataSetViewLogic(DataSetViewLogicDTO dataSetViewlogic) throws AppException{
		int count = update(dataSetViewlogic,FASP_T_DICDSVIEWLOGIC);
		 
		if (count >= 0) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Deletes only the logic row with this guid; evictDataSetView does not touch this table.
	 */
	public void evictDataSetViewLogic(String dataSetViewLogicGUID) throws AppException{
		execute("delete from <"+FASP_T_DICDSVIEWLOGIC+"> where guid='"+escapeLiteral(dataSetViewLogicGUID)+"'");  
	}
	
	public void evictDataSetView(String dataSetViewGUID) throws AppException{
		execute("delete from <"+FASP_T_DICDSVIEW+"> where guid='"+escapeLiteral(dataSetViewGUID)+"'");  
	}
	
	/**
	 * Doubles each single quote so the guid stays inside one quoted SQL literal, e.g. a'b becomes
	 * a''b; null comes back as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 根据编码获取数据集视图
	 * @param code
	 * @return DataSetView
	 * @throws AppException
	 */
	public DataSetViewDTO getDataSetViewByCode(String code) throws AppException{
		
		List result = query(null, "code = ?", FASP_T_DICDSVIEW, new Object[]{code}, null, null,DataSetViewDTO.class);
		// Returns the first row with this code in any status, unlike isViewCodeExist, which counts
		// only working rows.
		if(result != null &&result.size()>0)
			return (DataSetViewDTO) result.get(0);
		return null;
			
	}
	
	/**
	 * 验证视图编码是否已录入
	 * @return true编码已存在,false编码不存在
	 */
	public boolean isViewCodeExist(String viewCode) throws AppException{
		
		// Only rows in working status count, so a code used only by rows in other statuses reports
		// false.
		List result = query(null, "code = ? and status="+DicEnum.DIC_WORK, FASP_T_DICDSVIEW, new Object[]{viewCode}, null, null,DataSetViewDTO.class);
		if(result!=null){
			if(result.size()>0){
				return true;
			}else{
				return false;
			}
		}else{	
			return false;
		}	
	}
	
	/**
	 * 根据主视图获取逻辑数据集
	 */
	public List getDataSetViewLogics(String dataSetViewGUID) throws AppException{
		 
		// Returns every logic row of the view regardless of status, in index order.
		return query(null, "dsvguid=? order by index", FASP_T_DICDSVIEWLOGIC, new Object[]{dataSetViewGUID}, null, null,DataSetViewLogicDTO.class);
	}
	
	//根据数据集GUID，获取该运行数据集的所有数据集视图
	public List getDataSetViews(String dataSetGUID) throws AppException{
		
		// Only views in working status are returned for the data set.
		return query(null, "dsguid=? and status="+DicEnum.DIC_WORK, FASP_T_DICDSVIEW, new Object[]{dataSetGUID}, null, null,DataSetViewDTO.class);
	}
	
	/**
	 * 判断数据集视图定义code是否使用过，如果使用过，则指定对应的数据集视图可以使用此code
	 */
	public boolean isCodeUsing(String code,String dataSetViewGUID) throws AppException{
		
		// Code and guid must match together: if view V holds code C in working status,
		// isCodeUsing(C, V) is true, while C paired with any other view guid gives false.
		List list = query(null, "code =? and guid=? and status="+DicEnum.DIC_WORK, FASP_T_DICDSVIEW, new Object[]{code, dataSetViewGUID}, null, null,DataSetViewDTO.class);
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
}
