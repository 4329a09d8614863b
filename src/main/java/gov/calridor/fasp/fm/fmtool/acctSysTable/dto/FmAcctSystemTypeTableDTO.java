package gov.calridor.fasp.fm.fmtool.acctSysTable.dto;

/**
 * @function 账套DTO
 */
public class FmAcctSystemTypeTableDTO {
    /** 账套类型 */
    public int acctsystypeid;
    /** 历史凭证表 */
    public String historyvchtable;
    /** 历史核算表 */
    public String historyrectable;
    /** 日余额表 */
    public String daybaltable;
    /** 旬余额表 */
    public String tendaytable;
    /** 月余额表 */
    public String monthtable;
    /** 日临时余额表 */
    public String daytmptable;
    /** 旬临时日余额表 */
    public String tendaytmptable;
    /** 月临时日余额表 */
    public String monthtmptable;
    /** 要素维码 */
    public String managerelement;
    /** 日末临时待审核表 */
    public String unaccttmpday;
    /** 月末临时待审核表 */
    public String unaccttmpmonth;
    /** 期末临时待审核表 */
    public String unaccttmppriod;

    /**
     * @return the acctsystypeid
     */
    public int getAcctsystypeid() {
        // A value of 0 means unset. The BO rejects such rows on create and update, and delete
        // matches rows by this value.
        return acctsystypeid;
    }

    /**
     * @param acctsystypeid
     *            the acctsystypeid to set
     */
    public void setAcctsystypeid(int acctsystypeid) {
        // Set this to a non-zero value before create or update, or the BO rejects the whole list.
        this.acctsystypeid = acctsystypeid;
    }

    /**
     * @return the daytmptable
     */
    public String getDaytmptable() {
        // The fields are public, so callers may bypass these accessors. The getter and the field
        // always hold the same value.
        return daytmptable;
    }

    /**
     * @param daytmptable
     *            the daytmptable to set
     */
    public void setDaytmptable(String daytmptable) {
        this.daytmptable = daytmptable;
    }

    /**
     * @return the historyrectable
     */
    public String getHistoryrectable() {
        // Each table field holds a table name as a string. It stays null unless set.
        return historyrectable;
    }

    /**
     * @param historyrectable
     *            the historyrectable to set
     */
    public void setHistoryrectable(String historyrectable) {
        this.historyrectable = historyrectable;
    }

    /**
     * @return the historyvchtable
     */
    public String getHistoryvchtable() {
        return historyvchtable;
    }

    /**
     * @param historyvchtable
     *            the historyvchtable to set
     */
    public void setHistoryvchtable(String historyvchtable) {
        this.historyvchtable = historyvchtable;
    }

    /**
     * @return the managerelement
     */
    public String getManagerelement() {
        // Element dimension code for this account-set type. It is null when never set.
        return managerelement;
    }

    /**
     * @param managerelement
     *            the managerelement to set
     */
    public void setManagerelement(String managerelement) {
        this.managerelement = managerelement;
    }

    /**
     * @return the monthtable
     */
    public String getMonthtable() {
        return monthtable;
    }

    /**
     * @param monthtable
     *            the monthtable to set
     */
    public void setMonthtable(String monthtable) {
        this.monthtable = monthtable;
    }

    /**
     * @return the monthtmptable
     */
    public String getMonthtmptable() {
        return monthtmptable;
    }

    /**
     * @param monthtmptable
     *            the monthtmptable to set
     */
    public void setMonthtmptable(String monthtmptable) {
        this.monthtmptable = monthtmptable;
    }

    /**
     * @return the tendaytable
     */
    public String getTendaytable() {
        return tendaytable;
    }

    /**
     * @param tendaytable
     *            the tendaytable to set
     */
    public void setTendaytable(String tendaytable) {
        this.tendaytable = tendaytable;
    }

    /**
     * @return the unaccttmpday
     */
    public String getUnaccttmpday() {
        return unaccttmpday;
    }

    /**
     * @param unaccttmpday
     *            the unaccttmpday to set
     */
    public void setUnaccttmpday(String unaccttmpday) {
        this.unaccttmpday = unaccttmpday;
    }

    /**
     * @return the unaccttmpmonth
     */
    public String getUnaccttmpmonth() {
        return unaccttmpmonth;
    }

    /**
     * @param unaccttmpmonth
     *            the unaccttmpmonth to set
     */
    public void setUnaccttmpmonth(String unaccttmpmonth) {
        this.unaccttmpmonth = unaccttmpmonth;
    }

    /**
     * @return the unaccttmppriod
     */
    public String getUnaccttmppriod() {
        // Period-end pending table, matching the day and month ones above it.
        return unaccttmppriod;
    }

    /**
     * @param unaccttmppriod
     *            the unaccttmppriod to set
     */
    public void setUnaccttmppriod(String unaccttmppriod) {
        this.unaccttmppriod = unaccttmppriod;
    }

    /**
     * @return the daybaltable
     */
    public String getDaybaltable() {
        // Daily balance table name. The ten-day and monthly tables follow the same pattern.
        return daybaltable;
    }

    /**
     * @param daybaltable
     *            the daybaltable to set
     */
    public void setDaybaltable(String daybaltable) {
        this.daybaltable = daybaltable;
    }

    /**
     * @return the tendaytmptable
     */
    public String getTendaytmptable() {
        return tendaytmptable;
    }

    /**
     * @param tendaytmptable
     *            the tendaytmptable to set
     */
    public void setTendaytmptable(String tendaytmptable) {
        this.tendaytmptable = tendaytmptable;
    }

}
