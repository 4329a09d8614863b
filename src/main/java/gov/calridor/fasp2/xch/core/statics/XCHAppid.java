/*
 * Holds the appid string that identifies the XCH runtime environment.
 */
package gov.calridor.fasp2.xch.core.statics;

public class XCHAppid {
	// XCH系统运行环境标示
	public static final String XCH_APPID = "xch";
}
