/*
 * Business layer for seals that passes every call unchanged to the injected ISealDAO, with no
 * checks of its own. It sits between SealBPO and SealDAO. setSealdao must run before any other
 * method, or that call throws NullPointerException on the null field.
 */
package gov.calridor.fasp.sec.seal.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.seal.dao.ISealDAO;
import gov.calridor.fasp.sec.seal.dto.SealDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public class SealBO implements ISealBO
{

    ISealDAO sealdao;

    public ISealDAO getSealdao()
    {
        return sealdao;
    }

    public void setSealdao(ISealDAO sealdao)
    {
        this.sealdao = sealdao;
    }

    public PaginationDTO findSealBySql(String condition, PaginationDTO mPaginationDTO) throws AppException
    {
        return sealdao.findSealBySql(condition, mPaginationDTO);
    }

    public List<SealDTO> findSealBySql(String condition) throws AppException
    {
        return sealdao.findSealBySql(condition);
    }

    public SealDTO createSeal(SealDTO SealDto) throws AppException
    {
        return sealdao.createSeal(SealDto);
    }

    public void deleteSeal(String[] itemids) throws AppException
    {
        sealdao.deleteSeal(itemids);
    }

    public SealDTO updateSeal(SealDTO Sealdto) throws AppException
    {
        return sealdao.updateSeal(Sealdto);
    }

}
