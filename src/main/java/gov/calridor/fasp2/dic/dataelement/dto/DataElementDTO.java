/*
 * Holds a data element's attributes as entries in the key-value store inherited from DicDTO, with
 * getters and setters over fixed keys. The datatype is stored as an enum's string form and mapped
 * back on read, and dates are parsed from yyyyMMdd text through one shared formatter.
 */
package gov.calridor.fasp2.dic.dataelement.dto;

import gov.calridor.fasp2.dic.dto.DicDTO;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @explain 数据元信息DTO
 */
public class DataElementDTO extends DicDTO {
	private static Log logger = LogFactory.getLog(DataElementDTO.class);

	/**
	 * Shared by every instance and thread, and SimpleDateFormat keeps parse state, so getDate
	 * locks on it.
	 */
	private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat(
			"yyyyMMdd");// 日期格式化对象

	private static final long serialVersionUID = -8036379273995681356L;

	private final static String ILLUSTRATION = "illustration";

	private final static String ENVIRONMENT = "environment";

	private final static String DATATYPE = "datatype";

	private final static String FORMAT = "format";

	private final static String RANGESRC = "rangesrc";

	private final static String EXTENDGUID = "extendguid";

	private final static String ISGUID = "isguid";

	public DataElementDTO() {
		// The extendguid key exists from construction with a null value, and this class has no
		// setter for it.
		put(EXTENDGUID, null);
	}

	public String getIsguid() {
		return this.getString(ISGUID);
	}

	public void setIsguid(String isguid) {
		this.put(ISGUID, isguid);
	}

	public String getEnvironment() {
		return this.getString(ENVIRONMENT);
	}

	public void setEnvironment(String environment) {
		this.put(ENVIRONMENT, environment);
	}

	public DataElementEnum getDatatype() {
		// Compares the stored string with the string form of each of the three enum values; any
		// other stored value, or none, gives null.
		if (DataElementEnum.DE_DATATYPE_CHAR.toString().equals(this.get(DATATYPE)))
			return DataElementEnum.DE_DATATYPE_CHAR;
		else if (DataElementEnum.DE_DATATYPE_DATE.toString().equals(
				this.get(DATATYPE)))
			return DataElementEnum.DE_DATATYPE_DATE;
		else if (DataElementEnum.DE_DATATYPE_NUM.toString().equals(
				this.get(DATATYPE)))
			return DataElementEnum.DE_DATATYPE_NUM;
		return null;
	}

	public void setDatatype(DataElementEnum datatype) {
		// A null argument stores CHAR, so the type cannot be cleared here; an enum value outside
		// these three leaves the previous entry unchanged.
		if (datatype == null)
			this.put(DATATYPE, DataElementEnum.DE_DATATYPE_CHAR.toString());
		else if (datatype == DataElementEnum.DE_DATATYPE_CHAR)
			this.put(DATATYPE, DataElementEnum.DE_DATATYPE_CHAR.toString());
		else if (datatype == DataElementEnum.DE_DATATYPE_DATE)
			this.put(DATATYPE, DataElementEnum.DE_DATATYPE_DATE.toString());
		else if (datatype == DataElementEnum.DE_DATATYPE_NUM)
			this.put(DATATYPE, DataElementEnum.DE_DATATYPE_NUM.toString());
	}

	public String getFormat() {
		return this.getString(FORMAT);
	}

	public void setFormat(String format) {
		this.put(FORMAT, format);
	}

	public String getRangesrc() {
		return this.getString(RANGESRC);
	}

	public void setRangesrc(String rangesrc) {
		this.put(RANGESRC, rangesrc);
	}

	public String getExtendguid() {
		return this.getString(EXTENDGUID);
	}

	public String getIllustration() {
		return this.getString(ILLUSTRATION);
	}

	public void setIllustration(String illustration) {
		this.put(ILLUSTRATION, illustration);
	}

	/**
	 * 用于set私有静态变量logger;
	 * 
	 * @param logger
	 */
	public static void setLogger(Log logger) {
		// The field is static, so this replaces the logger for all instances.
		DataElementDTO.logger = logger;
	}

	/* 按yyyyMMdd格式解析日期，无法解析时返回null */
	@Override
	public Date getDate(String key) {
		// Expects a String entry under the key; a missing key returns null before any parsing.
		String date = (String) this.get(key);
		if (date == null)
			return null;
		try {
			synchronized (DATEFORMAT) {
				return DATEFORMAT.parse(date);
			}
		} catch (ParseException e) {
			// Unparseable text also gives null, so callers cannot tell it apart from a missing
			// key.
			return null;
		}
	}
}
