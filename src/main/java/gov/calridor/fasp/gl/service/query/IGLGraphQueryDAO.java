/*
 * Loads the control graph for one control id as a map, and extends Serializable.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;

import java.io.Serializable;
import java.util.Map;

public interface IGLGraphQueryDAO extends Serializable
{

	 Map findCtrlGraph(int ctrlId) throws AppException;
}
