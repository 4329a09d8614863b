/*
 * Holds one pay type: its name, account, in and out agency and bank account ids, acctsysid, an
 * outbankfilter string, caccount, vchclsid, appenum, and a set of FmPayTypeAcctDTO entries. copy2
 * and getClone duplicate it to different depths. copy2 copies eleven scalar fields but neither the
 * entry set nor appenum. getClone copies every field and then gives the clone its own set of
 * cloned entries, so editing a cloned entry leaves the original's entries untouched.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FmPayTypeDTO extends CommonDTO
{
    private static final long serialVersionUID = 5829414868001883678L;
    private int paytypeid;
    private String paytypename;
    private int acctid;
    private int inagencyid;
    private int inbankaccountid;
    private int outagencyid;
    private int outbankaccountid;
    private int acctsysid;
    /**
     * paytypeaccts starts as an empty HashSet, so getPaytypeaccts returns null only after
     * setPaytypeaccts(null). getClone casts its members to FmPayTypeAcctDTO, though the set is a
     * raw type.
     */
    private Set paytypeaccts = new HashSet();
    private String outbankfilter;
    private int caccount;
    private int vchclsid;
    private int appenum;

    public int getAcctid()
    {
        return this.acctid;
    }

    public int getInagencyid()
    {
        return this.inagencyid;
    }

    public int getInbankaccountid()
    {
        return this.inbankaccountid;
    }

    public int getOutagencyid()
    {
        return this.outagencyid;
    }

    public int getOutbankaccountid()
    {
        return this.outbankaccountid;
    }

    public int getPaytypeid()
    {
        return this.paytypeid;
    }

    public int getAcctsysid()
    {
        return this.acctsysid;
    }

    public int getCaccount()
    {
        return this.caccount;
    }

    public void setAcctid(int acctid)
    {
        this.acctid = acctid;
    }

    public void setInagencyid(int inagencyid)
    {
        this.inagencyid = inagencyid;
    }

    public void setInbankaccountid(int inbankaccountid)
    {
        this.inbankaccountid = inbankaccountid;
    }

    public void setOutagencyid(int outagencyid)
    {
        this.outagencyid = outagencyid;
    }

    public void setOutbankaccountid(int outbankaccountid)
    {
        this.outbankaccountid = outbankaccountid;
    }

    public void setPaytypeid(int paytypeid)
    {
        this.paytypeid = paytypeid;
    }

    public void setAcctsysid(int acctsysid)
    {
        this.acctsysid = acctsysid;
    }

    public Set getPaytypeaccts()
    {
        // Returns the live set, not a copy, so adding or removing through the result changes this
        // pay type.
        return this.paytypeaccts;
    }

    public void setPaytypeaccts(Set payTypeAccts)
    {
        // Stores the caller's set itself, so later changes the caller makes to that set show up
        // here.
        this.paytypeaccts = payTypeAccts;
    }

    public String getPaytypename()
    {
        return this.paytypename;
    }

    public void setPaytypename(String name)
    {
        this.paytypename = name;
    }

    public String getOutbankfilter()
    {
        return this.outbankfilter;
    }

    public void setOutbankfilter(String outbankfilter)
    {
        this.outbankfilter = outbankfilter;
    }

    public void setCaccount(int caccount)
    {
        this.caccount = caccount;
    }

    public void copy2(FmPayTypeDTO dto)
    {
        // appenum and paytypeaccts are not copied, so the target keeps its own values for those
        // two.
        dto.paytypeid = this.paytypeid;
        dto.paytypename = this.paytypename;
        dto.acctid = this.acctid;
        dto.inagencyid = this.inagencyid;
        dto.inbankaccountid = this.inbankaccountid;
        dto.outagencyid = this.outagencyid;
        dto.outbankaccountid = this.outbankaccountid;
        dto.acctsysid = this.acctsysid;
        dto.outbankfilter = this.outbankfilter;
        dto.caccount = this.caccount;
        dto.vchclsid = this.vchclsid;
    }

    // Resets the id of every entry so they are treated as new records.
    public void initFmPaytypeAcct(Collection entities)
    {
        // This acts only on the argument, not on this pay type's own set, and a null or empty
        // collection returns at once.
        if ((entities == null) || (entities.isEmpty()))
            return;
        Iterator it = entities.iterator();
        while (it.hasNext())
        {
            FmPayTypeAcctDTO paytypeAcct = (FmPayTypeAcctDTO)it.next();
            paytypeAcct.setId(0);
        }
    }

    // Clones this pay type together with a cloned copy of each pay type account.
    public FmPayTypeDTO getClone()
    {
        FmPayTypeDTO payType = null;
        try
        {
            if (this == null)
                return payType;
            // super.clone makes a shallow copy, so at this point the clone still shares this
            // object's paytypeaccts set.
            payType = (FmPayTypeDTO)super.clone();

            HashSet hsPayTypeAcct = new HashSet();
            // Iterates the shared set and gathers a clone of each entry. If paytypeaccts is null,
            // this throws NullPointerException, which is not caught here.
            for (Iterator it = payType.getPaytypeaccts().iterator(); it.hasNext(); )
            {
                FmPayTypeAcctDTO payTypeAcct = (FmPayTypeAcctDTO)it.next();

                // An entry whose getClone fails yields null, and that null is added to the new
                // set.
                FmPayTypeAcctDTO cPayTypeAcct = payTypeAcct.getClone();

                hsPayTypeAcct.add(cPayTypeAcct);
            }
            // Replacing the set detaches the clone from the original. Without this step, both
            // objects would add and remove entries in one shared set.
            payType.setPaytypeaccts(hsPayTypeAcct);
            return payType;
        }
        catch (CloneNotSupportedException e)
        {
            // On CloneNotSupportedException, the trace is printed and null is returned.
            e.printStackTrace();
        }return payType;
    }

    public int getAppenum()
    {
        return this.appenum;
    }

    public void setAppenum(int appenum)
    {
        this.appenum = appenum;
    }

    public int getVchclsid()
    {
        return this.vchclsid;
    }

    public void setVchclsid(int vchclsid)
    {
        this.vchclsid = vchclsid;
    }
}
