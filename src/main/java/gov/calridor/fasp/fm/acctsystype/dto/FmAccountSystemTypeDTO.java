/*
 * Holds one accounting-system classification record as plain fields plus a set of
 * FmManageElementDTO management elements. copyTo writes the fields into another instance and
 * rebuilds that instance's element set through addManageElementList, which keeps only elements
 * whose acctsystypeid equals the owner's id. The custom equals compares most scalar fields, then
 * matches elements by element code. getClone builds a copy whose elements are cloned one by one.
 * getElementset and setElementset pass the set reference straight through, so callers share it.
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FmAccountSystemTypeDTO  extends CommonDTO  implements Serializable{
	private static final long serialVersionUID = -4592364742702409527L;		
	
	/**
	 * Paired 1/0 codes named for the int flag fields below; the fields accept any int, so nothing
	 * here forces them to these values.
	 */
	public static final int START_FLAG = 1;
	public static final int STOP_FLAG = 0;
	
	public static final int VCHNOBYCLS_NO = 0;
	public static final int VCHNOBYCLS_YES = 1;
	
	public static final int ISYEAROVER_YES = 1;
	public static final int ISYEAROVER_NO = 0;
	
	public static final int ISBUDGET_YES = 1;
	public static final int ISBUDGET_NO = 0;
	
	public static final int RPT_ISCTRLRIGHT_YES = 1;
	public static final int RPT_ISCTRLRIGHT_NO = 0;

	/**
	 * Acts as the owner key: addManageElementList admits only elements whose getAcctsystypeid
	 * equals this value, so it must be set before elements are added.
	 */
	private int acctsystypeid;//会计制度分类流水号  
	private String 	accsystypecode;//会计制度分类代码 
	private String 	accsystypespec;//会计制度分类说明  
	private int isbudget;//是否支持预算 
	private int starttermno;//启用期号 
	private int endtermno;//停用期号 
	private int currenttermno;//当前期号 
	private String 	acctdirector;
	private String 	remark;//会计制度分类备注
	private String 	historyvchtable;//帐表结存表后缀 
	private String 	historyrectable;//帐表发生表后缀 
	private int startflag;//启用标志 
	private long timestamp;////数据时间戳 
	private int vchnobycls;//凭证是否按中类连续编号
	/**
	 * Raw set expected to hold only FmManageElementDTO, as every loop below casts to that type;
	 * starts empty, though setElementset may later store null or a shared set.
	 */
	private Set elementset = new HashSet();//管理要素：
	private String 	codeformat;//科目编码规则：  
	private String 	curracctdate;//当前会计日期
	/**
	 * Boxed and possibly null, so equals compares it through isSameInt rather than with !=.
	 */
	private Integer 	curracctyear;//当前会计年度
	private String  guid;//guid
	private int isyearover;//是否自动结转
	private String accttype;//帐套类型
	private int mainbody;//适用主体 0:政府;1：事业
	private String daybaltable;//日余额后缀
	private String tendaytable;//旬余额后缀
	private String monthtable;//月余额后缀
	private int isctrlright;//报表资金性质是否受控
	private int isinexp;//按收支性质控制收支数据权限
	
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	/**
	 * Shows only the id, code and description, each after its Chinese label, so other fields never
	 * appear in log output.
	 */
	public String toString()
	{
		StringBuilder msg = new StringBuilder();
		msg.append("会计制度分类流水号")
		.append(" : ")
		.append("" + "< ")
		.append(acctsystypeid)
		.append(" >");
		msg.append(" 会计制度分类代码")
		.append(" : ")
		.append("" + "< ")
		.append(accsystypecode)
		.append(" >");
		msg.append(" 会计制度分类说明")
		.append(" : ")
		.append("" + "< ")
		.append(accsystypespec);
		return msg.toString();
	}
	public int getAcctsystypeid() {
		return acctsystypeid;
	}
	/**
	 * Returns the live set, so a caller that adds or removes items changes this object's elements
	 * directly.
	 */
	public Set getElementset() {
		return elementset;
	}
	
	public String getAccsystypecode() {
		return accsystypecode;
	}
	public String getAccsystypespec() {
		return accsystypespec;
	}
	public int getIsbudget() {
		return isbudget;
	}
	public int getStarttermno() {
		return starttermno;
	}
	public int getEndtermno() {
		return endtermno;
	}
	public int getCurrenttermno() {
		return currenttermno;
	}
	public String getAcctdirector() {
		return acctdirector;
	}
	public String getRemark() {
		return remark;
	}
	public int getStartflag() {
		return startflag;
	}
	public long getTimestamp() {
		return timestamp;
	}	
	public String getHistoryrectable() {
		return historyrectable;
	}
	public String getHistoryvchtable() {
		return historyvchtable;
	}
	public void setHistoryrectable(String historyrectable) {
		this.historyrectable = historyrectable;
	}
	public void setHistoryvchtable(String historyvchtable) {
		this.historyvchtable = historyvchtable;
	}
	
	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}
	public void setAccsystypecode(String accsystypecode) {
		this.accsystypecode = accsystypecode;
	}
	public void setAccsystypespec(String accsystypespec) {
		this.accsystypespec = accsystypespec;
	}
	public void setIsbudget(int isbudget) {
		this.isbudget = isbudget;
	}
	public void setStarttermno(int starttermno) {
		this.starttermno = starttermno;
	}
	public void setEndtermno(int endtermno) {
		this.endtermno = endtermno;
	}
	public void setCurrenttermno(int currenttermno) {
		this.currenttermno = currenttermno;
	}
	public void setAcctdirector(String acctdirector) {
		this.acctdirector = acctdirector;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setStartflag(int startflag) {
		this.startflag = startflag;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * Stores the given reference without copying it into a new set.
	 */
	public void setElementset(Set elementset) {
		this.elementset = elementset;
	}
	public String getCodeformat() {
		return codeformat;
	}
	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}
	public String getCurracctdate() {
		return curracctdate;
	}
	public Integer getCurracctyear() {
		return curracctyear;
	}
	public void setCurracctdate(String curracctdate) {
		this.curracctdate = curracctdate;
	}
	public void setCurracctyear(Integer curracctyear) {
		this.curracctyear = curracctyear;
	}
	public int getIsyearover() {
		return isyearover;
	}
	public void setIsyearover(int isyearover) {
		this.isyearover = isyearover;
	}
	public int getVchnobycls() {
		return vchnobycls;
	}
	public void setVchnobycls(int vchnobycls) {
		this.vchnobycls = vchnobycls;
	}
	public String getAccttype() {
		return accttype;
	}
	public void setAccttype(String accttype) {
		this.accttype = accttype;
	}
	public String getDaybaltable() {
		return daybaltable;
	}
	public void setDaybaltable(String daybaltable) {
		this.daybaltable = daybaltable;
	}
	public int getMainbody() {
		return mainbody;
	}
	public void setMainbody(int mainbody) {
		this.mainbody = mainbody;
	}
	public String getMonthtable() {
		return monthtable;
	}
	public void setMonthtable(String monthtable) {
		this.monthtable = monthtable;
	}
	public String getTendaytable() {
		return tendaytable;
	}
	public void setTendaytable(String tendaytable) {
		this.tendaytable = tendaytable;
	}
	public int getIsctrlright() {
		return isctrlright;
	}
	public void setIsctrlright(int isctrlright) {
		this.isctrlright = isctrlright;
	}
	public int getIsinexp() {
		return isinexp;
	}
	public void setIsinexp(int isinexp) {
		this.isinexp = isinexp;
	}
	
	/**
	 * 
	 * 功能：复制内容到tarAcctsystype
	 *
	 */
	public void copyTo(FmAccountSystemTypeDTO tarAcctsystype)
	{
		// The id is copied first because addManageElementList, called below, filters by the
		// target's id; moving this assignment after that call would drop elements whenever the two
		// ids differ.
		tarAcctsystype.acctsystypeid = this.acctsystypeid;
		tarAcctsystype.accsystypecode = this.accsystypecode;
		tarAcctsystype.accsystypespec = this.accsystypespec;
		tarAcctsystype.acctdirector = this.acctdirector;
		tarAcctsystype.currenttermno = this.currenttermno;
		tarAcctsystype.endtermno = this.endtermno;
		tarAcctsystype.historyrectable = this.historyrectable;
		tarAcctsystype.historyvchtable = this.historyvchtable;
		tarAcctsystype.isbudget = this.isbudget;
		tarAcctsystype.remark = this.remark;
		tarAcctsystype.startflag = this.startflag;
		tarAcctsystype.starttermno = this.starttermno;
		tarAcctsystype.timestamp = this.timestamp;
		tarAcctsystype.codeformat = this.codeformat;
		tarAcctsystype.vchnobycls = this.vchnobycls;
		tarAcctsystype.isyearover = this.isyearover;
		// The target gets a fresh set, so later changes to either set leave the other alone; the
		// element objects themselves are added by reference, not cloned.
		tarAcctsystype.elementset = new HashSet();
		tarAcctsystype.addManageElementList(this.elementset);	
		// curracctdate, curracctyear and guid are not among the copied fields, so the target keeps
		// its own values for them.
		tarAcctsystype.accttype = this.accttype;
		tarAcctsystype.mainbody = this.mainbody;
		tarAcctsystype.daybaltable = this.daybaltable;
		tarAcctsystype.tendaytable = this.tendaytable;
		tarAcctsystype.monthtable = this.monthtable;
		tarAcctsystype.isctrlright = this.isctrlright;
		tarAcctsystype.isinexp = this.isinexp;
	}
	
	/**
	 * 
	 * 功能：将管理要素保存在manaEleSet中
	 *
	 */
	public void addManageElementList(Collection manaEles)
	{
		// A null or empty input returns at once and leaves the current set untouched.
		if (ValidateFmVoucherUtil.isNullOrEmpty(manaEles))
			return;
		
		if (ValidateFmVoucherUtil.isNullOrEmpty(this.elementset))
			this.elementset = new HashSet();
		
		for (Iterator it = manaEles.iterator(); it.hasNext(); )
		{
			// Example: with acctsystypeid 5 and input elements whose ids are 5, 7 and 5, only the
			// two with id 5 are offered to the set. An item of any other type throws
			// ClassCastException after earlier matches were already added.
			FmManageElementDTO manaEle = (FmManageElementDTO)it.next();
			if (manaEle.getAcctsystypeid() == this.acctsystypeid)
				this.elementset.add(manaEle);
		}
	}
	
	/**
	 * Takes FmAccountSystemTypeDTO rather than Object, so it overloads the inherited equals; calls
	 * through an Object-typed reference use the inherited version. Comparison stops at the first
	 * difference; accsystypespec, acctdirector, timestamp, guid, isctrlright and isinexp are never
	 * compared.
	 */
	public boolean equals(FmAccountSystemTypeDTO target)
	{
		if (this != null && target == null)
			return false;
		if (this == null && target != null)
			return false;
		// In each string or Integer comparison below, a result of 0 from isSameStr or isSameInt
		// counts as a mismatch.
		if (this.acctsystypeid != target.acctsystypeid)
			return false;
		else if (ValidateFmVoucherUtil.isSameStr(this.accsystypecode, target.getAccsystypecode()) == 0)
			return false;
		else if (this.currenttermno != target.currenttermno)
			return false;
		else if (this.endtermno != target.endtermno)
			return false;
		else if (ValidateFmVoucherUtil.isSameStr(this.historyrectable, target.historyrectable) == 0)
			return false;
		else if (ValidateFmVoucherUtil.isSameStr(this.historyvchtable, target.historyvchtable) == 0)
			return false;
		else if (this.isbudget != target.isbudget)
			return false;
		else if (ValidateFmVoucherUtil.isSameStr(this.remark, target.remark) == 0)
			return false;
		else if (this.startflag != target.startflag)
			return false;
		else if (this.starttermno != target.starttermno)
			return false;
		else if (ValidateFmVoucherUtil.isSameStr(this.codeformat, target.codeformat) == 0)
			return false;
		else if (ValidateFmVoucherUtil.isSameStr(this.curracctdate, target.curracctdate) == 0)
			return false;
		else if (ValidateFmVoucherUtil.isSameInt(this.curracctyear, target.curracctyear) == 0)
			return false;
		else if (this.vchnobycls != target.vchnobycls)
			return false;
		else if (this.isyearover != target.isyearover)
			return false;
		else if (ValidateFmVoucherUtil.isNullOrEmpty(this.elementset) && !ValidateFmVoucherUtil.isNullOrEmpty(target.elementset))
			return false;
		else if (!ValidateFmVoucherUtil.isNullOrEmpty(this.elementset) && ValidateFmVoucherUtil.isNullOrEmpty(target.elementset))
			return false;
		else if (!ValidateFmVoucherUtil.isNullOrEmpty(this.elementset) && this.elementset.size() != target.elementset.size())
			return false;
		else if (!ValidateFmVoucherUtil.isNullOrEmpty(this.elementset))
		{
			// Reached only when both sets are non-empty and equal in size. Each element here must
			// find at least one target element with the same element code, ignoring case, and each
			// such match must also pass FmManageElementDTO.equals. Example: codes {A, B} against
			// {a, c} fail at B.
			for (Iterator it = this.elementset.iterator(); it.hasNext(); )
			{
				FmManageElementDTO manaEle = (FmManageElementDTO)it.next();
				String column = manaEle.getElementcode();
				boolean contains = false;
				
				// The scan does not stop at the first match, so if two target elements share a
				// code ignoring case, both must equal manaEle.
				for (Iterator ite = target.elementset.iterator(); ite.hasNext(); )
				{
					FmManageElementDTO targetManaEle = (FmManageElementDTO)ite.next();
					String targetColumn = targetManaEle.getElementcode();
					if (column.equalsIgnoreCase(targetColumn))
					{
						contains = true;
						if (!manaEle.equals(targetManaEle))
							return false;
					}
				}
				if (contains == false)
					return false;
			}
		}
		// A separate if chain, so these last fields are compared whether or not the element block
		// above ran.
		if (ValidateFmVoucherUtil.isSameStr(this.accttype, target.accttype) == 0)
			return false;
		else if (this.mainbody != target.mainbody)
			return false;
		else if (ValidateFmVoucherUtil.isSameStr(this.daybaltable, target.daybaltable) == 0)
			return false;
		else if (ValidateFmVoucherUtil.isSameStr(this.tendaytable, target.tendaytable) == 0)
			return false;
		else if (ValidateFmVoucherUtil.isSameStr(this.monthtable, target.monthtable) == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Returns null if clone() throws CloneNotSupportedException; the stack trace is printed and
	 * the exception does not reach the caller.
	 */
	public FmAccountSystemTypeDTO getClone() 
	{
	    FmAccountSystemTypeDTO cAcctsystype = null;
	    try
	    {
		    cAcctsystype = (FmAccountSystemTypeDTO)this.clone();
		    // A non-empty set here is replaced by a new set of per-element clones, so copy and
		    // source hold distinct element objects; a null or empty set is kept as clone() left
		    // it.
		    Set manaEles = cAcctsystype.getElementset();
		    if (!ValidateFmVoucherUtil.isNullOrEmpty(manaEles))
		    {
		    	Set cManaEles = new HashSet();
		    	for (Iterator it = manaEles.iterator(); it.hasNext(); )
		    	{
		    		FmManageElementDTO manaEle = (FmManageElementDTO)it.next();
		    		FmManageElementDTO cManaEle = manaEle.getClone();
		    		cManaEles.add(cManaEle);
		    	}
		    	cAcctsystype.setElementset(cManaEles);
		    }
	    }
	    catch (CloneNotSupportedException e)
	    {
	      e.printStackTrace();
	    }
	    return cAcctsystype;
	}
}
