/*
 * Declares the three element-code sync operations, each taking an element code and a list of row
 * maps and reporting failures as AppException.
 */
package gov.calridor.fasp2.fasp1adpater.dic;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IElementCodeSync {

	void createElementCode(String elementCode, List inputDataList)
			throws AppException;

	void updateElementCode(String elementCode, List inputDataList)
			throws AppException;

	void deleteElementCode(String elementCode, List inputDataList)
			throws AppException;

}
