package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Entry line of a template, linked to its header by vchmouldid and holding its detail lines in
 * details. The element fields pair a field name with the value of that field.
 */
public class IrrVchTempSubDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -3937812514156493586L;

	private int vchmouldsubid;//凭证模板分录流水号

	private Integer vchmouldid;//凭证模板流水号

	private int acctid;//会计科目流水号
	
	private String digestname;//摘要
	
	private String elementcode;//(核算项目字段名)

	private Integer elementvalue;//(核算项目字段值)

	private short acctseq;//科目序号
	
	/**
	 * Starts as an empty set. The setter stores the caller's reference as it is, and null is
	 * accepted.
	 */
	private Set details = new HashSet();

	/**
	 * Only the entry id and the template id are printed. Since vchmouldid is an Integer, an unset
	 * one prints as "null".
	 */
	public String toString() {
		return "流水号 : < " + vchmouldsubid + " > " +
			"凭证模板ID : < " + vchmouldid + ">";
	}
	
	/**
	 * @return Returns the digestname.
	 */
	public String getDigestname() {
		return digestname;
	}
	/**
	 * @param digestname The digestname to set.
	 */
	public void setDigestname(String digestname) {
		this.digestname = digestname;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	/**
	 * <p> Returns the vchmouldsubid.</p>
	 * @return Returns the vchmouldsubid.
	 */
	public int getVchmouldsubid() {
		return vchmouldsubid;
	}
	/**
	 * <p> Sets the vchmouldsubid.</p>
	 * @param vchmouldsubid The vchmouldsubid to set.
	 */
	public void setVchmouldsubid(int vchmouldsubid) {
		this.vchmouldsubid = vchmouldsubid;
	}

	/**
	 * <p> Returns the vchmouldid.</p>
	 * @return Returns the vchmouldid.
	 */
	public Integer getVchmouldid() {
		return vchmouldid;
	}

	/**
	 * <p> Sets the vchmouldid.</p>
	 * @param vchmouldid The vchmouldid to set.
	 */
	public void setVchmouldid(Integer vchmouldid) {
		this.vchmouldid = vchmouldid;
	}

	public short getAcctseq() {
		return acctseq;
	}

	public void setAcctseq(short acctseq) {
		this.acctseq = acctseq;
	}
	
	/**
	 * @return Returns the details.
	 */
	public Set getDetails() {
		return details;
	}
	/**
	 * @param details The details to set.
	 */
	public void setDetails(Set details) {
		this.details = details;
	}
	/**
	 * <p>Returns the elementcode.</p>
	 * @return Returns the elementcode. 核算项目字段名
	 */
	public String getElementcode() {
		return elementcode;
	}
	/**
	 * <p>Sets the elementcode.</p>
	 * @param elementcode The elementcode to set. 核算项目字段名
	 */
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
	/**
	 * <p>Returns the elementvalue.</p>
	 * @return Returns the elementvalue. 核算项目字段值
	 */
	public Integer getElementvalue() {
		return elementvalue;
	}
	/**
	 * <p>Sets the elementvalue.</p>
	 * @param elementvalue The elementvalue to set. 核算项目字段值
	 */
	public void setElementvalue(Integer elementvalue) {
		this.elementvalue = elementvalue;
	}

	
}
