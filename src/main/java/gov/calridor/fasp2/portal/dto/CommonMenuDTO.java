/*
 * Holds a record of four string fields as key/value pairs in the inherited FaspDTO map: each
 * getter and setter pair reads or writes one fixed lowercase key through getString and put, and
 * the no-argument setGuid fills the guid key with a newly generated UUID.
 */
package gov.calridor.fasp2.portal.dto;

import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class CommonMenuDTO extends FaspDTO implements Serializable {


	private final static SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	private static final long serialVersionUID = 183400233495324085L;

	/**
	 * These strings are the map keys themselves, so changing one changes the key under which its
	 * value is stored and read.
	 */
	private final static String GUID = "guid";
	private final static String CNAME = "cname";
	
	//类名
	private final static String CLASSNAME = "classname";
	
	private final static String MENUGUID = "menuguid";


	public String shortCutloadGuid() {
		return StringUtil.createUUID();
	}

	/**
	 * 名称:guid</br>
	 * 定义:</br>
	 * @return 返回String类型的对象
	 */
	public String getGuid() {
		return this.getString(GUID);
	}

	/**
	 * 名称:guid</br>
	 * 定义:</br>
	 * @param guid	要设置的guid
	 */
	public void setGuid(String guid) {
		this.put(GUID, guid);
	}

	/**
	 * Overwrites any guid already set, and each call produces a different value, so call it once
	 * when the record is created.
	 */
	public void setGuid() {
		this.put(GUID, shortCutloadGuid());
	}

	/**
	 * 名称:cname</br>
	 * 定义:</br>
	 * @param cname	要设置的cname
	 */
	public void setCname(String cname){
		this.put(CNAME, cname);
	}
	
	

	/**
	 * 名称:cname</br>
	 * 定义:</br>
	 * @return cname	返回String类型的对象
	 */
	public String getCname(){
		return this.getString(CNAME);
	}
	
	public void setClassName(String classname) {
		this.put(CLASSNAME, classname);
	}
	
	public String getClassName() {
		return this.getString(CLASSNAME);
	}
	
	public void setMenuGuid(String menuguid) {
		this.put(MENUGUID, menuguid);
	}
	
	public String getMenuGuid() {
		return this.getString(MENUGUID);
	}
}
