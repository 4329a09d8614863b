/*
 * Publishes the settle-account service by writing a log entry under a fixed module label for each
 * call, then passing the call unchanged to SettleAccountBO and returning its result.
 * theSettleAccountBO must be set through its setter before any service method is called.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.bo.SettleAccountBO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * <p>
 * Title:账务处理 凭证期结
 * </p>
 */
public class SettleAccountBPO implements  ISettleAccountService {

    private SettleAccountBO theSettleAccountBO;

	public List findSettleReport() throws AppException{
    	// The log entry is written before the BO call, so it is recorded even when that call
    	// throws.
    	LogHelper.log("账务凭证结账", "凭证结账查询");
		return theSettleAccountBO.findSettleReport();
	}

	public List settleAccount(List list) throws AppException{
    	LogHelper.log("账务凭证结账", "凭证结账");
		return theSettleAccountBO.settleAccount(list);
	}

	public List undoSettleAccount(List list) throws AppException{
    	LogHelper.log("账务凭证结账", "凭证取消结账");
    	return theSettleAccountBO.undoSettleAccount(list);
	}
    /**
     * @return Returns the theSettleAccountBO.
     */
    public SettleAccountBO getTheSettleAccountBO() {
        return theSettleAccountBO;
    }
    /**
     * @param theSettleAccountBO The theSettleAccountBO to set.
     */
    public void setTheSettleAccountBO(SettleAccountBO theSettleAccountBO) {
        this.theSettleAccountBO = theSettleAccountBO;
    }
}
