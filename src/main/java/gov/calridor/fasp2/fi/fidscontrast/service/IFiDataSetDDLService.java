/*
 * Declares one operation that updates a data set's range from a join DTO, a data set guid, an
 * element code and table DTOs.
 */
package gov.calridor.fasp2.fi.fidscontrast.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;

import java.util.List;

public interface IFiDataSetDDLService {

	boolean updateDataSetRange(FIJoinDTO fiJoinDTO, String dsGuid, String elementcode, TableDTO tableDTO, List<TableDTO> remDtoList) throws AppException;
}
