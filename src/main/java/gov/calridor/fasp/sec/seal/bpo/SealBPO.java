/*
 * Service entry point for seals that forwards each call to the injected ISealBO, which in turn
 * forwards to ISealDAO. setSealbo must be called before any other method.
 */
package gov.calridor.fasp.sec.seal.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.seal.bo.ISealBO;
import gov.calridor.fasp.sec.seal.dto.SealDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public class SealBPO implements ISealService
{
    ISealBO sealbo;

    public ISealBO getSealbo()
    {
        return sealbo;
    }

    public void setSealbo(ISealBO sealbo)
    {
        this.sealbo = sealbo;
    }

    public List<SealDTO> findAllSeal() throws AppException
    {
        // The null condition reaches SealDAO.findSealBySql, which then queries every SealDTO with
        // no where clause.
        return sealbo.findSealBySql(null);
    }

    public PaginationDTO findSealBySql(String condition, PaginationDTO mPaginationDTO) throws AppException
    {
        return sealbo.findSealBySql(condition, mPaginationDTO);
    }

    public SealDTO createSeal(SealDTO Sealdto) throws AppException
    {
        return sealbo.createSeal(Sealdto);
    }

    public void deleteSeal(String[] itemids) throws AppException
    {
        sealbo.deleteSeal(itemids);
    }

    public SealDTO updateSeal(SealDTO Sealdto) throws AppException
    {
        return sealbo.updateSeal(Sealdto);
    }

}
