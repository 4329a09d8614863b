/*
 * Associates a data set with a rule type, a range and a sequence value. Each value is stored
 * through the inherited put under a fixed string key and read back with getString. The rule type
 * is the exception: it is kept as the enum's toString text and turned back into a DataSetEnum by
 * DataSetEnum.getEnum.
 */
package gov.calridor.fasp2.dicnorm.dataset.dto;

import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dicnorm.dto.DicDTO;

/**
 * 数据集规则关联DTO
 * 
 */
public class DataSetRuleDTO extends DicDTO {
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 5417662720409306559L;
	
	/**
	 * 数据集GUID
	 */
	private final String DSGUID = "dsguid";
	
	/**
	 * 规则类型GUID
	 */
	private final String DSRULETYPEGUID = "dsruletypeguid";
	
	/**
	 * 规则范围GUID
	 */
	private final String DSRANGEGUID = "dsrangeguid";
	
	/**
	 * 序列
	 */
	private final String INDEXNUM = "indexnum";
	
	/**
	 * 版本号
	 */
	private static final String NORMVERSION = "normversion";

	/**
	 * 版本号
	 */
	public String getNormversion() {
		return this.getString(NORMVERSION);
	}

	public void setNormversion(String normversion) {
		this.put(NORMVERSION, normversion);
	}
	
	public void setDsguid(String dsguid) {
		this.put(DSGUID, dsguid);
	}

	public String getDsguid() {
		return this.getString(DSGUID);
	}

	/**
	 * The argument must not be null, because toString is called on it before the value is stored.
	 */
	public void setDsruletypeguid(DataSetEnum dsruletypeguid) {
		this.put(DSRULETYPEGUID, dsruletypeguid.toString());
	}

	public DataSetEnum getDsruletypeguid() {
		return  DataSetEnum. getEnum(this.get(DSRULETYPEGUID));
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
