/*
 * Gives TempBdgChargeOffAbstract its temporary-budget settings: the source account type TEMPBDG
 * and the system parameter code for element replacement.
 */
package gov.calridor.fasp.bc.process.biz;

/**
 * 预算注销，暂存款
 * 
 * 从暂挂的指标中注销掉已以后挂指标的金额
 * 
 * @see gov.calridor.fasp.bc.process.component.BcProcessBO
 * 
 */
public class TempBdgChargeOff extends TempBdgChargeOffAbstract {
	public static final String SRCACCT_TYPE_TEMPBDG = "TEMPBDG"; // 源科目的类型

	@Override
	public String getSysSetParamCode() {
		return "gl_tmpbdgswitch_replaceelement";
	}

	@Override
	public String getType() {
		return SRCACCT_TYPE_TEMPBDG;
	}

}
