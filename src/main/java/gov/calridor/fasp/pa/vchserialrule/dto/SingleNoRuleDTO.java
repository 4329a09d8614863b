/*
 * Holds a numbering rule as used for building single numbers: the rule and business type keys, the
 * list of parts, the current and maximum sequence, the starting number, the date period, the
 * status and the sequence naming code. It is a plain bean, and its setters store values without
 * checks.
 */
package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

public class SingleNoRuleDTO extends CommonDTO
{
	private static final long serialVersionUID = 6271080310210250588L;
	/**
	 * 业务规则主键
	 */
	private int serialruleid;
	/**
	 * 业务类型主键
	 */
	private int vchtypeid;
	/**
	 * 规则明细
	 */
	private List singlenorules;
	/**
	 * 当前单号
	 */
	private int sequence;
	/**
	 * 最大单号
	 */
	private int maxvalue;
	/**
	 * 日期类别（日，月，季度，半年，年，永久）
	 */
	private String dateval;
	/**
	 * 状态(0删除，1启用)
	 */
  private int status;
  /**
   * 初始编号
   * */
  private int initseq;
  /**
 	 * 单号命名规则编号
 	 * */
  private String seqname;
  
	public int getMaxvalue()
	{
		return maxvalue;
	}

	public int getSequence()
	{
		return sequence;
	}

	public int getVchtypeid()
	{
		return vchtypeid;
	}

	public void setMaxvalue(int maxvalue)
	{
		this.maxvalue = maxvalue;
	}

	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public List getSinglenorules()
	{
		return singlenorules;
	}

	public void setSinglenorules(List singlenorules)
	{
		this.singlenorules = singlenorules;
	}

	public void setVchtypeid(int vchtypeid)
	{
		this.vchtypeid = vchtypeid;
	}

	public String getDateval()
	{
		return dateval;
	}

	/**
	 * The parameter name differs, but the value is stored as dateval and returned by getDateval.
	 */
	public void setDateval(String refreshDate)
	{
		this.dateval = refreshDate;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getInitseq() {
		return initseq;
	}

	public void setInitseq(int initseq) {
		this.initseq = initseq;
	}

	public int getSerialruleid() {
		return serialruleid;
	}

	public void setSerialruleid(int serialruleid) {
		this.serialruleid = serialruleid;
	}
	
	public String getSeqname() {
		return seqname;
	}

	public void setSeqname(String seqname) {
		this.seqname = seqname;
	}
}
