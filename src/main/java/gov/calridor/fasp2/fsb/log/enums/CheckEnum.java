/*
 * Maps the integer check-type codes 0 to 3 stored with log records to enum constants, and back
 * through getValue.
 */
package gov.calridor.fasp2.fsb.log.enums;

/**
 * 校验类型
 */
public enum CheckEnum { 
	NOCHECK(0),			//不校验
	MD5(1),				//MD5加密
	ODD(2),				//奇检验
	EVEN(3);			//偶检验
	
	private int value;
	
	private CheckEnum(int value){
		this.value=value;
	};
	
	public int getValue(){
		return value;
	}
	
	/**
	 * 根据值获取枚举
	 * @param value
	 */
	public static CheckEnum getEnum(Object value){
		// Parses value.toString(), so Integer 1 and "1" both give MD5; null, non-numeric text or a
		// code outside 0 to 3 returns null instead of throwing.
		try {
			int num=Integer.parseInt(value.toString());
			if(num==0){
				return CheckEnum.NOCHECK;
			}else if(1 == num){
				return CheckEnum.MD5;
			}else if(2 == num){
				return CheckEnum.ODD;
			}else if(3 == num){
				return CheckEnum.EVEN;
			}else{
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

}
