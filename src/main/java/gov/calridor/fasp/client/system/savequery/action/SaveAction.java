/*
 * Saves or clears a page link's default query conditions. If there is no query parameter, the
 * link's saved conditions are deleted. Otherwise the query is split into parts and saved.
 */
package gov.calridor.fasp.client.system.savequery.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.action.BaseActionSupport;
import gov.calridor.fasp.client.common.utils.WebUtils;
import gov.calridor.fasp.client.system.savequery.bo.SaveConditionBO;

public class SaveAction extends BaseActionSupport {
	
	public String saveAction() throws AppException{
		
		String path = request.getParameter("linkName");
		String query = request.getParameter("query");
		
    	SaveConditionBO saveConditionBO = ServiceFactory.getSaveConditionBO();
    	if (query == null) {
			saveConditionBO.delete(path);
			return null;
		} 
		
		// The separator here is the full-width colon; the DAO later splits each part on the ASCII
		// colon.
		String [] arrquery = query.split("："); 
		saveConditionBO.save(arrquery,path);
		WebUtils.clearBrowerCache(response);
		return null;
		
    }

}
