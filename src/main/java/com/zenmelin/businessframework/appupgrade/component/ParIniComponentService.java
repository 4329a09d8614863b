/*
 * Backs the system parameter initialization page. getAllParam builds one flat map from ParIniDao's
 * parameters, the file server row and the JNDI database user name, and saveAllParam writes a map
 * back through the same DAO. getFile lists the entries of portal/themes under the web application
 * root, while the page's loadComponent returns its config unchanged.
 */
package com.zenmelin.businessframework.appupgrade.component;

import com.zenmelin.businessframework.appupgrade.dao.ParIniDao;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.db.DBDetector;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 初始化系统参数
 */

@SuppressWarnings("rawtypes")
@PageComponent( serviceid = "sysInitialize", viewid = "sysInitialize", jsLib = "/fasp/install/paraminitialize.js", jsObjectName = "Ext.lt.initsys.initialize" )
public class ParIniComponentService extends AbstractComponentService {

	/**
	 * Each component instance creates its own DAO.
	 */
	ParIniDao dao = new ParIniDao();
	
    public ParIniComponentService() {
        super();
    }

    @Override
    public Map  loadComponent(HttpServletRequest request, HttpServletResponse response, Map config){
		
    	return config;
	}

    public Map getAllParam(){
    	Map config = new HashMap();
    	List<Map> list = new ArrayList<Map>();
    	List<Map> fileserver = new ArrayList<Map>();
    	list = dao.getAllParam();
    	fileserver = dao.getFileServer();
    	// Each row is keyed by paramcode, so a repeated code keeps the last paramdata.
    	for(Map m : list){
    		config.put((String)m.get("paramcode"), (String)m.get("paramdata"));
    	}
    	// With several file server rows, only the last one's value stays under FILESERVER.
    	for(Map m : fileserver){
    		config.put("FILESERVER", (String)m.get("fileserver"));
    	}
    	
    	Map<String,String> dbmap = DBDetector.getJNDIInfo();
    	config.put("dbusername", dbmap.get("userName"));
    	
		return config;
    }
    
    public boolean saveAllParam(HashMap<String,String> map){
		try {
    		// An AppException is printed and reported as false; other exceptions propagate.
    		dao.saveAllParam(map);
		} catch (AppException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
    }
    public String[] getFile(){
    	
    	ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    	if(classLoader == null){
    		classLoader = ClassLoader.getSystemClassLoader();
    	}
    	// The classpath root is taken as WEB-INF/classes, and two parents up is the context root:
    	// /app/WEB-INF/classes/ becomes /app/WEB-INF and then /app/, giving /app//portal/themes.
    	URL url = classLoader.getResource("");
    	
    	String ROOT_CLASS_PATH = url.getPath()+"/";
        File rootFile=new File(ROOT_CLASS_PATH);
        String WEB_INFO_DIRECTORY_PATH=rootFile.getParent()+"/";
        File webInfoDir=new File(WEB_INFO_DIRECTORY_PATH);
        String SERVLET_CONTEXT_PATH=webInfoDir.getParent()+"/";
    	
    	String path = SERVLET_CONTEXT_PATH+"/"+"portal/themes";
		// Only %20 is decoded back to a space; other URL escapes in the path stay as they are.
		path = path.replaceAll("%20", " ");
		File f = new File(path);
		// File.list returns null when the path is not a readable directory, and that null is
		// returned to the caller.
		String[] s = f.list();
		
		return s;
    }
}
