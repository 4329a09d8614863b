/*
 * Holds one role record and its state constants, with getters and setters for each field.
 * parseSubRoleId turns the comma-separated subroleid text into a list of Integer ids, and
 * compareTo orders roles by roleid. RoleLogBO and RoleLogDAO copy these fields into role log
 * snapshots.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoleDTO extends CommonDTO
{

	private static final long serialVersionUID = -4729095627327621505L;
	private String code;
	private Date createdate;
	/**
	 * Primitive int, so an unset role id reads as 0 rather than null.
	 */
	private int roleid; // roleid
	/**
	 * Wrapper type, so it may be null; RoleLogDAO stores a null here as 0.
	 */
	private Integer managerid;
	private String name;
	private Date overduedate;
	private String remark;
	/**
	 * The three values expected in state; setState does not check that the value is one of them.
	 */
	public final static byte INVALID = 0;
	public final static byte VALID = 1;
	public final static byte PAUSE = 2;
	private byte state;
	private Date updatedate;
	private Integer userclsid;
	private Integer ruleid;
	private Integer datasourcetypeid;
	/**
	 * Comma-separated list of child role ids, read back as Integers by parseSubRoleId.
	 */
	private String subroleid;
    private Integer type;
    private java.lang.Integer ispublic;
    private java.lang.Integer iseasyright;
    private java.lang.String righttablecode;
    
    /**
     * Not part of the columns RoleLogDAO inserts, so it is not kept in role log snapshots.
     */
    private String caaccreditname;
    
	/**
	 * @return 返回 type。
	 */
	public Integer getType() {
		return type;
	}
	/**
	 * @param type 要设置的 type。
	 */
	public void setType(Integer type) {
		this.type = type;
	}
	/**
	 * 获取父角色为此角色的子角色
	 * @return
	 */
	public List parseSubRoleId()
	{
		// Null, empty or all-blank text gives a new empty list, never null, so callers can iterate
		// without a check.
		if (subroleid == null || subroleid.trim().length() == 0) {
			return new ArrayList();
		}
		// Splits on commas only; pieces are not trimmed, so "3,7" gives [3, 7], while "3, 7" or
		// "3,,7" makes the Integer constructor throw NumberFormatException.
		String[] subroleids = subroleid.split(",");
		// Sized to the piece count, because each piece adds exactly one element.
		List arr = new ArrayList(subroleids.length);
		for (int i = 0; i < subroleids.length; i++) {
			Integer subid = new Integer(subroleids[i]);
			arr.add(subid);
		}
		return arr;
	}
		
	public String getSubroleid() {
		return subroleid;
	}

	public void setSubroleid(String subroleid) {
		this.subroleid = subroleid;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public int getRoleid()
	{
		return roleid;
	}

	public void setRoleid(int roleid)
	{
		this.roleid = roleid;
	}

	public byte getState()
	{
		return state;
	}

	public void setState(byte state)
	{
		this.state = state;
	}

	public Date getCreatedate()
	{
		return createdate;
	}

	public void setCreatedate(Date createdate)
	{
		this.createdate = createdate;
	}

	public Date getOverduedate()
	{
		return overduedate;
	}

	public void setOverduedate(Date overduedate)
	{
		this.overduedate = overduedate;
	}

	public Date getUpdatedate()
	{
		return updatedate;
	}

	public void setUpdatedate(Date updatedate)
	{
		this.updatedate = updatedate;
	}

	public Integer getManagerid()
	{
		return managerid;
	}

	public void setManagerid(Integer managerid)
	{
		this.managerid = managerid;
	}

	public Integer getUserclsid()
	{
		return userclsid;
	}

	public void setUserclsid(Integer userclsid)
	{
		this.userclsid = userclsid;
	}

	public Integer getRuleid()
	{
		return ruleid;
	}

	public void setRuleid(Integer ruleid)
	{
		this.ruleid = ruleid;
	}

	public Integer getDatasourcetypeid()
	{
		return datasourcetypeid;
	}

    /**
     * @return Returns the ispublic.
     */
    public java.lang.Integer getIspublic() {
        return ispublic;
    }
    /**
     * @param ispublic The ispublic to set.
     */
    public void setIspublic(java.lang.Integer ispublic) {
        this.ispublic = ispublic;
    }
    /**
     * @return Returns the iseasyright.
     */
    public java.lang.Integer getIseasyright() {
        return iseasyright;
    }
    /**
     * @param iseasyright The iseasyright to set.
     */
    public void setIseasyright(java.lang.Integer iseasyright) {
        this.iseasyright = iseasyright;
    }
    /**
     * @return Returns the righttablecode.
     */
    public java.lang.String getRighttablecode() {
        return righttablecode;
    }
    /**
     * @param righttablecode The righttablecode to set.
     */
    public void setRighttablecode(java.lang.String righttablecode) {
        this.righttablecode = righttablecode;
    }
	public void setDatasourcetypeid(Integer datasourcetypeid)
	{
		this.datasourcetypeid = datasourcetypeid;
	}
	
	/**
	 * Orders roles by roleid ascending: roleid 5 against 3 returns 1, 3 against 5 returns -1, and
	 * equal ids return 0 whatever the other fields hold.
	 */
	public int compareTo(Object o) {
		
		if (o != null && o instanceof RoleDTO) {
			RoleDTO u = (RoleDTO)o;
			if (this.roleid == u.getRoleid()) {
				return 0;
			}
			else if (this.roleid > u.getRoleid()) {
				return 1;
			}
			else {
				return -1;
			}
		}
		else {
			// A null or non-RoleDTO argument always gets -1, placing this role before it.
			return -1;
		}
	}
	
	/**
	 * 取得caaccreditName.
	 * 
	 * @return
	 */
	public String getCaaccreditname() {
		return caaccreditname;
	}

	/**
	 * 设置caaccreditName.
	 */
	public void setCaaccreditname(String caaccreditname) {
		this.caaccreditname = caaccreditname;
	}
}
