package gov.calridor.fasp2.dicnorm.dataset.dto;

import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;

/**
 * 数据适用范围数据传输对象
 * 
 */
public class DataSetRangeDTO extends DicRangeDTO {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 4195474000366462886L;

	/**
	 * 数据集id
	 */
	public static String DSGUID = "dsguid";

	/**
	 * 数据源id
	 */
	public static String SRCGUID = "srcguid";

	/**
	 * 数据源流水范围
	 */
	public static String SRCSCALE = "srcscale";

	/**
	 * 机构id
	 */
	public static String COMGUID = "comguid";

	/**
	 * 获取数据源ID
	 * 
	 * @return 数据源ID
	 */
	public String getSrcguid() {
		// The key constants here are public and non-final, so reassigning one changes which map
		// entry every instance reads.
		return getString(SRCGUID);
	}

	/**
	 * 设置数据源ID
	 * 
	 * @param srcguid 数据源ID
	 */
	public void setSrcguid(String srcguid) {
		put(SRCGUID, srcguid);
	}

	/**
	 * 获取数据源流水范围
	 * 
	 * @return 数据源流水范围
	 */
	public String getSrcscale() {
		return getString(SRCSCALE);
	}

	/**
	 * 设置数据源流水范围
	 * 
	 * @param srcscale 数据源流水范围
	 */
	public void setSrcscale(String srcscale) {
		put(SRCSCALE, srcscale);
	}

	/**
	 * 获取机构ID
	 * 
	 * @return 机构ID
	 */
	public String getComguid() {
		return getString(COMGUID);
	}

	/**
	 * 设置机构ID
	 * 
	 * @param comguid 机构ID
	 */
	public void setComguid(String comguid) {
		put(COMGUID, comguid);
	}

	/**
	 * 获取数据集ID
	 * 
	 * @return 数据集ID
	 */
	public String getDsguid() {
		// Reads the same dsguid key that rule and view DTOs use for the owning data set.
		return getString(DSGUID);
	}

	/**
	 * 设置数据集ID
	 * 
	 * @param dsguid 数据集ID
	 */
	public void setDsguid(String dsguid) {
		put(DSGUID, dsguid);
	}

}
