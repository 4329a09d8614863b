/*
 * Availability status codes for a service: 1 means enabled and 0 means disabled.
 */
package gov.calridor.fasp2.xch.core.statics;

public class XCHFASPSERVICESTATUSSTATIC {
	/**
	 * 可用
	 */
	public static final int STATUS_ENABLE=1;
	/**
	 * 不可用
	 */
	public static final int STATUS_DISABLE=0;
}
