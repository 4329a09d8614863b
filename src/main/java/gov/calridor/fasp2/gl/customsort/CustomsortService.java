/*
 * Page component for the customsort script object. On load it copies the columncode and orderguid
 * request parameters into its config and returns the same map.
 */
package gov.calridor.fasp2.gl.customsort;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
        serviceid = "customsortService",
        viewid = "customsortService",
        id = "customsortService",
        jsObjectName="Ext.lt.sort.customsortservice")
public class CustomsortService extends AbstractComponentService{
	
	/**
	 * Injected by bean name; it is the same bean name that CustomsortPage fetches through
	 * ServiceFactory.
	 */
	@Resource(name = "fasp2.gl.customsort.CustomsortBO")
	private CustomsortBO bo;

	public CustomsortBO getBo() {
		return bo;
	}

	public void setBo(CustomsortBO bo) {
		this.bo = bo;
	}

	@Override
    public Map<String, Object> loadComponent(HttpServletRequest request, HttpServletResponse response,
            Map config) throws Exception {
    	// A parameter missing from the request becomes a null entry in the config.
    	String columncode = request.getParameter("columncode");
    	String orderguid =  request.getParameter("orderguid");
    	config.put("columncode", columncode);
    	config.put("orderguid", orderguid);
    	return config;
    }
}
