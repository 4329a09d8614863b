/*
 * Plain serializable holder of int ids and a remark with paired getters and setters. It has no
 * result-set mapping or copy method, so filling it from rows is left to its callers.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 收入/支出设置到账户的mapping表
 */
public class GlExpAccountDTO extends CommonDTO
{

	
	private static final long serialVersionUID = -1375465843569596356L;
	
	//主键
	private int id;
	//支出/收入-账号
	private int expacctid;
	//对应到账户
	private int refacctid;
	//对应关系备注
	private String remark;
	//类型
	private int exptype;
	//业务范围编码
	private int bctypeid;

	public int getExpacctid()
	{
		return expacctid;
	}

	public void setExpacctid(int expacctid)
	{
		this.expacctid = expacctid;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getRefacctid()
	{
		return refacctid;
	}

	public void setRefacctid(int refacctid)
	{
		this.refacctid = refacctid;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	/**
	 * An int code; this class defines no named values for it.
	 */
	public int getExptype()
	{
		return exptype;
	}

	public void setExptype(int exptype)
	{
		this.exptype = exptype;
	}

	public int getBctypeid()
	{
		return bctypeid;
	}

	public void setBctypeid(int bctypeid)
	{
		this.bctypeid = bctypeid;
	}



}
