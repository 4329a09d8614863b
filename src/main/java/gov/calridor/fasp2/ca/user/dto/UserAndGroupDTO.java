/*
 * Links a user guid to a person-group guid, keeping all three values in the inherited map.
 */
package gov.calridor.fasp2.ca.user.dto;

import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class UserAndGroupDTO extends FaspDTO{
	
	//用户guid 
	private String userguid;
	//人员组guid 
	private String groupguid;
	private String guid;

	/**
	 * Each new instance starts with a fresh UUID as its guid, which setGuid can later replace.
	 */
	public UserAndGroupDTO() {
		//构造函数中为guid 自动赋值
		String guid=StringUtil.createUUID();
		setGuid(guid);
	}	
	
	@Override
	public void setGuid(String guid){
		put("guid",guid);
	}
	
	@Override
	public String getGuid(){
		return getString("guid");
	}
	
	public void setUserguid(String userguid){
		put("userguid",userguid);
	}

	public String getUserguid(){
		return getString("userguid");
	}
	
	public void setGroupguid(String groupguid){
		put("groupguid",groupguid);
	}

	public String getGroupguid(){
		return getString("groupguid");
	}
	
}
