/*
 * Query contract with paged results, implemented by QueryBO, which routes each call to a
 * type-specific handler.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public interface IQuery {
	
	public PaginationDTO findByRule(QueryDTO query) throws AppException;
	public PaginationDTO find(QueryDTO query)throws AppException;
}
