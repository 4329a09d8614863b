package gov.calridor.fasp2.dic.table.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.util.Collection;
import java.util.List;

public interface IDicTableQueryService {

	/**
	 * Reads through the cache first and falls back to the registry; throws when the code is null
	 * or blank.
	 */
	DicTableDTO getDicTable(String s) throws DicTableAppException, AppException;
	
	/**
	 * 获取表对象，在表不存在时不抛出异常，如果表不存在，返回null对象
	 * @param tablecode 需要获得的数据表ID
	 * @return 相应的数据字典表，如果数据表不存在则返回null对象
	 * @throws DicTableAppException 当tablecode为null或空字符串时抛出
	 */
	public DicTableDTO getDicTableWithNoException(String tablecode)
			throws DicTableAppException, AppException ;
	
	/**
	 * 
	 * 根据由","分开的表ID字符串获取多个表对象
	 * 
	 * @param tabcodes 需要获得的数据表ID,由","分开的多个表ID
	 * @return 相应的数据字典表列表
	 * @throws DicTableAppException 当字符串为空或null时抛出
	 */
	public List<DicTableDTO> getDicTablesByIds(String tabcodes) throws DicTableAppException, AppException;
	
	/**
	 * 根据由表ID对象的集合获取多个表对象的集合
	 * @param tablecodes 需要获得的数据表ID集合
	 * @return 相应的数据字典表列表
	 * @throws DicTableAppException 当集合为null时抛出
	 */
	public List<DicTableDTO> getDicTablesBytablecodes(Collection<String> tablecodes) throws DicTableAppException, AppException ;
	
	/**
	 * 根据表名和字段名获得字段对象{@link gov.calridor.fasp2.dic.table.dto.DicColumnDTO}<br>
	 * 如果所需查询字段为PROVINCE或YEAR，则此方法会生成相应字段
	 * 
	 * @param tabCode 表代码
	 * @param columnCode 字段代码
	 * @return 数据字典字段对象,查询不到则返回null
	 * @throws DicTableAppException 当表代码或字段代码为空时抛出
	 */
	public DicColumnDTO getDicColumnDTO(String tabCode, String columnCode)
			throws DicTableAppException, AppException ;
	
	
	/**
	 * 根据表名和字段主键获取字段内容
	 * @param tabCode   表名
	 * @param columnid 查询字段对象的主键
	 * @return 字段对象
	 */
	
	public DicColumnDTO getDicColumnDTOByColumnId(String tabCode,String columnid) throws AppException ;
	
	/**
	 * 根据表名和字段对象获取字段
	 * @param tabCode   表名
	 * @param coldto 字段对象
	 * @return {@link gov.calridor.fasp2.dic.table.dto.DicColumnDTO}
	 */
	public DicColumnDTO getDicColumnDTO (String tabCode,DicColumnDTO coldto) throws DicTableAppException, AppException ;
	
	/**
	 * 获得缓存中的全部表信息
	 * 此方法可能较为耗资源，请谨慎使用
	 * @return 缓存中的所有DicTableDTO对象
	 */
	public Collection<DicTableDTO> getAllDicTable() throws DicTableAppException, AppException ;

	/**
	 * 根据系统编号获得数据字典表对象列表，该方法会从缓存中获取所有表信息,并保留appid相同的对象
	 * 
	 * @param appid 系统编号
	 * @return 该系统编号下的数据字典列表信息
	 */
	public Collection<DicTableDTO> getDicTablesByAppID(String appid) throws DicTableAppException, AppException;
	
	/**
	 * 根据字段获得该字段值域
	 * 
	 * @param coldto 字段DTO对象
	 * @return 字段值域DTO列表
	 */
	public List<DicRangeDTO> getDicRangeByColDto(
			DicColumnDTO coldto) throws DicTableAppException, AppException ;
	
	/**
	 * 根据表名和列名获得值域
	 * @param tablecode
	 * @param columencode
	 * @return
	 */
	public List<DicRangeDTO> getDicRangeByTC(
			String tablecode, String columencode) throws DicTableAppException, AppException ;
	
	/**
	 * 根据值域的GUID获得值域
	 * @param tablecode
	 * @param columncode
	 * @param rangeguid
	 * @return
	 */
	public DicRangeDTO getDicRangeByRangeGUID (
			String tablecode, String columncode,String rangeguid) throws DicTableAppException, AppException ;
	
	/**
	 * 根据值域编码获得字段值域
	 * @param tablecode
	 * @param columencode
	 * @param elementcode
	 * @return
	 */
	public DicRangeDTO getDicRangeByRangeCode(
			String tablecode, String columencode,String elementcode) throws DicTableAppException, AppException ;
	
	/**
	 * 根据表名字符串获得一个或多个以逗号分隔的表的字段
	 *
	 * @param tabcodes
	 *            为需要查询的表的代码，多个表之间以逗号分开
	 * @return 对应表字段的列表
	 * @throws DicTableAppException 当参数tabcodes为null或空字符串时抛出
	 */
	public List<DicColumnDTO> getDicColumnByTablecode(String tabcodes)
			throws DicTableAppException, AppException ;
	
}
