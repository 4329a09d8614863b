/*
 * Holds three process-wide switches for session sync, transaction handling and multi-year
 * partitioning. All three are on by default, can be turned off once from configuration strings
 * through init, and are read by the filters through the getters.
 */
package gov.calridor.fasp2.sec.syncuserinfo.filter;

/**
 * 框架各个过滤机制的开关<br>
 */
public class FilterStatic {
	
	//session同步机制
	private static boolean faspsession=true;
	//事务管理机制
	private static boolean transaction=true;
	//年度功能
	private static boolean multyear=true;

	/**
	 * 通过设置配置文件传入参数设置各个机制的开关<br>
	 * 1.faspsession,用于同步用户数据,省年信息的数据<br>
	 * 2.将当前的省年信息设置到 了dic的节点机制当中<br>
	 * 
	 * @param thirdparty
	 *            是否是融合第三包
	 * @param session
	 *            faspsession同步机制
	 * @param transaction
	 *            事务管理机制
	 * @param multyear
	 *            年度功能
	 */
	public static void init(String thirdparty, String session,
			String transaction,String multyear) {

		// A thirdparty value of "true" (trimmed, any case) turns all three switches off and
		// ignores the other arguments.
		if (thirdparty != null
				&& thirdparty.trim().toLowerCase().equals("true")) {
			FilterStatic.faspsession = false;
			FilterStatic.transaction = false;
			FilterStatic.multyear=false;
			return;
		}

		// Only the word "false" turns a switch off: " False " does, while null, "no" or any other
		// value leaves the switch unchanged. init never turns a switch back on.
		if (session != null && session.trim().toLowerCase().equals("false")) {
			FilterStatic.faspsession = false;
		}
		//默认设置为true
		if (transaction != null
				&& transaction.trim().toLowerCase().equals("false")) {
			FilterStatic.transaction = false;
		}
		if (multyear != null
				&& multyear.trim().toLowerCase().equals("false")) {
			FilterStatic.multyear = false;
		}

	}

	public static boolean isFaspSession() {
		return faspsession;
	}

	public static boolean isTransaction() {
		return transaction;
	}

	public static boolean isMultyear(){
		return multyear;
	}
}
