/*
 * Declares the view-code data operations: cached list and map reads, list-based create, update and
 * delete returning the stored results, lookups by view code and a reference check.
 */
package gov.calridor.fasp.dic.elementcodeview.dao;

import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;

import java.util.List;
import java.util.Map;

public interface IElementCodeViewDAO {

	List findAllElementCodeView();

	List createElementCodeView(List elementCodeView);

	List updateElementCodeView(List elementCodeView);

	List deleteElementCodeView(List elementCodeView);

	ElementCodeViewDTO findElementCodeViewByViewCode(String viewCode);

	List checkReference(String viewCode);

	String findSourceElementCodeByViewCode(String viewCode);

	Map findElementCodeViewMap();


}
