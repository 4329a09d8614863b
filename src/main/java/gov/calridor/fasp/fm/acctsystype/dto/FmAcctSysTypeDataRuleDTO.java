/*
 * Holds one data rule tied to an account system type: its id, the owning FmAccountSystemTypeDTO,
 * an income/expense sign, a rule code and a name. copyTo and equals work field by field over these
 * five values.
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmAcctSysTypeDataRuleDTO  extends CommonDTO  implements Serializable {
	
	private static final long serialVersionUID = 2957117673861698225L;
	
	
	private int acctsystyperuleid;	 //会计制度分类数据权限流水号 
	/**
	 * Holds the whole owning record, not only its id; equals compares just the id read from it.
	 */
	private FmAccountSystemTypeDTO acctsystype;     //会计制度分类流水号
 	private int inandexp;	 		 //收支类型  1 为收入 -1 为支出
	private String rulename;		 //数据权限名称
	private int ruleid;			 //数据权限代码
	
	public static final int Mark_Earning = 1;  //标记为收入 
	public static final int Mark_Defray = -1;  //标记为支出


	public int getAcctsystyperuleid() {
		return acctsystyperuleid;
	}

	public int getInandexp() {
		return inandexp;
	}

	public String getRulename() {
		return rulename;
	}

	public int getRuleid() {
		return ruleid;
	}

	public FmAccountSystemTypeDTO getAcctsystype() {
		return acctsystype;
	}

	public void setAcctsystyperuleid(int acctsystyperuleid) {
		this.acctsystyperuleid = acctsystyperuleid;
	}

	public void setInandexp(int inandexp) {
		this.inandexp = inandexp;
	}

	public void setRulename(String rulename) {
		this.rulename = rulename;
	}

	public void setRuleid(int ruleid) {
		this.ruleid = ruleid;
	}

	public void setAcctsystype(FmAccountSystemTypeDTO acctsystype) {
		this.acctsystype = acctsystype;
	}
	
	/**
	 * Copies from the argument into this object, the opposite direction to
	 * FmAccountSystemTypeDTO.copyTo; the acctsystype reference is shared, not cloned.
	 */
	public void copyTo(FmAcctSysTypeDataRuleDTO acctSysTypeDataRule){
		this.acctsystyperuleid=acctSysTypeDataRule.acctsystyperuleid;
		this.acctsystype=acctSysTypeDataRule.acctsystype;
		this.inandexp=acctSysTypeDataRule.inandexp;
		this.ruleid=acctSysTypeDataRule.ruleid;
		this.rulename=acctSysTypeDataRule.rulename;
	}
	/**
	 * Overloads equals(Object) and returns true only when all five fields match; both objects need
	 * a non-null acctsystype and the argument a non-null rulename, or a NullPointerException is
	 * thrown.
	 */
	public boolean equals(FmAcctSysTypeDataRuleDTO acctSysTypeDataRule){
		boolean isDiff=false;
		if(acctSysTypeDataRule.acctsystyperuleid==this.acctsystyperuleid 
				&& acctSysTypeDataRule.acctsystype.getAcctsystypeid()==this.getAcctsystype().getAcctsystypeid()
				&& acctSysTypeDataRule.inandexp==this.inandexp
				&& acctSysTypeDataRule.ruleid==this.ruleid
				&& acctSysTypeDataRule.rulename.equals(this.rulename)){
			isDiff=true;
		}
		return isDiff;
	}
}
