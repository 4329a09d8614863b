package gov.calridor.fasp2.dic.enumclass;

/**
 * Partition mode of a table: 0 none, 1 province, 2 year, 3 both, 4 keep the same.
 */
public enum TablePartEnum {
	NOPATITION("0"), PROVINCESINGLEPATITION("1"), YEARSINGLEPATITION("2"), DOUBLEPATITION("3"), KEEPSAMEPARTION("4");

	private String value;

	private TablePartEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
