/*
 * Base DTO holding govid and govyear, with hooks for filling DTOs from a JDBC ResultSet and
 * shallow cloning.
 */
package gov.calridor.framework.dto;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class CommonDTO implements Serializable, Cloneable {

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@SuppressWarnings("unchecked")
	public List getListByRs(ResultSet rs) throws SQLException {
		// The base version builds no list and returns null.
		return null;
	}

	/**
	 * Copies the integer columns "govid" and "govyear" from the ResultSet's current row into the
	 * given DTO, not into this one.
	 */
	public void getDtoByRs(CommonDTO commonDTO, ResultSet rs)
			throws SQLException {
		commonDTO.setGovid(rs.getInt("govid"));
		commonDTO.setGovyear(rs.getInt("govyear"));
	}

	private int govid;
	private int govyear;
	private static final long serialVersionUID = 8748910752975451451L;

	public int getGovid() {
		return govid;
	}

	public void setGovid(int govid) {
		this.govid = govid;
	}

	/**
	 * The acctyear accessor reads the govyear field.
	 */
	public int getAcctyear() {
		return govyear;
	}

	public void setAcctyear(int acctyear) {
	}

	public int getGovyear() {
		return govyear;
	}

	public void setGovyear(int govyear) {
		this.govyear = govyear;
	}
}
