package gov.calridor.fasp2.fw.dto;

/**
 * A node of the force graph of ForceComponent: a data element (category 0) or a data set (1).
 */
public class Node {

	private String code;
	private String name;
	private int category;
	private int value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
