package gov.calridor.fasp2.xch.exchangeservice.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

import java.util.List;

/**
 * 功能：发送任务侧，需要实现的接口
 */
public interface ISendTaskService {
	/**
	* 功能：发送服务，发送一份完成报文（包括二进制码，XML文本，FTP文件等）
	* @param xchSendTask	已经完成填充需要的数据
	* @param excutoBeanName	交换平台发送成功后，需要回调的该模块的eejb名
	* @return	返回该任务生成的taskguid
	* @throws AppException
	*/
	public String sendDataService(XCHTaskDTO xchSendTask,String excutoBeanName) throws AppException ;
	
	/**
	* 功能：发送服务，发送一份完成报文（包括二进制码，XML文本，FTP文件等）
	* @param xchSendTask	已经完成填充需要的数据
	* @param excutoBeanName	交换平台发送成功后，需要回调的该模块的eejb名
	* @param isEncrypt	是否加密
	* @return	返回该任务生成的taskguid
	* @throws AppException
	*/
	public String sendDataService(XCHTaskDTO xchSendTask,String excutoBeanName,boolean isEncrypt) throws AppException ;

	/**
	* 重发
	* @param taskguid
	* @param excutoBeanName
	* @return
	* @throws AppException
	*/
	public String reSendTaskService(String taskguid,String excutoBeanName) throws AppException;
	
	/**
	 * 重发
	 * @param taskguid
	 * @param excutoBeanName
	 * @param xchVersion
	 * @return
	 * @throws AppException
	 */
	public String reSendTaskService(String taskguid,String excutoBeanName,String xchVersion) throws AppException;

	/**
	 * 功能：根据省任务guid 获取任务对象
	 * @param taskguid
	 * @return
	 * @throws AppException
	 */
	public XCHTaskDTO getXCHTaskDTOByGuid(String taskguid) throws AppException;

	/**
	 * 功能：任务过程状态查询方法，在某些场景下可能需要获得任务当前状态，根据省任务guid
	 * @param taskguid
	 * @return
	 * @throws AppException
	 */
	public List<XCHTaskStatusDTO> querySTNowStatusBytaskGuid(String taskguid) throws AppException;
	
	/**
	 * 功能：查询发送任务所有状态记录
	 * @param taskguid
	 * @return
	 * @throws AppException
	 */
	public List<XCHTaskStatusDTO> querySTAllStatusBytaskGuid(String taskguid) throws AppException;

	/**
	 * 功能：根据省任务guid 与返回省，获取当前状态--意味着，返回状态还未写入省，则无法使用
	 * @param taskguid
	 * @param provinccode
	 * @return
	 * @throws AppException
	 */
	public List<XCHTaskStatusDTO> queryRTNowStatusBytaskGuidAndProvinceGuid(String taskguid,String provinccode) throws AppException;
	
	/**
	 * 功能：根据省任务guid 与返回省，获取返回状态
	 * @param taskguid
	 * @param provinccode
	 * @return
	 * @throws AppException
	 */
	public List<XCHTaskStatusDTO> queryRTAllStatusByTaskGuidAndProvinceGuid(String taskguid,String provinccode) throws AppException;
}
