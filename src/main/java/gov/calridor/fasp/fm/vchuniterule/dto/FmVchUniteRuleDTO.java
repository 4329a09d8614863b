/*
 * Persistent bean for one voucher merge rule, read and written through FmVchUniteRuleDAO's HQL.
 * ruleid and acctsystypeid are Integer wrappers and can be null. The other numeric fields default
 * to zero.
 */
package gov.calridor.fasp.fm.vchuniterule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmVchUniteRuleDTO extends CommonDTO implements Serializable   {
	private static final long serialVersionUID = 1728311469294182255L;
	private int uniteruleid;		//凭证合并规则ID
	private String uniterulename;	//凭证合并规则名称
	private int vouchercls;			//凭证类别
	/**
	 * The DAO treats 1 as the rule in force. checkVchUniteRuleUsed accepts at most one such rule
	 * per voucher class.
	 */
	private int isused;
	private Integer ruleid;
	private Integer acctsystypeid;
	
	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}
	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}
	public int getIsused() {
		return isused;
	}
	public void setIsused(int isused) {
		this.isused = isused;
	}
	public int getVouchercls() {
		return vouchercls;
	}
	public void setVouchercls(int vouchercls) {
		this.vouchercls = vouchercls;
	}
	public int getUniteruleid() {
		return uniteruleid;
	}
	public void setUniteruleid(int uniteruleid) {
		this.uniteruleid = uniteruleid;
	}
	public String getUniterulename() {
		return uniterulename;
	}
	public void setUniterulename(String uniterulename) {
		this.uniterulename = uniterulename;
	}
	public Integer getRuleid() {
		return ruleid;
	}
	public void setRuleid(Integer ruleid) {
		this.ruleid = ruleid;
	}
	
	
	
	
}
