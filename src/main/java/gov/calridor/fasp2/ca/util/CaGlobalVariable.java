/*
 * Holds constants naming the tables for users, roles, user-role links, role-menu links and menus.
 */
package gov.calridor.fasp2.ca.util;

public class CaGlobalVariable {

	/**
	 * In every pair, the table code and the table name hold the same string.
	 */
	public static final String USER_TABCODE = "FASP_T_CAUSER";
	public static final String USER_TABNAME = "FASP_T_CAUSER";
	public static final String ROLE_TABCODE = "FASP_T_CAROLE";
	public static final String ROLE_TABNAME = "FASP_T_CAROLE";
	public static final String UAR_TABCODE = "FASP_T_CAUSERROLE";
	public static final String UAR_TABNAME = "FASP_T_CAUSERROLE";
	public static final String RAM_TABCODE = "FASP_T_CAROLEMENU";
	public static final String RAM_TABNAME = "FASP_T_CAROLEMENU";
	public static final String MENU_TABCODE = "FASP_T_PUBMENU";
	public static final String MENU_TABNAME = "FASP_T_PUBMENU"; 
}
