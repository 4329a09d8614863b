/*
 * Holds one managing element that belongs to an account system type, marked by elementcode and the
 * iscoa flag. FmAccountSystemTypeDTO filters these by acctsystypeid, matches them by elementcode
 * and uses equals and getClone below when comparing and copying its element set.
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmManageElementDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = 2198463705065373342L;

	private int acctsyselementid;
	private int acctsystypeid;//会计制度分类流水号  
	private String elementcode;//管理要素代码
	private String sourceelement;//引用源目标要素
	private String elementname;//要素名称
	private int iscoa;//是否为COA级别要素
	
	public String getElementcode() {
		return elementcode;
	}
	
	public String getElementname() {
		return elementname;
	}
	
	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public int getIscoa() {
		return iscoa;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public void setIscoa(int iscoa) {
		this.iscoa = iscoa;
	}

	public int getAcctsyselementid() {
		return acctsyselementid;
	}

	public void setAcctsyselementid(int acctsyselementid) {
		this.acctsyselementid = acctsyselementid;
	}

	public String getSourceelement() {
		return sourceelement;
	}

	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}



	/**
	 * Compares only elementcode, ignoring case, and iscoa; ids, names and sourceelement play no
	 * part, and a null target or a null elementcode on this object throws NullPointerException.
	 */
	public boolean equals(FmManageElementDTO target)
	{
		if (!this.elementcode.equalsIgnoreCase(target.elementcode))
			return false;
		else if (this.iscoa != target.iscoa)
			return false;
		else 
			return true;
	}
	
	public FmManageElementDTO getClone() 
	{
	    FmManageElementDTO manaEle = null;
	    try
	    {
		    manaEle = (FmManageElementDTO)this.clone();
	    }
	    catch (CloneNotSupportedException e)
	    {
	      e.printStackTrace();
	    }
	    // Null when clone() throws CloneNotSupportedException, after the stack trace is printed.
	    return manaEle;
	}
}
