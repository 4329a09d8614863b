/*
 * Service contract: one no-argument operation and one taking a GLVoucherDTO; both can throw
 * AppException.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

public interface IFmImportDataService {
	public void saveHistoryData2GL() throws AppException ;
	public void keepAccount(GLVoucherDTO dto) throws AppException ;
}
