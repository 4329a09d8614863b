/*
 * Enumerates contrast function kinds, each with an integer code that toString returns as text;
 * getContrastFunctionEnum maps codes 1 to 4 back to constants and returns null for any other code.
 */
package gov.calridor.fasp2.fi.fiinfo.dto;

public enum ContrastFunctionEnum 
{
	CONTRAST_USER(1)     ,//   '用户'; 
	CONTRAST_DS(2)   ,//   '基础数据'; 
    CONTRAST_DSVIEW(3)   ,//   '基础数据视图 '; 
    CONTRAST_DSRANGE(4)   ,//   '基础数据范围'; 	
    CONTRAST_FIJOIN(5)   ,

	;
	
	private int type;
	
	private ContrastFunctionEnum(int type)
	{
		this.type = type;
	}
	
	public  static ContrastFunctionEnum getContrastFunctionEnum(int type)
	{
		switch(type)
		{
			case 1:
				return CONTRAST_USER;
			case 2:
				return CONTRAST_DS;
			case 3:
				return CONTRAST_DSVIEW;
            case 4:
            	return CONTRAST_DSRANGE;
		}
		return null;
	}
	
	@Override
	public String toString()
	{
		return  String.valueOf(type);
	}
	
}
