/*
 * Codes for the form of a sent payload: 1 for an object, 2 for a byte array and 3 for a fuds file.
 */
package gov.calridor.fasp2.xch.core.statics;

public class XCHSendDataTypeStatics {
	/**
	 * 数据类型：对象
	 */
	public static final int DATA_TYPE_OBJECT = 1;
	/**
	 * 数据类型：字节数组
	 */
	public static final int DATA_TYPE_BYTES = 2;
	/**
	 * 数据类型：fuds文件
	 */
	public static final int DATA_TYPE_FUDSFILE = 3;
}
