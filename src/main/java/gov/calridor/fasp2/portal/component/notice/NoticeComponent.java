/*
 * Backs the home page notice list. loadComponent stores the home notices chosen by a default
 * NoticeHomePageFilter as a RecordSet under "notices". getNoticeByPageNum serves later page
 * requests: it reads the page number and page size from the client map and returns the
 * visible-notice total together with the rows for that page.
 */
package gov.calridor.fasp2.portal.component.notice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.portal.dto.NoticeHomePageFilter;
import gov.calridor.fasp2.portal.service.INoticeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 首页公告列表
 *
 */
@PageComponent(serviceid="noticecomponent",
			viewid="noticecomponentView",
			id="noticecomponentId",
			jsLib="/portal/js/portal_noticehome.js",
			jsObjectName="Ext.lt.portal.noticehome")
public class NoticeComponent extends AbstractComponentService{
	
	
	// 获取公告服务
	private INoticeService getINoticeService() {
		return (INoticeService)ServiceFactory.getBean("portal.notice.noticeservice");
	}

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {		
		List<Map> notices = getINoticeService().getHomeNotices(new NoticeHomePageFilter());		
		RecordSet rs = new RecordSet();
		if(notices != null && notices.size() > 0){
			rs.addAll(notices);
		}
		config.put("notices", rs);
		return config;
	}

	public Map getNoticeByPageNum(HashMap map)throws AppException {
		Map returnmMap = new HashMap();
		int count = getINoticeService().getVisiableNoticeCount();
		
		int cpage = (Integer)map.get("cpage");
		int npage = (Integer)map.get("npage");
		
		// Values of zero or below fall back to page 1 and size 10. For example, cpage 0 and npage
		// -5 become page 1 of size 10, while positive values pass through unchanged.
		if(cpage <= 0) cpage = 1;
		if(npage <= 0) npage = 10; 
		
		// "tpage" holds the value of getVisiableNoticeCount as returned, not a number of pages
		// derived from npage.
		returnmMap.put("tpage", count);
		// A zero count skips the page query and returns an empty "datas" list.
		if(count == 0){
			returnmMap.put("datas", new ArrayList());
		}else{
			returnmMap.put("datas", getINoticeService().getVisiableNoticeByPageNum(cpage, npage));
		}
		
		return returnmMap;
	}

	
	
}
