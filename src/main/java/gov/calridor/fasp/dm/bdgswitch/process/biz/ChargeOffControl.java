/*
 * Charges off year-start control amounts through the CHARGEOFFCONTROL source account type.
 */
package gov.calridor.fasp.dm.bdgswitch.process.biz;

/**
 * 核销年初控制数
 */
public class ChargeOffControl extends ChargeOff 
{
	
	public static final String SRCACCT_TYPE = "CHARGEOFFCONTROL";

	@Override
	public String getSourceAccountCfg() {
		return SRCACCT_TYPE;
	}
	
}
