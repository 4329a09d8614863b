package com.zenmelin.framework.dto;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Map-backed DTO: each field is an entry under its lower-case name ("guid", "createtime",
 * "orderno", ...); the typed getters convert what is stored.
 */
public class CommonDTO extends HashMap implements ICommonDTO {

	private static final long serialVersionUID = 1L;

	protected static final String GUID = "guid";

	protected static final String CREATETIME = "createtime";

	protected static final String ORDERNO = "orderno";

	public CommonDTO() {
	}

	/**
	 * A DTO holding the entries of map.
	 */
	public CommonDTO(Map map) {
		super(map);
	}

	public Object get(String key) {
		return get((Object) key);
	}

	/**
	 * A key not held as written is read under its lower-case name, the case the row mapper writes,
	 * then under its upper-case name, the case of the rows queryForList gives (copied in with putAll).
	 */
	public Object get(Object key) {
		Object value = super.get(key);
		if (value != null || !(key instanceof String) || super.containsKey(key))
			return value;
		value = super.get(((String) key).toLowerCase());
		return value != null ? value : super.get(((String) key).toUpperCase());
	}

	public Object put(String key, Object value) {
		return super.put(key, value);
	}

	public String getGuid() {
		return getString(GUID);
	}

	public void setGuid(String guid) {
		put(GUID, guid);
	}

	/**
	 * Gives this DTO a new 32-character guid and returns it.
	 */
	public String loadSysGuid() {
		String guid = StringUtil.createUUID();
		setGuid(guid);
		return guid;
	}

	/**
	 * Gives this DTO a new 8-character guid and returns it.
	 */
	public String loadSysGuid8() throws AppException {
		String guid = StringUtil.createUUID8();
		setGuid(guid);
		return guid;
	}

	/**
	 * Gives this DTO a guid made of the CRC of a new unique id, and returns it.
	 */
	public String loadSysGuidByCRC() throws AppException {
		String guid = StringUtil.getCRCString(StringUtil.createUUID());
		setGuid(guid);
		return guid;
	}

	public int getOrderno() {
		Integer i = getInt(ORDERNO);
		return i == null ? 0 : i.intValue();
	}

	public void setOrderno(int orderno) {
		put(ORDERNO, orderno);
	}

	public String getCreatetime() {
		return getString(CREATETIME);
	}

	public void setCreatetime(String createtime) {
		put(CREATETIME, createtime);
	}

	/**
	 * Stamps the current time as createtime.
	 */
	public void setCreatetime() {
		loadSysCreatetime();
	}

	/**
	 * Stamps the current time (yyyyMMddHHmmss) as createtime.
	 */
	public void loadSysCreatetime() {
		setCreatetime(StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss"));
	}

	/**
	 * Dates may be stored as Date, as milliseconds or as digit strings (yyyyMMdd up to
	 * yyyyMMddHHmmssSSS).
	 */
	public Date getDate(String name) {
		Object v = get(name);
		if (v == null || v instanceof Date)
			return (Date) v;
		if (v instanceof Number)
			return new Date(((Number) v).longValue());
		String s = v.toString().trim();
		if (s.length() == 0)
			return null;
		try {
			return new SimpleDateFormat("yyyyMMddHHmmssSSS".substring(0, Math.min(s.length(), 17))).parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException(name + " is not a date: " + s);
		}
	}

	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public Integer getInt(String name) {
		Object v = get(name);
		if (v == null || v instanceof Integer)
			return (Integer) v;
		if (v instanceof Number)
			return ((Number) v).intValue();
		String s = v.toString().trim();
		return s.length() == 0 ? null : Integer.valueOf(new BigDecimal(s).intValue());
	}

	public Long getLong(String name) {
		Object v = get(name);
		if (v == null || v instanceof Long)
			return (Long) v;
		if (v instanceof Number)
			return ((Number) v).longValue();
		String s = v.toString().trim();
		return s.length() == 0 ? null : Long.valueOf(new BigDecimal(s).longValue());
	}

	public Double getDouble(String name) {
		Object v = get(name);
		if (v == null || v instanceof Double)
			return (Double) v;
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		String s = v.toString().trim();
		return s.length() == 0 ? null : Double.valueOf(s);
	}

	public BigDecimal getBigDecimal(String name) {
		Object v = get(name);
		if (v == null || v instanceof BigDecimal)
			return (BigDecimal) v;
		String s = v.toString().trim();
		return s.length() == 0 ? null : new BigDecimal(s);
	}

	/**
	 * Boolean values may be stored as Boolean, as numbers (non-zero is true) or as text ("true",
	 * "1", "y", "yes"); an absent or empty value is false, as the callers, which unbox it, expect.
	 */
	public Boolean getBoolean(String name) {
		return Boolean.TRUE.equals(toBoolean(get(name)));
	}

	public void setBoolean(String filedname, Object value) {
		put(filedname, toBoolean(value));
	}

	private static Boolean toBoolean(Object v) {
		if (v == null || v instanceof Boolean)
			return (Boolean) v;
		if (v instanceof Number)
			return ((Number) v).doubleValue() != 0;
		String s = v.toString().trim();
		if (s.length() == 0)
			return null;
		return "true".equalsIgnoreCase(s) || "1".equals(s) || "y".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s);
	}

	/**
	 * A new DTO of the given class holding this DTO's entries.
	 */
	public <T extends ICommonDTO> T parseDTO(Class<T> clazz) throws AppException {
		try {
			T dto = clazz.newInstance();
			dto.putAll(this);
			return dto;
		} catch (Exception e) {
			throw new AppException("10000002", e, "E");
		}
	}
}
