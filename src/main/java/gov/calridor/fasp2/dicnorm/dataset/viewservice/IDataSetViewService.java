/*
 * Declares maintenance of data set views and their logic records. It covers adding, editing,
 * status changes, deletion, and lookups by guid, element code or parent data set. Each view can
 * own a list of logic records. addDataSetViewLogic writes a batch of them under one view guid, and
 * deleteDataSetViewLogicByDSVGuid removes them by that view guid. The DataSetAppException here
 * comes from the gov.calridor.fasp2.dic package, not from the dicnorm one that
 * IDataSetSourceService uses. Callers that catch it must import the right class.
 */
package gov.calridor.fasp2.dicnorm.dataset.viewservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewLogicDTO;

import java.util.List;

/**
 * <p>Title: 代码集视图维护接口</p>
 * <p>Description	: 基础代码库规范化管理系统</p>
 */

public interface IDataSetViewService {
	/**
	 * 添加代码集视图
	 * @param dsv
	 * @param sjkid
	 * @return boolean
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean addDataSetView(DataSetViewDTO dsv, String sjkid) throws DataSetAppException, AppException;
	/**
	 * 添加代码集视图记录,并将逻辑信息写入逻辑表
	 * @param dataSetViewGuid
	 * @param dsvlogics
	 * @param sjkid
	 * @return boolean
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean addDataSetViewLogic(String dataSetViewGuid, List<DataSetViewLogicDTO> dsvlogics, String sjkid) throws DataSetAppException, AppException;
	
	/**
	 * Replaces a view's stored fields from the DTO within the sjkid version. Logic records are
	 * edited on their own through editDataSetViewLogic.
	 */
	public boolean editDataSetView(DataSetViewDTO dsv, String sjkid) throws DataSetAppException, AppException;
	
	/**
	 * Moves the view named by guid to the state carried by dicEnum, without passing a whole DTO.
	 */
	public boolean setDataSetView(String guid, DicEnum dicEnum, String sjkid) throws DataSetAppException, AppException;
	
	public boolean editDataSetViewLogic(DataSetViewLogicDTO dsvlogic, String sjkid) throws DataSetAppException, AppException;
	
	public boolean deleteDataSetView(String guid, String sjkid) throws  DataSetAppException, AppException;
	
	/**
	 * Deletes one logic record by its own guid, unlike deleteDataSetViewLogicByDSVGuid, which
	 * takes the owning view's guid.
	 */
	public boolean DeleteDataSetViewLogic(String guid, String sjkid) throws  DataSetAppException, AppException;
	
	/**
	 * 删除依赖于界定视图的逻辑视图
	 * @param guid 界定视图的GUID
	 * @param sjkid
	 * @throws  DataSetAppException, AppException
	 */
	public boolean deleteDataSetViewLogicByDSVGuid(String guid, String sjkid) throws  DataSetAppException, AppException;
	
	/**
	 * Lookup of a single view by its guid. The element code variant below finds the same kind of
	 * record by element code instead.
	 */
	public DataSetViewDTO getDataSetViewByGuid(String guid,String sjkid) throws DataSetAppException, AppException;
	
	public DataSetViewDTO getDataSetViewByElementCode(String elementCode, String sjkid) throws DataSetAppException, AppException;
		
	/**
	 * Lists every view under one data set, found by the data set's guid. The next method finds
	 * them by the data set's element code.
	 */
	public List<DataSetViewDTO> getDataSetViewsByDataSetGuid(String dataSetGuid, String sjkid) throws DataSetAppException, AppException;
	
	public List<DataSetViewDTO> getDataSetViewsByDataSetElementcode(String dataSetElementCode, String sjkid) throws DataSetAppException, AppException;
	
	/**
	 * 通过代码集视图的guid查询到逻辑视图对象DataSetViewLogicDTO集合
	 * @param dsViewGuid
	 * @param sjkid
	 * @return List<DataSetViewLogicDTO>
	 * @throws AppException
	 */
	public List<DataSetViewLogicDTO> getDsViewLogicsByDsViewGuid(String dsViewGuid,String sjkid) throws DataSetAppException, AppException;
	/**
	 * 通过guid查询到对应的逻辑视图实体类.
	 * @param guid
	 * @param sjkid
	 * @return DataSetViewLogicDTO
	 * @throws AppException
	 */
	public DataSetViewLogicDTO getDataSetViewLogicByGuid(String guid,String sjkid) throws DataSetAppException, AppException;

	/**
	 * 根据用户指定whereSql条件进行表达式（代码对象的name）模糊查询
	 */
	public List<DataSetRangeDTO> getDataSetViewRangesByWhereSql(String dataSetViewGuid, String nameVal,String sjkid) throws DataSetAppException, AppException;
}
