/*
 * Holds page-level UI settings, identified by linkName and vouchCode, as a mutable bean. It
 * carries int flags and a default row count, plus text for default values, a default query and an
 * ordering. Every setter stores its argument unchanged.
 */
package gov.calridor.fasp.client.system.ui.dto;

public class UIConfigDTO {
    private String linkName;
    private String vouchCode;
    /**
     * allFlag and amtFlag are ints with no range check, and an instance that was never set reads 0
     * for both.
     */
    private int allFlag;
    /**
     * Accepts any int, including zero or negative values; nothing here bounds it.
     */
    private int defaultRows;
    private int amtFlag;
    private String defvalueset;
    private String defquery;
    /**
     * Raw text stored as given, with no validation of its content.
     */
    private String orderby;

    public int getAmtFlag() {
		return amtFlag;
	}

	public void setAmtFlag(int amtFlag) {
		this.amtFlag = amtFlag;
	}

	/**
	 * Leaves Strings null and ints 0 until the setters run.
	 */
	public UIConfigDTO() {

    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getVouchCode() {
        return vouchCode;
    }

    public void setVouchCode(String vouchCode) {
        this.vouchCode = vouchCode;
    }

    public int getAllFlag() {
        return allFlag;
    }

    public void setAllFlag(int allFlag) {
        this.allFlag = allFlag;
    }

    public int getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(int defaultRows) {
        this.defaultRows = defaultRows;
    }

    public String getDefvalueset() {
        return defvalueset;
    }

    public void setDefvalueset(String defvalueset) {
        this.defvalueset = defvalueset;
    }

    public String getDefquery() {
        return defquery;
    }

    public void setDefquery(String defquery) {
        this.defquery = defquery;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }
}
