package gov.calridor.fasp2.dic.dataelement.typeservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

/**
 * Query contract for data element types. Blank guid arguments raise DataElementAppException. List
 * results may be empty but are not null in the shown implementation.
 */
public interface IDataElementTypeService {

	/**
	 * 功能描述：获取全部的数据元分类（返回所有的且完整信息数据元分类）
	 * @return 所有的数据元分类（可能为空）
	 * @throws AppException 
	 */
	public List<DataElementTypeDTO> getAllDataElementType() throws DataElementAppException, AppException;
	
	
	/**
	 * 功能描述：根据主键Guid获取数据元分类（返回一个数据元分类实例）
	 * @param guid 数据元分类主键
	 * @return 数据元分类实例（实例对象，可能为空）
	 * @throws AppException 
	 * @throws DataElementAppException 
	 */
	public DataElementTypeDTO getDataElementTypeByGuid(String guid) throws DataElementAppException, AppException;
	
	
	/**
	 * 功能描述：根据数据元分类Guid获取数据元简单实例列表
	 * @param deTypeGuid 数据元分类主键
	 * @return 数据元简单实例列表（可能为空）
	 * @throws AppException
	 * @throws DataElementAppException
	 */
	public List<DataElementDTO> getDataElementsByDeTypeGuid(String deTypeGuid) throws DataElementAppException, AppException;

	
	/**
	 * 功能描述：根据数据元分类Guid和状态获取数据元简单实例列表
	 * @param deTypeGuid	数据元分类主键
	 * @param status 	数据元状态，只能为启用或停用状态
	 * @return 数据元简单实例列表（可能为空）
	 * @throws AppException
	 * @throws DataElementAppException
	 */
	public List<DataElementDTO> getDataElementsByDeTypeGuidAndStatus(String deTypeGuid, DicEnum status) throws DataElementAppException, AppException;
	
	
	
}
