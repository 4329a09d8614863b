/*
 * Control record extended with a group id and separate flex current and end balances.
 */
package gov.calridor.fasp.gl.service.dto;

import java.math.BigDecimal;

/**
 * <p>
 * Description: 预算控制允许跨指标类型打捆类
 * </p>
 */
public class GLFlexCtrlDTO extends CtrlRecordDTO
{

    /** serialVersionUID */
    private static final long serialVersionUID = 6141177275118206701L;

    private int groupid;

    /**
     * Both flex balances start null and are only set through their setters.
     */
    private BigDecimal flexcurbal;
    private BigDecimal flexendbal;

    /** 
     *<p>描述：从CtrlRecordDTO复制属性值，不包含本类字段及timestamp
     *@param source CtrlRecordDTO
     */
    public void copyGLFlexCtrl(CtrlRecordDTO source)
    {
        source.copyTo(this);
        this.setCtrlid(source.getCtrlid());
        this.setCtrltypeid(source.getCtrltypeid());
        this.setCurbal(source.getCurbal());
        this.setEndbal(source.getEndbal());
        this.setOriginalbal(source.getOriginalbal());
        // Unlike cloneCtlrRec, this sets relations to the source's own list. Both objects then
        // share it, so changes made through one show in the other.
        this.setRelations(source.getRelations());
        this.setGlcomruleid(source.getGlcomruleid());
        this.setStatus(source.getStatus());
    }

    public BigDecimal getFlexcurbal()
    {
        return flexcurbal;
    }

    public void setFlexcurbal(BigDecimal flexcurbal)
    {
        this.flexcurbal = flexcurbal;
    }

    public BigDecimal getFlexendbal()
    {
        return flexendbal;
    }

    public void setFlexendbal(BigDecimal flexendbal)
    {
        this.flexendbal = flexendbal;
    }

    public int getGroupid()
    {
        return groupid;
    }

    public void setGroupid(int groupid)
    {
        this.groupid = groupid;
    }

}
