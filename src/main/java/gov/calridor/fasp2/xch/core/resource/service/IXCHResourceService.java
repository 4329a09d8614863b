package gov.calridor.fasp2.xch.core.resource.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.resource.dto.ResourceDTO;

import java.util.List;

/**
 * 交换类提供的调用资源管理的接口
 *
 */
public interface IXCHResourceService {
	
	/**
	 * 添加资源
	 * @param type
	 * @param resourceName
	 * @param detailGuid
	 * @param financeCodes
	 * @param years
	 * @param resourceStatus
	 * @return
	 * @throws AppException
	 */
	public String addResource(int type ,String resourceName,String detailGuid,List<String> financeCodes,List<Integer> years,int resourceStatus) throws AppException;
	
	/**
	 * 当更改的时候不能更改对应的类型
	 * @param resourceGuid
	 * @param detailGuid
	 * @param resourceName
	 * @return
	 * @throws AppException
	 */
	public boolean editResource(String resourceGuid,String detailGuid,String resourceName) throws AppException;
	
	/**
	 * 删除资源
	 * @param resourceGuid
	 * @param detailGuid
	 * @return
	 * @throws AppException
	 */
	public boolean deleteResource(String resourceGuid,String detailGuid) throws AppException;
	
	/**
	 * 根据类型和名称获取已经同步的资源信息
	 * @param type
	 * @param resourceName
	 * @return
	 * @throws AppException
	 */
	public List<ResourceDTO> getResourceByName(int type,String resourceName) throws AppException;
	
	/**
	 * 根据类型和名称和机构获取已经同步的资源信息
	 * @param type
	 * @param name
	 * @param financeCode
	 * @param year
	 * @return
	 * @throws AppException
	 */
	public List<ResourceDTO> getResourceByFinanceCode(int type,String name,String financeCode,int year) throws AppException;
	
	
	/**
	 * 根据类型和服务器id获取该guid对应的服务器同步数据信息
	 * @param type
	 * @param xchguid 
	 * @return
	 * @throws AppException
	 */
	public List<ResourceDTO> getAllResource(int type, String xchguid) throws AppException;
}
