/*
 * Carries one input row for fund-account data: two string ids fixed at construction, a gross
 * amount and six int codes, all read and written through plain getters and setters. The only
 * constructor takes the two ids, so every instance starts with them set, while gross stays null
 * and the int codes stay 0 until their setters run.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

public class FundAcctInputDataDTO extends CommonDTO{
	private static final long serialVersionUID = 4086535070813152304L;
	private String groupid;
	private String clnid;
	private BigDecimal gross;
	private int fundtype;
	private int bdgagency;
	private int program;
	private int agentbank;
	private int businesstype;
	private int expfunc;
	
	/**
	 * Routes both ids through their setters rather than assigning the fields. There is no
	 * no-argument constructor, so building an instance always requires both values, which may
	 * themselves be null.
	 */
	public FundAcctInputDataDTO(String groupid,String clnid){
		this.setGroupid(groupid);
		this.setClnid(clnid);
	}
	
	public int getAgentbank() {
		return agentbank;
	}
	public int getBdgagency() {
		return bdgagency;
	}
	
	public int getFundtype() {
		return fundtype;
	}
	
	public String getGroupid() {
		return groupid;
	}
	public void setAgentbank(int agentbank) {
		this.agentbank = agentbank;
	}
	public void setBdgagency(int bdgagency) {
		this.bdgagency = bdgagency;
	}
	public void setFundtype(int fundtype) {
		this.fundtype = fundtype;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public int getProgram() {
		return program;
	}
	public void setProgram(int program) {
		this.program = program;
	}
	public int getBusinesstype() {
		return businesstype;
	}
	public void setBusinesstype(int businesstype) {
		this.businesstype = businesstype;
	}

	public String getClnid() {
		return clnid;
	}

	public void setClnid(String clnid) {
		this.clnid = clnid;
	}

	public BigDecimal getGross() {
		return gross;
	}

	public void setGross(BigDecimal gross) {
		this.gross = gross;
	}

	public int getExpfunc() {
		return expfunc;
	}

	public void setExpfunc(int expfunc) {
		this.expfunc = expfunc;
	}
	
}
