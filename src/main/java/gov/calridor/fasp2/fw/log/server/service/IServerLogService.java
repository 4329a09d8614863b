/*
 * Declares the server up/down status log service over ServerStatusLogDTO: single and batch saves,
 * a query by conditions and ordering, and a lookup by server ip, ZooKeeper status and identify.
 */
package gov.calridor.fasp2.fw.log.server.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.OrderDTO;

import gov.calridor.fasp2.fw.log.server.dto.ServerStatusLogDTO;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

/**
 * 服务器上下线日志保存服务
 * 
 */
public interface IServerLogService extends ILogService<ServerStatusLogDTO>{
	
	/**
	 * ParseException is declared because saving parses the record's currentdate.
	 */
	public void save(ServerStatusLogDTO dto) throws AppException, ParseException ;
	
	public void save(Collection<ServerStatusLogDTO> dtos) throws AppException, ParseException ;
	
	/**
	 * queryparams filters and queryOrder sorts; the implementation passes both unchanged to the
	 * store-specific service.
	 */
	public Collection<ServerStatusLogDTO> query(List<ConditionDTO> queryparams,List<OrderDTO> queryOrder) throws AppException ;
	
	/**
	 * 通过本机ip查询最近刷新的服务器状态
	 */
	public Collection<ServerStatusLogDTO> queryServer(String serverip ,Integer zkStatus,String identify) throws AppException;
}
