/*
 * Holds one column definition of a dictionary table as named entries in the inherited ReadOnlyDTO
 * store, each accessor reading or writing the single key declared below. The int getters turn an
 * absent entry into 0, and the data type getter maps the stored value back to one of five
 * DataElementEnum constants. putExpObj lets callers add extra string entries but refuses every key
 * that has a typed accessor. DicTableDTO.addCol fills in the tablecode entry when the column is
 * added to a table.
 */
package gov.calridor.fasp2.dic.table.dto;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

public class DicColumnDTO extends ReadOnlyDTO {

	private static final long serialVersionUID = 741755230829790863L;

	/**
	 * Keys into the inherited store; putExpObj checks against every one of them, so a key added
	 * here also needs a matching branch there or it becomes writable through putExpObj.
	 */
	private static final String TABLECODE = "tablecode";
	private static final String COLUMNID = "columnid";
	private static final String COLUMNCODE = "columncode";
	private static final String NAME = "name";
	private static final String DATATYPE = "datatype";
	private static final String DATALENGTH = "datalength";
	private static final String SCALE = "scale";
	private static final String VERSION = "version";
	private static final String NULLABLE = "nullable";
	private static final String DEFAULTVALUE = "defaultvalue";
	private static final String DEID = "deid";
	private static final String CSID = "csid";
	private static final String EXP = "exp";
	private static final String ISSYS = "issys";
	private static final String ISUSES = "isuses";
	private static final String DBCOLUMNCODE = "dbcolumncode";

	public DicColumnDTO() {
		super();
	}
	
	// set/get方法

	public String getTablecode() {		
	    return this.getString(TABLECODE);		
	}
		
	public void setTablecode(String tablecode) {		
	    this.put(TABLECODE, tablecode);		
	}
		
	public String getColumnid() {		
	    return this.getString(COLUMNID);		
	}
		
	public void setColumnid(String columnid) {		
	    this.put(COLUMNID, columnid);		
	}
		
	public String getColumncode() {		
	    return this.getString(COLUMNCODE);		
	}
		
	public void setColumncode(String columncode) {		
	    this.put(COLUMNCODE, columncode);		
	}
		
	public String getName() {		
	    return this.getString(NAME);		
	}
		
	public void setName(String name) {		
	    this.put(NAME, name);		
	}
		
	/**
	 * Compares the stored value's string form with the toString of each of five constants in turn
	 * and returns the first match; an absent or unrecognised value yields null, so callers must
	 * handle null.
	 */
	public DataElementEnum getDatatype() {
		if(DataElementEnum.DE_DATATYPE_CHAR.toString().equals(this.getString(DATATYPE))){
			return DataElementEnum.DE_DATATYPE_CHAR;		
		}else if(DataElementEnum.DE_DATATYPE_DATE.toString().equals(this.getString(DATATYPE))){
			return DataElementEnum.DE_DATATYPE_DATE;		
		}else if(DataElementEnum.DE_DATATYPE_NUM.toString().equals(this.getString(DATATYPE))){
			return DataElementEnum.DE_DATATYPE_NUM;		
		}else if(DataElementEnum.DE_DATATYPE_HCHAR.toString().equals(this.getString(DATATYPE))){
			return DataElementEnum.DE_DATATYPE_HCHAR;		
		}else if(DataElementEnum.DE_DATATYPE_CLOB.toString().equals(this.getString(DATATYPE))){
			return DataElementEnum.DE_DATATYPE_CLOB;		
		} else {
			return null;
		}
	}
		
	/**
	 * Stores the enum object itself, not its text; getDatatype reads it back through getString and
	 * compares the result against each constant's toString.
	 */
	public void setDatatype(DataElementEnum datatype) {		
	    this.put(DATATYPE, datatype);		
	}
		
	public int getDatalength() {		
	    // getInt gives an Integer that is null when the entry is absent, and that case reads as 0,
	    // so an unset length and an explicit 0 look the same to callers; getScale and getVersion
	    // follow the same rule.
	    return this.getInt(DATALENGTH) == null ? 0 : this.getInt(DATALENGTH);		
	}
		
	public void setDatalength(int datalength) {		
	    this.put(DATALENGTH, datalength);		
	}
		
	public int getScale() {		
	    return this.getInt(SCALE) == null ? 0 : this.getInt(SCALE);		
	}
		
	public void setScale(int scale) {		
	    this.put(SCALE, scale);		
	}
		
	public int getVersion() {		
	    return this.getInt(VERSION) == null ? 0 : this.getInt(VERSION);		
	}

	public void setVersion(int version) {		
	    this.put(VERSION, version);		
	}

	/**
	 * isNullable/hasNullable and getNullable/setNullable further down all use the one nullable
	 * key, so the boolean and string forms overwrite each other and the last write decides what
	 * both readers see.
	 */
	public boolean isNullable() {
		return this.getBoolean(NULLABLE);		
	}

	public void hasNullable(boolean nullable) {		
	    this.put(NULLABLE, nullable);		
	}

	public String getDefaultvalue() {		
	    return this.getString(DEFAULTVALUE);		
	}
	
	public void setDefaultvalue(String defaultvalue) {		
	    this.put(DEFAULTVALUE, defaultvalue);		
	}
	
	public String getDeid() {		
	    return this.getString(DEID);		
	}
		
	public void setDeid(String deid) {		
	    this.put(DEID, deid);		
	}
		
	public String getCsid() {		
	    return this.getString(CSID);		
	}

	public void setCsid(String csid) {		
	    this.put(CSID, csid);		
	}

	public String getExp() {		
	    return this.getString(EXP);		
	}

	public void setExp(String exp) {		
	    this.put(EXP, exp);		
	}

	public boolean isSys() {
		return this.getBoolean(ISSYS);		
	}

	public void hasSys(boolean issys) {		
	    this.setBoolean(ISSYS,issys);		
	}

	public boolean isUses() {
		return this.getBoolean(ISUSES);		
	}

	public void hasUses(boolean isuses) {		
	    this.setBoolean(ISUSES, isuses);		
	}

	public String getDbcolumncode() {		
	    return this.getString(DBCOLUMNCODE);		
	}
	
	public void setDbcolumncode(String dbcolumncode) {		
	    this.put(DBCOLUMNCODE, dbcolumncode);		
	}

	public String getNullable() {		
	    return this.getString(NULLABLE);		
	}

	public void setNullable(String nullable) {		
	    this.put(NULLABLE, nullable);		
	}
	
	/**
	 * Rejects, with AppException code 11001018, every key that names one of the sixteen typed
	 * fields above, so those change only through their own setters. The comparison is exact and
	 * case-sensitive: "TABLECODE" or "Name" pass the checks and are stored as separate entries. A
	 * null key matches no branch and goes straight to put.
	 */
	public void putExpObj(String key, String value ) throws AppException {
		if(TABLECODE.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(COLUMNID.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(COLUMNCODE.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(NAME.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(DATATYPE.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(DATALENGTH.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(SCALE.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(VERSION.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(NULLABLE.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(DEFAULTVALUE.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(DEID.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(CSID.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(EXP.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(ISSYS.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(ISUSES.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		else if(DBCOLUMNCODE.equals(key)){
			throw  new AppException("11001018","tablecode不允许修改");
		}
		// Reached only for keys outside the reserved set; the value is stored as a plain string
		// under the key exactly as given.
		this.put(key, value);
	}
	
	public void getExpObj(String key) throws AppException {
		this.getString(key);
	}
}
