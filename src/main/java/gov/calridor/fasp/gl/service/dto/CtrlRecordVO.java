/*
 * Lightweight pair of a control id and a control type id.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

public class CtrlRecordVO extends CommonDTO
{
    private static final long serialVersionUID = -2234848110992633987L;

    private int ctrlid;
    private int ctrltypeid;

    public CtrlRecordVO()
    {
    }

    public CtrlRecordVO(int ctrlid, int ctrltypeid)
    {
        this.ctrlid = ctrlid;
        this.ctrltypeid = ctrltypeid;
    }

    public int getCtrlid()
    {
        return ctrlid;
    }

    public void setCtrlid(int ctrlid)
    {
        this.ctrlid = ctrlid;
    }

    public int getCtrltypeid()
    {
        return ctrltypeid;
    }

    public void setCtrltypeid(int ctrltypeid)
    {
        this.ctrltypeid = ctrltypeid;
    }
    
    /**
     * Empty unless both ids are positive. (5, 2) is not empty, while (5, 0) is, and so is the (0,
     * 0) left by the no-argument constructor.
     */
    public boolean isEmpty()
    {
        if ( this.ctrlid > 0 && this.ctrltypeid > 0 )
            return false;
        else
            return true;
    }

    public boolean isNotEmpty()
    {
        return !isEmpty();
    }
}
