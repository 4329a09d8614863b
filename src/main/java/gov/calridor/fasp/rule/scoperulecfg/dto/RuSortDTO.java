/*
 * Holds a rule sort entry with a name, a remark and a link to another RuSortDTO, and orders
 * entries by rusortid.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class RuSortDTO extends CommonDTO implements Serializable, Comparable {

	private static final long serialVersionUID = -8101275950245456979L;

	private int rusortid;
	
	private RuSortDTO rusort;
	
	private String rusortname;
	
	private String remark;
	
	
	
	
	public RuSortDTO() {
		
	}



	public int getRusortid() {
		return rusortid;
	}

	/**
	 * The setter is private, so rusortid can be changed only from inside this class. Outside code
	 * can read it but cannot set it.
	 */
	@SuppressWarnings("unused")
	private void setRusortid(int rusortid) {
		this.rusortid = rusortid;
	}
	
	
	public RuSortDTO getRusort() {
		return rusort;
	}

	public void setRusort(RuSortDTO rusort) {
		this.rusort = rusort;
	}

	

	public String getRusortname() {
		return rusortname;
	}



	public void setRusortname(String rusortname) {
		this.rusortname = rusortname;
	}



	public String getRemark() {
		return remark;
	}



	public void setRemark(String remark) {
		this.remark = remark;
	}



	/**
	 * Orders by rusortid: 2 against 7 gives -1, 7 against 2 gives 1, and equal ids give 0. A null
	 * or a non-RuSortDTO argument also gives -1.
	 */
	public int compareTo(Object o) {
		if(o != null && o instanceof RuSortDTO){
			RuSortDTO r = (RuSortDTO) o;
			if(this.rusortid == r.getRusortid())
				return 0;
			if(this.rusortid > r.getRusortid())
				return 1;
		}
		return -1;
	}

}
