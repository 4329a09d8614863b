/*
 * Storage contract used by DisableBO for disabled organizations per element code, for disabled
 * function ids, and for the list of organ types.
 */
package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Set;

public interface IDisableDAO {
	public List findDisaOrgans(String elementcode) throws AppException;
	
	public void updateDisaOrgans(final List organs) throws AppException;

	public Set findDisableFunc() throws AppException;
	
	public void updateDisableFunc(final List funcList) throws AppException;
	
	public List findOrgansChange() throws AppException;
}
