/*
 * Map-backed record for one data element, where each getter and setter reads or writes a lowercase
 * key that matches a column name, which is how DataElementDaoSupport.updateByPK finds a value for
 * each column. The datatype is kept as the string form of a DataElementEnum constant and turned
 * back into the constant on read. getDate reads a stored string and parses it as yyyyMMdd with one
 * shared formatter.
 */
package gov.calridor.fasp2.dicnorm.dataelement.dto;

import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dicnorm.dto.DicDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataElementDTO extends DicDTO {

	
	public DataElementDTO(){
		// Puts the extendguid key with a null value, so the key is present from construction,
		// before any setExtendguid call.
		this.put("extendguid",null);
	}
	private static Log logger = LogFactory.getLog(DataElementDTO.class);
	/**
	 * Shared SimpleDateFormat is not thread-safe; getDate synchronizes on it while parsing.
	 */
	private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMdd");
	private static final long serialVersionUID = -8036379273995681356L;
	
	
	/**
	 * 说明
	 */
	private static final String ILLUSTRATION = "illustration";
	
	
	/**
	 * 使用环境
	 */
	private static final String ENVIRONMENT = "environment";
	
	/**
	 * 数据类型
	 */
	private static final String DATATYPE = "datatype";
	
	/**
	 * 格式
	 */
	private static final String FORMAT = "format";
	
	/**
	 * 值域来源
	 */
	private static final String RANGESRC = "rangesrc";
	
	/**
	 * Keys are lowercase to match the lowercased column lookups in the DAO.
	 */
	private static final String EXTENDGUID = "extendguid";
	
	private static final String NORMVERSION = "normversion";
	private static final String ISEDIT = "isedit";
	private static final String ISGUID = "isguid";
	public String getIsguid() {
		return this.getString(ISGUID);
	}

	public void setIsguid(String isguid) {
		this.put(ISGUID, isguid);
	}
	public String getIsedit() {
		return this.getString(ISEDIT);
	}

	public void setIsedit(String isEdit) {
		this.put(ISEDIT, isEdit);
	}
	
	public String getEnvironment() {
		return this.getString(ENVIRONMENT);
	}

	public void setEnvironment(String environment) {
		this.put(ENVIRONMENT, environment);
	}


	public DataElementEnum getDatatype() {
		// The stored string is compared with each constant's toString; an absent or unrecognised
		// value gives null.
		if(DataElementEnum.DE_DATATYPE_CHAR.toString().equals(this.get(DATATYPE))){
			return DataElementEnum.DE_DATATYPE_CHAR ;
		}else if(DataElementEnum.DE_DATATYPE_DATE.toString().equals(this.get(DATATYPE))){
			return DataElementEnum.DE_DATATYPE_DATE ;
		}else if(DataElementEnum.DE_DATATYPE_NUM.toString().equals(this.get(DATATYPE))){
			return DataElementEnum.DE_DATATYPE_NUM ;
		}else
			return null;
	}

	public void setDatatype(DataElementEnum datatype) {
		// Null is stored as the CHAR type, so after setDatatype(null) getDatatype returns
		// DE_DATATYPE_CHAR, not null.
		if(datatype == null)
			this.put(DATATYPE,   DataElementEnum.DE_DATATYPE_CHAR.toString() );
		else if(datatype == DataElementEnum.DE_DATATYPE_CHAR)
			this.put(DATATYPE,   DataElementEnum.DE_DATATYPE_CHAR.toString() );
		else if(datatype == DataElementEnum.DE_DATATYPE_DATE)
			this.put(DATATYPE,   DataElementEnum.DE_DATATYPE_DATE.toString() );
		else if(datatype == DataElementEnum.DE_DATATYPE_NUM)
			this.put(DATATYPE,   DataElementEnum.DE_DATATYPE_NUM.toString() );
	}

	public String getFormat() {
		return this.getString(FORMAT);
	}

	public void setFormat(String format) {
		this.put(FORMAT, format);
	}

	public String getRangesrc() {
		return this.getString(this.RANGESRC);
	}

	public void setRangesrc(String rangesrc) {
		this.put(RANGESRC, rangesrc);
	}

	public String getExtendguid() {
		return this.getString(this.EXTENDGUID);
	}

	public void setExtendguid(String extendguid) {
		this.put(EXTENDGUID, extendguid);
	}

	public String getIllustration() {
		return this.getString(ILLUSTRATION);
	}

	public void setIllustration(String illustration) {
		this.put(ILLUSTRATION, illustration);
	}
	
	public void setGuid(String guid){}
	
	
	public void setNormVersion(String normversion){
		this.put(NORMVERSION, normversion);
	}
	public String  getNormVersion(){
		return this.getString(NORMVERSION);
	}
	/**
	 * 日期按yyyyMMdd格式解析，无法解析时返回null
	 */
	public Date getDate(String key){
		// The value must be a String or absent; any other stored type makes this cast throw
		// ClassCastException.
		String date = (String)super.get(key);
		if(date==null){
			return null;
		}
		try {
			synchronized (DATEFORMAT) {
				// DateFormat.parse reads from the start of the string, so text after a valid
				// yyyyMMdd prefix is ignored, while an unparseable start gives null.
				return DATEFORMAT.parse(date);
			}
		} catch (ParseException e) {
			return null;
		}
	}

}
