package gov.calridor.fasp.nxch.app.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.app.dto.DbAppReceiveDTO;
import gov.calridor.fasp.nxch.app.dto.DbAppSendDTO;
import gov.calridor.framework.quartz.TriggerDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * Send and receive operations come in matching pairs; create and delete also add or remove the
 * scheduled job named by jobName.
 */
public interface IDbAppService {

	/**
	 * 创建数据库发送应用
	 * @param dbAppSendDTO
	 * @throws AppException
	 */
	public void createDbAppSend(DbAppSendDTO dbAppSendDTO) throws AppException;
	
	/**
	 * 删除
	 * @param dbAppSendDTO
	 * @throws AppException
	 */
	public void deleteDbAppSend(DbAppSendDTO dbAppSendDTO) throws AppException;
	
	/**
	 * 修改
	 * @param dbAppSendDTO
	 * @throws AppException
	 */
	public void updateDbAppSend(DbAppSendDTO dbAppSendDTO) throws AppException;
	
	/**
	 * 根据jobName查找DbAppSendDTO
	 * @param jobName
	 * @return
	 */
	public DbAppSendDTO findDbAppSend(String jobName);
	
	/**
	 * 根据条件分页查找
	 * @param filter
	 * @param page
	 * @param orderFieldName
	 * @return
	 */
	public PaginationDTO findDbAppSends(String filter, PaginationDTO page,
			String orderFieldName);

	/**
	 * 创建数据库接收应用
	 * @param dbAppReceiveDTO
	 * @throws AppException
	 */
	public void createDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO) throws AppException;
	
	/**
	 * 删除
	 * @param dbAppReceiveDTO
	 * @throws AppException
	 */
	public void deleteDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO) throws AppException;
	
	/**
	 * 修改
	 * @param dbAppReceiveDTO
	 * @throws AppException
	 */
	public void updateDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO) throws AppException;
	
	/**
	 * 根据jobName查找
	 * @param jobName
	 * @return
	 */
	public DbAppReceiveDTO findDbAppReceive(String jobName);
	
	/**
	 * 根据条件分页查找
	 * @param filter
	 * @param page
	 * @param orderFieldName
	 * @return
	 */
	public PaginationDTO findDbAppReceives(String filter, PaginationDTO page,
			String orderFieldName);		
	
	/**
	 * 发送
	 * @param dbAppSendDTO
	 * @throws AppException
	 */
	public void doSend(DbAppSendDTO dbAppSendDTO) throws AppException;
	
	/**
	 * 接收
	 * @param dbAppReceiveDTO
	 * @throws AppException
	 */
	public void doReceive(DbAppReceiveDTO dbAppReceiveDTO) throws AppException;

	/**
	 * 设置接收触发器
	 * @param triggerDTO
	 * @throws AppException
	 */
	public void setTriggerForReceive(TriggerDTO triggerDTO) throws AppException;
	
	/**
	 * 设置发送触发器
	 * @param triggerDTO
	 * @throws AppException
	 */
	public void setTriggerForSend(TriggerDTO triggerDTO) throws AppException;
	
	/**
	 * 根据id查找
	 * @param id
	 * @return
	 */
	public DbAppReceiveDTO findDbAppReceive(Integer id);
	
	/**
	 * 获取所有配置信息
	 * @return
	 */
	public List<Map<?,?>> getAllSendConfig();
	
	/**
	 * 根据id查找DbAppSendDTO
	 * @param id
	 * @return
	 */
	public DbAppSendDTO findDbAppSend(Integer id);
}
