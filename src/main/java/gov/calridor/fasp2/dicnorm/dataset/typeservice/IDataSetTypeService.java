package gov.calridor.fasp2.dicnorm.dataset.typeservice;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetTypeDTO;

import java.util.List;

/**
 * <p>Title:	: 代码集分类管理接口</p>
 * <p>Description	: 基础代码库规范化管理系统</p>
 */

public interface IDataSetTypeService {
	/**
	 * 得到所有的代码集分类
	 * @return List<DataSetTypeDTO>
	 * @throws AppException
	 */
	public List<DataSetTypeDTO> getAllDataSetTypes() throws AppException;
	/**
	 * 根据代码集分类guid得到代码集
	 * @param dsTypeGuid String代码集分类guid
	 * @param sjkid String 数据库版本id
	 * @return List<DataSetDTO>
	 * @throws AppException
	 */
	
	public List<DataSetDTO> getDataSetsByDsTypeGuid(String dsTypeGuid, String sjkid)throws AppException;

	/**
	 * 得到代码集分类的树形结构
	 * @param sjkid String 数据库版本
	 * @return RecordSet
	 * @throws AppException
	 */
	public RecordSet getTypeTreeValue(String sjkid) throws AppException;
}
