/*
 * Contract for deleting the sort-rule settings tied to one accounting system type.
 */
package gov.calridor.fasp2.gl.recordelement;

import com.zenmelin.framework.exception.AppException;

public interface IRecordElementService {
	public void deleteRecordElement(String acctsystype) throws AppException;
}
