/*
 * Carries a basic element picked on the UI, adding an elementcode field to the inherited
 * CommonElementDTO data; copyProperties fills the inherited fields from another element and
 * getClone copies the object through clone().
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;

public class BaseElementInfo4UI extends CommonElementDTO implements Cloneable
{
	/**
	 * 表示基础要素实体类信息（用户科目管理、用户科目维护界面上选择科目）
	 */
	private static final long serialVersionUID = -2399994055996700737L;
	
	private String elementcode;

	public String getElementcode()
	{
		return elementcode;
	}

	public void setElementcode(String elementcode)
	{
		this.elementcode = elementcode;
	}
	
	/**
	 * Copies ten inherited fields from the given element; elementcode is not among them, so it
	 * keeps whatever value this object already had.
	 */
	public void copyProperties(CommonElementDTO commonElementDTO) 
	{
		this.setItemid(commonElementDTO.getItemid());
		this.setCode(commonElementDTO.getCode());
		this.setName(commonElementDTO.getName());
		this.setSuperid(commonElementDTO.getSuperid());
		this.setIsleaf(commonElementDTO.isIsleaf());
		this.setLevelno(commonElementDTO.getLevelno());
		this.setStatus(commonElementDTO.getStatus());
		this.setStartdate(commonElementDTO.getStartdate());
		this.setEnddate(commonElementDTO.getEnddate());
		this.setCodealias(commonElementDTO.Codealias());
	}

	public BaseElementInfo4UI getClone()
	{
		BaseElementInfo4UI cloneObj = null;
		try
		{
			cloneObj = (BaseElementInfo4UI)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		// Stays null when clone() throws, after the stack trace is printed, so callers must check
		// the result.
		return cloneObj;
	}
}
