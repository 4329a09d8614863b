/*
 * Holds one data-right row, linking a user to a role either directly or through an accreditid,
 * together with display fields of the user and the role: names, codes, class ids and states. Both
 * constructors fill the same set of fields, and only the second also sets accmanager; neither sets
 * ruleid, which is only filled through its setter. compareTo orders rows by datarightid alone.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

public class DataRightDTO extends CommonDTO {
	private static final long serialVersionUID = -7984189651512904356L;

	/**
	 * Primary key; a primitive int, so a row not yet saved reads 0 rather than null.
	 */
	private int datarightid;

    /**
     * 角色授权id
     */
    private Integer accreditid;

    /**
     * 创建日期
     */
    private Date createdate;


    /**
     * 备注
     */
    private String remark;

    /**
     * 角色id
     */
    private Integer roleid;

    /**
     * 用户id
     */
    private Integer userid;

    /**
     * 规则id
     */
    private Integer ruleid;

	/**
	 * The fields below are not keys of the row itself; they carry user and role details so one
	 * object can be shown without further lookups.
	 */
	private String username;
	private String usercode;
	private String rolename;
	private String rolecode;
	private Integer roleclsid;
	private Integer userclsid;
	private Integer datasourcetypeid;
	/**
	 * State values are bytes; the role lookup in the DAO treats role state 1 as the active value.
	 */
	private byte rolestate;
	private byte userstate;
	private String accmanager;

	public String getAccmanager() {
		return accmanager;
	}

	public void setAccmanager(String accmanager) {
		this.accmanager = accmanager;
	}

    public DataRightDTO() {
    }

    /**
     * Fills every field except ruleid and accmanager, which stay null.
     */
    public DataRightDTO(Integer accreditid, Date createdate, int datarightid, String remark, Integer roleid, Integer userid, String username, String usercode,
												String rolename, String rolecode, Integer roleclsid, Integer userclsid, Integer datasourcetypeid, byte rolestate, byte userstate) {
        this.accreditid = accreditid;
        this.createdate = createdate;
        this.datarightid = datarightid;
        this.remark = remark;
        this.roleid = roleid;
        this.userid = userid;
        this.username = username;
        this.usercode = usercode;
        this.rolename = rolename;
        this.rolecode = rolecode;
        this.roleclsid = roleclsid;
        this.userclsid = userclsid;
        this.datasourcetypeid = datasourcetypeid;
        this.rolestate = rolestate;
        this.userstate = userstate;
    }

	/**
	 * Same as the previous constructor plus accmanager; ruleid is still left null.
	 */
	public DataRightDTO(Integer accreditid, Date createdate, int datarightid, String remark, Integer roleid, Integer userid, String username, String usercode,
                          String rolename, String rolecode, Integer roleclsid, Integer userclsid, Integer datasourcetypeid, byte rolestate, byte userstate,String accmanager) {
        this.accreditid = accreditid;
        this.createdate = createdate;
        this.datarightid = datarightid;
        this.remark = remark;
        this.roleid = roleid;
        this.userid = userid;
        this.username = username;
        this.usercode = usercode;
        this.rolename = rolename;
        this.rolecode = rolecode;
        this.roleclsid = roleclsid;
        this.userclsid = userclsid;
        this.datasourcetypeid = datasourcetypeid;
        this.rolestate = rolestate;
        this.userstate = userstate;
        this.accmanager = accmanager;
    }

    /**
     *  返回 createdate
     * @return Date
     */
    public Date getCreatedate()
    {
        return createdate;
    }

    /**
     * 设置 createdate
     * @param _createdate
     */
    public void setCreatedate(  Date  _createdate)
    {
        createdate = _createdate;
    }

    /**
     *  返回 datarightid
     * @return int
     */
    public int getDatarightid()
    {
        return datarightid;
    }

    /**
     * 设置 datarightid
     * @param _datarightid
     */
    public void setDatarightid( int  _datarightid)
    {
        datarightid = _datarightid;
    }

    /**
     *  返回 accreditid
     * @return Integer
     */
    public Integer getAccreditid()
    {
        return accreditid;
    }

    /**
     * 设置 accreditid
     * @param _accreditid
     */
    public void setAccreditid(Integer _accreditid)
    {
        accreditid = _accreditid;
    }

    /**
     *  返回 roleid
     * @return Integer
     */
    public Integer getRoleid()
    {
        return roleid;
    }

    /**
     * 设置 roleid
     * @param _roleid
     */
    public void setRoleid(Integer _roleid)
    {
        roleid = _roleid;
    }

    /**
     *  返回 userid
     * @return Integer
     */
    public Integer getUserid()
    {
        return userid;
    }

    /**
     * 设置 userid
     * @param _userid
     */
    public void setUserid(Integer _userid)
    {
        userid = _userid;
    }

    /**
     *  返回 remark
     * @return String
     */
    public String getRemark()
    {
        return remark;
    }

    /**
     * 设置 remark
     * @param _remark
     */
    public void setRemark(String _remark)
    {
        remark = _remark;
    }

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRolecode() {
		return rolecode;
	}

	public void setRolecode(String rolecode) {
		this.rolecode = rolecode;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	/**
	 * Only set through this setter, since neither constructor takes a rule id.
	 */
	public Integer getRuleid() {
		return ruleid;
	}

	public void setRuleid(Integer ruleid) {
		this.ruleid = ruleid;
	}

	public Integer getDatasourcetypeid() {
		return datasourcetypeid;
	}

	public void setDatasourcetypeid(Integer datasourcetypeid) {
		this.datasourcetypeid = datasourcetypeid;
	}

	public Integer getRoleclsid() {
		return roleclsid;
	}

	public void setRoleclsid(Integer roleclsid) {
		this.roleclsid = roleclsid;
	}

	public byte getRolestate() {
		return rolestate;
	}

	public void setRolestate(byte rolestate) {
		this.rolestate = rolestate;
	}

	public Integer getUserclsid() {
		return userclsid;
	}

	public void setUserclsid(Integer userclsid) {
		this.userclsid = userclsid;
	}

	public byte getUserstate() {
		return userstate;
	}

	public void setUserstate(byte userstate) {
		this.userstate = userstate;
	}


	/**
	 * Returns -1 for null or for an object that is not a DataRightDTO, so such arguments count as
	 * greater than this row.
	 */
	public int compareTo(Object o) {
		if (o == null || !(o instanceof DataRightDTO)) return -1;

		DataRightDTO u = (DataRightDTO)o;
		// Compares ids only, e.g. ids 5 and 9 give -1, 9 and 5 give 1, and two rows with id 5 give
		// 0 whatever their other fields hold.
		if (datarightid == u.getDatarightid())
			return 0;
		else if (datarightid > u.getDatarightid())
			return 1;
		else
			return -1;
	}
}
