package gov.calridor.fasp2.xch.core.statics;

/**
 * 交换参数静态变量
 */
public class XCHResourcetypeStatics {
	 /*
     * 系统资源类型
     */
	public static final int XCH_RESOURCE_TYPE_SYSTEM = 1;
	 /*
     * CA资源类型
     */
	public static final int XCH_RESOURCE_TYPE_CA = 2;
	 /*
     * MU资源类型
     */
	public static final int XCH_RESOURCE_TYPE_MU = 3;
	 /*
     * DIC资源类型
     */
	public static final int XCH_RESOURCE_TYPE_DIC = 4;
	
	/**
	 * 服务资源类型
	 */
	public static final int XCH_RESOURCE_TYPE_SERVICE = 5;
	/**
	 * 系统资源Code
	 */
	public static final String XCH_RESOURCE_DETAILS_TYPE_SYSTEM="xch.system.resource.details";
	/**
	 * CA资源Code
	 */
	public static final String XCH_RESOURCE_DETAILS_TYPE_CA="xch.ca.resource.details";
	/**
	 * MU资源Code
	 */
	public static final String XCH_RESOURCE_DETAILS_TYPE_MU="xch.mu.resource.details";
	/**
	 * DIC资源Code
	 */
	public static final String XCH_RESOURCE_DETAILS_TYPE_DIC="xch.dic.resource.details";
	/**
	 * 服务资源Code
	 */
	public static final String XCH_RESOURCE_DETAILS_TYPE_SERVICE="xch.service.resource.details";

}
