package gov.calridor.fasp2.dic.table.server.recover;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicColumnLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;

import java.util.List;

/**
 * 数据字典表备份与恢复服务接口
 */
public interface IDicTableRecoverService {
	
	/**
	 * 查询所有的表日志对象
	 * @return
	 * @throws AppException
	 */
	List<DicTableLogDTO> getAllDicTableLogs() throws AppException;
	
	/**
	 * 查询所有的列日志对象
	 * @return
	 * @throws AppException
	 */
	List<DicColumnLogDTO> getAllDicColumnLogs() throws AppException;
	
	/**
	 * 根据表名和操作类型取得表日志对象集合
	 * @param tablecode
	 * @param operation
	 * @return
	 * @throws AppException
	 */
	List<DicTableLogDTO> getDicTableLog(String tablecode,OperationEnum operation) throws AppException;
	
	/**
	 * 根据表名、列名和操作类型返回列日志集合
	 * @param tablecode
	 * @param columncode
	 * @param operation
	 * @return
	 * @throws AppException
	 */
	List<DicColumnLogDTO> getDicColumnLog(String tablecode,String columncode,OperationEnum operation) throws AppException;
	
	/**
	 * 表的恢复由于修改了字典表中表的定义记录，所以需要传递表的版本进行恢复
	 * @param dicTableDTO
	 * @param preVersion
	 * @return
	 * @throws AppException
	 */
	boolean recoverDicTable(DicTableDTO dicTableDTO,String preVersion)throws AppException;
	
	/**
	 * 列的恢复也需要传递表的版本进行恢复
	 * @param dicTableDTO
	 * @param dicColumnDTO
	 * @param preVersion
	 * @return
	 * @throws AppException
	 */
	boolean recoverDicColumn(DicTableDTO dicTableDTO,DicColumnDTO dicColumnDTO,String preVersion) throws AppException;
	
	/**
	 * 根据guid取得表日志对象
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	DicTableLogDTO getDicTableLog(String guid) throws AppException;
	
	/**
	 * 取得列日志对象
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	DicColumnLogDTO getDicColumnLog(String guid) throws AppException;
	
	/**
	 * 表日志根据条件取得表日志对象集合
	 * @param wheresql
	 * @return
	 * @throws AppException
	 */
	List<DicTableLogDTO> getDicTableLogsByWhereSql(String wheresql) throws AppException;
	
	/**
	 * 列日志根据条件取得列日志对象集合
	 * @param wheresql
	 * @return
	 * @throws AppException
	 */
	List<DicColumnLogDTO> getDicColumnLogsByWhereSql(String wheresql) throws AppException;
	
	/**
	 * 根据列日志对象引用的表日志的guid取得列日志对象集合
	 * @param tablelogguid
	 * @return
	 * @throws AppException
	 */
	List<DicColumnLogDTO> getDicColumnLogsByTableLogGuid(String tablelogguid) throws AppException;
	
	/**
	 * 根据传入的元数据定义对象将源表和字典表中的数据存储到备份数据部
	 * @param dicTableDTO
	 * @return
	 * @throws AppException
	 */
	boolean copyDicTable(DicTableDTO dicTableDTO) throws AppException;
	
	/**
	 * 导出所有的元数据表和字段定义数据到备份数据部
	 * @return
	 * @throws AppException
	 */
	boolean copyDicTableAndDicColumn() throws AppException;
	
	/**
	 * 根据版本号导出元数据表和字段定义数据
	 * @param version
	 * @return
	 * @throws AppException
	 */
	boolean copyDicTableAndDicColumn(String version) throws AppException;
	
	/**
	 * 导出appid下的所有表
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	boolean copyAllDicTables(String appid) throws AppException;
	
	/**
	 * 根据版本号导出表和字段定义
	 * @param appid
	 * 	导出指定模块appid下的表
	 * @param version
	 *  导出表和字段时对应的版本号
	 * @return
	 * @throws AppException
	 */
	boolean copyAllDicTables(String appid,String version) throws AppException;
	
	/**
	 * 版本恢复表和字段的数据和定义
	 * @param appid
	 * 	需要进行恢复的表对应的模块的appid
	 * @param version
	 * 	恢复时指定的版本
	 * @return
	 * @throws AppException
	 */
	boolean recoverDicTable(String appid,String version) throws AppException;
	
	/**
	 * 恢复表和字段的定义和数据
	 * @param appid
	 * 	需要进行恢复的表对应的模块的appid
	 * @return
	 * @throws AppException
	 */
	boolean recoverDicTable(String appid) throws AppException;
	
	/**
	 * 恢复元数据对象对应的表的数据
	 * @param dicTableDTO
	 * @return
	 * @throws AppException
	 */
	boolean recoverDicTable(DicTableDTO dicTableDTO) throws AppException;
	
	/**
	 * 根据表名删除表存储部数据
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	boolean clearTableStore(String tablecode) throws AppException;
	
	/**
	 * 清空表存储部数据
	 * @return
	 * @throws AppException
	 */
	boolean clearTableStore() throws AppException;
	
	/**
	 * 清空appid下的表存储部所有数据
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	boolean clearTableStoreByAppid(String appid) throws AppException;

}
