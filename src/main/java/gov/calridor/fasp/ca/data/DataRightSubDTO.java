package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>
 * Title:数据规则子表
 * </p>
 * <p>
 * Description:管理详细的数据规则
 * </p>
 * 
 * @hibernate.class table="T_CADATARIGHTSUB"
 */
public class DataRightSubDTO extends CommonDTO {
    private static final long serialVersionUID = -7984189651512904357L;
    private int drsid;// DRS_ID,主键
    /**
     * At most one of roleid and userid may be set: a rule belongs either to a role or to a user.
     */
    private java.lang.Integer roleid;// Role主键Id，ROLEID为不能为空时，USERID必须为空
    private java.lang.Integer userid;// user主键Id，USERID为不能为空时，ROLEID必须为空
    private java.lang.Integer ruleid;// 引用PKG_SCOPEDATA.SCOPE_RULE_ID主键
    private java.lang.Integer funcid;// function的主键
    private java.lang.Integer accreditid;// accredit主键
    private boolean alluser;// 0：FALSE 用户（false）或角色（true）不具有所有服务器访问权限 1：TRUE 用户（false）或角色（true）具有所有服务器访问权限，用于存储过程职能调用
    // 用来区分服务器记录属性为数据库还是director，true：数据库 false：director
    private boolean allfunc;// 0：FALSE 用户（false）或角色（true）不具有所有职能访问权限 1：TRUE 用户（false）或角色（true）具有所有职能访问权限，用于存储过程整个视图调用

    /**
     * 
     * @return {@link int}
     * @hibernate.id
     * @hibernate.generator class="assigned"
     * @hibernate.column name="DRSID"
     */
    public int getDrsid() {
        return drsid;
    }

    /**
     * 
     * @param drsid {@link int}
     */
    public void setDrsid(int drsid) {
        this.drsid = drsid;
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     * @hibernate.property
     * @hibernate.column name="ROLEID"
     */
    public java.lang.Integer getRoleid() {
        return this.roleid;
    }

    /**
     * 
     * @param roleid {@link java.lang.Integer}
     */
    public void setRoleid(java.lang.Integer roleid) {
        this.roleid = roleid;
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     * @hibernate.property
     * @hibernate.column name="USERID"
     */
    public java.lang.Integer getUserid() {
        return this.userid;
    }

    /**
     * 
     * @param userid {@link java.lang.Integer}
     */
    public void setUserid(java.lang.Integer userid) {
        this.userid = userid;
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     * @hibernate.property
     * @hibernate.column name="RULEID"
     */
    public java.lang.Integer getRuleid() {
        return this.ruleid;
    }

    /**
     * 
     * @param ruleid {@link java.lang.Integer}
     */
    public void setRuleid(java.lang.Integer ruleid) {
        this.ruleid = ruleid;
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     * @hibernate.property
     * @hibernate.column name="FUNCID"
     */
    public java.lang.Integer getFuncid() {
        return this.funcid;
    }

    /**
     * 
     * @param funcid {@link java.lang.Integer}
     */
    public void setFuncid(java.lang.Integer funcid) {
        this.funcid = funcid;
    }

    public boolean isAlluser() {
        return alluser;
    }

    public void setAlluser(boolean alluser) {
        this.alluser = alluser;
    }

    public boolean isAllfunc() {
        return allfunc;
    }

    public void setAllfunc(boolean allfunc) {
        this.allfunc = allfunc;
    }

    /**
     * accreditid is not a constructor parameter and stays null until setAccreditid is called.
     */
    public DataRightSubDTO(int drsid, Integer roleid, Integer userid,
            Integer ruleid, Integer funcid, boolean alluser, boolean allfunc) {
        this.drsid = drsid;
        this.roleid = roleid;
        this.userid = userid;
        this.ruleid = ruleid;
        this.funcid = funcid;
        this.alluser = alluser;
        this.allfunc = allfunc;

    }

    public DataRightSubDTO() {
        super();
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     * @hibernate.property
     * @hibernate.column name="ACCREDITID"
     */
    public java.lang.Integer getAccreditid() {
        return accreditid;
    }

    /**
     * 
     * @param accreditid {@link java.lang.Integer}
     */
    public void setAccreditid(java.lang.Integer accreditid) {
        this.accreditid = accreditid;
    }

    /**
     * Orders by drsid only. A null or a different type sorts before this object, so the ordering
     * is not symmetric for mixed types.
     */
    public int compareTo(Object o) {
        if (o == null || !(o instanceof DataRightSubDTO))
            return -1;
        DataRightSubDTO u = (DataRightSubDTO) o;
        // Two rows with the same drsid compare as equal even when their other fields differ.
        if (drsid == u.getDrsid())
            return 0;
        else if (drsid > u.getDrsid())
            return 1;
        else
            return -1;
    }
}
