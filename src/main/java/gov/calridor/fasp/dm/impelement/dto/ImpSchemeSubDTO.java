package gov.calridor.fasp.dm.impelement.dto;

/** One column of an import scheme: the sheet column (orderno) that fills a table column. */
public class ImpSchemeSubDTO {
	private int orderno;
	private String columncode;
	private String columnname;
	public int getOrderno() {
		return orderno;
	}
	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}
	public String getColumncode() {
		return columncode;
	}
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}
	public String getColumnname() {
		return columnname;
	}
	public void setColumnname(String columnname) {
		this.columnname = columnname;
	}
}
