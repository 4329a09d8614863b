/*
 * Extends the data set DTO with a display structure, a numeric source type and the data source
 * text. DataSetDTO.getCount reads the source type and data source to count rows when dstype is 1.
 */
package gov.calridor.fasp2.dic.dataset.dto;

public class DataSetSourceDTO extends DataSetDTO {

	
	private static final long serialVersionUID = 5376044999996276678L;
	
	private  static final String SHOWSTRUCT = "showstruct";//展现结构
	private  static final String SOURCETYPE = "sourcetype";//来源类型;
	private  static final String DATASOURCE = "datasource";//数据来源;
	
	
	public String getShowstruct() {
		return this.getString(SHOWSTRUCT);
	}
	public void setShowstruct(String showstruct) {
		this.put(SHOWSTRUCT, showstruct);
	}
	/**
	 * The source type is set as a string but read with getInt, so it must hold integer text such
	 * as "1".
	 */
	public int getSourcetype() {
		return this.getInt(SOURCETYPE);
	}
	public void setSourcetype(String sourcetype) {
		this.put(SOURCETYPE, sourcetype);
	}
	public String getDatasource() {
		return this.getString(DATASOURCE);
	}
	public void setDatasource(String datasource) {
		this.put(DATASOURCE, datasource);
	}
	
}
