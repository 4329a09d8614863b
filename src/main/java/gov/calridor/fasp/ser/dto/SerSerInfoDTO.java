package gov.calridor.fasp.ser.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SerSerInfoDTO implements Serializable {

	// Fields
	private static final long serialVersionUID = -8301931431369504066L;

	private Long id;

	private String code;

	private String zhname;

	private String version;

	private Long spid;

	private Date time;

	private String class_;

	private String authstatus;

	private String usestatus;

	private byte[] testreport;
	
	private String testreportName;

	private String remark;

	private Set TSercalllogs = new HashSet(0);

	// Constructors

	/** default constructor */
	public SerSerInfoDTO() {
	}

	/** minimal constructor */
	public SerSerInfoDTO(String code, String zhname, String version, Long spid) {
		this.code = code;
		this.zhname = zhname;
		this.version = version;
		this.spid = spid;
	}

	/** full constructor */
	public SerSerInfoDTO(String code, String zhname, String version,
			Long spid, String class_, String authstatus, String usestatus,
			byte[] testreport, String authkey, String remark, Set TSercalllogs) {
		this.code = code;
		this.zhname = zhname;
		this.version = version;
		this.spid = spid;
		this.class_ = class_;
		this.authstatus = authstatus;
		this.usestatus = usestatus;
		this.testreport = testreport;
		this.remark = remark;
		this.TSercalllogs = TSercalllogs;
	}

	// Property accessors

	/**
	 * get method comment
	 * @return Returns the id.
	 */
	
	public Long getId() {
		return this.id;
	}

	/**
	 * set method comment
	 * @param id
	 *            The id to set.
	 */
	
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * get method comment
	 * @return Returns the code.
	 */
	
	public String getCode() {
		return this.code;
	}

	/**
	 * set method comment
	 * @param code
	 *            The code to set.
	 */
	
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * get method comment
	 * @return Returns the time.
	 */

	public Date getTime() {
		return time;
	}

	/**
	 * set method comment
	 * @param time
	 *            The time to set.
	 */

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * get method comment
	 * @return Returns the zhname.
	 */

	public String getZhname() {
		return this.zhname;
	}

	/**
	 * set method comment
	 * @param zhname
	 *            The zhname to set.
	 */

	public void setZhname(String zhname) {
		this.zhname = zhname;
	}

	/**
	 * get method comment
	 * @return Returns the version.
	 */

	public String getVersion() {
		return this.version;
	}

	/**
	 * set method comment
	 * @param version
	 *            The version to set.
	 */

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * get method comment
	 * @return Returns the spid.
	 */

	public Long getSpid() {
		return this.spid;
	}

	/**
	 * set method comment
	 * @param spid
	 *            The spid to set.
	 */

	public void setSpid(Long spid) {
		this.spid = spid;
	}

	/**
	 * get method comment
	 * @return Returns the class_.
	 */

	public String getClass_() {
		return this.class_;
	}

	/**
	 * set method comment
	 * @param class_
	 *            The class_ to set.
	 */

	public void setClass_(String class_) {
		this.class_ = class_;
	}

	/**
	 * get method comment
	 * @return Returns the authstatus.
	 */

	public String getAuthstatus() {
		return this.authstatus;
	}

	/**
	 * set method comment
	 * @param authstatus
	 *            The authstatus to set.
	 */

	public void setAuthstatus(String authstatus) {
		this.authstatus = authstatus;
	}

	/**
	 * get method comment
	 * @return Returns the usestatus.
	 */

	public String getUsestatus() {
		return this.usestatus;
	}

	/**
	 * set method comment
	 * @param usestatus
	 *            The usestatus to set.
	 */

	public void setUsestatus(String usestatus) {
		this.usestatus = usestatus;
	}

	public String getTestreportName() {
		return testreportName;
	}

	public void setTestreportName(String testreportName) {
		this.testreportName = testreportName;
	}

	/**
	 * get method comment
	 * @return Returns the remark.
	 */

	public String getRemark() {
		return this.remark;
	}

	/**
	 * set method comment
	 * @param remark
	 *            The remark to set.
	 */

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * get method comment
	 * @return Returns the tSercalllogs.
	 */

	public Set getTSercalllogs() {
		return this.TSercalllogs;
	}

	/**
	 * set method comment
	 * @param sercalllogs
	 *            The tSercalllogs to set.
	 */

	public void setTSercalllogs(Set sercalllogs) {
		TSercalllogs = sercalllogs;
	}

	/**
	 * get method comment
	 * @return Returns the testreport.
	 */

	public byte[] getTestreport() {
		return testreport;
	}

	/**
	 * set method comment
	 * @param testreport
	 *            The testreport to set.
	 */

	public void setTestreport(byte[] testreport) {
		this.testreport = testreport;
	}

}
