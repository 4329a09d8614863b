/*
 * Service contract for bc types: listing them, loading one by id, creating, updating, deleting,
 * and listing bc process classes. Every method except findBcProcess may throw AppException.
 */
package gov.calridor.fasp.bc.bctype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;

import java.util.List;

public interface IBctypeBPO {

	List findBcTypes() throws AppException;

	void deleteBcTypes(List BctypeDTO) throws AppException;

	BctypeDTO creatBcType(BctypeDTO bctypeDTO) throws AppException;

	BctypeDTO findBcTypeDTO(int id) throws AppException;

	BctypeDTO updateBcType(BctypeDTO bctypeDTO) throws AppException;
	
	List findBcProcess();
}
