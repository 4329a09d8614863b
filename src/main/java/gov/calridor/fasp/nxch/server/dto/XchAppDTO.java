/*
 * Serializable code and display name of one registered app, with plain accessors and no checks.
 */
package gov.calridor.fasp.nxch.server.dto;

import java.util.Date;

/** Registered exchange app (table T_XCHAPP), keyed by code. */
public class XchAppDTO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the key, but nothing here keeps it non-null or unique.
	 */
	private String code;
	private String zhname;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getZhname() {
		return zhname;
	}
	public void setZhname(String zhname) {
		this.zhname = zhname;
	}
}
