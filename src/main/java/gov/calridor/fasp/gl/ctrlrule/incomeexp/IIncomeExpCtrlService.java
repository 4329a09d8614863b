/*
 * Declares the checks run against income/expense control rules: a per-voucher sum check returning
 * GlIncExpSumInfoDTO, a balance query by subsystem, report code, element value and account-system
 * type, and a lookup of the rules for one account-system type. Each signals failure through
 * AppException.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public interface IIncomeExpCtrlService {

	/**
	 * 余额支出检查
	 * 
	 * @param voucherDTO
	 * @throws AppException
	 */
	public abstract GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucherDTO) throws AppException;

	/**
	 * 预算支出检查
	 * 
	 * @throws AppException
	 */
	public abstract List findIncExpBal(String subsysCode, String rptcode, String checkElementValue, int acctSysType)
			throws AppException;

	/**
	 * 取得收入支出相关设置
	 * 
	 * @param acctsystype
	 */
	public abstract List findIncomeExpRule(int acctsystype) throws AppException;
}
