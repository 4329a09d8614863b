/*
 * Holds the persistent properties of one column dictionary entry as plain fields with getters and
 * setters, with no logic of its own. ColumnDAO copies these properties wholesale with
 * BeanUtils.copyProperties during updates, so any property added here is copied as well unless it
 * is restored afterwards. ColumnDTO extends it with the owning table link and mapping from JDBC
 * rows.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.framework.dto.CommonDTO;

public abstract  class AbstractColumnDTO extends CommonDTO {

	  
    /**
     * Identifier; ColumnDAO loads and deletes by it, and restores it after template propagation.
     */
    private int columnid;

    /**
     * Compared upper-cased in template lookups and as given in verifyColumns.
     */
    private String columncode;

    private String name;

    private String datatype;

    private int datalength;

    private short scale;

    private short codetype;

    private String codeformat;

    /**
     * findColumnBySourceElement matches it ignoring case; null or empty values are skipped there,
     * and two columns of one table with the same value make that lookup throw.
     */
    private String sourceelement;

    private String sourcetable;

    private String filter;

    private short nullable;

    private short dboprflag;

    /**
     * This and the default value stay per column: template propagation restores them after
     * copying.
     */
    private short defaulttype;

    private String defaultvalue;

    /**
     * Also kept per column during template propagation.
     */
    private short used;

    /**
     * Matched against a template table code in ColumnDAO lookups and never overwritten by
     * propagation.
     */
    private String templatetable;

    /**
     * Kept per column during template propagation.
     */
    private short systempretag;
    
    /**
     * updateColumn restores the stored value after copying, so a caller cannot change it through
     * this setter.
     */
    private int version;
    
    private String guid;
    
    private String standardcode;
    

    public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getCodeformat() {
        return codeformat;
    }

    public void setCodeformat(String codeformat) {
        this.codeformat = codeformat;
    }

    public short getCodetype() {
        return codetype;
    }

    public void setCodetype(short codetype) {
        this.codetype = codetype;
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

    public int getDatalength() {
        return datalength;
    }

    public void setDatalength(int datalength) {
        this.datalength = datalength;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public short getDboprflag() {
        return dboprflag;
    }

    public void setDboprflag(short dboprflag) {
        this.dboprflag = dboprflag;
    }

    public short getDefaulttype() {
        return defaulttype;
    }

    public void setDefaulttype(short defaulttype) {
        this.defaulttype = defaulttype;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getNullable() {
        return nullable;
    }

    public void setNullable(short nullable) {
        this.nullable = nullable;
    }

    public short getScale() {
        return scale;
    }

    public void setScale(short scale) {
        this.scale = scale;
    }

    public String getSourceelement() {
        return sourceelement;
    }

    public void setSourceelement(String sourceelement) {
        this.sourceelement = sourceelement;
    }

    public String getSourcetable() {
        return sourcetable;
    }

    public void setSourcetable(String sourcetable) {
        this.sourcetable = sourcetable;
    }

    public short getSystempretag() {
        return systempretag;
    }

    public void setSystempretag(short systempretag) {
        this.systempretag = systempretag;
    }

    public String getTemplatetable() {
        return templatetable;
    }

    public void setTemplatetable(String templatetable) {
        this.templatetable = templatetable;
    }

    public short getUsed() {
        return used;
    }

    public void setUsed(short used) {
        this.used = used;
    }

	public String getStandardcode() {
		return standardcode;
	}

	public void setStandardcode(String standardcode) {
		this.standardcode = standardcode;
	}



	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}


}
