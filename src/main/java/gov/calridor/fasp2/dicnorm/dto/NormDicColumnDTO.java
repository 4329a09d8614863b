/*
 * A column description for the normalized dic_column data, stored as key-value entries on top of
 * DicColumnDTO. Typed getters and setters map each property to one string key. getDatatype turns
 * the stored type back into one of five DataElementEnum constants. The nullable entry can be
 * written as a boolean or as a string, and read as either, through two pairs of methods on the
 * same key. putExpObj is the generic write path. It refuses every key this class defines, so only
 * other extra keys can be set through it.
 */
package gov.calridor.fasp2.dicnorm.dto;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;

/**
 * dic_column规范化生成后的的数据库数据抽取
 *
 */

public class NormDicColumnDTO extends DicColumnDTO {

	private static final long serialVersionUID = 1L;
	/**
	 * The key names of the map entries. putExpObj checks incoming keys against these same strings
	 * to refuse writes to them.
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
	private static final String NORMVERSION = "normversion";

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
	 * Compares the stored text with the toString form of each supported type in turn: CHAR, DATE,
	 * NUM, HCHAR, then CLOB. Any other value, or a missing entry, returns null.
	 */
	public DataElementEnum getDatatype() {

		if (DataElementEnum.DE_DATATYPE_CHAR.toString().equals(
				this.getString(DATATYPE))) {
			return DataElementEnum.DE_DATATYPE_CHAR;
		} else if (DataElementEnum.DE_DATATYPE_DATE.toString().equals(
				this.getString(DATATYPE))) {
			return DataElementEnum.DE_DATATYPE_DATE;
		} else if (DataElementEnum.DE_DATATYPE_NUM.toString().equals(
				this.getString(DATATYPE))) {
			return DataElementEnum.DE_DATATYPE_NUM;
		} else if (DataElementEnum.DE_DATATYPE_HCHAR.toString().equals(
				this.getString(DATATYPE))) {
			return DataElementEnum.DE_DATATYPE_HCHAR;
		} else if (DataElementEnum.DE_DATATYPE_CLOB.toString().equals(
				this.getString(DATATYPE))) {
			return DataElementEnum.DE_DATATYPE_CLOB;
		} else {
			return null;
		}

	}
	

	/**
	 * Stores the enum object as given. getDatatype reads it back through getString and matches
	 * that against each constant's toString.
	 */
	public void setDatatype(DataElementEnum datatype) {
		this.put(DATATYPE, datatype);
	}

	public int getDatalength() {
		return this.getInt(DATALENGTH);
	}

	public void setDatalength(int datalength) {
		this.put(DATALENGTH, datalength);
	}

	public int getScale() {
		return this.getInt(SCALE);
	}

	public void setScale(int scale) {
		this.put(SCALE, scale);
	}

	public int getVersion() {
		return this.getInt(VERSION);
	}

	public void setVersion(int version) {
		this.put(VERSION, version);
	}
	
	/**
	 * Boolean view of the nullable entry. getNullable and setNullable below read and write the
	 * same key as a string.
	 */
	public boolean isNullable() {
		return this.getBoolean(NULLABLE);
	}
	
	/**
	 * Writes the boolean through put, while hasSys and hasUses go through setBoolean.
	 */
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
		this.setBoolean(ISSYS, issys);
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
	
	/**
	 * String view of the same nullable key that isNullable reads as a boolean.
	 */
	public String getNullable() {
		return this.getString(NULLABLE);
	}
	
	public void setNullable(String nullable) {
		this.put(NULLABLE, nullable);
	}

	public void setNormversion(String normversion) {
		this.put(NORMVERSION, normversion);		
	}

	public String getNormversion() {
		return this.getString(NORMVERSION);
	}
	
	@Override
	public void putExpObj(String key, String value) throws AppException {
		if("tablecode".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("columnid".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("columncode".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("name".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("datatype".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("datalength".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("scale".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("version".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("nullable".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("defaultvalue".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("deid".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("csid".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("exp".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("issys".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("isuses".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("dbcolumncode".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		if("normversion".equals(key)){
			throw new AppException("11001018","tablecode不允许修改");
		}
		this.put(key, value);
	}
	@Override
	public void getExpObj(String key) throws AppException {
		this.getString(key);
		
	}
}
