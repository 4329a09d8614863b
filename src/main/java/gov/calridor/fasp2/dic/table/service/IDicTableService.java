package gov.calridor.fasp2.dic.table.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.util.Collection;

/**
 * 数据字典表与字段相关数据更新接口
 */
public interface IDicTableService {

	/**
	 * 保存表数据
	 * 
	 * @param dto 表DTO对象
	 * @return 保存操作结果 true保存成功 false保存失败
	 * @throws DicTableAppException 方法参数异常时抛出
	 */
	public boolean saveDicTab(DicTableDTO dto) throws DicTableAppException ,AppException ;

	/**
	 * 为当前表放入单个新的字段
	 * 
	 * @param tablecode 表代码
	 * @param columnDTO 字段DTO对象
	 * @return 添加操作结果 true可以操作 false 不可以操作
	 * @throws DicTableAppException 方法参数异常时抛出
	 */
	public boolean saveDicCol(String tablecode, DicColumnDTO columnDTO) throws DicTableAppException , AppException;

	/**
	 * 修改表信息，用 tableDTO传入修改后的信息 其中，修改的表与DTO对象中的表名应该一致
	 * 
	 * @param tableDTO 表DTO对象
	 * @return 修改操作结果 true可以操作 false 不可以操作
	 * @throws DicTableAppException 方法参数异常时抛出
	 */
	public boolean updateDicTab(DicTableDTO tableDTO) throws DicTableAppException ,AppException ;

	/**
	 * 为原有表更新字段 其中字段列名应该与表字段列名一致
	 * 
	 * @param tablecode 表代码
	 * @param columnDTO 字段DTO对象
	 * @return 更新表操作结果 true可以操作 false 不可以操作
	 * @throws DicTableAppException 方法参数异常时抛出
	 */
	public boolean updateDicCol(String tablecode, DicColumnDTO columnDTO) throws DicTableAppException , AppException;

	/**
	 * 删除指定表数据
	 * 
	 * @param tablecode 表代码
	 * @return 删除操作结果 true可以操作 false 不可以操作
	 * @throws DicTableAppException 方法参数异常时抛出
	 */
	public boolean deleteDicTab(String tablecode) throws DicTableAppException , AppException;

	/**
	 * 删除指定表数据的字段
	 * 
	 * @param tablecode 表代码
	 * @param columncodes 表字段代码集合
	 * @return 删除字段操作结果 true可以操作 false 不可以操作
	 * @throws DicTableAppException 方法参数异常时抛出
	 */
	public boolean deleteDicCol(String tablecode, Collection<String> columncodes) throws DicTableAppException , AppException;
}
