/*
 * Extends the data set DTO with three more keyed values: a flag that limits pages to one
 * organization, a source type, and a composite data source code.
 */
package gov.calridor.fasp2.dicnorm.dataset.dto;

/**
 *系统数据集数据传输对象
 * 
 */
public class DataSetSourceDTO extends DataSetDTO {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 5376044999996276678L;
	
	/**
	 * 是否仅查询该机构下的页面.0：全部；1：仅该机构
	 */
	private static final String SHOWSTRUCT = "showstruct";
	
	
	/**
	 *  数据集类型
	 */
	private static final String  SOURCETYPE = "sourcetype";
	
	
	/**
	 * 24:8位数据源编号 + 5位初级类型 + 1位处分类型 + 10位展示用数据集规则
	 */
	private static final String  DATASOURCE = "datasource";
	
	
	

	/**
	 * 是否仅查询该机构下的页面.0：全部；1：仅该机构
	 */
	public String getShowstruct() {
		return this.getString(SHOWSTRUCT);
	}

	/**
	 * 是否仅查询该机构下的页面.0：全部；1：仅该机构
	 */
	public void setShowstruct(String showstruct) {
		this.put(SHOWSTRUCT, showstruct);
	}
	/**
	 * 获得数据查询方式
	 * @return 数据查询方式
	 */
	public int getSourcetype() {
		// setSourcetype stores a String, and this getter reads it back through getInt. There is no
		// fallback, unlike getCachetype in the parent, so any exception from getInt reaches the
		// caller.
		return this.getInt(SOURCETYPE);
	}

	/**
	 * 设置数据查询方式
	 * @param sourcetype 数据查询方式
	 */
	public void setSourcetype(String  sourcetype) {
		this.put(SOURCETYPE, sourcetype);
	}
	
	
	public String getDatasource() {
		return this.getString(DATASOURCE);
	}
	
	public void setDatasource(String datasource) {
		this.put(DATASOURCE, datasource);
	}
	
	
	
	
}
