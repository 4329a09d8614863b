package gov.calridor.fasp.sec.datasource;

import java.io.Serializable;

/**
 * A fiscal year of a government (table T_PUBGOVYEAR), keyed by govid and govyear.
 */
public class GovYearDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int govid;
	private int govyear;
	private int acctyear;
	private String name;
	private int status;

	public int getGovid() {
		return govid;
	}

	public void setGovid(int govid) {
		this.govid = govid;
	}

	public int getGovyear() {
		return govyear;
	}

	public void setGovyear(int govyear) {
		this.govyear = govyear;
	}

	public int getAcctyear() {
		return acctyear;
	}

	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof GovYearDTO))
			return false;
		GovYearDTO other = (GovYearDTO) obj;
		return govid == other.govid && govyear == other.govyear;
	}

	public int hashCode() {
		return govid * 10000 + govyear;
	}
}
