/*
 * Describes one range entry of a data set as keyed values on top of DicRangeDTO: the owning data
 * set guid, a source guid with its scale, and a combination guid. Each value has a getter and
 * setter pair over the public key constants.
 */
package gov.calridor.fasp2.dic.dataset.dto;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;

public class DataSetRangeDTO extends DicRangeDTO {

	
	private static final long serialVersionUID = 4195474000366462886L;
	
	public static String DSGUID = "dsguid";//数据集GUID
	public static String SRCGUID = "srcguid";//源GUID
	public static String SRCSCALE = "srcscale";//源范围
	public static String COMGUID = "comguid";//组合GUID
	
	public String getSrcguid() {
		return this.getString(SRCGUID);
	}
	public void setSrcguid(String srcguid) {
		this.put(SRCGUID, srcguid);
	}
	
	public String getSrcscale() {
		return this.getString(SRCSCALE);
	}
	public void setSrcscale(String srcscale) {
		this.put(SRCSCALE, srcscale);
	}
	
	public String getComguid() {
		return this.getString(COMGUID);
	}
	public void setComguid(String comguid) {
		this.put(COMGUID, comguid);
	}
	
	public String getDsguid() {
		return this.getString(DSGUID);
	}
	public void setDsguid(String dsguid) {
		this.put(DSGUID, dsguid);
	}
}
