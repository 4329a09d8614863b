/*
 * Routes find and findByRule to a handler chosen by the runtime class of the query DTO.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public class QueryBO implements IQuery {
	
	@Override
	public PaginationDTO findByRule(QueryDTO query) throws AppException{
		return getBO(query).findByRule(query);
	}

	@Override
	public PaginationDTO find(QueryDTO query) throws AppException{
		return getBO(query).find(query);
	}

	/**
	 * Only QueryTargetDTO maps to a handler; any other type yields null, so the calls above throw
	 * NullPointerException.
	 */
	private IQuery getBO(QueryDTO query) {
		IQuery queryProc = null;
		if (query instanceof QueryTargetDTO) {
			queryProc = queryTargetBO;
		}
		return queryProc;
	}

	public void setQueryTargetBO(QueryTargetBO queryTargetBO) {
		this.queryTargetBO = queryTargetBO;
	}

	QueryTargetBO queryTargetBO;
	
}
