/*
 * Renders a JSP page as a component inside a hidden div with a random id. The id is put into
 * config as "pagecmpid" before config entries are copied into request attributes, so the included
 * page can read it. The page at config "url" is included through a PageContext built on a
 * PageHttpServletResponse wrapper; exceptions during include are printed and swallowed, and the
 * closing div is still written. The method always returns null.
 */
package com.zenmelin.framework.component;

import com.zenmelin.framework.http.PageHttpServletResponse;
import com.zenmelin.framework.util.RandomGUID;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

public class PageComponentService extends AbstractComponentService {

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		String url = (String) config.get("url");
		String cmpdivid = "pagecmp" + RandomGUID.geneGuid();
		config.put("pagecmpid", cmpdivid);
		Iterator ens = config.entrySet().iterator();
		while (ens.hasNext()) {
			Map.Entry en = (Map.Entry) ens.next();
			request.setAttribute((String) en.getKey(), en.getValue());
		}

		response
				.getWriter()
				.println(
						"<div  id=\"" + cmpdivid + "\" "
								+ "style=\"visibility: hidden;height:100%;"
								+ "border-width:0px;padding:0px;margin:0px\">");

		PageHttpServletResponse pageResponse = null;
		try{
		Servlet servlet = this.getPageServlet();
		servlet.getServletConfig();
		pageResponse = new PageHttpServletResponse(response);
		PageContext pageContext = JspFactory.getDefaultFactory()
				.getPageContext(getPageServlet(), request, pageResponse, null,
						true, 0, true);
		// Flushing before include sends the opening div ahead of the included page's output.
		response.flushBuffer();
		pageContext.include(url);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(pageResponse!=null){
				// Runs even when include fails, as long as the wrapper was created.
				pageResponse.flashpage();
			}
		}
		response.getWriter().println("</div >");
		response.flushBuffer();
		return null;

	}

}
