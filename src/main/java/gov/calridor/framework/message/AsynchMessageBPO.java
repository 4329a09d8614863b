/*
 * Service facade implementing IAsynchMessageService that passes each call unchanged to
 * AsynchMessageBO, which must be injected through setAsynchMessageBO first. Status lookups go to
 * the BO's int overload of findAsyschMessage, and paging goes to its page query.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public class AsynchMessageBPO implements IAsynchMessageService {
	AsynchMessageBO asynchMessageBO;


	
	
	public void asyschRedo(int id) throws AppException {
		asynchMessageBO.asyschRedo(id);
	}

	public List findAsyschMessage() {
		return asynchMessageBO.findAsyschMessage();
	}

	public List findAsyschMessageByState(int status) {
		return asynchMessageBO.findAsyschMessage(status);
	}

	public void asyschMessage(AsynchMessage msg) throws AppException {
		asynchMessageBO.asyschMessage(msg);
	}

	public void setAsynchMessageBO(AsynchMessageBO asynchMessageBO) {
		this.asynchMessageBO = asynchMessageBO;
	}

	public PaginationDTO findAsyschMessagePage(String filter, PaginationDTO page) throws AppException {
		return this.asynchMessageBO.findAsyschMessagePage(filter, page);
	}
}
