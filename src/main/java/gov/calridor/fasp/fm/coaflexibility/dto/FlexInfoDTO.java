package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.dto.CommonDTO;

/**
 * [会计科目弹性机制信息]的DTO
 */
public class FlexInfoDTO extends CommonDTO {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible when fields are added.
	 */
	private static final long serialVersionUID = 9167029981397754084L;

	/**
	 * 法定弹性
	 */
	public static final int FLEX_LEGAL = 1;

	/**
	 * 取数弹性
	 */
	public static final int FLEX_QUERY = 0;

	/**
	 * 弹性可用
	 */
	public static final int FLEX_ENABLE = 1;

	/**
	 * 弹性为草稿
	 */
	public static final int FLEX_DISENABLE = 0;

	private FmAccountSystemTypeDTO fmaccountsystemtype;

	/**
	 * The id is a nullable Integer, so null can mark a flexibility that has not been saved yet.
	 */
	private Integer flexibilityid;

	private String flexibilitycode;

	private String flexibilityname;

	private String flexibilityspec;

	/**
	 * The fields datatablename, procedurename and togltablename hold database object names as
	 * plain strings. Nothing here checks their form before they are used.
	 */
	private String datatablename;

	private String procedurename;

	/**
	 * The flag fields (isrealtime, isbuilddaydata, islegal, isflexitogl, issettle, balanceeven,
	 * istype, isdisenable) are primitive int and default to 0. A new DTO is therefore a query
	 * flexibility in draft state until these are set.
	 */
	private int isrealtime;

	private int isbuilddaydata;

	private int islegal;

	private int isflexitogl;

	private String togltablename;

	private int issettle;

	private int balanceeven;

	private int istype;

	private int isdisenable;

	/**
	 * @return Returns the balanceeven.
	 */
	public int getBalanceeven() {
		return balanceeven;
	}

	/**
	 * @param balanceeven
	 *            The balanceeven to set.
	 */
	public void setBalanceeven(int balanceeven) {
		this.balanceeven = balanceeven;
	}

	/**
	 * Get method of datatablename
	 */
	public String getDatatablename() {
		return datatablename;
	}

	/**
	 * Set method of datatablename
	 */
	public void setDatatablename(String datatablename) {
		this.datatablename = datatablename;
	}

	/**
	 * @return Returns the flexibilitycode.
	 */
	public String getFlexibilitycode() {
		return flexibilitycode;
	}

	/**
	 * @param flexibilitycode
	 *            The flexibilitycode to set.
	 */
	public void setFlexibilitycode(String flexibilitycode) {
		this.flexibilitycode = flexibilitycode;
	}

	/**
	 * @return Returns the flexibilityid.
	 */
	public Integer getFlexibilityid() {
		return flexibilityid;
	}

	/**
	 * @param flexibilityid
	 *            The flexibilityid to set.
	 */
	public void setFlexibilityid(Integer flexibilityid) {
		this.flexibilityid = flexibilityid;
	}

	/**
	 * Get method of flexibilityname
	 */
	public String getFlexibilityname() {
		return flexibilityname;
	}

	/**
	 * Set method of flexibilityname
	 */
	public void setFlexibilityname(String flexibilityname) {
		this.flexibilityname = flexibilityname;
	}

	/**
	 * @return Returns the flexibilityspec.
	 */
	public String getFlexibilityspec() {
		return flexibilityspec;
	}

	/**
	 * @param flexibilityspec
	 *            The flexibilityspec to set.
	 */
	public void setFlexibilityspec(String flexibilityspec) {
		this.flexibilityspec = flexibilityspec;
	}

	/**
	 * Get method of FmAccountSystemType
	 */
	public FmAccountSystemTypeDTO getFmaccountsystemtype() {
		return fmaccountsystemtype;
	}

	/**
	 * Set method of FmAccountSystemType
	 */
	public void setFmaccountsystemtype(
			FmAccountSystemTypeDTO fmaccountsystemtype) {
		this.fmaccountsystemtype = fmaccountsystemtype;
	}

	/**
	 * @return Returns the isbuilddaydata.
	 */
	public int getIsbuilddaydata() {
		return isbuilddaydata;
	}

	/**
	 * @param isbuilddaydata
	 *            The isbuilddaydata to set.
	 */
	public void setIsbuilddaydata(int isbuilddaydata) {
		this.isbuilddaydata = isbuilddaydata;
	}

	/**
	 * @return Returns the isdisenable.
	 */
	public int getIsdisenable() {
		return isdisenable;
	}

	/**
	 * @param isdisenable
	 *            The isdisenable to set.
	 */
	public void setIsdisenable(int isdisenable) {
		this.isdisenable = isdisenable;
	}

	/**
	 * @return Returns the isflexitogl.
	 */
	public int getIsflexitogl() {
		return isflexitogl;
	}

	/**
	 * @param isflexitogl
	 *            The isflexitogl to set.
	 */
	public void setIsflexitogl(int isflexitogl) {
		this.isflexitogl = isflexitogl;
	}

	/**
	 * @return Returns the islegal.
	 */
	public int getIslegal() {
		return islegal;
	}

	/**
	 * @param islegal
	 *            The islegal to set.
	 */
	public void setIslegal(int islegal) {
		this.islegal = islegal;
	}

	/**
	 * Get method of ISREALTIME
	 */
	public int getIsrealtime() {
		return isrealtime;
	}

	/**
	 * Set method of ISREALTIME
	 */
	public void setIsrealtime(int isrealtime) {
		this.isrealtime = isrealtime;
	}

	/**
	 * @return Returns the issettle.
	 */
	public int getIssettle() {
		return issettle;
	}

	/**
	 * @param issettle
	 *            The issettle to set.
	 */
	public void setIssettle(int issettle) {
		this.issettle = issettle;
	}

	/**
	 * @return Returns the istype.
	 */
	public int getIstype() {
		return istype;
	}

	/**
	 * @param istype
	 *            The istype to set.
	 */
	public void setIstype(int istype) {
		this.istype = istype;
	}

	/**
	 * functional description：get method of ProcedureName
	 */
	public String getProcedurename() {
		return procedurename;
	}

	/**
	 * functional description：set method of ProcedureName
	 */
	public void setProcedurename(String procedurename) {
		this.procedurename = procedurename;
	}

	public String getTogltablename() {
		return togltablename;
	}

	public void setTogltablename(String togltablename) {
		this.togltablename = togltablename;
	}
}
