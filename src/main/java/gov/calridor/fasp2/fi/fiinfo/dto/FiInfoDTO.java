/*
 * Typed accessors over the ReadOnlyDTO key-value store for one contrast detail record: the
 * contrast function is kept as an Integer code, the join guid as a String and the finish flag as a
 * Boolean, each under the key constant declared here.
 */
package gov.calridor.fasp2.fi.fiinfo.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

/**
 * <p>Title: 对照详情数据传输对象</p> 
 * <p>Description: 对照详情对象,描述对照功能项,指定对照类型(用户,基础数据,基础数据视图,基础数据范围),对照记录状态等字段</p>
 */
@SuppressWarnings("serial")
public class FiInfoDTO extends ReadOnlyDTO {

	/**
	 * 对照功能编码字段:数字类型 1,用户; 2,基础数据类型; 3,基础数据视图; 4,基础数据范围
	 */
	public static final String CONTRASTFUNCTION = "contrastfunction";
	
	
	/**
	 * 对接guid(MOF_FI_FIJOIN表主键(guid)字段)
	 */
	public static final String JOINGUID = "joinguid";

	
	/**
	 * 对照功能是否完成字段(1:完成;0:未完成)
	 */
	public static final String ISFINISH = "isfinish";	
	
	public ContrastFunctionEnum getContrastFunction()
	{
		return ContrastFunctionEnum.getContrastFunctionEnum(this.getInt(CONTRASTFUNCTION));
	}
	
	public int getContrastType()
	{
		return this.getInt(CONTRASTFUNCTION);
	}
	
	public void setContrastFunction(ContrastFunctionEnum contrastFunction)
	{
		// Converts through the enum's text code, so CONTRAST_DS is stored as "2" parsed to Integer
		// 2; a null argument throws NullPointerException.
		this.put(CONTRASTFUNCTION,new Integer(contrastFunction.toString()));
	}
	
	public String getJoinGuid()
	{
		return this.getString(JOINGUID);
	}
	
	public void setJoinGuid(String joinguid)
	{
		this.put(JOINGUID,joinguid);
	}

	public boolean isfinish() {		
		return this.getBoolean(ISFINISH);
	}

	public void hasFinish(boolean isfinish) {
		this.put(ISFINISH,Boolean.valueOf(isfinish));		
	}

}
