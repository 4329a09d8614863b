/*
 * Error-check type codes; MD5 is the only defined type and also the default.
 */
package gov.calridor.fasp2.xch.core.statics;

public class XCHDataECCTypeStatic {
	/**
	 * 默认是MD5校验
	 */
	public static final int DEFAULT_ECCTYPE = 0;
    /**
     *  MD5
     */
	public static final int ECCTYPE_MD5 = 0;
}
