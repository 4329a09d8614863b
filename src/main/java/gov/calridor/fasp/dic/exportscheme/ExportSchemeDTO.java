/*
 * Export scheme entity: an int ID plus code, name, element code, a columns string and a raw Set of
 * filters. ExportSchemeBO reads and resets the ID and wires up the filters.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Set;

/**
 * 导出方案
 */
public class ExportSchemeDTO extends CommonDTO
{
    private static final long serialVersionUID = -5918734350420760722L;

    /**
     * ExportSchemeBO treats 0 as a scheme that has not been stored yet and any other value as the
     * ID of a stored one.
     */
    private int schemeid;

    private String schemecode;

    private String schemename;
    
    private String elementcode;

    /**
     * Kept as one string. Nothing here splits or checks it.
     */
    private String columns;
    
    /**
     * Raw Set. ExportSchemeBO casts each element to ExportSchemeFilterDTO, so it must hold only
     * those. Null is allowed and is skipped.
     */
    private Set filters;
    
	public String getSchemecode() {
		return schemecode;
	}

	public void setSchemecode(String schemecode) {
		this.schemecode = schemecode;
	}

	public int getSchemeid() {
		return schemeid;
	}

	public void setSchemeid(int schemeid) {
		this.schemeid = schemeid;
	}

	public String getSchemename() {
		return schemename;
	}

	public void setSchemename(String schemename) {
		this.schemename = schemename;
	}

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public Set getFilters() {
		return filters;
	}

	public void setFilters(Set filters) {
		this.filters = filters;
	}
}
