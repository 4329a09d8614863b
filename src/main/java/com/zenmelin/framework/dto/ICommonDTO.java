/*
 * Defines a record type that is itself a raw Map, adding accessors for an identifier, an order
 * number and a creation time, typed lookups by string key, and conversion into another ICommonDTO
 * subtype through parseDTO.
 */
package com.zenmelin.framework.dto;

import com.zenmelin.framework.exception.AppException;

import java.util.Date;
import java.util.Map;

public  interface ICommonDTO extends Map
{
	public String getGuid();
	public String loadSysGuid();
	public String loadSysGuid8() throws AppException;
	public String loadSysGuidByCRC() throws AppException;
	public int getOrderno();
	public void setOrderno(int orderno);
	/**
	 * Creation time is exposed as a String, unlike the Date returned by getDate for other keys.
	 */
	public  String getCreatetime();
	public  void setCreatetime(String createtime);
	public void loadSysCreatetime();
	public  void setGuid(String cguid);
	
	
    public Date getDate(String name);// access Date values
    
    public String getString(String name);// access String values
    
 
    public Integer getInt(String name);    // access Integer values
     
    public Long getLong(String name);     // access Long values
    
    
    public Double getDouble(String name);     // access Double values
     
     
    public Boolean getBoolean(String name);     // access Boolean values
    
    //按字符串键的get,put
    public Object get(String key);
    public Object put(String key,Object value);
    /**
     * The requested class must itself implement ICommonDTO; any failure to produce it is reported
     * as AppException.
     */
    public <T extends ICommonDTO> T parseDTO(Class<T> clazz) throws AppException;
    void setBoolean(String filedname,Object value);
}
