/*
 * One user row, filled either by Hibernate or by hand from a JDBC ResultSet. getListByRs walks the
 * cursor and hands each row to getDtoByRs, which copies column values into a new instance.
 * compareTo orders users by userid alone. The byte constants sit beside the state and type fields
 * they name.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDTO extends CommonDTO implements Comparable {

	private static final long serialVersionUID = -4053272705801263805L;
	private String code;
	private Date createdate;
	private int userid;
	private Integer managerid;
	private String name;
	private int onlinenum;
	private Date overduedate;
	private String password;
	private String organtype;
	private Integer organid;
	private String addrip;
	private Date logindate;
	private String remark;
	/**
	 * State values. PAUSE shares the value 2 with ADMIN below, but the two groups belong to
	 * different fields.
	 */
	public final static byte INVALID = 0;
	public final static byte VALID = 1;
	public final static byte PAUSE = 2;
	private byte state;
	/**
	 * Type values; getDtoByRs copies the raw byte without checking it against these.
	 */
	public final static byte ADMIN = 2;
	public final static byte MANAGER = 1;
	public final static byte COMMON = 0;
	private byte type;
	private Date updatedate;
	private Integer userclsid;
	private int loginmode;
	private String cardcode;
	private String organname;

	@Override
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			UserDTO userDTO = new UserDTO();
			getDtoByRs(userDTO, rs);
			list.add(userDTO);
		}
		return list;
	}

	/**
	 * addrip, logindate and organname are not read here and keep their current values. managerid,
	 * organid and userclsid are autoboxed from getInt, so SQL NULL becomes 0 rather than null.
	 */
	public void getDtoByRs(UserDTO userdto, ResultSet rs) throws SQLException {
		userdto.setCode(rs.getString("code"));
		userdto.setCreatedate(rs.getDate("createdate"));
		userdto.setManagerid(rs.getInt("managerid"));
		userdto.setName(rs.getString("name"));
		userdto.setOnlinenum(rs.getInt("onlinenum"));
		userdto.setOverduedate(rs.getDate("overduedate"));
		userdto.setPassword(rs.getString("password"));
		userdto.setOrgantype(rs.getString("organtype"));
		userdto.setOrganid(rs.getInt("organid"));
		userdto.setRemark(rs.getString("remark"));
		userdto.setType(rs.getByte("type"));
		userdto.setUpdatedate(rs.getDate("updatedate"));
		userdto.setUserclsid(rs.getInt("userclsid"));
		userdto.setLoginmode(rs.getInt("loginmode"));
		userdto.setCardcode(rs.getString("cardcode"));
		userdto.setState(rs.getByte("state"));
		userdto.setUserid(rs.getInt("userid"));
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getCreatedate() {
		return this.createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public int getUserid() {
		return this.userid;
	}

	public void setUserid(int id) {
		this.userid = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOnlinenum() {
		return this.onlinenum;
	}

	public void setOnlinenum(int onlinenum) {
		this.onlinenum = onlinenum;
	}

	public Date getOverduedate() {
		return this.overduedate;
	}

	public void setOverduedate(Date overduedate) {
		this.overduedate = overduedate;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public byte getState() {
		return this.state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public byte getType() {
		return this.type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public Date getUpdatedate() {
		return this.updatedate;
	}

	public void setUpdatedate(Date updatedate) {
		this.updatedate = updatedate;
	}

	public Integer getUserclsid() {
		return this.userclsid;
	}

	public void setUserclsid(Integer userclsid) {
		this.userclsid = userclsid;
	}

	public Integer getOrganid() {
		return organid;
	}

	public void setOrganid(Integer organid) {
		this.organid = organid;
	}

	public Integer getManagerid() {
		return managerid;
	}

	public void setManagerid(Integer managerid) {
		this.managerid = managerid;
	}

	public String getOrgantype() {
		return organtype;
	}

	public void setOrgantype(String organtype) {
		this.organtype = organtype;
	}

	public String getAddrip() {
		return addrip;
	}

	public void setAddrip(String addrip) {
		this.addrip = addrip;
	}

	public Date getLogindate() {
		return logindate;
	}

	public void setLogindate(Date logindate) {
		this.logindate = logindate;
	}

	/**
	 * Only userid is compared: 5 against 9 gives -1, and two users with equal ids compare as 0
	 * whatever their other fields. A null or non-UserDTO argument gives -1, not an exception.
	 */
	public int compareTo(Object o) {
		if (o == null)
			return -1;
		if (!(o instanceof UserDTO))
			return -1;
		UserDTO u = (UserDTO) o;
		if (userid == u.getUserid())
			return 0;
		if (userid > u.getUserid())
			return 1;
		return -1;
	}

	public int getLoginmode() {
		return loginmode;
	}

	public void setLoginmode(int loginMode) {
		this.loginmode = loginMode;
	}

	public String getCardcode() {
		return cardcode;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}

	public String getOrganname() {
		return organname;
	}

	public void setOrganname(String organname) {
		this.organname = organname;
	}

}
