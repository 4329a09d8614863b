package gov.calridor.fasp2.xch.core.statics;

/**
 * 服务运行类型
 */
public class XCHDataServersType {
	/**
	 * 该服务将运行在所有节点
	 */
	public static final String SERVERS_TYPE_ALL="ALL";
	/**
	 * 该服务将只运行在本地节点
	 */
	public static final String SERVERS_TYPE_SINGLE="SINGLE";
}
