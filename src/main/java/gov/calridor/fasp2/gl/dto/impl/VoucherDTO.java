/*
 * Voucher view of GLCommonDTO that adds no keys, only the two constructors.
 */
package gov.calridor.fasp2.gl.dto.impl;

import java.util.Map;

public class VoucherDTO extends GLCommonDTO {
	private static final long serialVersionUID = 1L;

	public VoucherDTO() {
		super();
	}


	public VoucherDTO(Map m) {
		this.putAll(m);
	}

}
