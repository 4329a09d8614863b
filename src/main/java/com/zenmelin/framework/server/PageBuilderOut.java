/*
 * Collects head resources and the page body while a page is being built, then writes the response.
 * JS and CSS paths are kept distinct, in the order they were added, while object markup is kept as
 * given. flash first includes the JSP page and then appends a timing bootstrap, the stylesheets,
 * the object markup, the scripts and the body. Each resource is wrapped in small scripts that
 * record its load time in info_load.
 */
package com.zenmelin.framework.server;

import com.zenmelin.framework.util.GlobalConfig;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageBuilderOut {

	private final HttpServletRequest request;
	private final HttpServletResponse response;
	
	protected String contextPath = null;
	private String page=null;
	/**
	 * Used when no page was set before flash.
	 */
	private static final String DEFAULT_PAGE="/template/template_defautl.jsp";
	
	private final ArrayList<String> jsList;
	private final ArrayList<String> cssList;
	private final ArrayList<String> objList;
	
	/**
	 * Collects the plain stylesheet links, without the timing scripts. flash publishes them as the
	 * "page_head" request attribute.
	 */
	private StringBuilder cssbuilder=new StringBuilder();
	
	private String bodyStr=null;
	
	/**
	 * Set once when the class loads. Appending it as a query string gives every URL the same
	 * cache-busting value until the class is loaded again.
	 */
	private static final long nowtime=System.currentTimeMillis();
	
	public String getContextPath() {
		return contextPath;
	}
	
	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
	

	private void initLoadInfo(StringBuilder sb){
		// Creates info_load only if it is undefined and fills in any missing fields, so fragments
		// written into the same page share one timing object.
		sb.append("<script>\r\nif(typeof(info_load)=='undefined'){");
		sb.append("var info_load={npublic:{},nocx:[],ntemplate:{},ncomponent:{},viewcomponent:{},nall:0};}\r\n");
		sb.append("if(info_load.npublic==null)info_load.npublic={};\r\n");
		sb.append("if(info_load.nocx==null)info_load.nocx=[];\r\n");
		sb.append("if(info_load.ntemplate==null)info_load.ntemplate={};\r\n");
		sb.append("if(info_load.ncomponent==null)info_load.ncomponent={};\r\n");
		sb.append("if(info_load.viewcomponent==null)info_load.viewcomponent={};\r\n");
		sb.append("try{if(null==info_load_all){var info_load_all=new Date();}}catch(e){var info_load_all=new Date();}\r\n");
		sb.append("var _ROOT_PATH_='").append(contextPath).append("';\r\n</script>\r\n");
	}
	
	private void buildJsContent(StringBuilder sbs){
		for (String js:jsList) {
			sbs
					.append("<script>\r\nvar d_start=new Date();\r\n</script>\r\n<script type=\"text/javascript\" src=\"")
					.append(contextPath).append(js).append("?").append(nowtime)
					.append("\"></script>").append("\r\n").append(
							"<script>\r\ninfo_load.npublic[\"")
					.append(js).append("\"]=new Date()-d_start;\r\n</script>\r\n");
		}
	}
	
	private void buildCssContent(StringBuilder sbs){
		String SYSTEM_STYLE=GlobalConfig.getConfigData("SYSTEM_STYLE","flatblue");
		for (String css:cssList) {
			// Only the first placeholder is replaced, using the SYSTEM_STYLE setting with
			// "flatblue" as the fallback. For example, "/css/&{SYSTEM_STYLE}/a.css" becomes
			// "/css/flatblue/a.css".
			if(css.indexOf("&{SYSTEM_STYLE}")!=-1)
			   css=css.replaceFirst("\\&\\{SYSTEM_STYLE\\}", SYSTEM_STYLE);
			sbs
					.append("<script>\r\nvar d=new Date();\r\n</script>\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
			sbs.append(contextPath);
			sbs.append(css).append("?").append(nowtime).append("\"/>\r\n").append(
							"<script>\r\ninfo_load.npublic[\"").append(css)
					.append("\"]=new Date()-d;\r\n</script>\r\n");
			cssbuilder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
			cssbuilder.append(contextPath);
			cssbuilder.append(css).append("?").append(nowtime).append("\"/>\r\n");
		}
	}

	private void buildObjectContent(StringBuilder sbs){
		for (String obj:objList) {
			sbs
					.append("<script>\r\nvar d=new Date();\r\n</script>\r\n").append(obj)
					.append("\r\n").append("<script>\r\ninfo_load.nocx.push(new Date()-d);\r\n</script>\r\n");
		}
	}
	
	public PageBuilderOut(HttpServletRequest request,HttpServletResponse response){
		super();
		this.jsList=new ArrayList<String>();
		this.cssList=new ArrayList<String>();
		this.objList =new ArrayList<String>();
		this.request=request;
		this.response=response;
		
	}
	
	public void setJs(String js){
		if(js==null||js.trim().length()==0){
			return ;
		}
		// Ignores blank paths and keeps the first position of a repeated path.
		if(this.jsList.indexOf(js)==-1){
			this.jsList.add(js);
		}
	}
	
	public void setCss(String css){
		if(css==null||css.trim().length()==0){
			return ;
		}
		if(this.cssList.indexOf(css)==-1){
			this.cssList.add(css);
		}
	}
	
	public void setObj(String obj){
		if(obj==null||obj.trim().length()==0){
			return ;
		}
		// Object markup is not deduplicated, so each call adds another block.
		objList.add(obj);
	}
	
	public void setBody(String content){
		this.bodyStr=content;
	}
	
	private void buildHead(StringBuilder out){
		buildCssContent(out);
		buildObjectContent(out);
		buildJsContent(out);
	}
	
	public void setPage(String page){
		// Only the first non-blank page is kept, and later calls change nothing.
		if(this.page==null&&page!=null&&(page.trim().length()>0)){
			this.page=page;
		}
	}
	
	public void flash() throws IOException, ServletException{
		
		if(this.page==null){
			this.page=DEFAULT_PAGE;
		}
		
		StringBuilder sbs=new StringBuilder(11240);
		
		initLoadInfo(sbs);
		
		// The head is written in this order: stylesheets, object markup, then scripts.
		buildHead(sbs);
		
		request.setAttribute("page_head",(this.cssbuilder));
		
		// The JSP output reaches the response first. The generated head and the body are appended
		// after it.
		request.getRequestDispatcher(page).include(request,
					response);
		
		response.getWriter().append(sbs);
		response.getWriter().append(this.bodyStr);
		response.getWriter().flush();
	}
	
}
