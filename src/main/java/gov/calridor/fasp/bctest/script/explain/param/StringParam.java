package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.bctest.script.explain.Param;

/**
 * A parameter not registered by name: its text is its value.
 */
public class StringParam extends Param {

	private String name;

	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getPrimeValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
