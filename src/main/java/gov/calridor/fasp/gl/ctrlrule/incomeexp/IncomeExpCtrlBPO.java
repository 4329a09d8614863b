/*
 * Income and expense control service whose three query methods each pass their arguments unchanged
 * to the injected IncomeExpCtrlBO and return its result, so setIncomeExpBO must run before any
 * query.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public class IncomeExpCtrlBPO implements IIncomeExpCtrlService {
	
    /**
     * Delegate that does all the work; it stays null until setIncomeExpBO is called.
     */
    private IncomeExpCtrlBO incomeExpBO;
    
    /**
     * 查询凭证对应的以收定支收支汇总信息
     * 
     * @param voucher
     *            凭证DTO
     * @throws AppException
     *             可预知的异常
     */
    public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher) throws AppException{
    	return this.incomeExpBO.findIncExpenseSum(voucher);
    }    

    public void setIncomeExpBO(IncomeExpCtrlBO incomeExpBO) {
		this.incomeExpBO = incomeExpBO;
	}

	@Override
	public List findIncExpBal(String ruleCode, String startdate, String enddate, int group) throws AppException {
		return this.incomeExpBO.findIncExpBal(ruleCode, startdate, enddate, group);
	}

	@Override
	public List findIncomeExpRule(int exptype)throws AppException {
		return this.incomeExpBO.findIncomeExpRule(exptype);
	}
}
