/*
 * Persists voucher rule types through Hibernate by building on CommonHibernateDAOSupport. Reads
 * use HQL against the mapped VchComRuleTypeDTO entity. Writes hand the caller's list to the base
 * class's batch save and delete helpers.
 */
package gov.calridor.fasp.pa.vchcomruletype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class VchComRuleTypeDAO extends CommonHibernateDAOSupport implements IVchComRuleTypeDAO{
    @Override
    public List findAllVchComRuleType() throws AppException {
        // Results are sorted by rule type name, so list order is alphabetical rather than by id.
        return super.find("from VchComRuleTypeDTO a order by a.comruletypename");
    }

    @Override
    public List createVchComRuleType(List comruletypeS) throws AppException {
            // saveOrUpdateAll both inserts and updates, so create and update run the same call.
            // The same list instance is returned, with any generated ids set on its elements.
            super.saveOrUpdateAll(comruletypeS);
            return comruletypeS;
    }

    @Override
    public List updateVchComRuleType(List comruletypeS) throws AppException {
        super.saveOrUpdateAll(comruletypeS);
        return comruletypeS;
    }

    @Override
    public void deleteVchComRuleType(List comruletypeS) throws AppException {
        super.deleteAll(comruletypeS);
    }

    @Override
    public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid) throws AppException {
        // The int id is boxed because the base get looks up by an object key.
        return (VchComRuleTypeDTO) super.get(VchComRuleTypeDTO.class,new Integer(comruletypeid),null);
    }

    @Override
    public List findVchComRuleType(int iSourceVchType, int iTargetVchType) throws AppException {
            // Binds both codes as named parameters, so only rows whose source and target both
            // match are returned. An empty list means no rule type links that pair.
            String hql="from VchComRuleTypeDTO vchComRuleType where vchComRuleType.srcobj=:srcobj and vchComRuleType.targetobj=:targetobj";
            String[] params = {"srcobj","targetobj"};
            Object[] objs = {new Integer(iSourceVchType),new Integer(iTargetVchType)};
            return getHibernateTemplate().findByNamedParam(hql, params, objs);
    }
}
