/*
 * Data holder for one account: an int id, a code, a name and a flag marking it as a control
 * account, each reached through a plain getter and setter pair.
 */
package gov.calridor.fasp.gl.stat.dto;

import gov.calridor.framework.dto.CommonDTO;

public class AccountDTO extends CommonDTO {
    private static final long serialVersionUID = -6169462629578001999L;
    private int acctid;
    private String acctcode;
    private String acctname;
    private boolean isctrlacct;

    public AccountDTO() {
    }

    public String getAcctcode() {
        return acctcode;
    }

    public void setAcctcode(String acctcode) {
        this.acctcode = acctcode;
    }

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public String getAcctname() {
        return acctname;
    }

    public void setAcctname(String acctname) {
        this.acctname = acctname;
    }

    /**
     * The getter is called isIsctrlacct because the field is named isctrlacct; JavaBeans naming
     * then gives the property the name isctrlacct, so renaming either side changes that property
     * name.
     */
    public boolean isIsctrlacct() {
        return isctrlacct;
    }

    public void setIsctrlacct(boolean isctrlacct) {
        this.isctrlacct = isctrlacct;
    }
}
