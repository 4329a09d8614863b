package gov.calridor.fasp2.xch.core.resource;

import com.zenmelin.framework.exception.AppException;

import java.util.Map;

/**
 * Picks the detail lookup bean from the resource type code.
 */
public interface IResourceDetailsManager {

	/**
	 * 获取资源详细
	 * @param guid 
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public Map<String,Object> getResourceDetail(String guid,int type) throws AppException;
}
