/*
 * String data type tags; the default tag is fasp2, the same type string the namespace handler
 * passes for handler elements.
 */
package gov.calridor.fasp2.xch.core.statics;

public class XCHDataTypeStatics {
	public static final String DATA_TYPE_DEFAULT = "fasp2";
	public static final String DATA_TYPE_XCH = "xch";
	public static final String DATA_TYPE_RETURN = "return";
	public static final String DATA_TYPE_XCHSYSTEM = "xchsystem";
}
