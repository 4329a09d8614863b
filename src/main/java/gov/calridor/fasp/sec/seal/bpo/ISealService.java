/*
 * Service-facing contract for seals; in place of ISealBO's unpaged condition query it offers
 * findAllSeal.
 */
package gov.calridor.fasp.sec.seal.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.seal.dto.SealDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public interface ISealService
{

    public List<SealDTO> findAllSeal() throws AppException;

    public PaginationDTO findSealBySql(String condition, PaginationDTO mPaginationDTO) throws AppException;

    public SealDTO createSeal(SealDTO SealDto) throws AppException;

    public void deleteSeal(String[] itemids) throws AppException;

    public SealDTO updateSeal(SealDTO Sealdto) throws AppException;
}
