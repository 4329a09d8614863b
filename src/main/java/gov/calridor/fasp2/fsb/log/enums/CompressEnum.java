/*
 * Maps the compression-type codes 0 to 2 to enum constants, and back through getValue.
 */
package gov.calridor.fasp2.fsb.log.enums;

/**
 * 压缩类型
 */
public enum CompressEnum { 
	NOCOMPRESS(0),			//不压缩
	ZIP(1),					//ZIP压缩
	ARC(2);					//ARC压缩
	
	private int value;
	
	private CompressEnum(int value){
		this.value=value;
	};
	
	public int getValue(){
		return value;
	}
	
	/**
	 * 根据值获取枚举
	 * @param value
	 */
	public static CompressEnum getEnum(Object value){
		// Null, non-numeric text or a code outside 0 to 2 all return null; for example, "1" gives
		// ZIP.
		try {
			int num=Integer.parseInt(value.toString());
			if(num==0){
				return CompressEnum.NOCOMPRESS;
			}else if(1 == num){
				return CompressEnum.ZIP;
			}else if(2 == num){
				return CompressEnum.ARC;
			}else{
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

}
