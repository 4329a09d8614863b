/*
 * getListByRs turns a query result into a list of these DTOs; the rest are plain accessors for the
 * three columns.
 */
package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of T_BCPROCESS: a budget-control process plug-in, found by its Spring bean id.
 */
public class BcProcessDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private int id;

	private String beanid;

	private String classname;

	/**
	 * Reads from the cursor's current position to the end and leaves rs open; the receiving
	 * instance only acts as a factory and stays unfilled, and an empty result gives an empty list.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			BcProcessDTO dto = new BcProcessDTO();
			// getInt yields 0 for a SQL NULL id.
			dto.setId(rs.getInt("id"));
			dto.setBeanid(rs.getString("beanid"));
			dto.setClassname(rs.getString("classname"));
			list.add(dto);
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBeanid() {
		return beanid;
	}

	public void setBeanid(String beanid) {
		this.beanid = beanid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}
}
