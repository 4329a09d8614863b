/*
 * Holds one exported dictionary item as bean fields, plus a list of built values, and offers a
 * copy method for making a variant of an item. The number fields are primitive ints that read as 0
 * until set, and the text fields read as null.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * One dictionary item already sent to the non-tax system (rid is its export code), with the
 * FI01 values (params) built for it.
 */
public class FmNontaxExportBaseInfoDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;

	private int rid;
	private String element;
	private int flowno;
	private String code;
	private String name;
	private int status;
	private int superno;
	private int user;
	private String startdate;
	private String enddate;
	private String datetime;
	/**
	 * Raw List with no element type, so callers cast each element themselves; the getter returns
	 * the same list instance the setter stored.
	 */
	private List params;

	public int getRid() { return rid; }
	public void setRid(int rid) { this.rid = rid; }
	public String getElement() { return element; }
	public void setElement(String element) { this.element = element; }
	public int getFlowno() { return flowno; }
	public void setFlowno(int flowno) { this.flowno = flowno; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getSuperno() { return superno; }
	public void setSuperno(int superno) { this.superno = superno; }
	public int getUser() { return user; }
	public void setUser(int user) { this.user = user; }
	public String getStartdate() { return startdate; }
	public void setStartdate(String startdate) { this.startdate = startdate; }
	public String getEnddate() { return enddate; }
	public void setEnddate(String enddate) { this.enddate = enddate; }
	public String getDatetime() { return datetime; }
	public void setDatetime(String datetime) { this.datetime = datetime; }
	public List getParams() { return params; }
	public void setParams(List params) { this.params = params; }

	/** Shallow copy; null if cloning fails. */
	public FmNontaxExportBaseInfoDTO getClone()
	{
		try {
			// The cast is needed because clone is declared to return Object.
			return (FmNontaxExportBaseInfoDTO) this.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws this when the class does not support cloning; returning null
			// means callers must check the result before using it.
			return null;
		}
	}
}
