package gov.calridor.fasp2.dic.table.ddl.dao;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

public interface AbstractPartition {

	/**
	 * 功能说明: 创建单层分区
	 * 
	 * @param list
	 *            分区条件(年份或省份的数组列表)List<Map>
	 * @param patitionField
	 *            分区字段
	 * @return 拼接成分区语句
	 */
	public String createSinglePartition(List<Map> list, String patitionField)
			throws AppException;

	/**
	 * 功能说明: 创建二级分区
	 * 
	 * @param provinceList
	 *            省份的数组列表 List<Map>
	 * @param yearList
	 *            年份的数组列表 List<Map>
	 * @return 拼接成分区语句
	 */
	public String createDoublePartition(List<Map> provinceList,
			List<Map> yearList) throws AppException;

	/**
	 * 功能说明: 增加年份或者省份的一级分区
	 * 
	 * @param tableName
	 *            表名
	 * @param year
	 *            传入的选中年份
	 * @param province
	 *            传入的选中省份
	 * @param tableSpace
	 *            表空间
	 * @param tablePart
	 *            分区(1:省份分区 2：年份分区)
	 * @return 拼接成分区语句
	 */
	public String addSinglePartition(String tableName, String year,
									 String province, String tableSpace, String tablePart)throws AppException;

	/**
	 * 功能说明: 增加二级分区
	 * 
	 * @param tableName
	 *            表名
	 * @param year
	 *            传入的选中年份
	 * @param province 传入的选中省份
	 * @param tableSpace 表空间
	 * @param pnum
	 *            当前分区的分区级数(0-添加一级分区和二级分区，其他-在已有一级分区下添加二级分区)
	 * @return 拼接成分区语句
	 */
	public String addDoublePartition(String tableName, String year,
			String province, String tableSpace, int pnum)throws AppException;

}
