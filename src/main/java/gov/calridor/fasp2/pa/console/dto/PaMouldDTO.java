/*
 * Carries one business model row (id, code, name, remark, table code, application id and expand
 * flag) as entries in the map inherited from FaspDTO. Every setter puts its value under a fixed
 * key and every getter reads that key back with getString, so the values live in the map and not
 * in the declared private fields.
 */
package gov.calridor.fasp2.pa.console.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 *业务模型
 */
public class PaMouldDTO extends FaspDTO
{
	private static final long serialVersionUID = 5074371072277444938L;
	private String guid;
	private String code;
	private String name;
	private String remark;
	private String tablecode;
	private String appid;
	private String isexpand;
	
	public void setGuid(String guid) 
	{
		put("guid", guid);
	}

	public String getGuid() 
	{
		return getString("guid");
	}

	public void setCode(String code) 
	{
		put("code", code);
	}

	public String getCode() 
	{
		return getString("code");
	}

	public void setName(String name) 
	{
		put("name", name);
	}

	public String getName() 
	{
		return getString("name");
	}

	public void setRemark(String remark) 
	{
		put("remark", remark);
	}

	public String getRemark() 
	{
		return getString("remark");
	}

	public void setTablecode(String tablecode) 
	{
		put("tablecode", tablecode);
	}

	public String getTablecode() 
	{
		return getString("tablecode");
	}

	public void setAppid(String appid) 
	{
		put("appid", appid);
	}

	public String getAppid() 
	{
		return getString("appid");
	}

	/**
	 * The expand flag is stored and read under the mixed-case key "isExpand", while the other
	 * accessors use all-lowercase keys.
	 */
	public void setIsExpand(String isExpand) {
		put("isExpand", isExpand);
	}

	public String getIsExpand() {
		return getString("isExpand");
	}
}
