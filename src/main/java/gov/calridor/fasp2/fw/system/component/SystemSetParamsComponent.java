/*
 * Page component that reads and saves system-wide parameters. getAllParam flattens the DAO's
 * parameter rows into one map keyed by parameter code, then adds the file server, the database
 * user name and the SSO address. saveAllParam passes the same kind of map back.
 */
package gov.calridor.fasp2.fw.system.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.db.DBDetector;
import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp2.fw.system.dao.SystemSetParamDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <ul>
 * <li>文件中文名: 系统参数管理Component</li>
 * <li>文件英文名：SystemSetParamsComponent</li>
 * <li>功能说明：设置系统的一些全局参数</li>
 * </ul>
 *
 */
@PageComponent(appid="fasp",id="fasp2.fw.systemsetparam",serviceid="fasp2.fw.systemsetparam",jsLib="/fasp/system/systemsetparam.js",jsObjectName="Ext.lt.fasp.systemsetparam")
public class SystemSetParamsComponent extends AbstractComponentService {

	/**
	 * Starts null and must be injected through setDao before getAllParam or saveAllParam runs.
	 */
	private SystemSetParamDAO dao=null;
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception
	{
		// Returns the page config unchanged.
		return config;
	}
	
	//获取全部参数信息
	public Map getAllParam(){
		Map config=new HashMap();
		List<Map> list=new ArrayList<Map>();
		List<Map> fileserver=new ArrayList<Map>();
		list=dao.getAllParam();
		fileserver=dao.getFileServer();
		
		// A later row with a repeated paramcode overwrites the earlier value.
		for(Map m:list){
			config.put((String)m.get("paramcode"), (String)m.get("paramdata"));
		}
		// Every row writes the same key, so only the last row's file server is kept.
		for(Map m:fileserver){
			config.put("FILESERVER", (String)m.get("fileserver"));
		}
		
		Map<String,String> dbmap = DBDetector.getJNDIInfo();  //获取DB连接参数
		config.put("dbusername", dbmap.get("userName"));
		
		
		
		// Written after the DAO rows, so it overrides any stored parameter with this code; "/" is
		// used when SSOADDRESS is unset.
		config.put("ssoaddress", GlobalConfig.getConfigData("SSOADDRESS", "/"));
		
		return config;
	}
	
	/**
	 * The SSO address is written to global config first, then the remaining parameters go to the
	 * DAO; an AppException is printed and the method returns false.
	 */
	public boolean saveAllParam(HashMap<String, String> map){
		try {

			String ssoaddress=map.get("ssoAddress");
			GlobalConfig.updateConfigData("SSOADDRESS", ssoaddress,"portal");
			// If this fails, the SSO address has already been changed; exceptions other than
			// AppException propagate to the caller.
			dao.saveAllParam(map);
		} catch (AppException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	public SystemSetParamDAO getDao() {
		return dao;
	}
	public void setDao(SystemSetParamDAO dao) {
		this.dao = dao;
	}
	
}
