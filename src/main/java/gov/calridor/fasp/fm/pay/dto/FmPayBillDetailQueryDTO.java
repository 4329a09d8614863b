/*
 * Extends the pay bill detail bean with five display name strings (acctname, inagencyname,
 * outagencyname, outbankaccountname, inbankaccountname). It inherits every field and the
 * write-once setters of FmPayBillDetailDTO.
 */
package gov.calridor.fasp.fm.pay.dto;

public class FmPayBillDetailQueryDTO extends FmPayBillDetailDTO
{
    /**
     * This class declares its own serialVersionUID of 1L, separate from the parent's, so
     * serialized forms of the two classes are versioned independently.
     */
    private static final long serialVersionUID = 1L;
    /**
     * All five names start null and are stored without checks.
     */
    private String acctname;
    private String inagencyname;
    private String outagencyname;
    private String outbankaccountname;
    private String inbankaccountname;

    public String getAcctname()
    {
        return this.acctname;
    }

    public void setAcctname(String acctname)
    {
        this.acctname = acctname;
    }

    public String getInagencyname()
    {
        return this.inagencyname;
    }

    public void setInagencyname(String inagencyname)
    {
        this.inagencyname = inagencyname;
    }

    public String getOutagencyname()
    {
        return this.outagencyname;
    }

    public void setOutagencyname(String outagencyname)
    {
        this.outagencyname = outagencyname;
    }

    public String getOutbankaccountname()
    {
        return this.outbankaccountname;
    }

    public void setOutbankaccountname(String outbankaccountname)
    {
        this.outbankaccountname = outbankaccountname;
    }

    public String getInbankaccountname()
    {
        return this.inbankaccountname;
    }

    public void setInbankaccountname(String inbankaccountname)
    {
        this.inbankaccountname = inbankaccountname;
    }
}
