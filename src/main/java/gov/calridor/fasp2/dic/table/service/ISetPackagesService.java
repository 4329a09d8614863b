package gov.calridor.fasp2.dic.table.service;

import com.zenmelin.framework.exception.AppException;

/**
*设置数据包条件
*
*/
public interface ISetPackagesService {
	/**
	 * 构建分区分类
	 * @param partitionyear 分区年度
	 * @param partitionarea 分区地区
	 * @return
	 * @throws AppException 
	 */
	public boolean setPartitionConditions(String partitionyear,String partitionarea) throws AppException ;
	
	
	/**
	 * 构建分区分类
	 * @param partitionyear 分区年度
	 * @param partitionarea 分区地区
	 * @param partitionacctsystype 分区帐套（acctsystype）
	 * @return
	 * @throws AppException 
	 */
	public boolean setPartitionConditions(String partitionyear,String partitionarea,String partitionacctsystype) throws AppException ;
	/**
	 * 按当前用户所选年度和地区构建分区分类
	 * @return
	 * @throws AppException 
	 */
	public boolean setPartitionConditionsByNow() throws AppException ;
	

	/**
	 * 构建分区分类，年度和地区不能为空
	 * @param partitionyear 分区年度
	 * @param partitionarea 分区地区
	 * @return
	 * @throws AppException 
	 */
	public boolean setPartitionConditionsBy2(String partitionyear,String partitionarea) throws AppException ;
}
