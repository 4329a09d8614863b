package gov.calridor.fasp2.ca.enumclass;

/**
 *菜单来源、菜单类型
 *
 */
public enum MenuTypeEnum {
	/**
	 * 用户管理
	 */
	ADUADMIN("-3"),	//菜单来源
	/**
	 * 系统管理
	 */
	SECADMIN("-2"),	//菜单来源	
	/**
	 * 交易管理
	 */
	SYSADMIN("-1"),	//菜单来源
	/**
	 * 业务管理
	 */
	YEWU("1");	//菜单分类
	
	private String menuType;
	
	MenuTypeEnum(String menuType) {
        this.menuType = menuType;
    }
	
	 /**
	  * Returns the raw string, e.g. "-3" for ADUADMIN; admintype checks elsewhere compare -1, -2,
	  * -3 and 1.
	  */
	 public String getValue() {
	        return menuType;
	    }
}
