/*
 * Reads portal settings from globalConfig by key and turns them into flags or strings with fixed
 * defaults. Every method catches any exception instead of throwing it.
 */
package gov.calridor.fasp2.portal.component.login;

import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp.AppException;

public class PortalTemplateBo {
	private GlobalConfig globalConfig;
	
	/**
	 * Returns true only when CA_LOGINFAIL_CONTROL equals "1", ignoring case; an absent key or any
	 * other value gives false. getPortalcaConfig and getPortal_Userlogincontrol follow the same
	 * rule.
	 */
	public boolean getCAloginfailConfig() throws AppException{
		try{
			String paramData = globalConfig.getConfigData("CA_LOGINFAIL_CONTROL");
			if(paramData == null || !paramData.equalsIgnoreCase("1")){
				return false;
			}else{
				return true;
			}
		}catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * An absent key gives "" but a read error gives null, so callers see two different empty
	 * results; getAuthurlConfig behaves the same way.
	 */
	public String getAppidConfig() throws AppException{
		try{
			String paramData = globalConfig.getConfigData("PORTAL_CA_APPID");
			if(paramData == null){
				return "";
			}else{
				return paramData;
			}
		}catch (Exception e) {
			return null;
		}
	}
	
	public String getAuthurlConfig() throws AppException{
		try{
			String paramData = globalConfig.getConfigData("PORTAL_CA_AUTHURL");
			if(paramData == null){
				return "";
			}else{
				return paramData;
			}
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Here the flag is true only when PORTAL_CAISUSED equals "0". An absent key makes
	 * equalsIgnoreCase throw on null, and the catch returns false.
	 */
	public boolean getPortalcaIsused() throws AppException{
		try {
			String paramData = globalConfig.getConfigData("PORTAL_CAISUSED");
			if(!paramData.equalsIgnoreCase("0")){
				return false;
			}else{
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Both control-URL getters return "" for an absent key and for an error.
	 */
	public String getDefaultControlURL() throws AppException{
		try {
			String paramData = globalConfig.getConfigData("portal_controlurl");
			if(paramData == null){
				return "";
			}else{
				return paramData;
			}
		} catch (Exception e) {
			return "";
		}
	}
	
	public String getDefaultJDControlURL() throws AppException{
		try {
			String paramData = globalConfig.getConfigData("portal_jdcontrolurl");
			if(paramData == null){
				return "";
			}else{
				return paramData;
			}
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * The area setting defaults to "0" both when the key is absent and when reading fails.
	 */
	public String getPortalareaConfig() throws AppException{
		try{
			String paramData = globalConfig.getConfigData("PORTAL_AREACONTROL");
			if(paramData == null){
				return "0";
			}else{
				return paramData;
			}
		}catch (Exception e) {
			return "0";
		}
	}
	
	public boolean getPortalcaConfig() throws AppException{
		try{
			String paramData = globalConfig.getConfigData("PORTAL_CA_CONTROL");
			if(paramData == null || !paramData.equalsIgnoreCase("1")){
				return false;
			}else{
				return true;
			}
		}catch (Exception e) {
			return false;
		}
	}
	
	public boolean getPortal_Userlogincontrol() throws AppException{
		try{
			String paramData = globalConfig.getConfigData("PORTAL_USERLOGINCONTROL");
			if(paramData == null || !paramData.equalsIgnoreCase("1")){
				return false;
			}else{
				return true;
			}
		}catch (Exception e) {
			return false;
		}
	}
}
