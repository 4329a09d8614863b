package gov.calridor.fasp2.dic.enumclass;

/**
 * Data type of a data element or column; toString gives the code stored in the database.
 */
public enum DataElementEnum {
	DE_DATATYPE_CHAR("S"), DE_DATATYPE_NUM("N"), DE_DATATYPE_DATE("D"), DE_DATATYPE_HCHAR("H"), DE_DATATYPE_CLOB("C");

	private String value;

	private DataElementEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
