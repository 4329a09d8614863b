/*
 * Bridges page requests to the console manager. It turns the current servlet path into a page URL
 * by cutting it at ".page". It then either reads UI configuration for a component on that page, or
 * puts a new UI list into the UI cache obtained for the current request and response.
 */
package gov.calridor.fasp2.pa.console.service;

import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.UICacheFilterUtil;
import gov.calridor.fasp2.busfw.ui.UIComponetType;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.List;

public class PaPageService extends  AbstractPageService  implements IPaPageService {
   
	/**
	 * 获得后台服务类
	 */
	protected IPAConsoleManager paservice = (IPAConsoleManager)ServiceFactory.getBean("fasp2.pa.console.paconsolemanager");	
    
	public List<UIconfigDTO> findUiByComponent(String cmpid) throws AppException {
		String url = this.getRequest().getServletPath();
		if(url!=null)
		{
			// The servlet path must contain ".page": "/app1/mod/list.page" becomes
			// "/app1/mod/list", the form the manager splits to get the application id.
			url = url.substring(0,url.indexOf(".page"));
		}
		return this.paservice.findUiByComponent(url, cmpid);
	}
    
	public void setUi2Component(String cmpid, List<UIconfigDTO> uilist) throws AppException {
		String url = this.getRequest().getServletPath();
		if(url!=null)
		{
			url = url.substring(0,url.indexOf(".page"));
		}
		Component component = this.paservice.findComponentByPage(url, cmpid);
		String uiconfig = component.getId();
		// The first type whose name occurs in the component id decides the cache slot; if none
		// occurs, nothing is stored.
		for(UIComponetType em:UIComponetType.values())
		{
			if(uiconfig.indexOf(em.getName())>-1)
			{
				UICacheFilterUtil cacheutil = UICacheFilterUtil.getUICacherFilter(this.getRequest(), this.getResponse());
				cacheutil.setUICache(em, uilist);
				break;
			}
		}
	}
}
