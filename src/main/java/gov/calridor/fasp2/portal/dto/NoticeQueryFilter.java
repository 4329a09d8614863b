/*
 * Returns, unchanged from getSql, an SQL filter string given to the constructor.
 */
package gov.calridor.fasp2.portal.dto;

import com.zenmelin.framework.exception.AppException;

public class NoticeQueryFilter implements INoticeFilter {

	private String sql;
	
	public NoticeQueryFilter(String sql){
		this.sql = sql;
	}
	@Override
	public String getSql() throws AppException {
		return sql;
	}

}
