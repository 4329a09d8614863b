package gov.calridor.fasp2.ca.enumclass;

/**
 * 
 * Title: 用户类别类型
 */

public enum UserTypeEnum {

	ADUADMIN("-3"),	//系统管理员
	SECADMIN("-2"),	//安全员
	SYSADMIN("-1"),	//交易管理员
	/**
	 * This numbering differs from RoleTypeEnum: AGENCY is "0" here but "2" there, so the two enums
	 * cannot be swapped.
	 */
	AGENCY("0"),	//机构
	PROVINCE("1"),	//地区
	DEPARTMENT("2"),	//部级单位
	BANK("3") ,	//银行
	COMPANY("4"),//企业
	PERSON("5");	//个人
	private String userType;
	
	UserTypeEnum(String userType) {
        this.userType = userType;
    }	
    public String getValue() {
        return userType;
    }
}
