/*
 * Persists a new automatic transfer plan by passing the DTO to the save method inherited from the
 * Hibernate DAO support.
 */
package gov.calridor.fasp.bc.plan.dao;

import gov.calridor.fasp.bc.plan.dto.BcAutoTransferPlanDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

public class BcAutoTransferPlanDAO extends CommonHibernateDAOSupport implements IBcAutoTransferPlanDAO{
	
	public void create(BcAutoTransferPlanDTO autoPlan){
		save(autoPlan);
	}
}
