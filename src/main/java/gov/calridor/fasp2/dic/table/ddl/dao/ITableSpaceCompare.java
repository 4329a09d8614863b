package gov.calridor.fasp2.dic.table.ddl.dao;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface ITableSpaceCompare {
	
	/**
	 * 功能描述: 查询出表空间
	 * 
	 * @param year
	 *            报表年份
	 * @param province
	 *            省份代码
	 * @return 表空间名称列表
	 */
	public List getTableSpaceCompare(String year, String province);

	/**
	 * 功能描述:查出所有年份
	 */
	public List getFiscalYear();

	/**
	 * 功能描述:地区信息
	 */
	public List getAdmdiv();

	/**
	 * 功能说明:得到分区个数
	 * 
	 * @param ptablename
	 * @return int
	 */
	public int getTablePartitioning(String ptablename);

	/**
	 * 功能说明:保存分区名
	 * 
	 * @param partitionname
	 * @return boolean
	 */
	public boolean savePartitionName(String partitionname);

	/**
	 * 功能说明:根据表编码查询分区名称
	 * 
	 * @param tablecode
	 * @return List
	 */
	public List getPtablename(String tablecode) throws AppException;
}
