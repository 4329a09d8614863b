/*
 * A component that holds a DataSynService set through its getter and setter. loadComponent returns
 * config unchanged, and synNorm2DicData returns true whatever normversion is passed.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dicnorm.norm.service.DataSynService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 指标同步
 */

public class DataSynComponent extends AbstractComponentService
{
	/**
	 * Stays null until setSynService is called.
	 */
	private DataSynService synService = null;
	/**
	 * @return the synService
	 */
	public DataSynService getSynService() {
		return synService;
	}

	/**
	 * @param synService the synService to set
	 */
	public void setSynService(DataSynService synService) {
		this.synService = synService;
	}

	@Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
    {
		
		
	    return config;
    }
	
	public boolean synNorm2DicData(String normversion) throws DataElementAppException, AppException{
		boolean flag = true;
		
		return flag;
	}


}
