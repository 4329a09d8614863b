package gov.calridor.fasp2.fsb.log.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.log.dto.OprateLogDTO;

import java.util.List;

public interface IOprateLogDAO {

	/**保存 操作日志记录
	 * @param oLogDTO
	 * @throws AppException
	 */
	public void saveOprateLog(OprateLogDTO oLogDTO) throws AppException;
	
	/**
	 * 保存　list 类型的操作日志
	 * @param list
	 * @throws AppException
	 */
	public void saveOprateLog(List<OprateLogDTO> list) throws AppException;
	
	
	/**删除 操作日志
	 * @param listGuid
	 * @throws AppException
	 */
	public void delOprate(List<String> listGuid) throws AppException;
	
	
	/** 取出所有的 操作日志记录
	 * @return
	 * @throws AppException
	 */
	public List<OprateLogDTO> getAllOprateLogDTO() throws AppException;
	
	
	/**根据　sql语句进行查询　operatelog
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public List getOprateLogDTOByCondition(String condition) throws AppException;
	
	
	/**根据　guid　查找操作日志记录
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public OprateLogDTO getOprateLogDTOByGuid(String guid) throws AppException;
	
	/**根据　guidlist 查找操作日志记录
	 * @param guids
	 * @return
	 * @throws AppException
	 */
	public List<OprateLogDTO> getOprateLogDTOByGuidList(List<String> guids) throws AppException;
	
}
