/*
 * Declares the message-tips component of the portal bottom bar. It fetches the msgBO bean when
 * each instance is created, and its load step returns the given config unchanged.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.portal.component.message.MsgBo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent (serviceid = "messagetips", viewid = "messagetips", jsLib = "/portal/js/portal_bottom.js", jsObjectName = "Ext.lt.portal.bottom.messagetips")
public class MessageTipsComponent extends AbstractComponentService {
	
	private MsgBo msgBO = (MsgBo)ServiceFactory.getBean("msgBO");
	
	// No entries are added to config.
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
    }
}
