/*
 * Stores version details as entries in a ReadOnlyDTO map, keyed by the constants below, with a
 * getter and setter for each. The sync flag is written from a string through setBoolean and read
 * back as a boolean through getBoolean, so its conversion rules come from the parent class.
 */
package gov.calridor.fasp2.dicnorm.norm.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

public class NormVersionDTO extends ReadOnlyDTO {
	private static final long serialVersionUID = 6067596326286080376L;
	private static final String NAME = "name";
	/**
	 * The key is spelled privace, and entries are stored and read under exactly that name.
	 */
	private static final String PRIVACE = "privace";
	private static final String VERSION="version";
	private static final String CREATETIME = "createtime";
	private static final String ISSYNC = "issync";
	
	/**
	 * 版本名称
	 * @param name
	 */
	public void setName(String name)
	{
		put(NAME,name);
	}
	
	/**
	 * 版本名称
	 * @return
	 */
	public String getName()
	{
		return getString(NAME);
	}
	
	/**
	 * 版本说明
	 * @param privace
	 */
	public void setPrivace(String privace)
	{
		put(PRIVACE,privace);
	}
	
	/**
	 * 版本说明
	 * @return
	 */
	public String getPrivace()
	{
		return getString(PRIVACE);
	}
	
	/**
	 * 版本号
	 * @param version
	 */
	public void setVersion(String version)
	{
		put(VERSION,version);
	}
	
	/**
	 * 版本号
	 * @return
	 */
	public String getVersion()
	{
		return getString(VERSION);
	}

	/**
	 * 创建时间
	 * @param createtime
	 */
	@Override
	public void setCreatetime(String createtime) {
		put(CREATETIME,createtime);
	}
	
	/**
	 * 创建时间
	 * @return
	 */
	@Override
	public String getCreatetime() {
		return getString(CREATETIME);
	}
	
	/**
	 * 是否已同步结构
	 * @param issync
	 */
	public void setIssync(String issync) {
		setBoolean(ISSYNC,issync);
	}
	
	/**
	 * 是否已同步结构
	 * @return
	 */
	public boolean getIssync() {
		return getBoolean(ISSYNC);
	}
	
}
