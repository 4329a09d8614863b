/*
 * Carries one user-defined code column of a menu as a serializable bean of three text fields.
 */
package gov.calridor.fasp.client.common.dto;

import java.io.Serializable;

/**
 * A user-defined code column of a menu (T_UICODESHOWOWNERCOLUMN).
 */
public class CodeShowDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The menu id is text here, while MenuDTO holds it as an int, so matching the two needs a
	 * conversion.
	 */
	private String menuid;
	private String colCode;
	private String colName;

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getColCode() {
		return colCode;
	}

	public void setColCode(String colCode) {
		this.colCode = colCode;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}
}
