/*
 * Abstract set of query parameters: a voucher, a configuration type, a system code and a match
 * strategy. QueryBO chooses the handler from its concrete subclass.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.gl.service.dto.MatchStrategyCfg;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

abstract public class QueryDTO {

	public VoucherDTO getVoucher() {
		return voucher;
	}
	public void setVoucher(VoucherDTO voucher) {
		this.voucher = voucher;
	}
	public String getCfgType() {
		return cfgType;
	}
	public void setCfgType(String cfgType) {
		this.cfgType = cfgType;
	}
	public String getSysCode() {
		return sysCode;
	}
	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}
	
	public MatchStrategyCfg getStrategy() {
		return strategy;
	}
	public void setStrategy(MatchStrategyCfg strategy) {
		this.strategy = strategy;
	}
	
	protected VoucherDTO voucher;
	protected String cfgType;
	protected String sysCode;
	private MatchStrategyCfg strategy;
}
