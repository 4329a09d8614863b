package gov.calridor.fasp2.xch.core.statics;

/**
 * 数据资源服务静态参数
 */
public class XCHRESOURCESTATUSSTATICS {
	 /*
     * 正常
     */
	public static final int XCH_RESOURCE_STATUS_NORMAL = 0x00000001;
	 /*
     * 删除
     */
	public static final int XCH_RESOURCE_STATUS_DELETED = 0x00000002;
	
}
