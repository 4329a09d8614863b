/*
 * Contract for running the automatic transfer plan and returning the resulting list.
 */
package gov.calridor.fasp.bc.plan.bo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBcAutoTransferPlanBO {
	 List autoTransferPlan() throws AppException;
}
