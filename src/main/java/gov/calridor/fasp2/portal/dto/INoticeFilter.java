package gov.calridor.fasp2.portal.dto;

import com.zenmelin.framework.exception.AppException;

/**
 * Each implementation returns a SQL boolean fragment that the caller splices into a WHERE clause,
 * so the text must be a complete parenthesised condition.
 */
public interface INoticeFilter {
	/**
	 * 
	 * 组装过滤条件  
	 * 
	 * <br>the format of the return sql:<br>
	 * <code>
	 *  ( 1 = 1 and (    
	 *  select count( t2.receiver ) from notice_receiver t2, notice_info t where 
	 *  "
	 *   t2.receiver = 'GuidCzr' 
	 *   or ( t2.receiver is null and t.admdiv = 'TL01' and  ( BELONG = 1 or BELONG = 2 ) )
	 *   or ( t.admdiv = 'TL00' ) 
	 *   "
	 *   t.guid = t2.Noticeguid and STATUS >= 1 
	 *   and t.guid = 'DA3A11F16F3B75F379CF552629EBD1D4295DC90XXXXXXXXXX'
	 *   ) ) 
	 *   </code> 
	 *
	 * @return the sql string
	 * @throws AppException
	 */
	public String getSql()throws AppException;
}
