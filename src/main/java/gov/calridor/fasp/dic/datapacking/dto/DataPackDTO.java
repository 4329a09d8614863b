package gov.calridor.fasp.dic.datapacking.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

public class DataPackDTO extends CommonDTO {
	private static final long serialVersionUID = 7799517975833518839L;
	private String tableCode ;
	private String keyColumn ;
	private String elementCode ;
	private String elementColumn ;
	private List changedData ;
	public List getChangedData() {
		return changedData;
	}
	public void setChangedData(List changedData) {
		this.changedData = changedData;
	}
	/**
	 * @return the elementCode
	 */
	public String getElementCode() {
		// Blank or whitespace-only codes read back as null, so callers test for null alone; the
		// stored value itself is left untouched.
		if(this.elementCode != null && this.elementCode.trim().length() == 0){
			return null ;
		}
		return elementCode;
	}
	/**
	 * @param elementCode the elementCode to set
	 */
	public void setElementCode(String elementCode) {
		this.elementCode = elementCode;
	}
	/**
	 * @return the elementColumn
	 */
	public String getElementColumn() {
		// Same rule as the element code: a whitespace-only column name is reported as null.
		if(this.elementColumn != null && this.elementColumn.trim().length() == 0){
			return null ;
		}
		return elementColumn;
	}
	/**
	 * @param elementColumn the elementColumn to set
	 */
	public void setElementColumn(String elementColumn) {
		this.elementColumn = elementColumn;
	}
	/**
	 * @return the keyColumn
	 */
	public String getKeyColumn() {
		return keyColumn;
	}
	/**
	 * @param keyColumn the keyColumn to set
	 */
	public void setKeyColumn(String keyColumn) {
		this.keyColumn = keyColumn;
	}
	/**
	 * @return the tableCode
	 */
	public String getTableCode() {
		return tableCode;
	}
	/**
	 * @param tableCode the tableCode to set
	 */
	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

}
