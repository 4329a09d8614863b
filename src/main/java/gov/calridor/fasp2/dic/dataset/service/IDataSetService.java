package gov.calridor.fasp2.dic.dataset.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.bpo.IDicRangeService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.util.List;
import java.util.Map;

/**
 * 数据流Service
 * 
 *
 */
public interface IDataSetService extends IDicRangeService{

	/**
	 * 通过数据流guid 获取数据流DTO
	 * 
	 * @param guid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DataSetDTO getDataSetByGuid(String guid) throws DataSetAppException,
			AppException;

	/**
	 * 根据数据流的elementcode，查询数据流DTO
	 * 
	 * @param elementcode
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DataSetDTO getDataSetByElementCode(String elementcode)
			throws DataSetAppException, AppException;

	/**
	 * 通过数据流guid,获取数据流的范围
	 * 
	 * @param dsGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByDsGuid(String dsGuid)
			throws DataSetAppException, AppException;

	/**
	 * 根据多个数据流的guid,获取这多个数据流对应的范围，参数与返回值都是以数据流的guid为key的Map集合
	 * 
	 * @param dsmap
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeGuids(
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException;

	/**
	 * 根据多个数据流的guid,获取这多个数据流对应的范围，参数与返回值都是以数据流的guid为key的Map集合
	 * 
	 * @param dsmap
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeNames(
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException;

	/**
	 * 根据多个数据流的guid,获取这多个数据流对应的范围，参数与返回值都是以数据流的guid为key的Map集合
	 * 
	 * @param dsmap
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeCodes(
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException;

	/**
	 * 通过数据流elementcode，获取数据流的范围
	 * 
	 * @param elementcode
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByElementcode(String elementcode)
			throws DataSetAppException, AppException;

	/**
	 * 通过数据流elementcode，条件wheresql 获取数据流的范围
	 * 
	 * @param elementcode
	 * @param wheresql
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByWhereSql(String elementcode,
			String wheresql) throws DataSetAppException, AppException;

	/**
	 * 通过数据流guid 获取数据流中某个范围的DTO
	 * 
	 * @return
	 */
	public DicRangeDTO getRangeByGuid(String dsGuid, String dsRangeGuid)
			throws DataSetAppException, AppException;

	/**
	 * 获取某个数据流范围的上levelnum级范围DTO
	 * 
	 * @param dsGuid
	 * @param dsRangeGuid
	 * @param levelnum
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DicRangeDTO getSuperRangeByGuid(String dsGuid, String dsRangeGuid,
			int levelnum) throws DataSetAppException, AppException;

	/**
	 * 获取某个数据流范围的所有上级范围DTO,返回List中每个元素会包含当前的范围，越往前面越低级
	 * 
	 * @param dsGuid
	 * @param dsRangeGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getSuperRangesByGuid(String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException;

	/**
	 * 获取某个数据流范围的所有下级范围DTO(不包括当前的范围)
	 * 
	 * @param dsGuid
	 * @param dsRangeGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getSubRangesByGuid(String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException;

	/**
	 * 通过数据流 elementcode 获取数据流维度中某个范围的DTO
	 * 
	 * @param elementcode
	 * @param dsRangeCode
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DicRangeDTO getRangeByElementcode(String elementcode,
			String dsRangeCode) throws DataSetAppException, AppException;

	/**
	 * 获取数据流某级次范围DTO
	 * 
	 * @param elementcode
	 * @param levelno
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByLevelno(String elementcode, int levelno)
			throws DataSetAppException, AppException;

	/**
	 * 获取所有公共数据流(业务要素<数据源)
	 * 
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DataSetDTO> getPublicDataSets() throws DataSetAppException,
			AppException;

	/**
	 * 根据条件获取所有的数据流(业务要素),条件 example:name like '%问题数据'
	 * 
	 * @return
	 * @throws DataSetAppException,
	 *             AppException
	 */
	public List<DataSetDTO> getDataSetsByWhereSql(String wheresql)
			throws AppException;

	/**
	 * 创建普通数据流(不包含数据流表)
	 * 
	 * @param dsDto
	 *            包含名称，编码，美化字段
	 * @param dicTableDto
	 *            包含表编码，名称
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean addDataSet(DataSetDTO dsDto, DicTableDTO dicTableDto)
			throws DataSetAppException, AppException;
	
	/*************根据数据流的类型来添加数据流*********************/
	/**
	 * 添加数据流类型为<参考数据流>
	 * @param dsDto
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean addDataSetType3(DataSetDTO dsDto) throws DataSetAppException, AppException;

	/************************************************/

	/**
	 * 修改数据流，，同步修改所有数据流视图
	 * 
	 * @param dsDto
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean editDataSet(DataSetDTO dsDto) throws DataSetAppException,
			AppException;

	/**
	 * 在数据流表中增加字段
	 * 
	 * @param dsGuid
	 * @param dicColumnDto
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean addDsTableColumn(String dsGuid, DicColumnDTO dicColumnDto)
			throws DataSetAppException, AppException;

	/**
	 * 在数据流表中增编辑字段,并同步修改所有数据流视图
	 * 
	 * @param dsGuid
	 * @param dicColumnDto
	 * @param oldDicColumnDto
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean editDsTableColumn(String dsGuid, DicColumnDTO dicColumnDto,
			DicColumnDTO oldDicColumnDto) throws DataSetAppException,
			AppException;

	/**
	 * 在数据流表中删除字段
	 * 
	 * @param dsGuid
	 * @param columnCode
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean deleteDsTableColumn(String dsGuid, String columnCode)
			throws DataSetAppException, AppException;

	/**
	 * 设置数据流状态
	 * 
	 * @param dsGuid
	 * @param status
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean setDataSetStatus(String dsGuid, DicEnum status)
			throws DataSetAppException, AppException;

	/**
	 * 通过数据流guid 删除数据流
	 * 
	 * @param dsGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean deleteDataSet(String dsGuid) throws DataSetAppException,
			AppException;

	/**
	 * 通过数据流DTO 删除数据流
	 * 
	 * @param dto
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean deleteDataSet(DataSetDTO dto) throws DataSetAppException,
			AppException;

	/**
	 * 获取某个实例的所有数据流,
	 * 
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DataSetDTO> getAllDataSet() throws DataSetAppException,
			AppException;
	

	/**
	 * 根据条件获取数据流范围
	 * 
	 * @param elementcode
	 * @param wheresql
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getAllRangesByWhereSql(String elementcode,
			String wheresql) throws DataSetAppException, AppException;
}
