/*
 * Backs the notice audit page. loadComponent puts two entries in the page config: the notices the
 * service returns for audit with no filter, wrapped in a RecordSet, and a page style. The three
 * action methods each take the list under "guids" from the client map and hand it to the service
 * to approve, reject or disapprove those notices. Each call fetches the service bean from
 * ServiceFactory by name, so the component keeps no state of its own.
 */
package gov.calridor.fasp2.portal.component.notice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.portal.service.INoticeService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 公告审核
 *
 */
@PageComponent(serviceid="portal.noticeAudit.index",
			viewid="portal.noticeAudit.indexView",
			id="portal.noticeAudit.indexId",
			jsLib="/portal/js/portal_noticeaudit.js",
			jsObjectName="Ext.lt.portal.noticeaudit")
public class NoticeAuditComponent extends AbstractComponentService{
	
	// 获取公告服务
	private INoticeService getINoticeService() {
		return (INoticeService)ServiceFactory.getBean("portal.notice.noticeservice");
	}	

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {	
		List notices = getINoticeService().getNoticesForAudit(null);		
		RecordSet rs = new RecordSet();
		// The RecordSet stays empty when the service returns null or no rows, so the page always
		// receives a "notices" entry.
		if(notices != null && notices.size() > 0){
			rs.addAll(notices);
		}
		config.put("notices", rs);
		// The style falls back in two steps: PORTAL_STYLE, else SYSTEM_STYLE, else "default",
		// because the second lookup is passed as the default of the first.
		config.put("pagestyle",GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		return config;
	}
	
	
	/**
	 * Returns true whenever the service call does not throw. A missing "guids" key passes null on
	 * to the service.
	 */
	public boolean approveNotices(HashMap map) throws Exception{
		List guids = (List)map.get("guids");
		this.getINoticeService().approveNotices(guids);
		return true;
	}
	
	
	public boolean rejectNotices(HashMap map) throws Exception{
		List guids = (List)map.get("guids");
		this.getINoticeService().rejectNotices(guids);
		return true;
	}
	
	public boolean disapproveNotices(HashMap map) throws Exception{
		List<String> guids= (List)map.get("guids");
		this.getINoticeService().disapproveNotices(guids);
		return true;
	}
}
