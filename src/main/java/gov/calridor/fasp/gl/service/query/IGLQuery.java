/*
 * Service entry for control graph queries, either plain or with rights flags for a menu and user.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;

import java.util.Map;

public interface IGLQuery
{

	Map findCtrlGraph(int ctrlId) throws AppException;
	
	Map findCtrlGraphByUserRight(int menuid,int userid, int ctrlId) throws AppException;

}
