/*
 * Carries one voucher-number record as plain integer fields (id, acctsystypeid, vchclsid,
 * acctyear, term, curvchno), each with a getter and setter that store values unchecked.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

public class GLVchNoDTO extends CommonDTO {

    
    private int id;
    
    private int acctsystypeid;
    
    private int vchclsid;
    
    private int acctyear; 
    
    private int term;
    
    /**
     * Only stored here; nothing in this class advances it.
     */
    private int curvchno;
    
    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    /**
     * Overriding the inherited accessors makes calls through a CommonDTO reference read and write
     * this class's own acctyear field.
     */
    @Override
    public int getAcctyear() {
        return acctyear;
    }

    @Override
    public void setAcctyear(int acctyear) {
        this.acctyear = acctyear;
    }

    public int getCurvchno() {
        return curvchno;
    }

    public void setCurvchno(int curvchno) {
        this.curvchno = curvchno;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public int getVchclsid() {
        return vchclsid;
    }

    public void setVchclsid(int vchclsid) {
        this.vchclsid = vchclsid;
    }

    private static final long serialVersionUID = -6169462629578001111L;

    
}
