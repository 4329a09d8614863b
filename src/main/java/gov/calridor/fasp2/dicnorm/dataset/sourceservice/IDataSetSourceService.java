/*
 * Declares the operations on data set source records: adding, editing, status changes, deletion,
 * lookup by guid or element code, and fetching the ranges under a data set. Most methods take an
 * sjkid string that picks the version to read or write. PreviewTreeService calls
 * getDataSetRanges(String, String) with a data set guid and a norm version in that slot.
 * Implementations may throw DataSetAppException from this module's dicnorm package or the
 * framework's AppException.
 */
package gov.calridor.fasp2.dicnorm.dataset.sourceservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;

import java.util.List;

/**
 * <p>Title:	: 源代码结构服务</p>
 * <p>Description	: 基础代码库规范化管理系统</p>
 */

public interface IDataSetSourceService {
	public boolean addDataSetSource(DataSetSourceDTO dto) throws DataSetAppException, AppException;
	
	public boolean editDataSetSource(DataSetSourceDTO dto) throws DataSetAppException, AppException;
	
	/**
	 * Moves the record named by guid to the state carried by dicEnum, rather than taking a whole
	 * DTO as editDataSetSource does.
	 */
	public boolean setDataSetSource(String guid, DicEnum dicEnum, String sjkid) throws DataSetAppException, AppException;
	
	public boolean deleteDataSetSource(String guid, String sjkid) throws  DataSetAppException, AppException;
	
	public DataSetSourceDTO getDataSetSourceByGuid(String guid,String sjkid) throws DataSetAppException, AppException;
	
	public DataSetSourceDTO getDataSetSourceByElementCode(String elementCode, String sjkid) throws DataSetAppException, AppException;	
	
	/**
	 * Returns the range records of one data set source. PreviewTreeService feeds the result
	 * straight into a tree as its node list.
	 */
	public List<DicRangeDTO> getDataSetRanges(String dataSetSourceGuid, String sjkid)  throws DataSetAppException, AppException;

	/**
	 * 根据用户指定whereSql条件进行表达式（代码对象的name）模糊查询
	 */
	public List<DicRangeDTO> getDataSetRangesByWhereSql(String dataSetGuid, String nameVal, String sjkid) throws DataSetAppException, AppException;
	
	/**
	 * 通过时间点和代码元素guid得到样本数据
	 */
	public List<DicRangeDTO> getDataSetRanges(int level,String datasetguid,String datetime,String elementcode) throws AppException;

	//获取基础代码库数据集源代码所有的基本信息
	public List<DataSetSourceDTO> getAllDataSetSource(String sjkid) throws AppException;
	//通过代码集分类的guid查询到源代码
	public List<DataSetSourceDTO> getDataSetSourceByTypeGuid(String typeguid,String sjkid)throws AppException;
	
}
