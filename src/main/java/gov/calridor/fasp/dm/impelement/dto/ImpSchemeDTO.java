/*
 * Mutable bean for one import scheme: id, display name, target table code, optional element code,
 * URL and a list of sub-entries. Hibernate queries load it as entity ImpSchemeDTO. deleteData
 * picks table or element-code clearing by whether elementcode is blank.
 */
package gov.calridor.fasp.dm.impelement.dto;

import java.util.ArrayList;
import java.util.List;

public class ImpSchemeDTO {

	private int schemeid;

	private String schemename;

	private String tablecode;

	private String elementcode;

	private String url;

	/**
	 * Starts as an empty list, so getSubs returns null only after setSubs(null).
	 */
	private List subs = new ArrayList();

	public List getSubs() {
		return subs;
	}

	public void setSubs(List subs) {
		this.subs = subs;
	}

	public String getSchemename() {
		return schemename;
	}

	public void setSchemename(String impschemename) {
		this.schemename = impschemename;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public int getSchemeid() {
		return schemeid;
	}

	public void setSchemeid(int schemeid) {
		this.schemeid = schemeid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
