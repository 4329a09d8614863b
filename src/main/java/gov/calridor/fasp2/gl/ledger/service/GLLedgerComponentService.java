/*
 * Exposes two ledger existence checks as a component service. Each call first syncs the current
 * authenticated user through the user-sync manager bean, then delegates to the ledger service bean
 * registered as "fasp2.gl.ledger.service". The ledger-data check also resolves the account system
 * type from an application property before delegating.
 */
package gov.calridor.fasp2.gl.ledger.service;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.component.ComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

import java.util.ArrayList;
import java.util.Map;

public class GLLedgerComponentService extends GLLedgerService implements ComponentService {

	/**
	 * Syncing is skipped when SecureUtil yields no key; otherwise that key and the authenticated
	 * user are handed to the sync manager.
	 */
	public void syncUser() throws NoPrivilegeException {
		UserInfo uinfo = SecureUtil.getAuthUser();
		String guid = SecureUtil.getKey40();
		if (guid != null) {
			this.getUserSyncManager().syncUser(guid, uinfo);
		}
	}

	public IUserSyncManager getUserSyncManager() {
		return (IUserSyncManager) ServiceFactory.getBean("fasp.ca.UserSyncManager");
	}

	public Map<String, String> isExistLedgerData(ArrayList<String> list) throws AppException {
		this.syncUser();
		// The property name is the upper-cased app id plus "_ACCTSYSTYPE"; appending "" turns a
		// missing property into the text "null" rather than a null reference.
		String acctsystype = SecureUtil.getProperty(SecureUtil.getApp().toUpperCase()+"_ACCTSYSTYPE")+"";
		IGLLedgerService glLedgerService = (IGLLedgerService) ServiceFactory.getBean("fasp2.gl.ledger.service");
		return glLedgerService.isExistLedgerData(acctsystype, list);
	}
	@Override
	public  int isExistBooksByVchtypeid(String vchtypeid) throws AppException {
		this.syncUser();
		IGLLedgerService glLedgerService = (IGLLedgerService) ServiceFactory.getBean("fasp2.gl.ledger.service");
		return glLedgerService.isExistBooksByVchtypeid(vchtypeid);		
	}
}
