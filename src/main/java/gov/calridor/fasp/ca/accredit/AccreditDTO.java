package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Authorization record; identity and ordering depend only on accreditid.
 */
public class AccreditDTO extends CommonDTO {
	private static final long serialVersionUID = -1478066172261037180L;

	public Date getStartdate() {
		return startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public int getAccreditid() {
		return this.accreditid;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setStartdate(Date begindate) {
		this.startdate = begindate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public void setAccreditid(int id) {
		this.accreditid = id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return Returns the managerid.
	 */
	public Integer getManagerid() {
		return managerid;
	}

	/**
	 * @param managerid
	 *            The managerid to set.
	 */
	public void setManagerid(Integer managerid) {
		this.managerid = managerid;
	}

	/**
	 * @return Returns the supperid.
	 */
	public Integer getSupperid() {
		return supperid;
	}

	/**
	 * @param supperid
	 *            The supperid to set.
	 */
	public void setSupperid(Integer supperid) {
		this.supperid = supperid;
	}

	public boolean isAccreditagain() {
		return accreditagain;
	}

	public void setAccreditagain(boolean accreditagain) {
		this.accreditagain = accreditagain;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	/**
	 * @return Returns the stopdate.
	 */
	public Date getStopdate() {
		return stopdate;
	}

	/**
	 * @param stopdate
	 *            The stopdate to set.
	 */
	public void setStopdate(Date stopdate) {
		this.stopdate = stopdate;
	}

	public Set getDataset() {
		return dataset;
	}

	public void setDataset(Set dataset) {
		this.dataset = dataset;
	}

	/**
	 * Copies the list into a new HashSet, so duplicates collapse and later changes to the list do
	 * not show here.
	 */
	public void setDataset(List dataset) {
		this.dataset = new HashSet(dataset);
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set addDataset(DataRightDTO data) {
		this.dataset.add(data);
		return this.dataset;
	}

	/**
	 * Only accreditid is compared, so two unsaved records that both hold id 0 are equal; hashCode
	 * is not overridden here.
	 */
	public boolean equals(Object rhs) {
		// check for null
		if (rhs == null)
			return false;
		// check that they have the same type.
		// this handles subclasses if they use the same primary key
		if (!(rhs instanceof AccreditDTO)) {
			return false;
		}
		if (this == rhs)
			return true;
		AccreditDTO that = (AccreditDTO) rhs;
		if (this.getAccreditid() != that.getAccreditid()) {
			return false;
		}
		return true;
	}

	// field
	private int accreditid;

	private Date startdate; // 开始日期

	private Date enddate; // 结束日期

	private Date stopdate; // 停用日期

	/**
	 * Only 0, 1 and 2 are described for state.
	 */
	private byte state; // 0无状态1授权中2停用

	private boolean accreditagain; // 是否内部转授权

	private Integer managerid;// 任命无的userID

	private Integer supperid;// 下层的授权起始点

	private String remark;

	private Set dataset = new HashSet();

	// constructor
	public AccreditDTO() {
	}

	/**
	 * @param managerid
	 */
	public AccreditDTO(Integer managerid) {
		this.managerid = managerid;
	}

	/**
	 * Compares the instance with the object.
	 * 
	 * @return -1, 1 or 0 as this instance is less than, greater than or equal
	 *         to the specified object.
	 * @param o
	 *            An object to compare.
	 */
	public int compareTo(Object o) {
		if (o == null || !(o instanceof AccreditDTO)) {
			return -1;
		} else {
			AccreditDTO u = (AccreditDTO) o;
			if (accreditid == u.getAccreditid()) {
				return 0;
			} else if (accreditid > u.getAccreditid()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

}
