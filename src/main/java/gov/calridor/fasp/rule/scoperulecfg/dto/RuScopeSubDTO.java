/*
 * Holds one sub-rule of a scope rule, with its own item set, and orders sub-rules by scopesubid.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class RuScopeSubDTO extends CommonDTO implements Serializable,
		Comparable {
	private static final long serialVersionUID = 4858163851233097167L;

	private int scopesubid;

	private String scopesubname;

	private int sequenceno;

	private String remark;

	/**
	 * Each instance gets its own empty HashSet, so callers can add items without first setting a
	 * set.
	 */
	private Set scopeitemset = new HashSet();

	private int scoperuleid;

	public RuScopeSubDTO() {
	}

	public int getScopesubid() {
		return scopesubid;
	}

	public void setScopesubid(int scopesubid) {
		this.scopesubid = scopesubid;
	}

	public String getScopesubname() {
		return scopesubname;
	}

	public void setScopesubname(String scopesubname) {
		this.scopesubname = scopesubname;
	}

	public int getSequenceno() {
		return sequenceno;
	}

	public void setSequenceno(int sequenceno) {
		this.sequenceno = sequenceno;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Set getScopeitemset() {
		return scopeitemset;
	}

	public void setScopeitemset(Set scopeitemset) {
		this.scopeitemset = scopeitemset;
	}

	/**
	 * Compares by scopesubid alone: ids 3 against 5 give -1, 5 against 3 give 1, and equal ids
	 * give 0. A null or an object of another class also gives -1, so this object sorts before it.
	 */
	public int compareTo(Object o) {
		if (o != null && o instanceof RuScopeSubDTO) {
			RuScopeSubDTO r = (RuScopeSubDTO) o;
			if (this.scopesubid == r.getScopesubid())
				return 0;
			if (this.scopesubid > r.getScopesubid())
				return 1;
		}
		return -1;
	}

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

}
