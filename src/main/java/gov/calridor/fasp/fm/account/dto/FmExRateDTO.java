/*
 * Holds one exchange rate for a currency and period number, keeping the buy and settlement rates
 * both as BigDecimal and as the string copies dbrate and derate; setStr2Delphi fills the strings
 * from the decimals and setBigDec goes the other way.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 外币利率档案
 */
public class FmExRateDTO extends CommonDTO implements Serializable,Cloneable{

	private static final long serialVersionUID = 2251563922173336059L;
	/**
	 * 利率流水号
	 */
	private Integer rateid;
	/**
	 * 期间号
	 */
	private Integer termno;
	
	/**
	 * 币种流水号
	 */
	private Integer cyid;
	/**
	 * 买入价
	 */
	private BigDecimal brate;
	/**
	 * 结算价
	 */
	private BigDecimal erate;
	/**
	 * delphi使用买入价
	 */
	private String dbrate;
	/**
	 * delphi使用结算价
	 */
	private String derate;
	
	/**
	 * 是否从当前期间到最后一个期间顺延当前利率
	 */
	private int addallterm;
	
	
	public BigDecimal getBrate() {
		return brate;
	}
	public Integer getCyid() {
		return cyid;
	}
	public String getDbrate() {
		return dbrate;
	}
	public String getDerate() {
		return derate;
	}
	public BigDecimal getErate() {
		return erate;
	}
	public Integer getRateid() {
		return rateid;
	}
	/**
	 * Also refreshes both string copies from the current decimals; setErate does not, so derate
	 * keeps its old text until setStr2Delphi runs.
	 */
	public void setBrate(BigDecimal brate) {
		this.brate = brate;
		setStr2Delphi();
	}
	public void setCyid(Integer cyid) {
		this.cyid = cyid;
	}
	public void setDbrate(String dbrate) {
		this.dbrate = dbrate;
	}
	public void setDerate(String derate) {
		this.derate = derate;
	}
	public void setErate(BigDecimal erate) {
		this.erate = erate;
	}
	public void setRateid(Integer rateid) {
		this.rateid = rateid;
	}

	public Integer getTermno() {
		return termno;
	}
	public void setTermno(Integer termno) {
		this.termno = termno;
	}

	public int getAddallterm() {
		return addallterm;
	}
	public void setAddallterm(int addallterm) {
		this.addallterm = addallterm;
	}
	
	public void setStr2Delphi(){
		if(brate != null){
			dbrate = brate.toString();
		}
		if(erate != null){
			derate = erate.toString();
		}
	}
	
	/**
	 * A non-null dbrate is parsed even when empty, and new BigDecimal throws NumberFormatException
	 * on empty or non-numeric text, while derate is parsed only when non-empty; null strings leave
	 * the decimals unchanged.
	 */
	public void setBigDec(){
		if(dbrate != null){
			brate = new BigDecimal(dbrate);
		}
		if(derate != null && derate.length() > 0){
			erate = new BigDecimal(derate);
		}
	}
	
	/**
	 * Returns the copy made by clone(), which shares the field objects; these are Integer,
	 * BigDecimal and String values, all immutable types.
	 */
	public FmExRateDTO cloneFmExRate()throws CloneNotSupportedException{
		return (FmExRateDTO)this.clone();
	}
	
}
