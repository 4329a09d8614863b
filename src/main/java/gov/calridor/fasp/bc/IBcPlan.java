/*
 * Declares updateSourceTag, which takes an untyped voucher list and returns nothing.
 */
package gov.calridor.fasp.bc;

import java.util.List;

/**
 * 用于挂接预算指标的接口。
 */
public interface IBcPlan {
	
	public void updateSourceTag(List vouchers);

}
