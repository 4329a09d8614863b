/*
 * Hibernate persistence for SealDTO. Queries take a condition string built by the caller: paged
 * queries run against table T_SECDEMOSEAL and unpaged ones as HQL. Create, update and delete go
 * through the inherited save, update and delete helpers.
 */
package gov.calridor.fasp.sec.seal.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.seal.dto.SealDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public class SealDAO extends CommonHibernateDAOSupport implements ISealDAO
{
    public PaginationDTO findSealBySql(String condition, PaginationDTO mPaginationDTO) throws AppException
    {
        return super.findPageBySqlWDto(null, condition, mPaginationDTO, "T_SECDEMOSEAL", "id,startdate, type", new SealDTO());
    }

    public List<SealDTO> findSealBySql(String condition) throws AppException
    {
        // A null or empty condition returns every SealDTO; any other text becomes the HQL where
        // clause as given.
        if (condition == null || (condition != null && condition.length() == 0))
        {
            return super.findByHqlQuery("from SealDTO");
        }
        else
        {
            return super.findByHqlQuery("from SealDTO where " + condition);
        }
    }

    public SealDTO createSeal(SealDTO Sealdto) throws AppException
    {
        super.save(Sealdto);
        return Sealdto;
    }

    public void deleteSeal(String[] itemids) throws AppException
    {
        StringBuffer sbSQL = new StringBuffer();
        // Ids a and b give "c.itemid='a' or c.itemid='b' or ", and the trailing "or " is then cut
        // off. A null id becomes the text null. An empty array leaves the buffer empty, so
        // substring throws StringIndexOutOfBoundsException.
        for (String id : itemids)
        {
            // escape quotes so an id cannot break out of the literal
            sbSQL.append("c.itemid='").append(String.valueOf(id).replace("'", "''")).append("' or ");
        }
        String hql  = sbSQL.substring(0, sbSQL.length() - "or ".length());
        super.delete("from SealDTO c where " + hql);
    }

    public SealDTO updateSeal(SealDTO Sealdto) throws AppException
    {
        super.update(Sealdto);
        return Sealdto;
    }

}
