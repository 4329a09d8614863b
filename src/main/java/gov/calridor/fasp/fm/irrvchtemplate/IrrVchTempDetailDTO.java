/*
 * Holds one detail row of a voucher template entry: an account, summary text, a coefficient, an
 * upper limit, an accumulated amount and a period flag, with getters and setters and no other
 * logic.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class IrrVchTempDetailDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -4060525817566007948L;
	
	/**
	 * These are the two values the months field uses: PRIMONTH (-1) marks the previous period and
	 * CURMONTH (1) the current one.
	 */
	public static final short PRIMONTH = -1;

	public static final short CURMONTH = 1;
	
	private int detailid;//凭证模板明细流水号

	/**
	 * This is a boxed Integer, unlike the int detailid, so it can stay null, while detailid
	 * defaults to 0.
	 */
	private Integer vchmouldsubid;//凭证模板分录流水号

	private Integer acctid;//会计科目ID
	
	private String digestname;//凭证摘要

	private BigDecimal percents;//系数
		
	/**
	 * A new instance holds 0 here, which matches neither PRIMONTH nor CURMONTH until setMonths is
	 * called.
	 */
	private short months;//当期或上期: 期数  -1:上期  1:当期

	private BigDecimal uplimit;//上限
	
	private BigDecimal curamt;//当期累计动支额
	
	
	public Integer getAcctid() {
		return acctid;
	}

	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
	}
	
	public BigDecimal getCuramt() {
		return curamt;
	}

	public void setCuramt(BigDecimal curamt) {
		this.curamt = curamt;
	}

	public int getDetailid() {
		return detailid;
	}

	public void setDetailid(int detailid) {
		this.detailid = detailid;
	}

	public String getDigestname() {
		return digestname;
	}

	public void setDigestname(String digestname) {
		this.digestname = digestname;
	}

	public short getMonths() {
		return months;
	}

	public void setMonths(short months) {
		this.months = months;
	}

	public BigDecimal getPercents() {
		return percents;
	}

	public void setPercents(BigDecimal percents) {
		this.percents = percents;
	}

	public BigDecimal getUplimit() {
		return uplimit;
	}

	public void setUplimit(BigDecimal uplimit) {
		this.uplimit = uplimit;
	}

	public Integer getVchmouldsubid() {
		return vchmouldsubid;
	}

	public void setVchmouldsubid(Integer vchmouldsubid) {
		this.vchmouldsubid = vchmouldsubid;
	}

}
