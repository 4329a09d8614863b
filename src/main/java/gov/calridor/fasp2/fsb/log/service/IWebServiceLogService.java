package gov.calridor.fasp2.fsb.log.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;

import java.util.List;

/**
 * 服务统一调用日志表
 */
public interface IWebServiceLogService {
	/**
	 * 保存一条日志记录
	 * @param dto
	 */
	public void saveOne(WebServiceLogDTO dto);
	
	/**
	 * 根据datimestamp再判断数据库重复
	 */
	public boolean isUnique(String datimestamp);
	
	/**
	 * 更新
	 * @param col
	 * @param value
	 */
	public void updateCol(String guid,String col,Object value);
	
	/**
	 * 根据条件查询记录
	 * @param wheresql
	 */
	public List<WebServiceLogDTO> querySimpleByWhereSql(String wheresql)throws AppException;
}
