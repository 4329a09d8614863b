/*
 * Data-access contract with one operation: storing a new automatic transfer plan record.
 */
package gov.calridor.fasp.bc.plan.dao;

import gov.calridor.fasp.bc.plan.dto.BcAutoTransferPlanDTO;

public interface IBcAutoTransferPlanDAO {
	void create(BcAutoTransferPlanDTO autoPlan);
}
