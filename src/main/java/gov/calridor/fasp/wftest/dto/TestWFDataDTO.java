package gov.calridor.fasp.wftest.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/** Workflow test voucher (table T_TEST_FLOW_DATA): a voucher with its workflow status. */
public class TestWFDataDTO extends VoucherDTO {
	private String billstatus;
	public String getBillstatus() {
		return billstatus;
	}
	public void setBillstatus(String billstatus) {
		this.billstatus = billstatus;
	}
}
