/*
 * Status of a dictionary entry: working is coded "1" and stopped "2". toString gives the code text
 * and getValue gives it as an integer.
 */
package gov.calridor.fasp2.dic.enumclass;

/**
 * 
 * @Project: dic
 * @Description:
 *               数据元实体枚举类
 */
public enum DicEnum {
	DIC_WORK ("1"),DIC_STOP("2");
	
	private String value;

	private DicEnum(String value){
		this.value=value;
	}
	public int getValue(){
		return Integer.parseInt(value);
	}
	public String toString(){
		return value;
	}
	/**
	 * Parses the value's text, so "2" or 2 gives DIC_STOP. Null, empty or any other number gives
	 * null.
	 */
	public static DicEnum getEnum(Object type){
		if ((type!=null)&&(!("".equals(type)))){
			switch(Integer.parseInt(type.toString())){
			case 1:return DIC_WORK;
			case 2:return DIC_STOP;	
			default:return null;
			}
		}
		return null;
	}
}
