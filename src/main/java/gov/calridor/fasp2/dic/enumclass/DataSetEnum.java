/*
 * Gives dataset-rule options and apply and public flags their stored string codes. Several
 * constants share a code, so getEnum resolves only the three rule codes.
 */
package gov.calridor.fasp2.dic.enumclass;

/**
 * 
 * @Project: dic
 * @Description:
 *               数据元口径枚举类
 */

public enum DataSetEnum
{

	DS_RULE_NOEDIT("10"),DS_RULE_LOWEREXP("11"),DS_RULE_PEEREXP("12"),
	DS_APPLY_SHARE("1"),DS_APPLY_REFEN("0"),DIC_ISPUBLIC_YES("1"),DIC_ISPUBLIC_NO("2"),
	DIC_APPLY_0("0"),DIC_APPLY_1("1");
	
	private String value;

	private DataSetEnum(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public String toString()
	{
		return value;
	}

	/**
	 * Parses the value's text as an integer, so "11" and 11 both give DS_RULE_LOWEREXP. Codes 0, 1
	 * and 2 give null, as do null and empty input. Non-numeric text throws NumberFormatException.
	 */
	public static DataSetEnum getEnum(Object type)
	{
		if ((type != null) && (!("".equals(type))))
		{
			switch (Integer.parseInt(type.toString()))
			{
			case 10:
				return DS_RULE_NOEDIT;
			case 11:
				return DS_RULE_LOWEREXP;
			case 12:
				return DS_RULE_PEEREXP;
			default:
				return null;
			}
		}
		return null;
	}

}
