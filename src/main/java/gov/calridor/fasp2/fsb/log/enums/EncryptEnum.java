/*
 * Maps the encryption-type codes 0 to 2 to enum constants, and back through getValue.
 */
package gov.calridor.fasp2.fsb.log.enums;

/**
 * 加密类型
 */
public enum EncryptEnum { 
	NOENCRYPT(0),			//不加密
	DES(1),					//DES加密
	RSA(2); 				//RSA加密
	
	private int value;
	
	private EncryptEnum(int value){
		this.value=value;
	};
	
	public int getValue(){
		return value;
	}

	/**
	 * 根据值获取枚举
	 * @param value
	 */
	public static EncryptEnum getEnum(Object value){
		// Parses value.toString(), so both Integer 2 and "2" give RSA; null, bad text or any other
		// code returns null.
		try {
			int num=Integer.parseInt(value.toString());
			if(num==0){
				return EncryptEnum.NOENCRYPT;
			}else if(1 == num){
				return EncryptEnum.DES;
			}else if(2 == num){
				return EncryptEnum.RSA;
			}else{
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
