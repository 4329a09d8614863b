/*
 * Maps the communication mode code, 0 for asynchronous and 1 for synchronous, to enum constants
 * and back.
 */
package gov.calridor.fasp2.fsb.log.enums;

/**
 * 交互类型
 */
public enum InteractiveEnum { 
	ASYNC(0),			//异步通讯
	SYNC(1); 			//同步通讯
	
	private int value;
	
	private InteractiveEnum(int value){
		this.value=value;
	};
	
	public int getValue(){
		return value;
	}
	/**
	 * 根据值获取枚举
	 * @param value
	 */
	public static InteractiveEnum getEnum(Object value){
		// Null input, any parse failure or a code other than 0 or 1 returns null.
		try {
			int num=Integer.parseInt(value.toString());
			if(num==0){
				return InteractiveEnum.ASYNC;
			}else if(1 == num){
				return InteractiveEnum.SYNC;
			}else{
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

}
