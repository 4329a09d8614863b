/*
 * Contract that CustomsortBO implements: save sort settings, read them back by vchtypeid and build
 * ORDER BY text.
 */
package gov.calridor.fasp2.gl.customsort;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

public interface ICustomsortService {

	void savesort(String tablecode, List<Map> list,String vchtypeid,
			String bustable, String acctsystype) throws AppException;

	List getSortVaule(String tablecode, String vchtypeid)  throws AppException;

	String getOrderSql(String tablecode, List sortList) throws AppException;

}
