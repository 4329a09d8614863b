/*
 * Holds one report definition: its ids, creator and date, two byte-array design templates and a
 * Set of PaReportParameterDTO objects. Besides the accessors, setRep2HashSet stamps this report's
 * reportid onto parameter objects, and update copies another report's content into this one while
 * keeping its own reportid. Getters hand back the stored array and Set references directly, so a
 * caller's changes to them affect this object.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 报表信息管理模块报表定义的DTO类(Report DTO class)
 */
public class PaReportDTO extends CommonDTO
{
    //序列化接口标识(Uniquely identifies version)
	private static final long serialVersionUID = -622944159049299705L;    

    //字段定义(Field List)
	private java.lang.Integer reportid;
	private java.lang.Integer vchtypeid;
	private java.lang.String creater;
	private java.util.Date createdate;
	private byte[] reportdatamodel;
	private byte[] reportprintmodel;
	/**
	 * Starts as an empty HashSet, so getParames is non-null unless setParames is given null.
	 */
	private Set parames = new HashSet();
	
	public java.lang.Integer getReportid() {
		return reportid;
	}

	public void setReportid(java.lang.Integer reportid) {
		this.reportid = reportid;
	}

	public java.lang.Integer getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(java.lang.Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
    
    /**
     * 创建人
     * @return
     */
	public java.lang.String getCreater() {
		return creater;
	}

	public void setCreater(java.lang.String creater) {
		this.creater = creater;
	}
    
    /**
     * 创建时间
     * @return
     */
	public java.util.Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(java.util.Date createdate) {
		this.createdate = createdate;
	}

	/**
	 * 报表打印设计模版
	 * @return
	 */
	public byte[] getReportprintmodel() {
		return reportprintmodel;
	}

	public void setReportprintmodel(byte[] reportprintmodel) {
		this.reportprintmodel = reportprintmodel;
	}
	
	/**
	 * 报表数据设计模版
	 * @return
	 */
	public byte[] getReportdatamodel() {
		return reportdatamodel;
	}

	public void setReportdatamodel(byte[] reportdatamodel) {
		this.reportdatamodel = reportdatamodel;
	}

	/**
	 * 报表参数
	 */
	public Set getParames() {
		return parames;
	}

	public void setParames(Set parames) {
		this.parames = parames;
	}
	
	/**
	 * Only the ids, creator and date appear in the text; the byte-array templates and the
	 * parameter set are left out.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[PaReportDTO: reportid=").append(this.reportid);
		sb.append(", vchtypeid=").append(this.vchtypeid);
		sb.append(", creater=").append(this.creater);
		sb.append(", createdate=").append(this.createdate);
		sb.append("]");
		return sb.toString();
	}
	
    /**
     * 将本报表的reportid设置到给定参数集合中的每个参数上
     * @param parames
     */
    public void setRep2HashSet(Set parames)
    {
        PaReportParameterDTO parame = null;
        // A null or empty set makes this a no-op.
        if (parames == null || parames.isEmpty())
        {
            return;
        }
        Iterator ite = parames.iterator();
        while (ite.hasNext())
        {
            // Every element must be a PaReportParameterDTO or the cast throws ClassCastException.
            // For example, with reportid 7 and two parameters, both end with reportid 7; if
            // reportid is still null, every parameter's reportid becomes null.
            parame = (PaReportParameterDTO) ite.next();
            parame.setReportid(this.reportid);
        }
    }
    
    
    /**
     * Copies vchtypeid, creater, createdate, both templates and the parameter Set reference from
     * rpt; reportid is not copied. The Set is shared rather than cloned, so later changes to
     * either object's Set show in both.
     */
    public void update(PaReportDTO rpt)
    {
        this.createdate = rpt.createdate;
        this.vchtypeid = rpt.vchtypeid;
        this.creater = rpt.creater;
        this.createdate = rpt.createdate;
        this.parames = rpt.parames;
        this.reportdatamodel = rpt.reportdatamodel;
        this.reportprintmodel = rpt.reportprintmodel;
    }
	
}
