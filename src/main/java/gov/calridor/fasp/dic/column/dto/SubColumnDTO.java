/*
 * Lightweight bean carrying a subset of column properties: id, code, data type, default type and
 * value, and a table code. It has no behaviour and no link to a table object, and unlike ColumnDTO
 * it offers no mapping from result sets.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.framework.dto.CommonDTO;

public class SubColumnDTO extends CommonDTO{
    
    private static final long serialVersionUID = -4256349470301500589L;

    private int columnid;
    
    private String columncode;
    
    private String datatype;
    
    private short defaulttype;
    
    private String defaultvalue;
    
    /**
     * Plain string: unlike ColumnDTO.getTablecode there is no table object to prefer, so the
     * getter returns exactly what was set.
     */
    private String tablecode;

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public String getColumncode() {
        return columncode;
    }

    public void setColumncode(String columncode) {
        this.columncode = columncode;
    }

    public int getColumnid() {
        return columnid;
    }

    public void setColumnid(int columnid) {
        this.columnid = columnid;
    }

    public short getDefaulttype() {
        return defaulttype;
    }

    public void setDefaulttype(short defaulttype) {
        this.defaulttype = defaulttype;
    }

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
    
}
