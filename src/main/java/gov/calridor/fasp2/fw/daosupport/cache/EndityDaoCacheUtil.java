/*
 * Declares static, table-code keyed lookups for a table name and a column collection, both
 * returning null here.
 */
package gov.calridor.fasp2.fw.daosupport.cache;

import java.util.Collection;

public class EndityDaoCacheUtil {
	public static String getTableName(String tabcode) {
		return null;
	}

	/**
	 * 列定义
	 * 
	 * @param tabcode
	 */

	public static Collection<String> getTableColumn(String tabcode) {
		return null;
	}

}
