/*
 * Pairs a selected year string with a data source name, both set once in the constructor and
 * exposed read-only.
 */
package gov.calridor.fasp.sec.user.dto;

public class UserSelection {

	private String year;
	private String dsName;

	public UserSelection(String year, String name) {
		this.year = year;
		this.dsName = name;
	}

	public String getYear() {
		return year;
	}
	
	public String getDsName(){
		return dsName;
	}
}
