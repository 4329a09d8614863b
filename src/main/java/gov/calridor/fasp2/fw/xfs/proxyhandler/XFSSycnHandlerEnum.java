package gov.calridor.fasp2.fw.xfs.proxyhandler;

/**
 *<b>功能说明：</b><br>
 *  同步执行标识 <br>
 */
public enum XFSSycnHandlerEnum {
	
	/**
	 * FASLE means do not execute the real method at all.
	 */
	RUNING, FASLE, TRUE,
	// 直接执行他的真实实现，不在进行同步之类的操作。
	SKIP;
	
}
