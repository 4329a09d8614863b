/*
 * Year-start control-figure write-off: selects the CHARGEOFFCONTROL source-account configuration
 * for back vouchers.
 */
package gov.calridor.fasp.bc.process.biz;

/**
 * 年初控制数核销
 * 
 */
public class ChargeOffControl extends ChargeOff {
	public static final String SRCACCT_TYPE="CHARGEOFFCONTROL";

	@Override
	public String getSourceAccountCfg() {
		return SRCACCT_TYPE;
	}
}
