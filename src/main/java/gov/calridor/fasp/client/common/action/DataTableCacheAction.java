package gov.calridor.fasp.client.common.action;

import gov.calridor.fasp.client.system.ui.taglib.DataTableBuffer;
import gov.calridor.fasp.client.system.ui.taglib.DataTableBufferManager;

public class DataTableCacheAction extends BaseActionSupport {

	private static final long serialVersionUID = 763120567131328935L;

	/**
	 * Each call to this action returns the next JSON chunk from the buffer stored under this
	 * session and dataid. A missing buffer (released, or the session expired) answers {}, as an
	 * emptied buffer does.
	 */
	public String getDataFromCache() throws Exception {

		String sessionid = request.getSession().getId();
		String dataid = request.getParameter("dataid");
		
		DataTableBuffer buffer = DataTableBufferManager.getBuffer(sessionid,
				dataid);
		String json = buffer == null ? "{}" : buffer.nextJSON();
		
		request.setAttribute("json", json);
		return SUCCESS;

	}
}
