/*
 * Carries one voucher through the batch final audit. BatchAuditDAO.batchAudit stages the voucher's
 * bill ids and type together with glComRuleId and flexRuleId, then writes the resulting control id
 * and type back onto the same VoucherDTO. newctrl and ctrlRecord are plain holders with a getter
 * and setter each.
 */
package gov.calridor.fasp.gl.service.batchaudit;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * 功能： 批量终审业务
 */

public class BatchDTO {

	private int glComRuleId;
	
	private VoucherDTO voucher;
	
	private int newctrl;

	private CtrlRecordDTO ctrlRecord;
	
	private int flexRuleId;
	
	public BatchDTO() {
	}
	
	public int getFlexRuleId() {
		return flexRuleId;
	}

	public void setFlexRuleId(int flexRuleId) {
		this.flexRuleId = flexRuleId;
	}

	public int getGlComRuleId() {
		return glComRuleId;
	}

	public void setGlComRuleId(int glComRuleId) {
		this.glComRuleId = glComRuleId;
	}
	
	public VoucherDTO getVoucher() {
		return voucher;
	}
	
	public void setVoucher(VoucherDTO voucher) {
		this.voucher = voucher;
	}

	public int getNewctrl() {
		return newctrl;
	}

	public void setNewctrl(int newctrl) {
		this.newctrl = newctrl;
	}

	public CtrlRecordDTO getCtrlRecord() {
		return ctrlRecord;
	}

	public void setCtrlRecord(CtrlRecordDTO ctrlRecord) {
		this.ctrlRecord = ctrlRecord;
	}
}
