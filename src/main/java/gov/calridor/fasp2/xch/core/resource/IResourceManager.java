package gov.calridor.fasp2.xch.core.resource;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.resource.dto.ResourceDTO;

import java.util.List;

/**
 * Persistence-level resource operations; xchguid identifies the owning exchange server.
 */
public interface IResourceManager {
	
	/**
	 * 资源添加
	 * @return
	 * @throws AppException
	 */
	public String addResource(int type,String resourceName,String detailGuid ,List<String> financeCodes,List<Integer> years,int resourceStatus,String xchguid) throws AppException;
	
	/**
	 * 资源更新
	 * @param guid
	 * @param detailGuid
	 * @param name
	 * @return
	 */
	public boolean editResource(String guid,String detailGuid, String name) throws AppException;
	
	/**
	 * 获取资源数据
	 * @param type类型：1：FUDS文件类型2：CA数据类型3：MU数据类型4：DIC字典表类型
	 * @param resourceName 资源名称：FUDS文件名称 DIC名称 MU数据名级
	 * @param financeCode
	 * @param year
	 * @return
	 */
	public List<ResourceDTO> getResource(int type, String resourceName, String financeCode, int year, int resourceStatus,String xchguid,String machine_guid,String details_guid) throws AppException;
	
	/**
	 * 获取资源数据
	 * @param type类型：1：FUDS文件类型2：CA数据类型3：MU数据类型4：DIC字典表类型
	 * @return
	 */
	public List<ResourceDTO> getSystemResource(int type) throws AppException;
	
	/**
	 * 删除资源
	 * @param guid
	 * @return
	 */
	public boolean deleteResource(String guid,String detailGuid) throws AppException;
	
	/**
	 * 获取与本地产生过交互的区域编码
	 * @return
	 */
	public List<String> getLocalFinanceCode() throws AppException;
	
	/**
	 * Lists exchange server addresses for one finance region code.
	 */
	public List<String> getxchIPbyFinance(String financeCode) throws AppException ;
}
