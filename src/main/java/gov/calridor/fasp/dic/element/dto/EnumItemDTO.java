/*
 * Carries one enumerated element item as a serializable bean and, through getListByRs, builds a
 * list of such items from a JDBC result set.
 */
package gov.calridor.fasp.dic.element.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An item of an enumerated element (row of T_DICENUMITEM), e.g. an account node or control level.
 */
public class EnumItemDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private int itemid;

	private String code;

	private String name;

	private String elementcode;

	/**
	 * Dates stay null when not set, unlike itemid and status, which default to 0.
	 */
	private Date startdate;

	private Date enddate;

	private int status;

	private String wholename;

	private String shortname;

	private String remark;

	/**
	 * Reads every remaining row of rs into a new EnumItemDTO and leaves this object unchanged, so
	 * any instance serves as a factory; an empty result gives an empty list. The result set is not
	 * closed here, so its owner must close it, and each named column must be in the query or the
	 * getter throws SQLException.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			EnumItemDTO dto = new EnumItemDTO();
			// getInt gives 0 for SQL NULL, so a missing item id or status reads as 0.
			dto.setItemid(rs.getInt("itemid"));
			dto.setCode(rs.getString("code"));
			dto.setName(rs.getString("name"));
			dto.setElementcode(rs.getString("elementcode"));
			// getTimestamp returns java.sql.Timestamp, a subclass of Date, stored as such; SQL
			// NULL gives null.
			dto.setStartdate(rs.getTimestamp("startdate"));
			dto.setEnddate(rs.getTimestamp("enddate"));
			dto.setStatus(rs.getInt("status"));
			dto.setWholename(rs.getString("wholename"));
			dto.setShortname(rs.getString("shortname"));
			dto.setRemark(rs.getString("remark"));
			list.add(dto);
		}
		return list;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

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

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getWholename() {
		return wholename;
	}

	public void setWholename(String wholename) {
		this.wholename = wholename;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
