package gov.calridor.fasp2.dicnorm.norm.dto;

/**
 * Version exchange states, each carrying a numeric code that toString returns and NormStateDTO
 * stores.
 */
public enum VersionStateEnum{
	/**1：发送***/
	VERSION_SEND("1"), 
	/***2：接收**/
    VERSION_RECEIVE("2"),
    /**3：失败*/
    VERSION_FAILU("3"),
    /**4:已接收状态**/
    VERSION_RECEIVED("4");
	
	private String value;
	
	private VersionStateEnum(String value){
		this.value=value;
	}
	
	 public String getValue(){
         return value;
	 }
	 
	 @Override
	 public String toString(){
		 return value;
	 }
	 
	 /**
	  * Null or empty input gives null. Non-numeric text throws NumberFormatException, and an
	  * unknown code maps to null here.
	  */
	 public static VersionStateEnum getEnum(Object type) {
		 if (type == null || "".equals(type))
			 return null;
		 switch (Integer.parseInt(type.toString())) {
		 	case 1:
		 		return VERSION_SEND;
		 	case 2:
		 		return VERSION_RECEIVE;
		 	case 3:
		 		return VERSION_FAILU;
		 	case 4:
		 		return VERSION_RECEIVED;
		 	default:
		 		return null;
		 }
	 }
}
