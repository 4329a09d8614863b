package gov.calridor.fasp.dic.elementcode.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public interface IElementCodeDAO {
	
	/**
	 * 功能：程序填充页面需要的数据查询数量 <br>
	 * 参数：tableCode 表名<filter 查询条件<br>
	 * 返回值:记录数<br>
	 */
	public int getLeafCount(String tableCode, String filter);
	
	/**
	 * 根据条件查找要素代码集
	 * 
	 * @param sTableCode
	 *            数据库表名
	 * @param sFilter
	 *            查询条件
	 * @param orderColumn
	 *            排序字段
	 * @return 要素代码分页信息
	 */
	public PaginationDTO findCodeByElementCodePage(String sTableCode, String sFilter, PaginationDTO pagination, String orderColumn)throws AppException;
	
}
