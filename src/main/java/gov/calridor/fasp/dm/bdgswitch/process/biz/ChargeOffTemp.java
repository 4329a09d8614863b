/*
 * Charges off temporary budget amounts through the CHARGEOFFTEMP source account type.
 */
package gov.calridor.fasp.dm.bdgswitch.process.biz;

/**
 * 核销临时指标
 */
public class ChargeOffTemp extends ChargeOff 
{
	public static final String SRCACCT_TYPE = "CHARGEOFFTEMP";

	@Override
	public String getSourceAccountCfg() {
		return SRCACCT_TYPE;
	}
}
