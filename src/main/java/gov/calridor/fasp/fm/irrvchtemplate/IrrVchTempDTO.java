package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Template header that owns a set of entry lines in listsub. Numeric ids are primitives and read 0
 * when unset, while apptype is an Integer and may be null.
 */
public class IrrVchTempDTO extends CommonDTO implements Serializable, Cloneable {

	private static final long serialVersionUID = -4450859235094918066L;

	private int vchmouldid;//凭证模板流水号
	
	private String vchmouldcode;//凭证模板编码
	
	private String vchmouldname;//凭证模板名称

	private int mouldtype;//模板类型

	private int vchclsid;//凭证类别流水号

	private int acctsystypeid;//账套流水号

	private String creater;//制模人

	private Date createtime;//制模时间
	
	private Integer apptype;//业务类型
	
	/**
	 * Starts as an empty set so callers can add entries without a null check. The setter replaces
	 * the reference rather than copying it, and a null passed there makes this field null.
	 */
	private Set listsub = new HashSet();
	
	/**
	 * Lists the fields with Chinese labels for logging. The template code, the business type and
	 * the entry set are left out.
	 */
	public String toString() {
		String chinese = 
			"凭证模板流水号 : < " + vchmouldid + " > " +
			"凭证模板名称 : < " + vchmouldname + " > " +
			"模板类型 : < " + mouldtype + " > " +
			"凭证类别流水号 : < " + vchclsid + " > " +
			"账套流水号 : < " + acctsystypeid + " > " +
			"制模人 : < " + creater + " > " +
			"制模时间 : < " + createtime + " > ";
					
		return chinese;
	}
	
	/**
	 * @return Returns the listsub.
	 */
	public Set getListsub() {
		return listsub;
	}
	/**
	 * @param listsub The listsub to set.
	 */
	public void setListsub(Set listsub) {
		this.listsub = listsub;
	}
	
	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public int getMouldtype() {
		return mouldtype;
	}

	public void setMouldtype(int mouldtype) {
		this.mouldtype = mouldtype;
	}

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public int getVchclsid() {
		return vchclsid;
	}

	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}

	/**
	 * <p> Returns the vchmouldid.</p>
	 * @return Returns the vchmouldid.
	 */
	public int getVchmouldid() {
		return vchmouldid;
	}
	/**
	 * <p> Sets the vchmouldid.</p>
	 * @param vchmouldid The vchmouldid to set.
	 */
	public void setVchmouldid(int vchmouldid) {
		this.vchmouldid = vchmouldid;
	}
	
	/** 
	 * @return Returns the vchmouldname.
	 */
	public String getVchmouldname() {
		return vchmouldname;
	}
	/** 
	 * @param vchmouldname The vchmouldname to set.
	 */
	public void setVchmouldname(String vchmouldname) {
		this.vchmouldname = vchmouldname;
	}
	/**
	 * @return Returns the apptype.
	 */
	public Integer getApptype() {
		return apptype;
	}
	/**
	 * @param apptype The apptype to set.
	 */
	public void setApptype(Integer apptype) {
		this.apptype = apptype;
	}
	
	/**
	 * <p> Returns the vchmouldcode.</p>
	 * @return Returns the vchmouldcode.
	 */
	public String getVchmouldcode() {
		return vchmouldcode;
	}
	/**
	 * <p> Sets the vchmouldcode.</p>
	 * @param vchmouldcode The vchmouldcode to set.
	 */
	public void setVchmouldcode(String vchmouldcode) {
		this.vchmouldcode = vchmouldcode;
	}
	
	/**
	 * Shallow copy through Object.clone: listsub and createtime stay shared with the original, so
	 * changing one changes the other. Returns null if cloning fails.
	 */
	public IrrVchTempDTO cloneIrrVchTempDTO() {
		IrrVchTempDTO vchTemplate=null;
        try {
        	vchTemplate=(IrrVchTempDTO)super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return vchTemplate;
    }

}
