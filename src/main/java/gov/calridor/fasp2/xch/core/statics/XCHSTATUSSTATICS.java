/*
 * Node status codes written in hex: 1 online, 2 offline and 3 deleted; 3 has the bits of both 1
 * and 2, so the codes do not work as separate flags.
 */
package gov.calridor.fasp2.xch.core.statics;

public class XCHSTATUSSTATICS {
	/**
	 * 在线
	 */
	public static final int XCH_STATUS_ONLINE = 0x00000001;
	/**
	 * 离线
	 */
	public static final int XCH_STATUS_OFFLINE = 0x00000002;
	
	/**
	 * 删除
	 */
	public static final int XCH_STATUS_DELETED = 0x00000003;
}
