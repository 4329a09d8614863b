/*
 * Gives the inherited temporary budget charge-off process its business type TEMPBDG and the system
 * parameter code used for element replacement.
 */
package gov.calridor.fasp.dm.bdgswitch.process.biz;

public class TempBdgChargeOff extends TempBdgChargeOffAbstract {

    /**
     * 业务类型
     */
    public static final String SRCACCT_TYPE_TEMPBDG = "TEMPBDG";

    /**
     * 获取要素替换的系统参数编码
     */
    @Override
    public String getSysSetParamCode() {
        return "gl_tmpbdgswitch_replaceelement";
    }

	/**
	 * 获取业务的类型
	 */
	@Override
	public String getType() {
		return SRCACCT_TYPE_TEMPBDG;
	}
}
