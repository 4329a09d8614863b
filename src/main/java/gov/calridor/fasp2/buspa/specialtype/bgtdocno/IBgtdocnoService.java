/*
 * Contract for fetching the BGTDOCNO rule items of a vchtypeid as a raw List.
 */
package gov.calridor.fasp2.buspa.specialtype.bgtdocno;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface IBgtdocnoService {

	@SuppressWarnings("rawtypes")
	public List getBgtdocnoRuleItem(String vchtypeid) throws AppException;
}
