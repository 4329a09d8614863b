/*
 * Implements IBcPlan by only printing the voucher list's size to standard output; a null list
 * prints nothing.
 */
package gov.calridor.fasp.bc;

import java.util.List;

/**
 * BC的伪实现类，只输出挂接的指标条数
 */
public class BcPlan implements IBcPlan {
	
	public void updateSourceTag(List vouchers) {
		if (vouchers != null) {
			System.out.println(new StringBuilder("IBcPlan接口伪实现。已挂接了指标：").append(vouchers.size()).append("条。").toString());
		}
		
	}

}
