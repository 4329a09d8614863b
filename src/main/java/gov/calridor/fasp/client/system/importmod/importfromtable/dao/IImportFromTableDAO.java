/*
 * Declares data access for deleting by query, loading IDs into a work table and reading a named
 * sequence.
 */
package gov.calridor.fasp.client.system.importmod.importfromtable.dao;

import java.util.Collection;

public interface IImportFromTableDAO {

	int delete(String queryString);

	public void insertIDs(String fieldName, Collection list);


	public int getSequence(String sequenceName);

}
