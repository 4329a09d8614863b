/*
 * Backs the data-exchange page component: loadComponent runs an unfiltered query and hands the
 * rows to the view under "rs", and queryExData serves later filtered queries. Both paths call the
 * injected IDataExService and wrap its list in a RecordSet.
 */
package gov.calridor.fasp2.dic.dicquery.dataex.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp2.dic.dicquery.dataex.service.IDataExService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.data.exchange",
viewid = "fasp2.data.exchange.view",id="fasp2.data.exchange.index",jsLib="/fasp/dicquery/dataex/dataex.js",
jsObjectName="Ext.lt.serve.dataex"
)
public class DataExComponent extends AbstractComponentService
{
	/**
	 * Filled through setService; both query methods call it, so it must be set before either runs.
	 */
	private IDataExService service;
	
	public void setService(IDataExService service) {
		this.service = service;
	}
	public IDataExService getService() {
		return service;
	}


	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception 
	{
		// Empty strings for all three filters make the DAO build its SELECTs with no WHERE clause,
		// so the first load lists every registration row.
		List<Map> list=service.queryExData("", "", "");
		RecordSet rs=new RecordSet();
		rs.addAll(list);
        config.put("rs",rs);
        return config;
	}
	
	//条件查询
	public RecordSet queryExData(HashMap map)
	{
		// The filters arrive in a nested map under "data"; a missing key becomes null rather than
		// an empty string.
		Map param = (Map)map.get("data");
		
		String direction=null;
		String servename = null;
		String oppositesystem = null;
		direction=param.get("direction")!=null?param.get("direction").toString():null;
		servename = param.get("servename")!=null?param.get("servename").toString():null;
		oppositesystem = param.get("oppositesystem")!=null?param.get("oppositesystem").toString():null;
		
		
		List<Map> list=service.queryExData(servename, oppositesystem,direction);
		RecordSet rs=new RecordSet();
		rs.addAll(list);

		return rs;
	}
}
