/*
 * Holds one pay bill detail as a bean: an amount, purpose and dates, bank and location strings,
 * and many integer id fields. Most setters assign straight through. setRid, setUserid,
 * setCreatedate and setBillids keep the first real value they receive and ignore later calls, so
 * code that needs a different value for one of those four fields must build a new instance.
 * FmPayBillDetailQueryDTO extends it and inherits these rules.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

public class FmPayBillDetailDTO extends CommonDTO
{
    private static final long serialVersionUID = 6659078831882689377L;
    /**
     * rid defaults to 0, which setRid treats as not yet assigned.
     */
    private int rid;
    private int paytypeid;
    private int userid;
    /**
     * createdate and paydate are plain Strings, and no date format or parsing is enforced here.
     */
    private String createdate;
    private String paydate;
    /**
     * billids is also a String, matching how IFmPayBillDAO passes it through findBillidsMax and
     * updateFmPayBillDetailBillids.
     */
    private String billids;
    /**
     * amt is a BigDecimal, so amounts keep exact decimal digits. It stays null until setAmt is
     * called, so readers must handle null.
     */
    private BigDecimal amt;
    private String purpose;
    private int outbankaccountid;
    private int recid;
    private int acctsysid;
    /**
     * billtype is an unchecked int, and IFmPayBillDAO filters details by a billtype argument of
     * the same type.
     */
    private int billtype;
    /**
     * The location fields outprovince, outcity, inprovince, incity, province, city and county are
     * plain Strings that start null.
     */
    private String outprovince;
    private String outcity;
    private String inprovince;
    private String incity;
    private int topagencyid;
    private int bottomagencyid;
    private int programid;
    private int funcid;
    private int expeconormicid;
    private int insourceid;
    private int paykindid;
    private int fundtypeid;
    private int departmentid;
    private int fundsourceid;
    private int fundkindid;
    private String province;
    private String city;
    private String county;
    /**
     * jobno defaults to 0 and can be set freely, and nothing here ties it to other fields.
     */
    private int jobno;
    private int accounttype;
    private int dacctid;
    private int cacctid;
    private String detaildigest;
    private int daccount;
    private int caccount;
    /**
     * status defaults to 0, and setStatus overwrites it freely, unlike the write-once fields.
     */
    private int status;
    /**
     * inbankname, inbankacctname and inbankacctno are free strings with no format checks.
     */
    private String inbankname;
    private String inbankacctname;
    private String inbankacctno;

    /**
     * Returns 0 until a nonzero rid has been set.
     */
    public int getRid()
    {
        return this.rid;
    }

    // Only takes effect while rid is still unset (0).
    public void setRid(int rid)
    {
        // The guard compares against 0, so a caller cannot clear rid back to 0. setRid(7) then
        // setRid(9) leaves 7, while setRid(0) then setRid(7) leaves 7 because 0 never counted as
        // set.
        if (this.rid == 0)
            this.rid = rid;
    }

    public int getPaytypeid()
    {
        return this.paytypeid;
    }

    public void setPaytypeid(int paytypeid)
    {
        this.paytypeid = paytypeid;
    }

    public int getUserid()
    {
        return this.userid;
    }

    // Only takes effect while userid is still unset (0).
    public void setUserid(int userid)
    {
        // The same rule holds as for rid: setUserid(3) then setUserid(5) keeps 3, and passing 0
        // first has no effect, so a later nonzero call still lands.
        if (this.userid == 0)
            this.userid = userid;
    }

    public String getCreatedate()
    {
        return this.createdate;
    }

    public int getAcctsysid()
    {
        return this.acctsysid;
    }

    // Only takes effect while createdate is still unset (null).
    public void setCreatedate(String createdate)
    {
        // Passing null while the field is unset leaves it null, so a later call can still fill it.
        // Once it holds any non-null string, further calls are ignored.
        if (this.createdate == null)
            this.createdate = createdate;
    }

    public String getPaydate()
    {
        return this.paydate;
    }

    public void setPaydate(String paydate)
    {
        // paydate has no guard and can be replaced any number of times.
        this.paydate = paydate;
    }

    public String getBillids()
    {
        return this.billids;
    }

    // Only takes effect while billids is still unset (null).
    public void setBillids(String billids)
    {
        // This uses the same null test as createdate: setBillids("A") then setBillids("B") leaves
        // "A".
        if (this.billids == null)
            this.billids = billids;
    }

    public BigDecimal getAmt()
    {
        return this.amt;
    }

    public void setAmt(BigDecimal amt)
    {
        // setAmt accepts null and stores the reference as given.
        this.amt = amt;
    }

    public String getPurpose()
    {
        return this.purpose;
    }

    public void setPurpose(String purpose)
    {
        this.purpose = purpose;
    }

    public int getOutbankaccountid()
    {
        return this.outbankaccountid;
    }

    public void setOutbankaccountid(int outbankaccountid)
    {
        this.outbankaccountid = outbankaccountid;
    }

    public int getRecid()
    {
        return this.recid;
    }

    public void setRecid(int recid)
    {
        this.recid = recid;
    }

    public void setAcctsysid(int acctsysid)
    {
        this.acctsysid = acctsysid;
    }

    /**
     * Returns a hard-coded literal equal to serialVersionUID, so if that field's value is changed,
     * this literal must be changed with it or the two will disagree.
     */
    public static long getSerialVersionUID()
    {
        return 6659078831882689377L;
    }

    public int getBilltype()
    {
        return this.billtype;
    }

    public void setBilltype(int billtype)
    {
        this.billtype = billtype;
    }

    public int getBottomagencyid()
    {
        return this.bottomagencyid;
    }

    public void setBottomagencyid(int bottomagencyid)
    {
        this.bottomagencyid = bottomagencyid;
    }

    public int getDepartmentid()
    {
        return this.departmentid;
    }

    public void setDepartmentid(int departmentid)
    {
        this.departmentid = departmentid;
    }

    public int getExpeconormicid()
    {
        return this.expeconormicid;
    }

    public void setExpeconormicid(int expeconormicid)
    {
        this.expeconormicid = expeconormicid;
    }

    public int getFuncid()
    {
        return this.funcid;
    }

    public void setFuncid(int funcid)
    {
        this.funcid = funcid;
    }

    public int getFundkindid()
    {
        return this.fundkindid;
    }

    public void setFundkindid(int fundkindid)
    {
        this.fundkindid = fundkindid;
    }

    public int getFundsourceid()
    {
        return this.fundsourceid;
    }

    public void setFundsourceid(int fundsourceid)
    {
        this.fundsourceid = fundsourceid;
    }

    public int getFundtypeid()
    {
        return this.fundtypeid;
    }

    public void setFundtypeid(int fundtypeid)
    {
        this.fundtypeid = fundtypeid;
    }

    public String getIncity()
    {
        return this.incity;
    }

    public void setIncity(String incity)
    {
        this.incity = incity;
    }

    public String getInprovince()
    {
        return this.inprovince;
    }

    public void setInprovince(String inprovince)
    {
        this.inprovince = inprovince;
    }

    public int getInsourceid()
    {
        return this.insourceid;
    }

    public void setInsourceid(int insourceid)
    {
        this.insourceid = insourceid;
    }

    public String getOutcity()
    {
        return this.outcity;
    }

    public void setOutcity(String outcity)
    {
        this.outcity = outcity;
    }

    public String getOutprovince()
    {
        return this.outprovince;
    }

    public void setOutprovince(String outprovince)
    {
        this.outprovince = outprovince;
    }

    public int getPaykindid()
    {
        return this.paykindid;
    }

    public void setPaykindid(int paykindid)
    {
        this.paykindid = paykindid;
    }

    public int getProgramid()
    {
        return this.programid;
    }

    public void setProgramid(int programid)
    {
        this.programid = programid;
    }

    public int getTopagencyid()
    {
        return this.topagencyid;
    }

    public void setTopagencyid(int topagencyid)
    {
        this.topagencyid = topagencyid;
    }

    public String getCity()
    {
        return this.city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getProvince()
    {
        return this.province;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public int getAccounttype()
    {
        return this.accounttype;
    }

    public void setAccounttype(int accounttype)
    {
        this.accounttype = accounttype;
    }

    public int getCacctid()
    {
        return this.cacctid;
    }

    public void setCacctid(int cacctid)
    {
        this.cacctid = cacctid;
    }

    public int getDacctid()
    {
        return this.dacctid;
    }

    public void setDacctid(int dacctid)
    {
        this.dacctid = dacctid;
    }

    public String getDetaildigest()
    {
        return this.detaildigest;
    }

    public void setDetaildigest(String detaildigest)
    {
        this.detaildigest = detaildigest;
    }

    public String getInbankacctname()
    {
        return this.inbankacctname;
    }

    public void setInbankacctname(String inbankacctname)
    {
        this.inbankacctname = inbankacctname;
    }

    public String getInbankacctno()
    {
        return this.inbankacctno;
    }

    public void setInbankacctno(String inbankacctno)
    {
        this.inbankacctno = inbankacctno;
    }

    public String getInbankname()
    {
        return this.inbankname;
    }

    public void setInbankname(String inbankname)
    {
        this.inbankname = inbankname;
    }

    public int getDaccount()
    {
        return this.daccount;
    }

    public void setDaccount(int daccount)
    {
        this.daccount = daccount;
    }

    public int getCaccount()
    {
        return this.caccount;
    }

    public void setCaccount(int caccount)
    {
        this.caccount = caccount;
    }

    public int getStatus()
    {
        return this.status;
    }

    public void setStatus(int status)
    {
        // No range check is made, so any int is stored, and the bean does not interpret status
        // values itself.
        this.status = status;
    }

    public String getCounty()
    {
        return this.county;
    }

    public void setCounty(String county)
    {
        this.county = county;
    }

    public int getJobno()
    {
        return this.jobno;
    }

    public void setJobno(int jobno)
    {
        this.jobno = jobno;
    }
}
