/*
 * Extends the data set range entry with a range guid and an update time, both stored and returned
 * as plain strings under their own keys.
 */
package gov.calridor.fasp2.dic.dataset.dto;

/**
 * 数据集范围版本实体
 */
public class DataSetRangeVersionDTO extends DataSetRangeDTO{

	private static String RANGEGUID = "rangeguid";//范围GUID
	private static String UPDATETIME = "updatetime";//时间戳
	
	public String getRangeguid() {
		return this.getString(RANGEGUID);
	}
	public void setRangeguid(String rangeguid) {
		this.put(RANGEGUID, rangeguid);
	}
	public String getUpdatetime() {
		return this.getString(UPDATETIME);
	}
	public void setUpdatetime(String updatetime) {
		this.put(UPDATETIME, updatetime);
	}
}
