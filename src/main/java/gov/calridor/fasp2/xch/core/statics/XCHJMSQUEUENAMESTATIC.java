/*
 * Names the two local JMS queues, one receiving data and one carrying system operations.
 */
package gov.calridor.fasp2.xch.core.statics;

public class XCHJMSQUEUENAMESTATIC {
	/**
	 * 数据接收的队列名称
	 */
	public static final String DATA_QUEUE_LOCAL = "XCH-DATA-LOCAL";
	/**
	 * 系统操作的队列名称
	 */
	public static final String SYS_QUEUE_LOCAL = "XCH-SYSTEM-LOCAL";
}
