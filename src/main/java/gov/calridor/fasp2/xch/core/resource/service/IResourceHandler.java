/*
 * Contract for applying synced resource changes (add, edit, delete) and for fetching a resource's
 * detail map by guid.
 */
package gov.calridor.fasp2.xch.core.resource.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.resource.dto.ResourceDTO;

import java.util.Map;

/**
 * 处理同步过来的资源数据
 *
 */
public interface IResourceHandler {

	public boolean addResource(ResourceDTO resource) throws AppException ;
	
	/**
	 * The resource to edit is named by guid, separately from its new data.
	 */
	public boolean editResource(String guid,ResourceDTO resource) throws AppException ;
	
	public boolean deleteResource(String guid) throws AppException ;
	
	/**
	 * 处理各自接口查询资源详细信息
	 * @param guid
	 * @return
	 */
	public Map<String,Object> getResourceDetail(String guid);
}
