package gov.calridor.fasp.ca.cls;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 用户类别的DTO
 */
public class UserClsDTO extends CommonDTO {

private static final long serialVersionUID = 2806633348311632501L;
	private int userclsid;//类别编号(主键值)
	private String name;//类别名称
	private String remark;//类别备注
	public static final byte USERCLS = 0;//类别类型为用户角色类别
	public static final byte ROLECLS = 1;//类别类型为角色类别
	private byte type;

	private Integer supperid;
	/**
	 * 返回 userclsid.
	 * @return int
	 */
	public int getUserclsid() {
		return userclsid;
	}

	/**
	 * 返回 name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * 返回 remark.
	 * @return String
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 返回 type.
	 * @return byte
	 */
	public byte getType() {
		return type;
	}

	/**
	 * 设置 userclsid.
	 * @param userclsid The userclsid to set
	 */
	public void setUserclsid(int userclsid) {
		this.userclsid = userclsid;
	}

	/**
	 * 设置 name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置 remark.
	 * @param remark The remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 设置 type.
	 * @param type The type to set
	 */
	public void setType(byte type) {
		this.type = type;
	}

	public Integer getSupperid() {
		return supperid;
	}
	public void setSupperid(Integer supperid) {
		this.supperid = supperid;
	}
	public UserClsDTO() {
	}
    public UserClsDTO(int userclsid,String name,String remark,byte type,Integer supperid){
        this.userclsid = userclsid;
        this.name = name;
        this.remark = remark;
        this.type = type;
        this.supperid = supperid;
    }
    
	public int compareTo(Object o) {
		if(null!=o && (o instanceof UserClsDTO)){
			UserClsDTO u = (UserClsDTO)o;
			if(this.userclsid==u.getUserclsid())
				return 0;
			if(this.userclsid>u.getUserclsid())
				return 1;
			return -1;
		}
		return -1;
	}

}
