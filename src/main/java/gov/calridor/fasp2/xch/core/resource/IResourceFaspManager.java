/*
 * Looks up a resource's detail map by its guid alone.
 */
package gov.calridor.fasp2.xch.core.resource;

import com.zenmelin.framework.exception.AppException;

import java.util.Map;

public interface IResourceFaspManager {


	public Map<String,Object> getResourceDetail(String guid) throws AppException;
}
