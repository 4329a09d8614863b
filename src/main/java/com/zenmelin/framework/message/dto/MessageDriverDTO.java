/*
 * Describes one message driver as map entries: its name, the bean that implements it, a user
 * property, title and content templates, a configuration name and value, and a regex. The key
 * constants are public so other code can read or fill the map under the same names.
 */
package com.zenmelin.framework.message.dto;

import com.zenmelin.framework.dto.CommonDTO;

import java.util.Map;

/**
 * 信息驱动DTO
 */
public class MessageDriverDTO extends CommonDTO{
	private static final long serialVersionUID = -6313120812132144263L;
	public static final String NAME = "name";
	public static final String BEAN = "bean";
	public static final String USERPROPERTY = "userproperty";
	public static final String TITLETEMPLATE = "titletemplate";
	public static final String CONTENTTEMPLATE = "contenttemplate";
	/**
	 * This key is written configName with a capital N, unlike the all-lowercase others, so code
	 * filling the map must use that exact text.
	 */
	public static final String CONFIGNAME = "configName";
	public static final String CONFIGVALUE = "configvalue";
	public static final String REGEX = "regex";
	
	public MessageDriverDTO(){}
	/**
	 * Builds the DTO from an existing map through the CommonDTO constructor.
	 */
	public MessageDriverDTO(Map map)
	{
		super(map);
	}
	
	public String getName() {
		return getString(NAME);
	}
	public void setName(String name) {
		put(NAME, name);
	}

	public String getBean() {
		return getString(BEAN);
	}
	public void setBean(String bean) {
		put(BEAN, bean);
	}
	
	public String getUserproperty() {
		return getString(USERPROPERTY);
	}
	public void setUserproperty(String userproperty) {
		put(USERPROPERTY, userproperty);
	}
	
	public String getTitletemplate() {
		return getString(TITLETEMPLATE);
	}
	public void setTitletemplate(String titletemplate) {
		put(TITLETEMPLATE, titletemplate);
	}
	
	public String getContenttemplate() {
		return getString(CONTENTTEMPLATE);
	}
	public void setContenttemplate(String contenttemplate) {
		put(CONTENTTEMPLATE, contenttemplate);
	}
	
	public String getConfigName() {
		return getString(CONFIGNAME);
	}
	public void setConfigName(String configName) {
		put(CONFIGNAME, configName);
	}
	
	public String getConfigvalue() {
		return getString(CONFIGVALUE);
	}	
	public void setConfigvalue(String configvalue) {
		put(CONFIGVALUE, configvalue);
	}
	
	public String getRegex() {
		return getString(REGEX);
	}
	
	public void setRegex(String regex) {
		put(REGEX, regex);
	}
}
