/*
 * Carries the query parameters for a target lookup; each constructor fills only the inherited
 * QueryDTO fields it takes as arguments.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * 类功能	: <查询目标账户时的参数DTO>.
 * 
 */

public class QueryTargetDTO extends QueryDTO {
	public QueryTargetDTO(VoucherDTO vou, String cfgType, String sysCode) {
		this.voucher = vou;
		this.cfgType = cfgType;
		this.sysCode = sysCode;
	}
	
	public QueryTargetDTO(VoucherDTO vou) {
		this.voucher = vou;
	}
	
	public QueryTargetDTO() {
		
	}
}
