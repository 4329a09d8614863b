package gov.calridor.fasp2.dic.dataelement.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.bpo.IDicRangeService;
import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

/**
 * Data element lookups. Methods without "ByDB" may read from the caches; methods ending in "ByDB"
 * read through the database.
 */
public interface IDataElementService extends IDicRangeService {

	public List<DataElementDTO> getAllDataElement()
			throws DataElementAppException, AppException;

	public List<DataElementDTO> getAllDataElementByDB()
			throws DataElementAppException, AppException;

	/**
	 * 返回某个被继承数据元的继承数据元列表
	 * 
	 * @param extendguid
	 *            被继承数据元guid
	 * @return 继承该数据元的子数据元列表
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public List<DataElementDTO> getChildDataElementsByExtendguid(String extendguid) throws DataElementAppException,
			AppException;
	
	/**
	 * 返回某个被继承数据元的继承数据元列表，直接从数据库中取可用的数据元
	 * 
	 * @param extendguid
	 *            被继承数据元guid
	 * @return 继承该数据元的子数据元列表
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public List<DataElementDTO> getChildDataElementsByExtendguidByDB(String extendguid) throws DataElementAppException,
			AppException;
	
	/**
	 * 按照数据元guid，从缓存中查询
	 * 
	 * @param deguid
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByGuid(String deguid)
			throws DataElementAppException, AppException;
	/**
	 * 根据数据元elementcode获取值域列表
	 * 
	 * @param elementcode
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByElementcode(String elementcode)
			throws DataElementAppException, AppException;
	
	/**
	 * Passed straight to the database service, with no cache read.
	 */
	public List<DicRangeDTO> getRangesByWhereSql(String elementcode,
			String wheresql) throws DataElementAppException, AppException;


	/**
	 * 按照数据元elementcode和值域guid,从缓存中获取值域值。
	 * 
	 * @param elementcode
	 * @param guid
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public DataElementRangeDTO getRangeByGuid(String elementcode, String guid)
			throws DataElementAppException, AppException;

	/**
	 * 按照数据元elementcode和值域code,从缓存中获取值域值。
	 * 
	 * @param elementcode
	 * @param code
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public DataElementRangeDTO getRangeByElementcode(String elementcode,
			String code) throws DataElementAppException, AppException;

	/**
	 * In DataElementBusinessService a blank guid throws, and a guid not in the cache returns null.
	 */
	public DataElementDTO getDataElementByGuid(String guid)
			throws DataElementAppException, AppException;

	/**
	 * In DataElementBusinessService, an inheriting element whose format is "e" is returned as a
	 * clone that carries the parent's format.
	 */
	public DataElementDTO getDataElementByGuidByDB(String guid)
			throws DataElementAppException, AppException;
	/**
	 * 按照elementcode查询
	 * 
	 * @param elementcode
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public DataElementDTO getDataElementByElementCode(String elementcode)
			throws DataElementAppException, AppException;
	
	/**
	 * In DataElementBusinessService this matches on elementcode rather than code, and applies the
	 * same inheritance override as getDataElementByGuidByDB.
	 */
	public DataElementDTO getDataElementByElementCodeByDB(String elementcode)
			throws DataElementAppException, AppException;

	/**
	 * 按照name查询
	 * 
	 * @param name
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public DataElementDTO getDataElementByName(String name)
			throws DataElementAppException, AppException;

	public DataElementDTO getDataElementByNameByDB(String name)
			throws DataElementAppException, AppException;

	
	
	public List<DataElementDTO> getDataElementsByWhereSql(String whereSql)
			throws DataElementAppException, AppException;

	/**
	 * In DataElementBusinessService every row is reloaded by guid, so inheriting rows come back
	 * with the parent's format applied.
	 */
	public List<DataElementDTO> getDataElementsByWhereSqlByDB(String whereSql)
			throws DataElementAppException, AppException;

	/** 增加数据元到数据库，该方法完成增加，验证，错误处理，更新缓存
	 * @param dto  数据元DTO
	 * @return boolean true 添加成功;
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public boolean addDataElement(DataElementDTO dto)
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
	public boolean addDataElement(DataElementDTO dto, String extendGuid)
			throws DataElementAppException, AppException;

	public boolean editDataElement(DataElementDTO dto)
			throws DataElementAppException, AppException;

	/**
	 * 按照数据元对象删除
	 * 
	 * @param dto
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public boolean deleteDataElement(DataElementDTO dto)
			throws DataElementAppException, AppException;

	/**
	 * 按照Guid删除
	 * 
	 * @param guid
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public boolean deleteDataElement(String guid)
			throws DataElementAppException, AppException;

	public boolean deleteDataElements(List<String> guids)
			throws DataElementAppException, AppException;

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
	 * 修改数据元编辑状态
	 * @param guid
	 * @param status
	 * @return
	 * @throws AppException
	 */
	boolean editDataElementStatus(String guid, DicEnum status) throws AppException;
}
