package gov.calridor.fasp2.ca.role.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * Role record whose values live in the key-value store inherited from FaspDTO, each accessor
 * reading or writing one key named after its property.
 */
public class RoleDTO extends FaspDTO {

	/**
	 * The accessors below never touch these fields; they go through put, getString and getInt with
	 * the matching key instead.
	 */
	private String guid;
	/**
	 * <li>说明：角色编码 tc
	 */
	private String code;
	/**
	 * <li>说明：角色名称 varchar2(200) not null
	 */
	private String name;
	/**
	 * <li>说明：单位id tc
	 */
	private String organid;
	/**
	 * <li>说明：财政机关id
	 */
	private String agency;
	/**
	 * <li>说明：预算单位id
	 */
	private String division;
	/**
	 * <li>说明：银行id
	 */
	private String bank;
	/**
	 * <li>说明：岗位性质 int not null default 1
	 */
	private int rolenature;
	/**
	 * <li>说明：备注信息 varchar(200)
	 */
	private String remark;
	/**
	 * <li>说明：岗位类别 int not null
	 */
	private int roletype;
	/**
	 * <li>说明：岗位状态 int not null default 1
	 */
	private int status;
	/**
	 * <li>说明：年度 int
	 */
	private int year;
	/**
	 * <li>说明：省份
	 */
	private String province;
	/**
	 * <li>说明：行政区划
	 */
	private String admdiv;
	/**
	 * <li>说明：角色级别
	 */
	private String rolelevel;
	/**
	 * <li>说明：创建时间
	 */
	private String createdate;
	
	private int issys;
	
	public void setIssys(Integer issys){
		this.put("issys", issys);
	}
	public Integer getIssys(){
		return this.getInt("issys");
	}

	/**
	 * Overrides the inherited province and year accessors so that they use the same "province" and
	 * "year" keys as the rest of this class.
	 */
	@Override
	public String getProvince() {
		return this.getString("province");
	}

	@Override
	public Integer getYear() {
		return this.getInt("year");
	}

	@Override
	public void setProvince(String val) {
		put("province", val);
	}

	@Override
	public void setYear(Integer val) {
		put("year", val);
	}

	@Override
	public void setGuid(String val) {
		put("guid", val);
	}

	@Override
	public String getGuid() {
		return this.getString("guid");
	}

	public void setCode(String val) {
		put("code", val);
	}

	public String getCode() {
		return this.getString("code");
	}

	public void setName(String val) {
		put("name", val);
	}

	public String getName() {
		return this.getString("name");
	}

	/**
	 * The argument is ignored: organid is copied from another key chosen by roletype. Roletype and
	 * the source value must therefore be set first, or a stale or absent value is copied. For
	 * example, roletype 2 with agency "A1" stores "A1".
	 */
	public void setOrganid(String val) {
		// The switch unboxes the Integer, so a null roletype would throw NullPointerException
		// here.
		switch (getRoletype()) {
		case 1:
			this.put("organid", getDivision());
			break;
		case 2:
			this.put("organid", getAgency());
			break;
		// Types 1 and 3 both take the division value.
		case 3:
			this.put("organid", getDivision());
			break;
			// 银行岗位类别
		case 4:
			this.put("organid", getBank());
			break;
		// Any roletype other than 1 to 4, such as 0 or 5, falls back to the province value.
		default:
			this.put("organid", getProvince());
			break;
		}
	}

	public String getOrganid() {
		return this.getString("organid");
	}

	public void setAgency(String val) {
		put("agency", val);
	}

	public String getAgency() {
		return this.getString("agency");
	}

	public void setDivision(String val) {
		put("division", val);
	}

	public String getDivision() {
		return this.getString("division");
	}

	public void setBank(String val) {
		put("bank", val);
	}

	public String getBank() {
		return this.getString("bank");
	}

	public void setRemark(String val) {
		put("remark", val);
	}

	public String getRemark() {
		return this.getString("remark");
	}

	/**
	 * This value decides which source setOrganid copies from, so set it before calling setOrganid.
	 */
	public void setRoletype(int val) {
		put("roletype", val);
	}

	public Integer getRoletype() {
		return this.getInt("roletype");
	}
	
	public void setRolenature(int rolenature) {
		put("rolenature", rolenature);
	}

	public Integer getRolenature() {
		return this.getInt("rolenature");
	}

	public void setStatus(int val) {
		put("status", val);
	}

	public Integer getStatus() {
		return this.getInt("status");
	}

	public void setRolelevel(String val) {
		put("rolelevel", val);
	}

	public String getRolelevel() {
		return this.getString("rolelevel");
	}

	public void setAdmdiv(String val) {
		put("admdiv", val);
	}

	public String getAdmdiv() {
		return this.getString("admdiv");
	}

	public void setCreatedate(String val) {
		put("createdate", val);
	}

	public String getCreatedate() {
		return this.getString("createdate");
	}

}
