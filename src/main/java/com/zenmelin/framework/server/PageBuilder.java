/*
 * Builds the HTML response for a page together with the pages in its inheritance chain. Every page
 * in the chain adds its script, stylesheet and object libraries to a PageBuilderOut. The body is
 * inline script: it declares the component variables, loads each component through its service,
 * and then creates each page's layout template inside a target element. Component configs come
 * from the console manager for the page URL and the client identity. They are merged by id, stored
 * as request attributes and grouped by URL. setContextPath has to come before buildPageContent and
 * out, because the filter lookup and every emitted URL use the context path.
 */
package com.zenmelin.framework.server;

import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.component.ComponentMonitor;
import com.zenmelin.framework.component.ComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.exception.CauseAppException;
import com.zenmelin.framework.init.ConsoleManager;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.server.filter.PageFilter;
import com.zenmelin.framework.server.identify.ClientIdentify;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 页面构造器
 */
public class PageBuilder implements IPageBuilder {

	private static final Logger logger = Logger.getLogger(PageBuilder.class);
	/**
	 * Console manager that supplies the page chain, the component configs and the page filter.
	 */
	private final ConsoleManager cm = ConsoleManager.getManeger();

	private Page page = null;
	/**
	 * Pages found by the console manager for page.getUrl(). The head and the body emit them from
	 * the last entry to the first.
	 */
	private List<Page> pes = null;

	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	
	protected String contextPath = null;
	protected Servlet pageservlet =null;

	/**
	 * JavaScript template class that is instantiated when a page has no blank-free func value.
	 */
	private static final String ONEPAGELAYOUT = "Ext.lt.template.DefaultTemplate";
	/**
	 * Prefix of the request attribute that holds each component config, so id "grid1" is stored as
	 * "PAGECOMCFG_grid1".
	 */
	public static final String ATTKEY="PAGECOMCFG_";
	private PageBuilderOut out = null;

	public PageBuilder(Page page,HttpServletRequest request,
			HttpServletResponse response,Servlet pageservlet) throws AppException {
		super();
		this.page = page;
		this.response = response;
		this.request = request;
		this.pageservlet=pageservlet;
		this.out = new PageBuilderOut(request,response);
		pes = cm.findPageByExtends(page.getUrl());
	}

	
	/**
	 * Takes the output collector from the caller instead of creating one, so the head and body go
	 * wherever that collector writes.
	 */
	public PageBuilder(Page page,HttpServletRequest request,
			HttpServletResponse response,Servlet pageservlet,PageBuilderOut out) throws AppException {
		super();
		this.page = page;
		this.response = response;
		this.request = request;
		this.pageservlet=pageservlet;
		this.out = out;
		pes = cm.findPageByExtends(page.getUrl());
	}
	@Override
	public void buildHeadContent()  {
		// Walks the chain backwards, so the libraries of later entries register first. setJs and
		// setCss drop repeats, so the first registration fixes each library's position in the
		// head.
		for (int i = pes.size() - 1; i >= 0; i--) {
			Page p = pes.get(i);
			
			String jsStr=p.getJsLib();
			
			// A null library string gives no entries. Entries are split on commas and not trimmed,
			// and the setters ignore blank ones.
			for (String js : (jsStr==null?new String[0]:jsStr.split(","))) {
				this.out.setJs(js);
			}
			String cssStr=p.getCssLib();
			for (String css : (cssStr==null?new String[0]:cssStr.split(","))) {
				this.out.setCss(css);
			}
			String objStr=p.getObjLib();
			
			for (String obj : (objStr==null?new String[0]:objStr.split(","))) {
				this.out.setObj(obj);
			}
		}
	}

	@Override
	public void buildPageContent()throws ServletException, IOException, AppException{
		PageFilter filter=cm.getPageFilter(contextPath);
		String content=null;
		// With no filter, the body is built directly. With a filter, createBody is wrapped in a
		// PageContext callback and whatever doFilter returns becomes the body.
		if(filter==null){
			content=createBody();
			out.setBody(content);
		}else{
			filter.setPageContext(new PageFilter.PageContext(){
				@Override
				public String doInnerFunction() throws Exception {
					return createBody();

				}
			});
			
			content=filter.doFilter();
			out.setBody(content);
		}
		
	}
	
	
	private String createBody() throws AppException{
		StringBuilder ret = new StringBuilder(102400);
		ClientIdentify identify=new ClientIdentify();
		// Configs are looked up by the page URL and by the client identity derived from the
		// request.
		List<ComConsoleConfig> perlist = cm.findConfigByExtends(page
				.getUrl(),identify.identify(request));
		
		if(perlist==null){
			// A null result is treated as no components, so only the template scripts are emitted.
			perlist=new ArrayList<ComConsoleConfig>();
		}
		
		// 声明模块配置
		ret.append(declaredObject(perlist));
		// 合并设备配置
		Map<String,List<ComConsoleConfig>> cfgUrl = mergeComConfig(perlist);
		
		ArrayList<Map<String, Object>> pconfig = new ArrayList<Map<String, Object>>();
		Map<String, String> comCfg=new HashMap<String, String>();
		Map<String, Object> pageconfig=new HashMap<String, Object>();
		// First pass, front to back. It runs each page's services and appends exactly one config
		// to pconfig at the same index as pes. It also merges that config into pageconfig, so
		// later pages override keys from earlier ones. Component scripts are built with this
		// accumulated map.
		for (Page p : pes) {
			try {
				// PageBuilderOut keeps only the first non-blank page, so the first entry in pes
				// that names one decides which JSP is included.
				this.out.setPage(p.getPage());
				Map<String, Object> config = buildTemplateContentInfo(p);
				pconfig.add(config);
				pageconfig.putAll(config);
				pageconfig.put("pageurl", page.getUrl());

				comCfg.put(p.getUrl(), buildComponentContent(cfgUrl.get(p.getUrl()), pageconfig));

			} catch (AppException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				// Non-AppException failures are unwrapped through CauseAppException. If no
				// AppException is found, the message is rethrown inside a new AppException.
				Exception ae = CauseAppException.causeAppException(e);
				if (ae instanceof AppException) {
					throw ((AppException) ae);
				} else {
					throw new AppException(e.getMessage());
				}
			}
		}

		// Second pass, back to front. It appends each page's component script and then its
		// template script. pconfig.get(i) lines up with pes because the first pass added one entry
		// per page.
		for (int i = pes.size() - 1; i >= 0; i--) {
			Page p = pes.get(i);
			try {

				ret.append(comCfg.get(p.getUrl()));

				ret.append(buildTemplateContent(p, pconfig.get(i),cfgUrl));

			} catch (AppException e) {
				throw e;
			} catch (Exception e) {
				Exception ae = CauseAppException.causeAppException(e);
				if (ae instanceof AppException) {
					throw ((AppException) ae);
				} else {
					throw new AppException(e.getMessage());
				}
			}

		}
		
		
		
		return ret.toString();
		
	}
	
	/**
	 * Declares every config id as a global variable so that the component assignments can target
	 * them. For ids "a" and "b" the trailing comma becomes a semicolon, giving "<script>\r\nvar
	 * a,b;</script>\r\n". An empty list gives "".
	 */
	private String declaredObject(List<ComConsoleConfig> pl){
		if(pl!=null&&pl.size()>0){
		StringBuilder sb=new StringBuilder(30*pl.size());
		sb.append("<script>\r\nvar ");
		for(ComConsoleConfig config:pl){
			sb.append(config.getId()+",");
		}
		sb=sb.replace(sb.length()-1, sb.length(), ";");
		sb.append("</script>\r\n");
		return sb.toString();
		}
		return "";
	}
	
	/**
	 * 将设置存放到request中，并且vo化
	 * @param perlist
	 * @return 一个区域的设备配置
	 */
	private Map<String,List<ComConsoleConfig>> mergeComConfig(List<ComConsoleConfig> perlist){
		// Configs that share an id collapse into the first one seen. A later config fills in a
		// missing componentid or region, replaces the url, and has the first config's entries laid
		// over its map, which then becomes the shared map. For example {a:1} followed by {a:2,b:3}
		// merges to {a:1,b:3}. The request attribute keeps the last config object seen for each
		// id.
		Map<String,ComConsoleConfig> cccKey=new HashMap<String, ComConsoleConfig>();
		Map<String ,List<ComConsoleConfig>> urlMap=new HashMap<String, List<ComConsoleConfig>>();
		for(ComConsoleConfig ccc:perlist){
			if(cccKey.get(ccc.getId())!=null){
				ComConsoleConfig extendConfig=cccKey.get(ccc.getId());
				if(extendConfig.getComponentid()==null){
					extendConfig.setComponentid(ccc.getComponentid());
				}
				extendConfig.setUrl(ccc.getUrl());
				if(extendConfig.getRegion()==null)
				{
					extendConfig.setRegion(ccc.getRegion());
				}
				if(extendConfig.getConfigObj()!=null){
					ccc.getConfigObj().putAll(extendConfig.getConfigObj());
				}
				extendConfig.setConfigObj(ccc.getConfigObj());
				//存放到request中
				request.setAttribute(ATTKEY+ccc.getId(), ccc);
			}else{
				cccKey.put(ccc.getId(), ccc);
				//存放到request中
				request.setAttribute(ATTKEY+ccc.getId(), ccc);
			}
		}
		
		// Groups the merged configs by URL, so each page in the chain finds its own components.
		Collection<ComConsoleConfig> configset=cccKey.values();
		for(ComConsoleConfig ccc:configset){
			if(urlMap.get(ccc.getUrl())==null){
				urlMap.put(ccc.getUrl(), new ArrayList<ComConsoleConfig>());
			}
			urlMap.get(ccc.getUrl()).add(ccc);
		}
		return urlMap;
	}

	/**
	 * 构造模板的动态参数
	 * @param page
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> buildTemplateContentInfo(Page page)
			throws Exception {
		// The template service is created by reflection through its no-argument constructor. Its
		// loadComponent fills templateconfig in place, and the return value is not used. The log
		// line shows the template name followed by the elapsed milliseconds.
		String templateclazz = page.getTemplateservice();

		Map<String, Object> templateconfig = page.getConfigMap();
		if (templateconfig == null) {
			templateconfig = new HashMap<String, Object>();
		}

		if (templateclazz != null) {
			long start =System.currentTimeMillis();
			
			TemplateService tserver = (TemplateService) Class.forName(
					templateclazz).newInstance();
			
			tserver.setServerContext(new ServerContext(request,response,pageservlet));
			templateconfig.put("servername", templateclazz);
			tserver.loadComponent(request, response,
					templateconfig);
			logger.info(page.getTemplate()+(System.currentTimeMillis()-start));
		}

		String consoleclazz = page.getConsoleservice();

		if (consoleclazz != null) {
			PageService pserver = (PageService) Class.forName(consoleclazz)
					.newInstance();
			pserver.setServerContext(new ServerContext(request,response,pageservlet));
			templateconfig.put("pageservicename", consoleclazz);
			// The console method is found by the name from page.getMethod() and must take
			// (request, response, Map). Its return value replaces the config map.
			Method m=pserver.getClass().getMethod(page.getMethod(), HttpServletRequest.class, HttpServletResponse.class, Map.class);
			templateconfig = (Map<String, Object>)m.invoke(pserver, this.request, this.response, templateconfig);

		}
		
		return templateconfig;
	}

	/**
	 * 构建模板栏目内容
	 * @param page 页面
	 * @param templateconfig 模板参数
	 * @param urlCfg 模板地址
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private String buildTemplateContent(Page page, Map templateconfig, Map<String, List<ComConsoleConfig>> urlCfg)
			throws Exception {
		StringBuilder sb = new StringBuilder(1024);
		List<ComConsoleConfig> cfgList=urlCfg.get(page.getUrl());
		if(cfgList!=null){
			for(ComConsoleConfig cfg:cfgList){
					if(cfg.getRegion()!=null&&cfg.getRegion().trim().length()>0){
						String region=cfg.getRegion();
						// Collects component ids per template region. The first id is stored as a
						// string and a second one turns the entry into a list, so region "north"
						// with "x" then "y" becomes ["x","y"]. This changes the map held in
						// pconfig.
						if(templateconfig.get(region)==null){
							templateconfig.put(region, cfg.getId());
						}else{
							if(!(templateconfig.get(region) instanceof List)){
								List list=new ArrayList();
								list.add(templateconfig.get(region));
								templateconfig.put(region, list);
							}
							List reglist = (List)templateconfig.get(region);
							reglist.add(cfg.getId());
						}
					}
			}
		}
		
		
		// Serialises the template config into a JavaScript literal assigned to tempconfig.
		ObjectReader reader = new ObjectReader(templateconfig);
		String config = reader.getObjectValue();

		String funcShow = page.getFunc();

		if (funcShow == null || funcShow.trim().length() == 0) {
			funcShow = ONEPAGELAYOUT;
		}

		sb.append("<script>\r\n var d=new Date();\r\n");
		sb.append("var tempconfig=").append(config).append(";\r\n");

		sb.append("var template= ");
		sb.append("new " + funcShow + "(tempconfig)").append(";\r\n");

		// Picks the target element in this order: the page's region id, falling back to body if
		// that element is missing; then the escaped divpage request parameter; then body.
		if (page.getRegion() != null && page.getRegion().trim().length() > 0) {
			sb
					.append("var region=document.getElementById('"
							+ page.getRegion() + "');\r\n");
			sb.append("if(region==null){region=document.body};\r\n");
		} else {
			
			if(request.getParameter("divpage")!=null){
				// 转义请求参数，防止脚本注入
				String divpage = request.getParameter("divpage").replace("\\", "\\\\")
						.replace("'", "\\'").replace("<", "\\x3c");
				sb.append("var region=document.getElementById('"
						+ divpage + "');\r\n");
			}else{
				sb.append("var region=document.body" + ";\r\n");
			}
			
		}
		sb.append("template.draw(region);\r\n");
		// Records the template's draw time under the page URL in info_load.ntemplate, which the
		// head bootstrap script defines.
		sb.append("info_load.ntemplate[\"" + page.getUrl()
				+ "\"]=new Date()-d;\r\n</script>\r\n");

		return sb.toString();
	}

	
	/**
	 * 构造模块内容
	 * @param pl
	 * @param pageconfig
	 * @return
	 * @throws Exception
	 */
	private String buildComponentContent(List<ComConsoleConfig> pl,
			Map pageconfig) throws Exception{
		// A page with no components for its URL contributes no script tags.
		if(pl==null){
			return "";
		}
		StringBuilder sb = new StringBuilder();

		sb.append("<script>\r\n");
		for (ComConsoleConfig ccc : pl) {
			
			//获取模块配置,合并页面父子关系配置及页面配置
			ccc=(ComConsoleConfig)request.getAttribute(ATTKEY+ccc.getId());
			
			// 设置模块相关设置
			ComponentMonitor monitor=ComponentMonitor.getInstance();
			long start=System.currentTimeMillis();
			Component com1=ccc.getComponent();
			// The component's scripts are added to the head even when it emits no inline script.
			if(com1.getJsLib()!=null){
				for(String j:com1.getJsLib().split(",")){
					this.out.setJs(j);
				}
			}
			ComponentService service=null;
			try {
				service = com1
						.getComponentServiceInstance();
				// Precedence goes from page config, to the component's own config, to serverid and
				// id. For url "/p" and id "grid1", serverid is "/p/grid1".
				Map defaultConfig = new HashMap(pageconfig);
				defaultConfig.putAll(ccc.getConfigObj());
				defaultConfig.put("serverid", ccc.getUrl() + "/"+ ccc.getId());
				defaultConfig.put("id", ccc.getId());
				service.setServerContext(new ServerContext(request,response,pageservlet));
				service.setPo(out);

				Map config = service.loadComponent(request,
						response, defaultConfig);
				
				
				// Only components with a JavaScript object name emit script. The service's
				// returned map is serialised, or defaultConfig if the service returned null, and
				// the object is assigned to the global declared under the component's id.
				if (!(com1.getJsObjectName() == null || com1.getJsObjectName()
						.trim().length() == 0)) {
					ObjectReader reader = new ObjectReader(
							config == null ? defaultConfig : config);
					sb.append("var d_start=new Date();\r\n");
					sb
							.append("var config" + ccc.getId() + "="
									+ reader.getObjectValue() + ";\r\n");
					sb.append(" " + ccc.getId() + "= new "
							+ com1.getJsObjectName() + "("
							+ ("config"  + ccc.getId())
							+ ",'" + defaultConfig.get("serverid") + "'"+");\r\n");

					sb
							.append("info_load.ncomponent[\""
									+ defaultConfig.get("serverid")
									+ "\"]=new Date()-d_start;\r\n");
					sb.append("info_load.viewcomponent[\"" + ccc.getId()
							+ "\"]=" + ccc.getId()+";\r\n");
				}

			} catch (Exception e) {
				logger.error(service.getComponent() + "加载失败");
				throw e;
			} finally{
				// The monitor records the elapsed time for the component whether loading succeeded
				// or threw.
				monitor.logger(com1, "loadComponent", System.currentTimeMillis()-start);
			}

		}
		sb.append("</script>\r\n");
		return sb.toString();
	}

	@Override
	public void out() throws IOException, ServletException {
		// Includes the page JSP and writes the collected head and body.
		this.out.flash();
	}


	@Override
	public void setContextPath(String contextPath) {
		this.contextPath=contextPath;
		// The output uses the context path to prefix every script and stylesheet URL and to set
		// _ROOT_PATH_.
		this.out.setContextPath(contextPath);
		
	}

}
