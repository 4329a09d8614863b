package gov.calridor.fasp2.ca.enumclass;

/**
 * Message keys of the CA messages sent to the other applications; toString gives the key.
 */
public enum CaKeyEnum {
	KEY_CAUSER_ADD("ca.causer.add");

	private String value;

	private CaKeyEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
