package gov.calridor.fasp.catest.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * TEST: a row of T_TEST_RIGHT_DATA, the data the rights harness filters with the data right strings.
 */
public class TestRightDataDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private int billid;
	private String name;

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
