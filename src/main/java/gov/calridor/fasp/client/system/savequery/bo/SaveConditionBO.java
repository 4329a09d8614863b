/*
 * Passes save and delete requests for a link's query conditions straight to the injected
 * SaveConditionDAO, which must be set first.
 */
package gov.calridor.fasp.client.system.savequery.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.savequery.dao.SaveConditionDAO;

public class SaveConditionBO {

	private SaveConditionDAO saveConditionDAO;

	public void setSaveConditionDAO(SaveConditionDAO saveConditionDAO) {
		this.saveConditionDAO = saveConditionDAO;
	}
	
	public void save(String [] arrquery ,String linkname) throws AppException{
		saveConditionDAO.save(arrquery, linkname);
	}
	
	public void delete(String linkname) throws AppException{
		saveConditionDAO.delete(linkname);
	}
	
}
