/*
 * Contract for script commands: parameters are set first, then execute runs.
 */
package gov.calridor.fasp.bctest.script.explain;

import gov.calridor.fasp.AppException;

public interface Command {
	public void execute() throws AppException;
	public void setParam(String param) throws AppException;
}
