/*
 * A serializable value holder. It pairs an integer scope item id with an element code and a table
 * code, plus a raw List basevaluelist whose element type this class does not fix.
 */
package gov.calridor.fasp.dm.migration.model;

import java.io.Serializable;
import java.util.List;

public class RUScropeItemMapping implements Serializable {
	private static final long serialVersionUID = 7981560250804078637L;
	/**
	 * A primitive int, so it reads 0 until set rather than null.
	 */
	private int scopeitemid;
	private String elementcode;
	private String tableCode;

	private List basevaluelist;

	public List getBasevaluelist() {
    	return basevaluelist;
    }

	public void setBasevaluelist(List basevaluelist) {
    	this.basevaluelist = basevaluelist;
    }

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}


	public int getScopeitemid() {
		return scopeitemid;
	}

	public void setScopeitemid(int scopeitemid) {
		this.scopeitemid = scopeitemid;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}
}
