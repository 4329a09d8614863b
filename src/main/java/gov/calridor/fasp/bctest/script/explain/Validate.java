/*
 * Base for validators: holds the validate line and returns a result message from validate.
 */
package gov.calridor.fasp.bctest.script.explain;

import gov.calridor.fasp.AppException;

public abstract class Validate {
	private String line;
	public Validate(String line){
		this.line = line;
	}

	public String getLine() {
		return line;
	}

	public abstract String validate() throws AppException;
}
