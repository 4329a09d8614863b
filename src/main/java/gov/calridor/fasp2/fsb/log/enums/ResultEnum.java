/*
 * Maps the service result code, 1 for success and 0 for failure, to enum constants and back.
 */
package gov.calridor.fasp2.fsb.log.enums;

/**
 * 服务操作结果
 */
public enum ResultEnum {
	/**
	 * The declared order differs from the codes, so ordinal() is 0 for SUCCESS; use getValue for
	 * the stored code.
	 */
	SUCCESS(1),				//成功
	FAULT(0);				//失败
	
	private int value;
	
	private ResultEnum(int value){
		this.value=value;
	};
	
	public int getValue(){
		return value;
	}
	
	/**
	 * 根据值获取枚举
	 * @param value
	 */
	public static ResultEnum getEnum(Object value){
		try {
			int num=Integer.parseInt(value.toString());
			if(num==0){
				return ResultEnum.FAULT;
			}else if(1 == num){
				return ResultEnum.SUCCESS;
			}else{
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

}
