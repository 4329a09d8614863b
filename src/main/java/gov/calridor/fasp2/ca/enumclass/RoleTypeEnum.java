/*
 * Lists the user role categories, each holding a signed numeric code as a string, with conversion
 * to int and lookup from a value back to its constant.
 */
package gov.calridor.fasp2.ca.enumclass;

/**
 *用户类别类型
 *
 */
public enum RoleTypeEnum {
	ADUADMIN("-3"),	//系统管理员
	SECADMIN("-2"),	//安全员
	SYSADMIN("-1"),	//交易管理员
	AGENCY("2"),	//机构
	PROVINCE("1"),	//中心单位
	DEPARTMENT("3"),//部级单位
	BANK("4") ;	//银行
	
	private String roleType;
	
	RoleTypeEnum(String type) {
        this.roleType = type;
    }

    /**
     * 获得该枚举对象的数值
     *
     * @return
     */
    public int getValue() {
        return Integer.parseInt(roleType);
    }


    /**
     * 获得指定数值的枚举对象，在使用该方法进行枚举对象转化时，用户需要对null值进行处理，并给出合理的异常处理方式
     *
     * @param type 数值
     * @return
     */
    public static RoleTypeEnum getEnum(Object type) {
        if (type == null || "".equals(type)) return null;

        // Lookup goes by the parsed int, not by declaration order, so 2 gives AGENCY even though
        // PROVINCE is declared after it, 0 gives null, and a non-numeric string throws
        // NumberFormatException.
        switch (Integer.parseInt(type.toString())) {
            case (-3): return ADUADMIN;
            case (-2): return SECADMIN;
            case (-1): return SYSADMIN;
            case (1): return PROVINCE;
            case (2): return AGENCY;
            case (3): return DEPARTMENT;            
            case (4): return BANK;
            default:
                return null;
        }
    }	

}
