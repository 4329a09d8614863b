package gov.calridor.fasp2.dic.dataelement.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

/**
 * Persistence layer that DataElementBusinessService delegates its writes and where-SQL queries to.
 */
public interface IDataElementDBService {
	
	/**
	 * DataElementBusinessService calls this only after the range cache has returned no ranges for
	 * the element.
	 */
	public abstract List<DicRangeDTO> getRangesByGuid(String deguid)
			throws DataElementAppException, AppException;
 
	/** 增加数据元到数据库，该方法完成增加，验证，错误处理，更新缓存
	 * @param dto  数据元DTO
	 * @return boolean true 添加成功;
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public abstract boolean addDataElement(DataElementDTO dto)
			throws DataElementAppException, AppException;
	/**
	 * 将数据元作为一个owner实体添加到或继承到另一个数据集
	 * 
	 * @param dto
	 *            数据元
	 * @param extendGuid
	 *            继承数据元的guid
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public abstract boolean addDataElement(DataElementDTO dto, String extendGuid)
			throws DataElementAppException, AppException;

	/**
	 * 按照数据元对象删除
	 * 
	 * @param dto
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public abstract boolean deleteDataElement(DataElementDTO dto)
			throws DataElementAppException, AppException;

	/**
	 * 按照Guid删除
	 * 
	 * @param guid
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public abstract boolean deleteDataElement(String guid)
			throws DataElementAppException, AppException;

	public abstract boolean deleteDataElements(List<String> guids)
			throws DataElementAppException, AppException;

	public abstract boolean editDataElement(DataElementDTO dto)
			throws DataElementAppException, AppException;

	public abstract List<DataElementDTO> getDataElementsByWhereSql(
			String whereSql) throws DataElementAppException, AppException;
	/**
	 * 根据数据元elementcode获取值域列表
	 * 
	 * @param elementcode
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public abstract List<DicRangeDTO> getRangesByElementcode(String elementcode)
			throws DataElementAppException, AppException;

	/**
	 * Range query that takes both an element code and a where clause, passed through unchanged by
	 * DataElementBusinessService.
	 */
	public abstract List<DicRangeDTO> getRangesByWhereSql(String elementcode,
			String wheresql) throws DataElementAppException, AppException;



	/**
	 * 修改数据元状态
	 * 
	 * @param guid
	 * @param status
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	boolean setDataElementStatus(String guid, DicEnum status)
			throws DataElementAppException, AppException;
	/**
	 * 增加、修改数据元的编辑状态字段
	 * @param guid
	 * @param status
	 * @return
	 * @throws AppException
	 */
	boolean editDataElementStatus(String guid, DicEnum status) throws AppException;
}
