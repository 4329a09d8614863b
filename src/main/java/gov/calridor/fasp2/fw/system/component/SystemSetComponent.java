/*
 * Backs a system settings page component. query wraps the rows from SystemSetDAO.querySystemset in
 * a RecordSet, while save writes edits through GlobalConfig.updateConfigData rather than through
 * the DAO.
 */
package gov.calridor.fasp2.fw.system.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp2.fw.system.dao.SystemSetDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(appid="fasp",id="fasp2.fw.systemset",serviceid="fasp2.fw.systemset",jsLib="/fasp/system/systemset.js",jsObjectName="Ext.lt.fasp.systemset")
public class SystemSetComponent extends AbstractComponentService {

	private SystemSetDAO dao=null;
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception
	{
		return config;
	}
	
	public RecordSet query() throws AppException{
        List l=dao.querySystemset();
        
        RecordSet rs=new RecordSet();
        rs.setPerjson(false);
        rs.addAll(l);
        return rs;
	}
	
	/**
	 * Each inner list must hold at least three strings, passed in order as the three
	 * updateConfigData arguments. An empty outer list does nothing and still returns true. An
	 * exception stops the loop midway and leaves the earlier entries written.
	 */
	public boolean save(ArrayList<ArrayList<String>> list) throws AppException {
		for(ArrayList<String> l:list)
			GlobalConfig.updateConfigData(l.get(0), l.get(1),l.get(2));
		return true; 
	}
	public SystemSetDAO getDao() {
		return dao;
	}
	public void setDao(SystemSetDAO dao) {
		this.dao = dao;
	}
	
}
