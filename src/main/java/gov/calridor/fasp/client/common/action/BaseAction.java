/*
 * Serves one web request by method name. execute first looks for an action method of that name on
 * this class; if none exists, it runs the methods cached for the business class behind the UI
 * facade, which may write to the response or request, and otherwise calls a facade method of that
 * name. The annotated methods are read once per class into a static, lock-guarded cache. The list,
 * paging and edit handlers fetch rows through the facade, add display explanations, and emit JSON
 * or a JavaScript snippet with paging state. The save handlers merge the submitted JSON onto the
 * stored object before calling saveDatas. The facade must be set before execute, because every
 * path reaches it.
 */
package gov.calridor.fasp.client.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.utils.IViewCommand;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.ViewCommand;
import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.framework.AopProxy;

/**
 * Action 基类， 用于提供Action 基本功能 。 可扩展 。 默认将对象 编辑逻辑 约定为 执行 update / modify / delete 等
 * 由执行流程 指定方法 执行
 * 由parameterMap 传入参数
 * 由request 返回数据
 * 根据parameterMap 内 billid 是否存在且不为空 判断进入新建 同 修改的 处理 
 */
public class BaseAction extends BaseActionSupport {
	private static final Log log = LogFactory.getLog(BaseAction.class);
	private static final long serialVersionUID = -7971088739421790711L;
	/** 新建状态 */
	public static final String CREATE = "create";
	/** 编辑状态 */
	public static final String MODIFY = "modify";
	/** 列表返回的json格式 */
	public static final String LIST_JSON = "json";
	/** mainjson ：新增，修改界面json表单数据*/
	public static final String MAINDTO_JSON = "mainjson";
	/** lefttreejson ：显示在界面左侧的树列表*/
	public static final String LEFTTREE_JSON = "lefttreejson";
	/** saveresult ：保存返回的结果对象 */
	public static final String SAVERESULT = "saveresult";
	
	/** 回传editobject 中的主表VO或map 的key值 */
	public static final String EDIT_MAINOBJ = "MAINOBJ";
	/** 回传editobject 中的主表VO集合或map 的key值 */
	public static final String EDIT_MAINSET = "MAINSET";
	/** 回传editobject 中的明细子表VO或map 的key值 */
	public static final String EDIT_DETAILOBJ = "DETAILOBJ";
	/** 回传editobject 中的明细子表VO 集合或map 的key值 */
	public static final String EDIT_DETAILSET = "DETAILSET";
	/** 回传editobject 中的主表keycolumn */
	public static final String EDIT_MAINSET_KEYCOLUMN = "MAINSETKEYCOLUMN";
	/** 回传editobject 中的明细子表VO 集合或map 的keycolumn */
	public static final String EDIT_DETAILSET_KEYCOLUMN = "DETAILSETKEYCOLUMN";
	
	/** 要执行的方法名 */
	protected String method = null;
	/** <BO类, List<ActionTagMethodElement>> */
	private static Map ClassMethodCache = new HashMap();
	
	/**
	 * 设置要执行的方法名
	 * 由执行流程 指定方法 执行，若BO中存在标注的同名方法，则执行其后续输出操作
	 */
	public void setMethod(String method)
	{
		this.method = method;
	}
	
	/**
	 * baseUIFace实现类对象
	 */
	protected IBaseUIFace baseUIFaceImpl = null;
	/**
	 * 设置baseUIFace实现对象
	 */
	public void setBaseUIFaceImpl(IBaseUIFace baseUIFaceImpl)
	{
		// Setting the facade also fills the static cache for its business class, so the annotation
		// scan runs when the facade is injected and not in the middle of a request.
		this.baseUIFaceImpl = baseUIFaceImpl;
		//从代理对象上获取目标对象
		//目标对象转到本地接口
		//从本地接口 获取对应的java类
		getActionTagMethods(getBOClass());
	}
	
	/**
	 * 取类上标注的方法列表，首次取时生成并缓存
	 */
	private List getActionTagMethods(Class classz)
	{
		// Holding the map's lock across the containsKey check and the build means each class's
		// list is built at most once, even under concurrent requests. A null result is cached too,
		// since only the key is tested.
		synchronized (ClassMethodCache)
		{
			if(!ClassMethodCache.containsKey(classz))
			{
				ClassMethodCache.put(classz, buildActiontAnnotation(classz));
			}
			return (List) ClassMethodCache.get(classz);
		}
	}
	
	/**
	 * Reaches the real implementation class behind a JDK proxy whose handler is also a Spring
	 * AopProxy, so annotations on that class are found. A non-proxy makes getInvocationHandler
	 * throw IllegalArgumentException, and any other failure, such as a failed cast, also falls
	 * back to getLocalClass.
	 */
	public Class getBOClass()
	{
		Object obj = null;
		try {
			InvocationHandler invocationHandler = Proxy.getInvocationHandler(baseUIFaceImpl);
			AopProxy aopProxy = (AopProxy)invocationHandler;
			Advised advised = (Advised)aopProxy.getProxy();
			obj = advised.getTargetSource().getTarget();
			return obj.getClass();
		} catch (IllegalArgumentException e) {
			// 非代理对象时使用本地类
		} catch (Exception e) {
			// 无法获取目标对象时使用本地类
		}
		return baseUIFaceImpl.getLocalClass();
	}
	
	/**
	 * 根据输入的method 或无method 情况 执行获取对应的结果
	 * @throws Exception 异常信息
	 */
	public String execute() throws Exception
	{
		String result = null;
		boolean isActionMethod = false;
		// With no method, the list action runs and the name becomes "listAction", so tagged
		// methods with that name still add their output. Otherwise dispatchMethod reflects on this
		// action; a NoSuchMethodException leaves the flag false, so the name is then treated as a
		// facade method.
		if(method == null)
		{
			result = listAction();
			isActionMethod =true;
			method = "listAction";
		}else
		{
			try {
				//存在listAction ,SetBillState2Action等系统方法，需要反射调用
				result = dispatchMethod(method);
				isActionMethod =true;
			} catch (NoSuchMethodException e) {					
				log.info("ACTION 中无此方法，直接调用BO方法");
			}
		}
		// This runs on every request, so tagged methods that set request attributes refresh them
		// even when an action method produced the result. That result wins unless the name matched
		// no action method.
		String resultName = executeBoAttributeMethod(isActionMethod);
		if(!isActionMethod)
		{
			return resultName;
		}
		return result;
	}
	
	/**
	 * 执行由对象上标注的方法注解
	 * @param isActionMethod 是否是 Action 方法
	 * @return 匹配方法配置的结果名
	 * @throws Exception
	 */
	public String executeBoAttributeMethod(boolean isActionMethod) throws Exception
	{
		// Each cached element is invoked in list order with the current method name and request.
		// Only elements whose resultType is json get their result converted to a JSON string.
		String resultName = null;
		List actionTagMethods = getActionTagMethods(getBOClass());
		//执行BO中标注的额外方法，需要反射调用
		if(actionTagMethods != null)
		{
			for(Iterator iterator = actionTagMethods.iterator(); iterator.hasNext(); )
			{
				ActionTagMethodElement methodElement = (ActionTagMethodElement)iterator.next();
				try {
					Object result = methodElement.invoke(baseUIFaceImpl, method, request);
					if(LIST_JSON.equals(methodElement.resultType))
					{
						// A Map becomes a JSON object. A List may first get display explanations,
						// using listsetType as the config name, and is then serialized by
						// JsonUtils, as is any other value.
						if(result instanceof Map)
						{
							JSONObject json = new JSONObject();
							json = new JSONObject((Map)result);
							result = json.toString();
						}else if(result instanceof  List)
						{							
							if(methodElement.listsetType != null)
							{
								if(methodElement.linkname!=null && methodElement.linkname.length()>0 )
								{
									// The request's UIConfigElement is swapped for the linked
									// element only while appendExplain runs, then the saved one is
									// put back so later steps see the page's own config.
									ConfigContext configContext = (ConfigContext) request.getAttribute("configContext");
									ConfigElement configElement = configContext.find(methodElement.linkname);
									ConfigElement configElementbak = (ConfigElement) request.getAttribute("UIConfigElement");
									request.setAttribute("UIConfigElement", configElement);
									result = appendExplain(request,methodElement.listsetType,(List)result);
									request.setAttribute("UIConfigElement", configElementbak);
								}else
								{
									result = appendExplain(request,methodElement.listsetType,(List)result);
								}
							}
							String json = JsonUtils.ObjectToJson(result);
							result = json.toString();
						}else
						{
							String json = JsonUtils.ObjectToJson(result);
							result = json.toString();
						}
						// Wraps the JSON as {"data":...,"pageinfo":"..."}. A tableid from the
						// parameters is used only if isScriptName accepts it, because it is
						// spliced into script text; otherwise "tmain" is used.
						if(methodElement.isOutPageinfo){
							String tableid = "tmain";
							if(parameterMap.containsKey("tableid") && isScriptName((String)parameterMap.get("tableid"))){
								tableid = (String)parameterMap.get("tableid");
							}
							result = "{\"data\":"+result+",\"pageinfo\":\""+getPageInfo(tableid)+"\"}";
						}
					}
					// 需要设置属性时，将结果放入request
					if(methodElement.attributeName != null)
					{
						// Select-source methods also set fromjava to "1" next to their attribute.
						if(methodElement.isSelectsrc)
						{
							request.setAttribute("fromjava", "1");
						}
						request.setAttribute(methodElement.attributeName, result);
					}
					// 匹配的方法 并且设置输出
					if(methodElement.methodName.equals(method) && isActionMethod == false)
					{
						isActionMethod = true;
						// Order of choice: a result name is returned for forwarding, json writes
						// the text with GBK, and a "file:" prefix sends a download named by the
						// rest (for example "file:out.xls" gives out.xls). Anything else is
						// written as HTML.
						if(methodElement.resultName!=null && methodElement.resultName.trim().length()>0)
						{
							resultName = methodElement.resultName;
						}else if(LIST_JSON.equals(methodElement.resultType) )
						{
							response.setHeader("Content-Type","application/json;charset=GBK" );
							PrintWriter pw=response.getWriter();
							pw.print(result);
						}else if(methodElement.resultType.startsWith("file:"))
						{
							ServletOutputStream OutputStream =null;
							// reset clears headers and buffered output set earlier, so only the
							// download headers and bytes go out. Non-byte results are encoded with
							// the platform default charset.
							response.reset();
							response.setContentType("application/x-msdownload");
							String filename = methodElement.resultType.substring(5);
							response.setHeader("Content-disposition", "attachment;filename=" +filename);
							OutputStream =response.getOutputStream();
							if(result instanceof byte[]){
								OutputStream.write((byte[])result);
							}else{
								OutputStream.write(String.valueOf(result).getBytes());
							}
							OutputStream.flush();
							OutputStream.close();
						}else
						{
							response.setHeader("Content-Type", "text/html;charset=GBK");
							PrintWriter pw=response.getWriter();
							pw.print(result);
						}
					}
				} catch (Throwable e) {
					// Any Throwable from one element, Errors included, is printed, logged and
					// stored as ERROR, and the loop goes on; a later failure overwrites an earlier
					// ERROR.
					e.printStackTrace();
					request.setAttribute("ERROR", methodElement.errorAlertMsg);
					log.error(methodElement.errorAlertMsg);
				}
			}
		}
		// Reached when neither an action method nor a matching tagged method handled the name; the
		// facade method of that name gets the parameter map.
		if(!isActionMethod)
		{
			doAction(method);
		}
		return resultName;
	}
	
	/**
	 * 返回主表对象列表
	 */
	public String listAction() throws Exception
	{
		// Rows go to writeExplainMainList under the "json" key, and the facade's left-tree JSON is
		// passed the parameter map. "success" selects the list view.
		List datas = getMainListSet();
		writeExplainMainList(LIST_JSON,datas);
		String leftTreeJson = baseUIFaceImpl.getLeftTreeJson(getParameterMap());
		request.setAttribute(LEFTTREE_JSON, leftTreeJson);
		return "success";
	}
	/**
	 * 返回主表对象列表
	 */
	public void pageAction() throws Exception{		
		// Replies with script text, not a view. For tableid grid1 it sets grid1.data to the
		// explained rows, appends the paging script from getPageInfo, and ends by calling
		// grid1.show().
		String tableid = "tmain";
		if(parameterMap.containsKey("tableid") && isScriptName((String)parameterMap.get("tableid"))){
			tableid = (String)parameterMap.get("tableid");
		}
		List datas = getMainListSet();	
		datas = appendExplain(request,"MainList", datas);
		String json = JsonUtils.ObjectToJson(datas);
		String pagejs= getPageInfo(tableid);
		String javascript = tableid+".data = "+json+";"+pagejs+";"+tableid+".show();";
		response.setHeader("Content-Type","application/javascript;charset=GBK" );
		PrintWriter pw=response.getWriter();
		pw.print(javascript);
	}
	
	/**
	 * 获取分页信息的js脚本
	 * @param tableid
	 * @return
	 */
	private String getPageInfo(String tableid){
		// For page 1 of 3: hasPreviousPage false, hasNextPage true, previousPage 1, nextPage 2.
		// For page 3 of 3: true, false, 2 and 4, as nextPage is not capped.
		PaginationDTO page = getPagination();		
		// An empty default is written onto the pagination object itself, so the exportsql
		// replaceAll calls below never get null.
		if(page.getString1()==null){
			page.setString1("");
		}		
		String js = "";
		boolean hasPreviousPage = page.getCurrpage() == 1?false:page.getTotalpages()>1?true:false;
		boolean hasNextPage = page.getCurrpage()<page.getTotalpages()?true:false;
		int previousPage = page.getCurrpage()>1?page.getCurrpage()-1:1;
		int nextPage = page.getCurrpage()+1;
		js += tableid+".page_page = "+page.getCurrpage()+";";
		js += tableid+".page_pageSize = "+page.getRows()+";";
		js += tableid+".page_pageCount = "+page.getTotalpages()+";";
		js += tableid+".page_totalRecord = "+page.getTotalrows()+";";
		js += tableid+".page_hasPreviousPage = "+hasPreviousPage+";";
		js += tableid+".page_hasNextPage = "+hasNextPage+";";
		js += tableid+".page_previousPage = "+previousPage+";";
		js += tableid+".page_nextPage = "+nextPage+";";
		String allpage_totaljson = page.getFilter(); //返回所有页的合计数据json对象，已转成字符串
		// Totals text containing "{" has each double quote turned into backslash-quote, so {"a":1}
		// becomes {\"a\":1} and can sit inside the quoted pageinfo value. Anything else becomes
		// the literal null.
		if(allpage_totaljson!=null && allpage_totaljson.indexOf("{")!=-1){
			allpage_totaljson = allpage_totaljson.replaceAll("\"","\\\\\"");
		}else{
			allpage_totaljson = "null";
		}
		js += tableid+".allpage_totaljson = "+allpage_totaljson+";";
		js += tableid+".createPagination();";
		//由于js脚本中不能有 单引号，否则会报错，为了能在js脚本中正常输出导出sql，这里把exportsql 在前台js中做单引号转换
		js += tableid+".exportsql = '"+(page.getString1().replaceAll("'","＇").replaceAll("\r","").replaceAll("\n",""))+"';";
		return js;
	}
	
	/**
	 * 判断表格id 是否可作为js 脚本中的对象名使用
	 * @param name
	 * @return
	 */
	private static boolean isScriptName(String name){
		// "tmain" and "grid.t1" pass; "1abc", "a-b" and "a;b" fail, as do null and empty names.
		// Dots are allowed anywhere after the first character.
		if(name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))){
			return false;
		}
		for(int i = 1; i < name.length(); i++){
			char c = name.charAt(i);
			if(c != '.' && !Character.isJavaIdentifierPart(c)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 返回明细对象列表
	 */
	@SuppressWarnings("unchecked")
	public String findDetailsAction() throws Exception{
		try{
			// billid is read from the raw request parameter, not from parameterMap. Errors other
			// than AppException are wrapped with code "0" and their message. The method always
			// returns null, so no view is forwarded.
			String mainId = request.getParameter("billid");
			List details = baseUIFaceImpl.findDetailListSet(getSubmenu(), mainId, getPagination(),null);
			printResultMessage(details, "DetailList");		
		}catch(Exception e){
			AppException appe = null;
			if(e instanceof AppException){
				appe = (AppException)e;
			}else{
				appe = new AppException("0", e.getMessage());
			}				
			printErrorMessage(appe);	
		}
		return null;
	}
	
	/**
	 * 默认查询实现
	 */
	public String queryAction() throws Exception
	{
		// Marking this as a non-workflow query makes getMainListSet use stepidAllList instead of
		// wfstepidList.
		request.setAttribute("isWfQuery",new Boolean(false));
		return listAction();
	}
	/**
	 * 获取查询 数据 ，子类 可以重载此方法 ， 根据子类的需求   自定义 查询数据列表
	 */
	protected List getMainListSet() throws AppException
	{
		//高级查询的查询条件
		List queryList = (List)request.getAttribute("queryList");
		Boolean isWfQuery = (Boolean) request.getAttribute("isWfQuery");
		List stepidList = null;
		// A missing flag counts as a workflow query, so a plain listAction uses wfstepidList.
		// queryList and the step list may be null when their attributes are absent.
		if(isWfQuery==null || isWfQuery==true){
			stepidList = (List) request.getAttribute("wfstepidList");
		}else{
			stepidList = (List) request.getAttribute("stepidAllList");
		}
		return baseUIFaceImpl.findMainListSet(getSubmenu(),queryList,stepidList, getPagination(),getSqlFilter());
	}
	
	/**
	 * 返回编辑对象数据
	 */
	@SuppressWarnings("unchecked")
	public String editAction() throws Exception
	{
		try {
			// When called directly with no method, the tagged methods run as if an action method
			// had already answered, so they only fill request attributes and never write the
			// response. Via execute, they run afterwards instead.
			if(method==null)
			{
				method = "editAction";
				executeBoAttributeMethod(true);
			}

		Object editObject = getEditObject();
		if(editObject != null)
		{
			request.setAttribute("editObject", editObject);	
			String mainJson = "";			
			ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
			String uiconfigtype =  "MainEditFormListForLink"; 
			// UIConfigElement must be in the request; a missing one throws and ends in the catch
			// that returns "fails". The main link config is used when it has entries, else
			// EditFormListForLink.
			ConfigElement mainListConfig = (ConfigElement) configElement.get(uiconfigtype);
			if(mainListConfig==null || mainListConfig.size()==0){
				uiconfigtype =  "EditFormListForLink"; 
			}
			// A List is explained as is, a Map is handled key by key with its own config names,
			// and any other object is wrapped in a one-element list. So mainjson is an array
			// except in the Map case.
			if(editObject instanceof List)
			{
				List mainlist = (List)editObject;
				mainlist = appendExplain(request, uiconfigtype, mainlist);
				mainJson = JsonUtils.ObjectToJson(mainlist);
			}else if(editObject instanceof Map){
				Map editobjMap = (Map)editObject;
				
				// 主表数据拼装界面展示的中文解释
				Object mainObj = editobjMap.get(EDIT_MAINOBJ);
				if(mainObj != null){
					// appendExplain takes a list, so a single object is wrapped and the explained
					// first element is put back under the same key.
					List mainlist = new ArrayList();
					mainlist.add(mainObj);
					mainlist = appendExplain(request, uiconfigtype, mainlist);
					editobjMap.put(EDIT_MAINOBJ,mainlist.get(0));
				}
				
				// 主表集合数据拼装界面展示的中文解释
				Object mainset = editobjMap.get(EDIT_MAINSET);
				if(mainset != null){
					mainset = appendExplain(request, "MainList", (List)mainset);
					editobjMap.put(EDIT_MAINSET,mainset);
					// Both the JSON text and the explained list itself are exposed, for script and
					// for server-side rendering.
					request.setAttribute(EDIT_MAINSET,JsonUtils.ObjectToJson(mainset));
					request.setAttribute("MAINSETObj",mainset);
				}
				
				// 明细表数据拼装界面展示的中文解释
				Object detailobj = editobjMap.get(EDIT_DETAILOBJ);
				if(detailobj != null){
					List mainlist = new ArrayList();
					mainlist.add(detailobj);
					mainlist = appendExplain(request, "EditFormListForLink", mainlist);
					editobjMap.put(EDIT_DETAILOBJ,mainlist.get(0));
				}
				
				// 明细集合数据拼装界面展示的中文解释
				Object detailset = editobjMap.get(EDIT_DETAILSET);
				if(detailset != null){
					detailset = appendExplain(request, "DetailList", (List)detailset);
					editobjMap.put(EDIT_DETAILSET,detailset);
					request.setAttribute(EDIT_DETAILSET,JsonUtils.ObjectToJson(detailset));
					request.setAttribute("DETAILSETObj",detailset);
				}
				
				mainJson=JsonUtils.ObjectToJson(editobjMap);
			}else
			{
				List mainlist = new ArrayList();
				mainlist.add(editObject);
				mainlist = appendExplain(request,uiconfigtype, mainlist);
				mainJson=JsonUtils.ObjectToJson(mainlist);
			}
			request.setAttribute(MAINDTO_JSON, mainJson);
		}else
		{
			// The text "null" is stored so mainjson is still a valid JSON value when there is
			// nothing to edit.
			request.setAttribute(MAINDTO_JSON, "null");
		}
		//将编辑分页位置记忆到url参数中
		String editCurrpage = (String) parameterMap.get("editCurrpage");
		String editRows = (String) parameterMap.get("editRows");
		String editpagepos = "";			
		if(editCurrpage != null)
		{
			// For editCurrpage 3 and editRows 20 this is "&editCurrpage=3&editRows=20", joined to
			// any existing DEFAULTURLPARAMETER with "&". A missing editRows appears as the text
			// null.
			editpagepos = "&editCurrpage="+editCurrpage+"&editRows="+editRows;	
			String defpara = (String) request.getAttribute("DEFAULTURLPARAMETER");
			if(defpara!=null){
				defpara += "&"+editpagepos;
			}else{
				defpara = editpagepos;
			}	
			request.setAttribute("DEFAULTURLPARAMETER", defpara);
		}
		return "success";
		} catch (Exception e) {
			// Any failure while building the edit data is printed and answered with the "fails"
			// result.
			e.printStackTrace();
			return "fails";
		}
	}
	
	/**
	 *  获取编辑对象 
	 *  子类 可以重载此方法 ， 根据子类的需求    自定义 编辑对象表单数据
	 */
	protected Object getEditObject() throws AppException
	{
		// A blank billid means a new object from getAddObject (CREATE); otherwise the stored one
		// is loaded (MODIFY). Unlike saveAction, "null" and "0" are looked up as real ids here.
		String billid = (String) parameterMap.get("billid");
		
		Object mainDTO = null;		
		String actiontype =CREATE;
		if(StringUtils.isEmptyTrim(billid) || "".equals(billid))
		{
			mainDTO = baseUIFaceImpl .getAddObject();
		}else
		{
			mainDTO = baseUIFaceImpl .findEditObject(billid);
			actiontype =MODIFY;
		}
		request.setAttribute("ACTION_TYPE", actiontype);
		return mainDTO;
	}
	
	/**
	 * 执行删除操作
	 */
	public String deleteAction() throws Exception
	{
		// Calls the facade's delete method with the parameter map.
		return doAction("delete");
	}

	/**
	 * 执行指定方法  调用 BO 中的同名方法 并传入 Parameters
	 */
	public String doAction() throws Exception 
	{
		try {			
			// Action methods on this class take precedence; only a missing one falls through to
			// the facade method of the same name.
			return dispatchMethod(method);
		} catch (NoSuchMethodException e) {		
			return doAction(method);
		}	
	}
	/**
	 * 调用  Base 对象指定的方法
	 * @param method
	 * @return 总是返回 null
	 * @throws Exception 异常信息 
	 */
	protected String doAction(String method)throws Exception
	{
		// invokeBoMethod is given Map.class as the single parameter type, so the facade method
		// must take one Map argument.
		invokeBoMethod(baseUIFaceImpl , method, new Class[]{Map.class},new Object[]{getParameterMap()});
		return null;
	}
	
	/**
	 * 执行保存操作 ，当有子表时必须根据子类的需求   修改此方法 
	 */
	public String saveAction() throws Exception
	{	
		// A billid that is blank, "null" or "0" means CREATE. A submittype of "form" keeps the
		// page flow with request attributes; any other value, including none, prints a result or
		// error message and returns null.
		String submittype = (String)parameterMap.get("submittype");
		String edittype = (String)parameterMap.get("edittype");
		String operate = MODIFY;
		try {	
			String billid = (String) parameterMap.get("billid");
			if(StringUtils.isEmptyTrim(billid) || "null".equals(billid) || "0".equals(billid))
			{
				operate = CREATE;
			}
			Object saveresult = null;
			if("main_details".equals(edittype)){
				saveresult = doSaveOrUpdateMainDetails(billid,operate);
			}else{
				saveresult = doSaveOrUpdate(billid,operate);
			}			
			if(!"form".equals(submittype)){
				printResultMessage(saveresult,"MainList");
				return null;
			}
			request.setAttribute("saveresult",saveresult);
			return "success";
		}catch(AppException appException){
			appException.printStackTrace();
			if(!"form".equals(submittype)){
				printErrorMessage(appException);
				return null;
			}
			request.setAttribute("ERROR", appException.getMessage());					
		}
		catch (Exception e) {
			e.printStackTrace();
			// The operate value decides the generic message, so a failed update reads 修改失败！ even
			// when the exception has its own text.
			String action = "新增";
			if(MODIFY.equals(operate)){
				action = "修改";								
			}
			if(!"form".equals(submittype)){
				printErrorMessage(new AppException("0",action+"失败！"));
				return null;
			}
			request.setAttribute("ERROR", action+"失败！");
		}
		return "success";
	}
	
	/**
	 * 执行保存操作  针对主表和明细表操作 当有子表时必须根据子类的需求   修改此方法 
	 * @param billid
	 * @param operate
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private Object doSaveOrUpdateMainDetails(String billid,String operate) throws Exception{
		Object saveObj = null;
		Map editobjMap = new HashMap();
		List readList = jsonDataToList();
		// The first maindata element is the main object. In MODIFY mode the facade's edit object
		// must be a Map with the MAINOBJ and DETAILSET keys.
		Object mainObj = readList.get(0);
		String detailsetjson = (String)parameterMap.get("detaildata");
		IViewCommand copyCtrl = new gov.calridor.fasp.client.common.utils.ViewCommand();
		if(MODIFY.equals(operate)){	
			editobjMap = (Map)baseUIFaceImpl.findEditObject(billid);  // 根据主键从后台取一遍原数据
			//--拷贝主表数据----
			Object oldmainObj = editobjMap.get(EDIT_MAINOBJ);
			if(oldmainObj!=null){
				// Fields absent from the submitted main object are filled from the stored one,
				// using the MainEditFormList config in the session.
				mainObj = copyCtrl.copyFromSrcVoucher(oldmainObj,mainObj,(ConfigElement)request.getSession().getAttribute("MainEditFormList"));
				editobjMap.put(EDIT_MAINOBJ,mainObj);
			}
			//---拷贝明细数据---				
			List detailset = (List)editobjMap.get(EDIT_DETAILSET);				
			if(detailset!=null && detailsetjson!=null){
				List readDetailList = new ArrayList();
				if(detailset.size()>0){
					// The first stored detail's class sets the element type for parsing, so it
					// needs an accessible no-arg constructor; with no stored details, rows parse
					// as maps.
					readDetailList.add(detailset.get(0).getClass().newInstance());
				}else{
					readDetailList.add(new HashMap());
				}
				readDetailList = (List) JsonUtils.JsonToObject(detailsetjson, readDetailList);
				String keycolumn = (String)editobjMap.get(EDIT_DETAILSET_KEYCOLUMN);
				log.debug("detailList size :"+readDetailList.size());
				// Each submitted row is matched to stored rows by the key column value and filled
				// from each match. Without a key column, rows are kept as parsed.
				if(keycolumn!=null){
					Iterator it = null;
					Object newEditDTO = null;
					Object olddto = null;
					for(int i=0;readDetailList!=null && i<readDetailList.size();i++){
						newEditDTO = readDetailList.get(i);
						it = detailset.iterator();
						while(it.hasNext()){
							olddto = it.next();
							if((DTOUtil.getObject(olddto, keycolumn)).equals(DTOUtil.getObject(newEditDTO, keycolumn))){							
								newEditDTO = copyCtrl.copyFromSrcVoucher(olddto,newEditDTO,(ConfigElement)request.getSession().getAttribute("EditFormList"));
							}
						}
						readDetailList.set(i, newEditDTO);
					}
				}
				editobjMap.put(EDIT_DETAILSET,readDetailList);
			}
		}else{			
			// New bills have no stored rows, so details are parsed straight to maps, and the same
			// list goes under both DETAILOBJ and DETAILSET.
			List readDetailList = JsonUtils.JsonToMap(detailsetjson);
			editobjMap.put(EDIT_MAINOBJ,mainObj);
			editobjMap.put(EDIT_DETAILOBJ,readDetailList);
			editobjMap.put(EDIT_DETAILSET,readDetailList);
		}
		
		List saveList = new ArrayList();
		// saveDatas gets a two-element list: the edit map, then the raw parameters.
		saveList.add(editobjMap);
		saveList.add(parameterMap);
		saveObj = baseUIFaceImpl.saveDatas(saveList,operate);
		return saveObj;
	}
	
	/**
	 * 执行保存操作 ，当有子表时必须根据子类的需求   修改此方法 
	 * @param billid
	 * @param operate
	 * @return
	 * @throws Exception 
	 * @throws IOException 
	 */
	protected Object doSaveOrUpdate(String billid, String operate) throws IOException, Exception {
		Object saveObj = null;
		List readList = jsonDataToList();
		List saveList = new ArrayList();
		IViewCommand copyCtrl = new gov.calridor.fasp.client.common.utils.ViewCommand();
		ConfigElement formElement = getEditElement();
		// Each submitted row is followed by the parameter map, so two rows give [row1, params,
		// row2, params]. In MODIFY every row is filled from the same stored object loaded by
		// billid.
		for(int i=0;readList!=null && i<readList.size();i++){
			Object newEditObj = readList.get(i);
			if(MODIFY.equals(operate)){
				Object oldEditObj = baseUIFaceImpl.findEditObject(billid);
				//提交界面时不需要提交明细数据 这里将明细设置为空列表,防止引用
				if(formElement!=null){
					// details is emptied on the merged config, so copying from the stored object
					// skips its detail rows.
					formElement.put("details", new ArrayList());
				}
				
				copyCtrl.copyFromSrcVoucher(oldEditObj,newEditObj,formElement);
			} 
			saveList.add(newEditObj);
			saveList.add(parameterMap);
		}
		saveObj = baseUIFaceImpl.saveDatas(saveList,operate);
		return saveObj;
	}

	/**
	 * 将页面提交的 maindata json 串转换为对象列表
	 * @return
	 * @throws Exception
	 */
	protected List jsonDataToList() throws IOException, Exception {
		List readList;
		String json = (String) parameterMap.get("maindata");
		//如果json 串不带[]，则为了转成List对象，必须加上
		if(json!=null && json.trim().charAt(0)!='[' && json.trim().charAt(json.trim().length()-1)!=']'){
			json = "["+json+"]";
		}
		// The template list carries one getAddObject instance next to the text. Subclasses change
		// the parsed element type by overriding toJsonListTemplete.
		readList = toJsonListTemplete();
		readList = (List) JsonUtils.JsonToObject(json, readList);
		return readList;
	}

	/**
	 * 提供json串转换成list<VO>时模板对象
	 * @return
	 */
	protected List toJsonListTemplete() throws AppException {
		Object mainDTO = baseUIFaceImpl .getAddObject();
		List readList = new ArrayList();
		readList.add(mainDTO);
		return readList;
	}
	
	/**
	 * 该方法用于拷贝原始vo中没有从界面上传来值的字段
	 * 通过获取界面的编辑配置对象 ，进行拷贝数据
	 * @return
	 */
	protected ConfigElement getEditElement(){
		// A new element is built on each call; MainEditFormList is copied first, then
		// EditFormList, so EditFormList wins on shared keys. The details entry put by
		// doSaveOrUpdate lands on this new element.
		ConfigElement formElement = new ConfigElement();
		ConfigElement mainEditFormElement = (ConfigElement)request.getSession().getAttribute("MainEditFormList");
		if(mainEditFormElement!=null){
			formElement.putAll(mainEditFormElement);
		}
		ConfigElement editFormElement = (ConfigElement)request.getSession().getAttribute("EditFormList");
		if(editFormElement!=null){
			formElement.putAll(editFormElement);
		}				
		return formElement;
	}
	
}
