/*
 * Per-table settings: the table code and flags that say whether govid and account-year scoping
 * apply.
 */
package gov.calridor.framework.dto;

public class TableSetDTO {
	private String tablecode;
	private boolean usegovid;
	private boolean useacctyear;

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}


	public boolean isUseacctyear() {
		return useacctyear;
	}

	public void setUseacctyear(boolean useacctyear) {
		this.useacctyear = useacctyear;
	}

	public boolean isUsegovid() {
		return usegovid;
	}

	public void setUsegovid(boolean usegovid) {
		this.usegovid = usegovid;
	}
	
	
	

}
