/*
 * Thin facade over an injected IResourceManager. Add stamps the new resource with this server's
 * guid. The three lookups each call the one general getResource query, passing -1 for year and
 * status and null for the string filters they do not use. setManager must run before any other
 * method, because manager starts null.
 */
package gov.calridor.fasp2.xch.core.resource.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.XCHServerUtil;

import gov.calridor.fasp2.xch.core.resource.IResourceManager;
import gov.calridor.fasp2.xch.core.resource.dto.ResourceDTO;

import java.util.List;

public class XCHResourceService implements IXCHResourceService {
	
	private IResourceManager manager;

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.xch.core.resource.service.IXCHResourceService#addResource(int, java.lang.String, java.lang.String, java.util.List, java.util.List, int)
	 */
	@Override
	public String addResource(int type, String resourceName,
			String detailGuid, List<String> financeCodes, List<Integer> years,
			int resourceStatus) throws AppException {
		// XCHServerUtil's server guid fills the last argument, so callers never choose which
		// server owns the new resource.
		return manager.addResource(type,resourceName,detailGuid,financeCodes,years,resourceStatus,XCHServerUtil.getServerGUID());
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.xch.core.resource.service.IXCHResourceService#editResource(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean editResource(String resourceGuid, String detailGuid,
			String resourceName ) throws AppException {
		return manager.editResource(resourceGuid,detailGuid,resourceName);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.xch.core.resource.service.IXCHResourceService#deleteResource(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean deleteResource(String resourceGuid, String detailGuid) throws AppException {
		return manager.deleteResource(resourceGuid,detailGuid);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.xch.core.resource.service.IXCHResourceService#getResourceByName(int, java.lang.String)
	 */
	@Override
	public List<ResourceDTO> getResourceByName(int type, String resourceName)
			throws AppException {
		// Only type and name are passed; year and status get -1, and finance code, server, machine
		// and detail guid get null.
		return manager.getResource(type, resourceName, null, -1, -1, null,null,null);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.xch.core.resource.service.IXCHResourceService#getResourceByFinanceCode(int, java.lang.String, java.lang.String, int)
	 */
	@Override
	public List<ResourceDTO> getResourceByFinanceCode(int type,
			String resourceName, String financeCode, int year) throws AppException {
		// The same query as getResourceByName, with the finance code and year filters added.
		return manager.getResource(type, resourceName, financeCode, year, -1, null,null,null);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.xch.core.resource.service.IXCHResourceService#getAllResource(int, java.lang.String)
	 */
	@Override
	public List<ResourceDTO> getAllResource(int type, String xchguid)
			throws AppException {
		// Filters by type and server guid only; for example getAllResource(2, g) calls
		// getResource(2, null, null, -1, -1, g, null, null).
		return manager.getResource(type, null, null, -1, -1,xchguid,null,null);
	}

	public IResourceManager getManager() {
		return manager;
	}

	/**
	 * Injection point for the manager that every other method delegates to.
	 */
	public void setManager(IResourceManager manager) {
		this.manager = manager;
	}

}
