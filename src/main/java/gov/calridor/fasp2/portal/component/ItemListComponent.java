/*
 * Shows the pending work items of the application that owns a chosen menu. loadComponent takes the
 * menu id from the mainmenu request parameter and resolves that menu. It then looks up a
 * pending-task bean whose id is built from the menu's appid and puts that bean's tasks into config
 * under "datas".
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.businessframework.common.pendingtask.IPendingtask;
import com.zenmelin.businessframework.common.pendingtask.PendingTaskDTO;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 工作项显示
 */
@PageComponent (serviceid = "itemlistcomponent", viewid = "itemlistcomponent", jsLib = "/portal/js/unit_home.js", jsObjectName = "Ext.lt.portal.unithome.itemlist")
public class ItemListComponent extends AbstractComponentService  {
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
    	String id = null;
		id = request.getParameter("mainmenu");
        config.put("datas", getPendingBeanByMenu(id));
        config.put("name","");
        return config;
    }
    
    private List<PendingTaskDTO> getPendingBeanByMenu(String menuId) throws AppException{
		IMenuService imenubo = (IMenuService)ServiceFactory.getBean("fasp2.ca.menu.service");
		// An unknown menu id falls back to an empty MenuDTO instead of failing here.
		MenuDTO mdto = imenubo.find(menuId) == null ? new MenuDTO() : imenubo.find(menuId);
		// For an appid of "budget" the bean id would be "fasp2.budget.pedingtask".
		String beanid = new StringBuilder("fasp2.").append(mdto.getAppid()).append(".pedingtask").toString();
		IPendingtask ptk = null;
		// If the bean cannot be fetched, the error is printed and ptk stays null, so "datas"
		// becomes null and the load does not fail.
		try {
			ptk = (IPendingtask)ServiceFactory.getBean(beanid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ptk != null) {
			return ptk.getPendingTaskForSystem();
		}
		return null;
	}
}
