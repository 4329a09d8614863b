/*
 * Holds one user's data as a keyed map inherited from FaspDTO. Almost every accessor reads or
 * writes a map entry under a fixed key rather than the declared field. Most keys are the lowercase
 * field name, which is what lets CaLogDAO fill log columns by name, but initialPassword, errNum
 * and UPAGENCYCODE keep other casing. The two enum properties are stored as their toString text
 * and parsed back through Integer.valueOf. getIsadmin and getOrganid compute a value and write it
 * into the map before reading it back.
 */
package gov.calridor.fasp2.ca.user.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;

/***
 * <dl>
 * <b>用户信息值对象 </b>
 * </dl>
 */
public class UserDTO extends FaspDTO implements Serializable {

	private static final long serialVersionUID = -4053272705801263805L;

	/**
	 * The year and province keys are shared by their getters and setters.
	 */
	protected static final String YEAR = "year";

	protected static final String PROVINCE = "province";

	private String prefixcode;
	/** 用户编码 */
	private String code;
	/** 用户名称 */
	private String name;
	/** 创建日期 */
	private String createdate;
	/** 修改日期 */
	private String updatedate;
	/** 失效日期 */
	private String overduedate;
	/** 密码 */
	private String password;
	/** 登录日期 */
	private String logindate;
	/** 登录方式 */
	private int loginmode;

	/** 状态 */
	private UserStatusEnum status;
	/** 用户类型 */
	private UserAdmintypeEnum admintype;

	/**
	 * Its map entry selects which organisation field getOrganid and setOrganid use, with codes 0
	 * to 3.
	 */
	private int usertype;
	//是否系统管理员
	private int issys;
	/** 证件号*/
	private String idcode;
	/** 电话 */
	private String phonenumber;
	/** 电子邮件 */
	private String email;
	private String agency;
	private String division;
	private String bank;
	private String guid;
	private String remark;
	private int pwoutdate;
	private String upagencyid;
	private String isadmin; 
	private String organid; 
	private String admdiv;
	private String pinyin;
	private String pwmoddate;
	private String initialPassword;
	private String islock;
	private String errNum;
	private String isonline;
	private String ip;
	public static final String UPAGENCYCODE = "UPAGENCYCODE";

	/**
	 * The mixed-case key would not match a lowercase column name looked up by CaLogDAO.
	 */
	public String getInitialPassword() {
		return getString("initialPassword");
	}

	public void setInitialPassword(String initialPassword) {
		put("initialPassword",initialPassword);
	}

	/**
	 * The argument must be non-null, since its toString text is what gets stored.
	 */
	public void setStatus(UserStatusEnum status) {
		put("status", status.toString());
	}

	/**
	 * Converts the stored text back through Integer.valueOf and getEnum. A missing or empty value
	 * gives null, and non-numeric text throws NumberFormatException.
	 */
	public UserStatusEnum getStatus() {
		String statusString = getString("status");
		if(statusString != null && !"".equals(statusString)){
			return UserStatusEnum.getEnum(Integer.valueOf(statusString));
		}
		return null;
	}

	public void setAdmintype(UserAdmintypeEnum admintype) {
		put("admintype", admintype.toString());
	}

	public UserAdmintypeEnum getAdmintype() {
		String admintypeString = getString("admintype");
		if(admintypeString != null && !"".equals(admintypeString)){
			return UserAdmintypeEnum.getEnum(Integer.valueOf(admintypeString));
		}
		return null;
	}

	/**
	 * Writes a map entry, which is separate from the static serialVersionUID constant.
	 */
	public void setSerialVersionUID(long serialVersionUID) {
		put("serialVersionUID", serialVersionUID);
	}

	public Long getSerialVersionUID() {
		return getLong("serialVersionUID");
	}
	
	
    public String getProvince() {
    	return getString(PROVINCE);
    }
    public Integer getYear() {
    	return getInt(YEAR);
    }
    
    public void setProvince(String province) {
    	put(PROVINCE, province);
    }
    
    public void setYear(Integer year) {
    	put(YEAR, year);
    }

	public void setCode(String code) {
		put("code", code);
	}

	public String getCode() {
		return getString("code");
	}

	public void setAdmdiv(String admdiv) {
		put("admdiv", admdiv);
	}

	public String getAdmdiv() {
		return getString("admdiv");
	}

	public void setPrefixcode(String prefixcode) {
		put("prefixcode", prefixcode);
	}

	public String getPrefixcode() {
		return getString("prefixcode");
	}

	public void setCreatedate(String createdate) {
		put("createdate", createdate);
	}

	public String getCreatedate() {
		return getString("createdate");
	}

	public void setName(String name) {
		put("name", name);
	}

	public String getName() {
		return getString("name");
	}

	public void setOverduedate(String overduedate) {
		put("overduedate", overduedate);
	}

	public String getOverduedate() {
		return getString("overduedate");
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public String getPassword() {
		return getString("password");
	}

	public void setAgency(String agency) {
		put("agency", agency);
	}

	public String getAgency() {
		return getString("agency");
	}

	public void setBank(String bank) {
		put("bank", bank);
	}

	public String getBank() {
		return getString("bank");
	}

	public void setLogindate(String logindate) {
		put("logindate", logindate);
	}

	public String getLogindate() {
		return getString("logindate");
	}

	public void setRemark(String remark) {
		put("remark", remark);
	}

	public String getRemark() {
		return getString("remark");
	}

	public void setUsertype(Integer usertype) {
		put("usertype", usertype);
	}

	public Integer getUsertype() {
		return getInt("usertype");
	}
	
	public void setIssys(Integer issys) {
		put("issys", issys);
	}

	public Integer getIssys() {
		return getInt("issys");
	}

	public void setUpdatedate(String updatedate) {
		put("updatedate", updatedate);
	}

	public String getUpdatedate() {
		return getString("updatedate");
	}

	public void setLoginmode(Integer loginmode) {
		put("loginmode", loginmode);
	}

	public Integer getLoginmode() {
		return getInt("loginmode");
	}
	
	public void setIdcode(String idcode) {
		put("idcode", idcode);
	}

	public String getIdcode() {
		return getString("idcode");
	}

	public void setPhonenumber(String phoneNumber) {
		put("phonenumber", phoneNumber);
	}

	public String getPhonenumber() {
		return getString("phonenumber");
	}

	public void setEmail(String email) {
		put("email", email);
	}

	public String getEmail() {
		return getString("email");
	}

	public void setDivision(String division) {
		put("division", division);
	}

	public String getDivision() {
		return getString("division");
	}

	@Override
	public void setGuid(String guid) {
		put("guid", guid);
	}

	@Override
	public String getGuid() {
		return getString("guid");
	}
	
	public void setUpagencyid(String upagencyid) {
		put("upagencyid",upagencyid);
	}
	
	public String getUpagencyid() {
		return getString("upagencyid");
	}
	
	public void setPwoutdate(Integer pwoutdate) {
		put("pwoutdate",pwoutdate);
	}
	
	public Integer getPwoutdate() {
		return getInt("pwoutdate");
	}
	
	public void setPinyin(String pinyin) {
		put("pinyin",pinyin);
	}
	
	public String getPinyin() {
		return getString("pinyin");
	}
	
	/**
	 * Requires admintype to be set, because a null from getAdmintype fails on toString. The enums
	 * are compared by their text, and the derived flag is stored under isadmin before being
	 * returned.
	 */
	public boolean getIsadmin() {
		UserAdmintypeEnum admintype = getAdmintype();
		// Every type except COMMON yields true.
		if(!UserAdmintypeEnum.COMMON.toString().equals(admintype.toString())){
			put("isadmin",true);
		}else{
			put("isadmin",false);
		}
		
		return getBoolean("isadmin");
	}
	
	/**
	 * Copies organid into the field chosen by usertype: 0 and 2 go to agency, 1 to division and 3
	 * to bank, and any other code changes nothing. Example: usertype 1 with organid "X" sets
	 * division to "X". usertype must be present, because a null Integer fails on unboxing in the
	 * switch.
	 */
	public void setOrganid() {
		Object obj = get("organid");
		switch(getUsertype()){
			case 0:
				put("agency", obj);
				break;
			case 1:
				put("division", obj);
				break;
			case 2:
				put("agency", obj);
				break;
			case 3:
				put("bank", obj);
				break;
		}
	}
	
	
	/**
	 * The inverse of setOrganid: it refreshes organid from the field chosen by usertype and then
	 * returns it. For codes outside 0 to 3 it returns whatever organid already holds.
	 */
	public String getOrganid() {
		switch(getUsertype()){
			case 0:
				put("organid", getAgency());
				break;
			case 1:
				put("organid", getDivision());
				break;
			case 2:
				put("organid", getAgency());
				break;
			case 3:
				put("organid", getBank());
				break;
		}
		return getString("organid");
	}

	/**
	 * Uses the same key as the UPAGENCYCODE constant.
	 */
	public void setUpagencyCode(String code) {
		put("UPAGENCYCODE",code);
	}
	
	public String getUpagencyCode() {
		return getString("UPAGENCYCODE");
	}

	public String getPwmoddate() {
		return getString("pwmoddate");
	}
	public void setPwmoddate(String pwmoddate) {
		put("pwmoddate",pwmoddate);
	}

	public String getIslock() {
		return getString("islock");
	}

	public void setIslock(String islock) {
		put("islock",islock);
	}

	public String getErrNum() {
		return getString("errNum");
	}

	public void setErrNum(String errNum) {
		put("errNum",errNum);
	}

	public String getIsonline() {
		return getString("isonline");
	}

	public void setIsonline(String isonline) {
		put("isonline",isonline);
	}

	public String getIp() {
		return getString("ip");
	}

	public void setIp(String ip) {
		put("ip",ip);
	}
}
