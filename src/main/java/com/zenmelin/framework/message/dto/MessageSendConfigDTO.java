/*
 * Holds a send configuration for a message model as map entries: model id and name, sync mode,
 * type and duration.
 */
package com.zenmelin.framework.message.dto;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.message.SyncMode;

import java.util.Map;

public class MessageSendConfigDTO extends CommonDTO{
	private static final long serialVersionUID = -8909387803766969901L;
	public static final String MODELID = "modelid";
	public static final String MODELNAME = "modelname";
	public static final String SYNCMODE = "syncmode";
	public static final String TYPE = "type";
	public static final String DURATION = "duration";
	
	public MessageSendConfigDTO(){}
	public MessageSendConfigDTO(Map map)
	{
		super(map);
	}
	public String getModelid() {
		return getString(MODELID);
	}
	public void setModelid(String modelid) {
		put(MODELID, modelid);
	}
	
	public String getModelname() {
		return getString(MODELNAME);
	}
	public void setModelname(String modelname) {
		put(MODELNAME, modelname);
	}
	
	/**
	 * Reads the entry as an int and maps it with SyncMode.getEnum, while the setter stores the
	 * enum's toString text.
	 */
	public SyncMode getSyncmode() {
		return SyncMode.getEnum(getInt(SYNCMODE));
	}
	public void setSyncmode(SyncMode syncmode) {
		put(SYNCMODE, syncmode.toString());
	}
	
	public String getType() {
		return getString(TYPE);
	}
	public void setType(String type) {
		put(TYPE, type);
	}
	
	public String getDuration() {
		return getString(DURATION);
	}
	/**
	 * Writes the duration key, so the value set here is what getDuration returns.
	 */
	public void setWeekday(String duration) {
		put(DURATION, duration);
	}
}
