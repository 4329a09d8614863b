/*
 * Carries one function record as plain fields with getter/setter pairs and an empty constructor,
 * the shape that FunctionDAO's Hibernate queries fill in. funccode is the field FunctionDAO
 * filters on, and every field can be read and replaced independently.
 */
package gov.calridor.fasp.dic.function.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

public class FunctionDTO
	extends CommonDTO
{
	/**
	 * Fixed so that a serialized form stays readable after recompiling, as long as this value is
	 * left unchanged.
	 */
	private static final long serialVersionUID = 5444728678164663138L;

	private String funccode;
	private String name;
	private short runtype;
	private String classname;
	private String funcvalue;
	private Date calcdate;
	
	public FunctionDTO()
	{

	}

	public String getClassname()
	{
		return classname;
	}

	public void setClassname(String classname)
	{
		this.classname = classname;
	}

	public String getFunccode()
	{
		return funccode;
	}

	public void setFunccode(String funccode)
	{
		this.funccode = funccode;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public short getRuntype()
	{
		return runtype;
	}

	public void setRuntype(short runtype)
	{
		this.runtype = runtype;
	}

	public Date getCalcdate()
	{
		return calcdate;
	}

	public void setCalcdate(Date calcdate)
	{
		this.calcdate = calcdate;
	}

	public String getFuncvalue()
	{
		return funcvalue;
	}

	public void setFuncvalue(String funcvalue)
	{
		this.funcvalue = funcvalue;
	}
}
