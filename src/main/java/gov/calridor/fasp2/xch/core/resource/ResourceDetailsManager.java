/*
 * Looks up a resource's details by guid, picking the service bean to delegate to from a numeric
 * type code and returning that bean's map.
 */
package gov.calridor.fasp2.xch.core.resource;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class ResourceDetailsManager implements IResourceDetailsManager {

	
	/**
	 * 根据guid获取资源的详细信息
	 */
	@Override
	public Map<String, Object> getResourceDetail(String guid, int type)
			throws AppException {
		// Any type other than 2, 3 or 4 matches no branch and keeps this initial bean id.
		String dBeanid = "";
		// 类型：2：CA数据类型 3：MU数据类型 4：DIC字典表类型
		if (2 == type) {
			dBeanid = "xch.ca.resource.details";
		} else if (3 == type) {
			dBeanid = "xch.mu.resource.details";
		} else if (4 == type) {
			dBeanid = "xch.dic.resource.details";
		}
		IResourceFaspManager rdManager = (IResourceFaspManager) ServiceFactory
				.getBean(dBeanid);
		return (HashMap<String, Object>) rdManager.getResourceDetail(guid);
	}

	
}
