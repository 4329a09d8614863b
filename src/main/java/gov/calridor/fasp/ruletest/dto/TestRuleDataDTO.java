/*
 * A voucher DTO subtype used as the row type for rule test data.
 */
package gov.calridor.fasp.ruletest.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * @功能：范围规则测试DTO
 * 
 */
public class TestRuleDataDTO extends VoucherDTO{
	
	private static final long serialVersionUID = -2410949118680787105L;
	
}
