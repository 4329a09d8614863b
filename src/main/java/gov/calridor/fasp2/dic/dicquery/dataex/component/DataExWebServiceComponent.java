/*
 * Backs the WebService-information page component: loadComponent lists every WebService row into
 * config under "rs" for the view, and queryExDataWebService later narrows the list by method-name
 * prefix. Both call the injected IDataExService and wrap the result in a RecordSet.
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

@PageComponent(serviceid = "fasp2.data.exchange.webservice",
viewid = "fasp2.data.exchange.webservice.view",id="fasp2.data.exchange.webservice.index",jsLib="/fasp/dicquery/dataex/dataexwebservice.js",
jsObjectName="Ext.lt.webservice.init"
)
public class DataExWebServiceComponent extends AbstractComponentService
{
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
		// An empty method makes the DAO skip its WHERE clause, so every WebService row is
		// returned.
		List<Map> list=service.queryWebServiceInfo("");
		RecordSet rs=new RecordSet();
		rs.addAll(list);
        config.put("rs",rs);
        return config;
	}
	
	//条件查询
	public RecordSet queryExDataWebService(HashMap map)
	{
		// Only the "method" entry of the nested "data" map is used; when it is absent the service
		// receives null.
		Map param = (Map)map.get("data");
		
		String method=null;
		method = param.get("method")!=null?param.get("method").toString():null;
		
		List<Map> list=service.queryWebServiceInfo(method);
		RecordSet rs=new RecordSet();
		rs.addAll(list);

		return rs;
	}
}
