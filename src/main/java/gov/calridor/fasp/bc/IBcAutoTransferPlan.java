/*
 * Declares one no-argument operation, autoTransferPlan, that returns an untyped List.
 */
package gov.calridor.fasp.bc;

import java.util.List;

public interface IBcAutoTransferPlan {
	
	public List autoTransferPlan();
}
