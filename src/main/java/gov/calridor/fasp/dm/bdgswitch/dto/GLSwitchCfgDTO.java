package gov.calridor.fasp.dm.bdgswitch.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Holds one budget switch rule; CtrlFinder reads code, elementmatch, elementreplace and
 * bdgversionold from it to build the control-record lookup.
 */
public class GLSwitchCfgDTO extends CommonDTO {
	private static final long serialVersionUID = 1L;
	private int id;
	private String code;
	private String name;
	/**
	 * CtrlFinder does not read this field; the target account is derived from the voucher instead.
	 */
	private int targetacctid;
	private int sourceacctid;
	/**
	 * Unset int fields default to 0, so a rule that never set a version or account id carries 0,
	 * not an absent value.
	 */
	private int sourcebdgversion;
	private int refaccount;
	/**
	 * Used as the BDGVERSION filter when looking up the year control record, so records of any
	 * other version are never matched.
	 */
	private int bdgversionold;
	private int bdgversionnew;
	private int bctypeid;
	/*切换规则中用于匹配的元素，以控制表中数据项编码表示，如果有多个以逗号隔开。*/
	private String elementmatch;
	/*切换规则中替换的元素，以控制表中数据项编码表示，如果有多个以逗号隔开。*/	
	private String elementreplace;
	
	/**
	 * @return the bctypeid
	 */
	public int getBctypeid() {
		return bctypeid;
	}
	/**
	 * @param bctypeid the bctypeid to set
	 */
	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}
	/**
	 * @return the bdgversionnew
	 */
	public int getBdgversionnew() {
		return bdgversionnew;
	}
	/**
	 * @param bdgVersionNew the bdgversionnew to set
	 */
	public void setBdgversionnew(int bdgVersionNew) {
		this.bdgversionnew = bdgVersionNew;
	}
	/**
	 * @return the bdgversionold
	 */
	public int getBdgversionold() {
		return bdgversionold;
	}
	/**
	 * @param bdgVersionOld the bdgversionold to set
	 */
	public void setBdgversionold(int bdgVersionOld) {
		this.bdgversionold = bdgVersionOld;
	}
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @return the elementmatch
	 */
	public String getElementmatch() {
		return elementmatch;
	}
	/**
	 * @param elementMatch the elementmatch to set
	 */
	public void setElementmatch(String elementMatch) {
		this.elementmatch = elementMatch;
	}
	/**
	 * @return the elementreplace
	 */
	public String getElementreplace() {
		return elementreplace;
	}
	/**
	 * @param elementReplace the elementreplace to set
	 */
	public void setElementreplace(String elementReplace) {
		this.elementreplace = elementReplace;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the refaccount
	 */
	public int getRefaccount() {
		return refaccount;
	}
	/**
	 * @param refAccount the refaccount to set
	 */
	public void setRefaccount(int refAccount) {
		this.refaccount = refAccount;
	}
	/**
	 * @return the sourceacctid
	 */
	public int getSourceacctid() {
		return sourceacctid;
	}
	/**
	 * @param sourceAcctid the sourceacctid to set
	 */
	public void setSourceacctid(int sourceAcctid) {
		this.sourceacctid = sourceAcctid;
	}
	/**
	 * @return the sourcebdgversion
	 */
	public int getSourcebdgversion() {
		return sourcebdgversion;
	}
	/**
	 * @param sourceBdgVersion the sourcebdgversion to set
	 */
	public void setSourcebdgversion(int sourceBdgVersion) {
		this.sourcebdgversion = sourceBdgVersion;
	}
	/**
	 * @return the targetacctid
	 */
	public int getTargetacctid() {
		return targetacctid;
	}
	/**
	 * @param targetAcctid the targetacctid to set
	 */
	public void setTargetacctid(int targetAcctid) {
		this.targetacctid = targetAcctid;
	}

}
