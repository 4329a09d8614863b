/*
 * Holds one record of the account and rule data: an account code and name, a rule code and its
 * description, a level number, four dimension values each paired with an int flag, a super id and
 * code, and separate bak copies of the code and name. Only plain getters and setters are present.
 * Nothing is validated or derived, so every value reads back exactly as it was last set.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

import gov.calridor.framework.dto.CommonDTO;

public class RptCOACompagesDTO extends CommonDTO {

	/**
	 * Pins the serialization identity; changing it makes previously serialized instances of this
	 * class unreadable.
	 */
	private static final long serialVersionUID = 9054604598346760957L;

	/**
	 * Held as an int here, while RptCoaCompagesRuleDTO keeps acctsystype as a String, so copying
	 * between the two needs an explicit conversion.
	 */
	private int acctsystype;//账套类别
	
	
	private String coaaccountcode;				// 科目编码
	private String coaaccountspec;				// 科目名称

	private String coacompagerule;				// 科目弹性规则
	private String coacompagesrulespec;			// 科目弹性规则说明

	/**
	 * Like every int field here, this reads as 0 until it is set, so an unset level cannot be told
	 * apart from a level set to 0.
	 */
	private int levelno;                    // 级次

	
	private String fundtype;						// 资金性质	
	
	/**
	 * No setter checks the range, so a value other than 1 or 0 is stored as given; an unset flag
	 * reads as 0.
	 */
	private int ifundtype;			// 资金性质： 是否包含下级科目  1为包含 0为不包含
	
	private String bdgagency;			    // 部门	
	
	private int ibdgagency;                         // 部门    科目 :是否包含下级科目  1为包含 0为不包含
	
	private String expfunc;			// 功能分类	
	
	private int iexpfunc;              	                // 功能分类科目 :是否包含下级科目  1为包含 0为不包含
	
	private String expeconormic;					// 经济分类	
	
	private int iexpeconormic;             		        // 经济分类科目: 是否包含下级科目  1为包含 0为不包含
	
	/**
	 * The super id and the super code are set independently, and nothing keeps them consistent
	 * with each other.
	 */
	private int supercoacompagesid;
	private String supercoacompagescode;
	
	/**
	 * setCoaaccountcode and setCoaaccountspec do not touch these bak fields, so they keep whatever
	 * was last assigned to them directly.
	 */
	private String coaaccountcodebak;				
	private String coaaccountspecbak;	
	
	/**
	 * Reads as 0 until set, the same as the super id.
	 */
	private int coacompagesid;
	
	

     /**
      * String getters return null for any field that was never set.
      */
     public String getBdgagency() {
		return bdgagency;
	}
	public void setBdgagency(String bdgagency) {
		this.bdgagency = bdgagency;
	}
	public String getExpeconormic() {
		return expeconormic;
	}
	public void setExpeconormic(String expeconormic) {
		this.expeconormic = expeconormic;
	}
	public String getExpfunc() {
		return expfunc;
	}
	public void setExpfunc(String expfunc) {
		this.expfunc = expfunc;
	}
	public String getFundtype() {
		return fundtype;
	}
	public void setFundtype(String fundtype) {
		this.fundtype = fundtype;
	}
	//Getters Setters
	public String getCoaaccountcode() {
		return coaaccountcode;
	}
	public void setCoaaccountcode(String coaaccountcode) {
		this.coaaccountcode = coaaccountcode;
	}
	public String getCoaaccountspec() {
		return coaaccountspec;
	}
	public void setCoaaccountspec(String coaaccountspec) {
		this.coaaccountspec = coaaccountspec;
	}
	public String getCoacompagerule() {
		return coacompagerule;
	}
	public void setCoacompagerule(String coacompagerule) {
		this.coacompagerule = coacompagerule;
	}
	public String getCoacompagesrulespec() {
		return coacompagesrulespec;
	}
	public void setCoacompagesrulespec(String coacompagesrulespec) {
		this.coacompagesrulespec = coacompagesrulespec;
	}

	public int getLevelno() {
		return levelno;
	}
	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}
	public int getAcctsystype() {
		return acctsystype;
	}
	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
	}
	public int getIbdgagency() {
		return ibdgagency;
	}
	public void setIbdgagency(int ibdgagency) {
		this.ibdgagency = ibdgagency;
	}
	public int getIexpeconormic() {
		return iexpeconormic;
	}
	public void setIexpeconormic(int iexpeconormic) {
		this.iexpeconormic = iexpeconormic;
	}
	public int getIexpfunc() {
		return iexpfunc;
	}
	public void setIexpfunc(int iexpfunc) {
		this.iexpfunc = iexpfunc;
	}
	public int getIfundtype() {
		return ifundtype;
	}
	public void setIfundtype(int ifundtype) {
		this.ifundtype = ifundtype;
	}

	public String getCoaaccountcodebak() {
		return coaaccountcodebak;
	}
	public void setCoaaccountcodebak(String coaaccountcodebak) {
		this.coaaccountcodebak = coaaccountcodebak;
	}
	public String getCoaaccountspecbak() {
		return coaaccountspecbak;
	}
	public void setCoaaccountspecbak(String coaaccountspecbak) {
		this.coaaccountspecbak = coaaccountspecbak;
	}
	public String getSupercoacompagescode() {
		return supercoacompagescode;
	}
	public void setSupercoacompagescode(String supercoacompagescode) {
		this.supercoacompagescode = supercoacompagescode;
	}
	public int getSupercoacompagesid() {
		return supercoacompagesid;
	}
	public void setSupercoacompagesid(int supercoacompagesid) {
		this.supercoacompagesid = supercoacompagesid;
	}
	public int getCoacompagesid() {
		return coacompagesid;
	}
	public void setCoacompagesid(int coacompagesid) {
		this.coacompagesid = coacompagesid;
	}


}
