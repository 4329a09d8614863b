package gov.calridor.fasp2.fsb.log.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;

import java.util.List;

public interface IWebServiceLogDAO {

	/**保存对象
	 * @param logDTO
	 * @throws AppException
	 */
	public void save(WebServiceLogDTO logDTO) throws AppException;
	
	/**唯一性判定
	 * @param guid
	 * @return
	 */
	public boolean isUnique(String guid);
	
	/** 更新　log　列的值
	 * @param guid
	 * @param col
	 * @param obj
	 * @throws AppException
	 */
	public void updateCol(String guid, String col,Object obj) throws AppException;
	
	
	/**根据条件　查询wsLogs
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<WebServiceLogDTO> querySimpleByWhereSql(String whereSql)throws AppException;
	
	
}
