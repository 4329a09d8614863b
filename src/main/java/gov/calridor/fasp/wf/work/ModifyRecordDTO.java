/*
 * Stores one column value recorded against a bill: the column code, its value as text, the owning
 * StepDTO and a record id, all plain fields with accessors.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dto.CommonDTO;

public class ModifyRecordDTO extends CommonDTO
{
 
	private static final long serialVersionUID = -6796055756957176936L;
	
	private int recordid;
	private StepDTO step;
	private int billid;
	private String columncode;
	/**
	 * columnvalue is kept as a String whatever the column's type.
	 */
	private String columnvalue;

	public int getBillid() 
	{
		return billid;
	}
	public void setBillid(int billid) 
	{
		this.billid = billid;
	}

	public String getColumncode() 
	{
		return columncode;
	}
	public void setColumncode(String columncode) 
	{
		this.columncode = columncode;
	}

	public String getColumnvalue() 
	{
		return columnvalue;
	}
	public void setColumnvalue(String columnvalue) 
	{
		this.columnvalue = columnvalue;
	}

	public int getRecordid() 
	{
		return recordid;
	}
	public void setRecordid(int recordid) 
	{
		this.recordid = recordid;
	}

	public StepDTO getStep() 
	{
		return step;
	}
	public void setStep(StepDTO step) 
	{
		this.step = step;
	}

}
