/*
 * Thin business layer for bank accounts: both methods pass their arguments unchanged to the
 * injected CommonManageImpl bean and return its result, so filtering and persistence live there.
 */
package gov.calridor.fasp2.buspa.specialtype;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.buspa.commonmanage.CommonManageImpl;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;

import java.util.List;

import javax.annotation.Resource;

public class SpecialTypeAccountBO {
	
	/**
	 * Injected by bean name, so this class only works when obtained from the container.
	 */
	@Resource(name="buspa.commonmanage.CommonManageImpl")
	private CommonManageImpl  commonManageImpl;
	
    public List getBankaccount(String agencyguid,String bankguid,String vchtypeid,String bankCode,String bankName)
            throws DataSetAppException, AppException {
    return commonManageImpl.getBankaccount(agencyguid,bankguid,vchtypeid,bankCode,bankName);
}
    
    public void deleteBankAccountByGuid(String guid) throws AppException {
        commonManageImpl.deleteBankAccountByGuid(guid);
    }
}
