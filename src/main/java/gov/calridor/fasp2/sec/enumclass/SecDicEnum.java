/*
 * Codes written into a DTO's crcmatch field: "1" when the CRCs match, "0" when they do not.
 */
package gov.calridor.fasp2.sec.enumclass;

/**数据字典CRC匹配枚举
 */
public enum SecDicEnum {

	/**
	 * 数据字典是否匹配是
	 */
	DIC_MATCH_YES("1"),
	
	/**
	 * 数据字典是否匹配否
	 */
	DIC_MATCH_NO("0");
	

	private String value;

	private SecDicEnum(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value;
	}
}
