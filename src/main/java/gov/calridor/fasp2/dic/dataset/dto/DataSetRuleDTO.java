/*
 * Ties a data set guid, a rule type and a range guid to an index number, storing each as a keyed
 * value in the inherited DicDTO.
 */
package gov.calridor.fasp2.dic.dataset.dto;

import gov.calridor.fasp2.dic.dto.DicDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;

public class DataSetRuleDTO extends DicDTO {
	private static final long serialVersionUID = 5417662720409306559L;

	 
	private String DSGUID = "dsguid";//数据集GUID
	private String DSRULETYPEGUID = "dsruletypeguid";//规则类型GUID
	private String DSRANGEGUID = "dsrangeguid";//范围GUID
	private String INDEXNUM = "indexnum";
	 
	public void setDsguid(String dsguid) {
		this.put(DSGUID, dsguid);
	}
	public String getDsguid() {
		return this.getString(DSGUID);
	}
	/**
	 * The rule type is stored as the enum's toString text and turned back into an enum by
	 * DataSetEnum.getEnum on read, so anything written under this key directly must use that same
	 * text.
	 */
	public void setDsruletypeguid(DataSetEnum dsruletypeguid) {
		this.put(DSRULETYPEGUID, dsruletypeguid.toString());
	}
	public DataSetEnum getDsruletypeguid() {
		return DataSetEnum.getEnum(this.get(DSRULETYPEGUID));
	}
	public void setDsrangeguid(String dsrangeguid) {
		this.put(DSRANGEGUID, dsrangeguid);
	}
	public String getDsrangeguid() {
		return this.getString(DSRANGEGUID);
	}
	public void setIndexnum(String indexnum) {
		this.put(INDEXNUM, indexnum);
	}
	public String getIndexnum() {
		return this.getString(INDEXNUM);
	}
		 
}
