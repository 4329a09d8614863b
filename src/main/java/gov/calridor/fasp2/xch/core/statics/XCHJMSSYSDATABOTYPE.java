/*
 * Integer codes for system message kinds: fetching a node's next node, connecting, testing a
 * connection, closing a node and updating the route table.
 */
package gov.calridor.fasp2.xch.core.statics;

public class XCHJMSSYSDATABOTYPE {
	/**
	 * 获取传入节点的下一个节点
	 */
	public static final int TYPE_GETNODE = 1;
	/**
	 * 节点连接
	 */
	public static final int TYPE_CONNECT = 2;
	/**
	 * 连接测试
	 */
	public static final int TYPE_TEST = 3;
	/**
	 * 节点关闭
	 */
	public static final int TYPE_CLOSE = 4;
	/**
	 * 更新路由表
	 */
	public static final int TYPE_UPDATENODE = 5;
}
