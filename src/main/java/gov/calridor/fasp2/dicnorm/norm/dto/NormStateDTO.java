/*
 * Holds province, name, time, state, version and file fields as key-value pairs. Each setter
 * stores its value under a fixed lowercase key through the inherited put, and each getter reads it
 * back with getString. The state is kept as its VersionStateEnum code string: setState writes that
 * code and getState maps it back. Several accessors override versions in the base class.
 */
package gov.calridor.fasp2.dicnorm.norm.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class NormStateDTO extends FaspDTO {
	private static final long serialVersionUID = 6067596326286080376L;
	/**
	 * Each constant is the map key shared by the matching getter and setter.
	 */
	private static final String PROVINCE = "province";
	private static final String NAME = "name";
	private static final String CREATETIME = "createtime";
	private static final String ACCEPTTIME = "accepttime";
	private static final String STATE = "state";
	private static final String PRESENTVERSION = "presentversion";
	private static final String XCHID = "xchid";
	private static final String VERSION="version";
	private static final String FILEGUID="fileguid";
	private static final String FROMPROVINCE = "fromprovince";
	
	@Override
	public void setProvince(String province)
	{
		put(PROVINCE,province);
	}
	
	@Override
	public String getProvince()
	{
		return getString(PROVINCE);
	}
	
	public void setName(String name)
	{
		put(NAME,name);
	}
	
	public String getName()
	{
		return getString(NAME);
	}

	@Override
	public String getCreatetime() {
		return getString(CREATETIME);
	}

	@Override
	public void setCreatetime(String createtime) {
		put(CREATETIME,createtime);
	}
	
	public String getAccepttime() {
		return getString(ACCEPTTIME);
	}

	public void setAccepttime(String accepttime) {
		put(ACCEPTTIME,accepttime);
	}
	
	/**
	 * The state is stored as its code string, for example "2" maps back to VERSION_RECEIVE. Unknown
	 * codes return null. A missing state throws NullPointerException.
	 */
	public VersionStateEnum getState() {
		// Each branch compares with the enum's toString, which returns its code. The stored string
		// must therefore be the code, such as 1, and not the constant name VERSION_SEND.
		if(VersionStateEnum.VERSION_RECEIVE.toString().equals(get(STATE).toString())){
			return VersionStateEnum.VERSION_RECEIVE;
		}else if(VersionStateEnum.VERSION_SEND.toString().equals(get(STATE).toString())){
			return VersionStateEnum.VERSION_SEND;
		}else if(VersionStateEnum.VERSION_FAILU.toString().equals(get(STATE).toString())){
			return VersionStateEnum.VERSION_FAILU;
		}else if(VersionStateEnum.VERSION_RECEIVED.toString().equals(get(STATE).toString())){
			return VersionStateEnum.VERSION_RECEIVED;
		}
		return null;
		
	}

	public void setState(VersionStateEnum versionStateEnum) {
		// A null argument throws NullPointerException at equals. Each branch stores the code
		// string, so VERSION_FAILU is stored as 3.
		if(versionStateEnum.equals(VersionStateEnum.VERSION_RECEIVE)){
			put(STATE,VersionStateEnum.VERSION_RECEIVE.toString());
		}else if(versionStateEnum.equals(VersionStateEnum.VERSION_SEND)){
			put(STATE,VersionStateEnum.VERSION_SEND.toString());
		}else if(versionStateEnum.equals(VersionStateEnum.VERSION_FAILU)){
			put(STATE,VersionStateEnum.VERSION_FAILU.toString());
		}else if(versionStateEnum.equals(VersionStateEnum.VERSION_RECEIVED)){
			put(STATE,VersionStateEnum.VERSION_RECEIVED.toString());
		}
	}
	
	public String getPresentversion()
	{
		return getString(PRESENTVERSION);
	}
	
	public void setPresentversion(String presentversion)
	{
		put(PRESENTVERSION,presentversion);
	}
	
	public String getXchid()
	{
		return getString(XCHID);
	}
	
	public void setXchid(String xchid)
	{
		put(XCHID,xchid);
	}
	
	public String getVersion()
	{
		return getString(VERSION);
	}
	
	public void setVersion(String version)
	{
		put(VERSION,version);
	}
	
	public String getFileGuid()
	{
		return getString(FILEGUID);
	}
	
	public void setFileGuid(String fileGuid)
	{
		put(FILEGUID,fileGuid);
	}
	
	public void setFromprovince(String fromProvince){
		// fromprovince is a separate key from province, so setting one leaves the other unchanged.
		put(FROMPROVINCE, fromProvince);
	}
	
	public String getFromprovince(){
		return getString(FROMPROVINCE);
	}

}
