package gov.calridor.fasp2.dic.enumclass;

/**
 * Change operation code: 1 add, 2 update, 3 delete, 4 set.
 */
public enum OperationEnum {
	ADD("1"), UPDATE("2"), DELETE("3"), SET("4");

	private String value;

	private OperationEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
