/*
 * Carries one permission row (role, user, user group, step and action ids plus user code and
 * names) and builds itself from JDBC result sets. getListByRs walks the whole ResultSet, creating
 * one instance per row and filling it through getDtoByRs, which reads each column by label.
 * Nullable id columns become Integer 0 rather than null, so callers see 0 for a missing role,
 * user, group, step or action.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** 
 * 类说明：权限Bean 
 */
public class PermissionDescDTO extends CommonDTO implements Serializable{
	private static final long serialVersionUID = 4136742214942050427L;
	/**
	 * 角色id
	 */
	private Integer roleid;
	/**
	 * id
	 */
	private int id;
	/**
	 * 用户id
	 */
	private Integer userid;		
                                         	
    /**
     * 用户编号
     */
    private String usercode;
	
	private String username;
	private Integer userclsid;
	private Integer stepdescid;
	private Integer actiondescid;
	private String userclsname; //用户组名称
	
	/**
	 * Advances rs from its current position to the end, so the cursor is consumed; an empty result
	 * gives an empty list. The ResultSet is not closed here.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		PermissionDescDTO permissionDescDTO;
		while (rs.next()) {
			permissionDescDTO = new PermissionDescDTO();
			getDtoByRs(permissionDescDTO, rs);
			list.add(permissionDescDTO);
		}
		return list;
	}

	public void getDtoByRs(PermissionDescDTO permissionDescDTO, ResultSet rs)
			throws SQLException {
		// Null-safe read: getObject detects SQL NULL, which maps to the string "0"; otherwise the
		// int goes to text and back, e.g. 12 becomes "12" and then Integer 12. Stepdescid,
		// userclsid and userid use the same pattern.
		permissionDescDTO.setActiondescid(new Integer(rs
                .getObject("actiondescid") == null ? "0" : rs
                .getInt("actiondescid")
                + "" ));
		permissionDescDTO.setId(rs.getInt("id"));
		permissionDescDTO.setRoleid(new Integer(rs.getObject("roleid") == null ? "0" : rs
				.getInt("roleid") + ""));
		// Overwrites the value just set, using the int overload; getInt yields 0 for SQL NULL, so
		// the stored roleid is the same either way. Userid follows the same pair.
		permissionDescDTO.setRoleid(rs.getInt("roleid"));
		permissionDescDTO.setStepdescid(new Integer(rs
                .getObject("stepdescid") == null ? "0" : rs
                .getInt("stepdescid")
                + "" ));
		permissionDescDTO.setUserclsid(new Integer(rs
                .getObject("userclsid") == null ? "0" : rs
                .getInt("userclsid")
                + "" ));
        permissionDescDTO.setUsercode(rs.getString("usercode"));
		
		permissionDescDTO.setUserid(new Integer(rs
                .getObject("userid") == null ? "0" : rs.getInt("userid") + "" ));
		permissionDescDTO.setUserid(rs.getInt("userid"));
		permissionDescDTO.setUsername(rs.getString("username"));
		
		permissionDescDTO.setUserclsname(rs.getString("userclsname"));
		
	}

	public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public Integer getActiondescid() {
		return actiondescid;
	}

	public void setActiondescid(Integer actiondescid) {
		this.actiondescid = actiondescid;
	}

	public Integer getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getRoleid() {
		return roleid;
	}

	public void setRoleid(Integer roleid) {
		this.roleid = roleid;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The int overloads box the value, and getDtoByRs relies on them for roleid and userid.
	 */
	public void setRoleid(int roleid) {
		this.roleid = new Integer(roleid);
	}

	public void setUserid(int userid) {
		this.userid = new Integer(userid);
	}
	
	public Integer getUserclsid() {
		return userclsid;
	}

	public void setUserclsid(Integer userclsid) {
		this.userclsid = userclsid;
	}

	public String getUserclsname() {
		return userclsname;
	}

	public void setUserclsname(String userclsname) {
		this.userclsname = userclsname;
	}
	
}
