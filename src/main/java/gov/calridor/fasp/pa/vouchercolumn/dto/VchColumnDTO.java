/*
 * Carries one voucher-column row as two int ids: the dictionary column it attaches to and a
 * standard info item. An unset id reads as 0.
 */
package gov.calridor.fasp.pa.vouchercolumn.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class VchColumnDTO extends CommonDTO implements Serializable {
   
	private static final long serialVersionUID = 3852837441677911321L;
	/**
	 * VchColumnDAO.update builds instances with only this id set, then deletes them to clear a
	 * column's row.
	 */
	private int columnid;
	private int standardinfoitemid;
	
	public VchColumnDTO() {
        super();
    }
    public int getColumnid() {
        return columnid;
    }
    public void setColumnid(int columnid) {
        this.columnid = columnid;
    }
    public int getStandardinfoitemid() {
        return standardinfoitemid;
    }
    public void setStandardinfoitemid(int standardinfoitemid) {
        this.standardinfoitemid = standardinfoitemid;
    }   
}
