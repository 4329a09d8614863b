/*
 * Holds four int fields, rid, paytypeid, bankacctid and sno, as a plain bean with no validation.
 * IFmPayAcctDAO finds and deletes these rows by paytypeid.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

public class FmPayAcctDTO extends CommonDTO
{
    private static final long serialVersionUID = 7016487198760672430L;
    /**
     * All four fields default to 0 until their setters run, so 0 is the only unset marker.
     */
    private int rid;
    private int paytypeid;
    private int bankacctid;
    private int sno;

    public int getRid()
    {
        return this.rid;
    }

    public int getBankacctid()
    {
        return this.bankacctid;
    }

    public void setBankacctid(int bankacctid)
    {
        this.bankacctid = bankacctid;
    }

    public int getPaytypeid()
    {
        return this.paytypeid;
    }

    public void setPaytypeid(int paytypeid)
    {
        this.paytypeid = paytypeid;
    }

    public int getSno()
    {
        return this.sno;
    }

    public void setSno(int sno)
    {
        this.sno = sno;
    }

    public void setRid(int rid)
    {
        this.rid = rid;
    }
}
