/*
 * One filter condition of an export scheme. It carries a link back to its owning scheme, an int
 * ID, an int sequence number and the condition parts as plain strings. ExportSchemeBO sets the
 * back-link before saving or deleting.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 导出方案过滤条件
 */
public class ExportSchemeFilterDTO extends CommonDTO
{
    private static final long serialVersionUID = 4853421869368802720L;

    /**
     * Not set by the scheme's own setter. ExportSchemeBO.setupSchemes fills it from the scheme
     * whose filter set holds this object, so a filter built by hand stays null until that runs.
     */
    private ExportSchemeDTO exportscheme;
    
    /**
     * Defaults to 0 like every int field here.
     */
    private int filterid;
    
    /**
     * An int that defaults to 0. Nothing in this class orders filters by it.
     */
    private int seqno;
    
    /**
     * Every condition part from here down is an unchecked String and may be null. Nothing here
     * checks that brackets balance or that operator and datatype agree.
     */
    private String leftbracket;
    
    private String notsymbol;

    private String columncode;
    
    private String datatype;

    private String operator;
    
    /**
     * minvalue and maxvalue are both kept as strings whatever datatype says.
     */
    private String minvalue;
    
    private String maxvalue;
    
    private String rightbracket;
    
    private String logicalsymbol;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public int getFilterid() {
		return filterid;
	}

	public void setFilterid(int filterid) {
		this.filterid = filterid;
	}

	public String getLeftbracket() {
		return leftbracket;
	}

	public void setLeftbracket(String leftbracket) {
		this.leftbracket = leftbracket;
	}

	public String getLogicalsymbol() {
		return logicalsymbol;
	}

	public void setLogicalsymbol(String logicalsymbol) {
		this.logicalsymbol = logicalsymbol;
	}

	public String getMaxvalue() {
		return maxvalue;
	}

	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}

	public String getMinvalue() {
		return minvalue;
	}

	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}

	public String getNotsymbol() {
		return notsymbol;
	}

	public void setNotsymbol(String notsymbol) {
		this.notsymbol = notsymbol;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRightbracket() {
		return rightbracket;
	}

	public void setRightbracket(String rightbracket) {
		this.rightbracket = rightbracket;
	}

	public int getSeqno() {
		return seqno;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	/**
	 * Returns the same scheme object that setupSchemes assigned, not a copy.
	 */
	public ExportSchemeDTO getExportscheme() {
		return exportscheme;
	}

	public void setExportscheme(ExportSchemeDTO exportscheme) {
		this.exportscheme = exportscheme;
	}
    
    
}
