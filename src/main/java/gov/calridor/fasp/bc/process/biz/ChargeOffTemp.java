/*
 * Temporary-allocation write-off: selects the CHARGEOFFTEMP source-account configuration for back
 * vouchers.
 */
package gov.calridor.fasp.bc.process.biz;

/**
 * 临时指标核销
 * 
 */
public class ChargeOffTemp extends ChargeOff {
	
	public static final String SRCACCT_TYPE="CHARGEOFFTEMP";

	@Override
	public String getSourceAccountCfg() {
		return SRCACCT_TYPE;
	}
	
	
	
}
