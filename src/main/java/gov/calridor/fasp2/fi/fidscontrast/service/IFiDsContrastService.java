/*
 * Defines the operations on data-set contrast records. These are lookups by guid, join guid, join
 * element code or local element code, single and batch save, update, delete and a duplicate test.
 * FiDsContrastService implements it, and its save methods call isRepateContrastDS before writing.
 */
package gov.calridor.fasp2.fi.fidscontrast.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fidscontrast.dto.FiDsContrastDTO;

import java.util.List;

public interface IFiDsContrastService {

	public List<FiDsContrastDTO> getFidsContrasts() throws AppException;

	public FiDsContrastDTO getFiDsContrastDTOByGuid(String guid) throws AppException;

	public boolean saveFiDsContrast(FiDsContrastDTO fiDsContrastDTO) throws AppException;

	public boolean saveFiDsContrasts(List<FiDsContrastDTO> fidsContrastList) throws AppException;

	public boolean updateFiDsContrast(FiDsContrastDTO fiDsContrastDTO) throws AppException;

	public boolean deleteFiDsContrast(String guid) throws AppException;

	public boolean isRepateContrastDS(FiDsContrastDTO fiDsContrastDTO) throws AppException;

	/**
	 * The isview flag selects either view or non-view records for the given join platform.
	 */
	public List<FiDsContrastDTO> getFiDsContrastByJoinguid(String joinguid, boolean isview) throws AppException;

	public FiDsContrastDTO getFiDsContrastDTOByJoinElementcode(String joinElementcode, String joinguid, boolean isview) throws AppException;
	
	FiDsContrastDTO getContrastDTOByLocalElementcode(String localElementcode, String joinguid)throws AppException;
	
	public FiDsContrastDTO getFiDsContrastByJoinElementcode(String joinelement, String joinip) throws AppException;
}
