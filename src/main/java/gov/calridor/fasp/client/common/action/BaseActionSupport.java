/*
 * Base for Struts 2 actions. The container injects the request, response and servlet context.
 * Injecting the request sets the AJAX form encoding, copies the menu parameters into attributes
 * and flattens the parameters into a string map. Subclasses can then dispatch no-argument methods
 * by name through a cached reflection lookup, read the pagination and SQL filter attributes, and
 * write results as JSON labelled GBK. Before lists are written, they go through the voucher
 * explain step, which the UIConfigElement request attribute drives. Methods that read the request
 * field depend on setServletRequest having run first.
 */
package gov.calridor.fasp.client.common.action;

import com.opensymphony.xwork2.ActionSupport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.VoucherUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.StringUtil;
import gov.calridor.fasp.client.common.utils.WebUtils;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.util.ServletContextAware;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Action基类
 */
public class BaseActionSupport extends ActionSupport implements ServletRequestAware, ServletResponseAware, ServletContextAware {

	private static final long serialVersionUID = 3149569666220619723L;
	/**
	 * ajax请求默认的contentType
	 */
	public static final String AJAX_POST_CONTENT_TYPE_DEFAULT = "application/x-www-form-urlencoded";

	/**
	 * ajax请求默认的codeing
	 */
	public static final String AJAX_POST_ENCODE = "UTF-8";

	/**
	 * Used by dispatchMethod to log failures before they are rethrown.
	 */
	private static final Log log = LogFactory.getLog(BaseActionSupport.class);

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	protected ServletContext servletContext;
	
	/**
	 * Replaced in setServletRequest by the flattened string map, so it stays an empty map until a
	 * request is injected.
	 */
	protected Map parameterMap = new HashMap();

	 /**
	  * This is the runtime class of the concrete action, so getMethod also finds public methods
	  * that subclasses declare or inherit.
	  */
	 protected Class clazz = getClass(); 
	 /**
	  * Maps a method name to its Method. getMethod guards it by synchronizing on this map.
	  */
	 protected HashMap methods = new HashMap();
	 /**
	  * An empty parameter-type array, so the name lookup can only find public methods that take no
	  * arguments.
	  */
	 protected Class [] types = new Class[0];

	/**
	 * Runs when the request is injected, before any action method. The AJAX form encoding is fixed
	 * before setMenuAttribute and getParameterMap read the first parameter, so the parameters are
	 * decoded with that encoding.
	 */
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
		setCharacterEncoding();
		setMenuAttribute();
		parameterMap = getParameterMap();
		// The same flattened map is published under parameterMap for anything else handling this
		// request.
		request.setAttribute("parameterMap", parameterMap);
	}

	/**
	 * An XMLHttpRequest post whose content type starts with application/x-www-form-urlencoded.
	 */
	public static boolean isAjaxFormPost(HttpServletRequest request) {
		String requestedWith = request.getHeader("x-requested-with");
		String contentType = request.getContentType();
		// The header test ignores case, and startsWith lets a charset suffix through. For example,
		// application/x-www-form-urlencoded; charset=UTF-8 still counts as a form post.
		return "XMLHttpRequest".equalsIgnoreCase(requestedWith)
				&& (contentType != null && contentType.toLowerCase().startsWith(
				AJAX_POST_CONTENT_TYPE_DEFAULT.toLowerCase()));
	}

	protected void setCharacterEncoding() {
		//设置输入编码 ， 只对ajax提交的有效
		// Only AJAX form posts are forced to UTF-8. Other requests keep the container's default
		// encoding.
		if(isAjaxFormPost(request)){
			// If the encoding were unsupported, the exception is swallowed and the container's
			// encoding stays in place.
			try {
				request.setCharacterEncoding(AJAX_POST_ENCODE);
			} catch (UnsupportedEncodingException e) {
			}
		}
	}
	
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public void setServletContext(ServletContext servletcontext) {
		this.servletContext = servletcontext;
	}

	/**
	 * 将请求参数转换为字符串Map，多值参数以逗号连接
	 */
	public Map getParameterMap() {
		// Multi-valued parameters are joined with commas, so a=[x,y] becomes a=x,y. A value that
		// itself contains a comma then looks the same as two values.
		Map properties = request.getParameterMap();
		Map<String, String> returnMap = new HashMap<String, String>();
		Iterator entries = properties.entrySet()
				.iterator();
		Map.Entry entry;
		String name = "";
		String value = "";
		while (entries.hasNext()) {
			entry = (Map.Entry) entries.next();
			name = (String) entry.getKey();
			Object valueObj = entry.getValue();
			if (null == valueObj) {
				value = "";
			} else if (valueObj instanceof String[]) {
				String[] values = (String[]) valueObj;
				value = "";
				for (int i = 0; i < values.length; i++) {
					value = value + values[i] + ",";
				}
				// Drops the comma appended after the last value. The length check keeps a
				// zero-length array from reaching substring(0, -1), so it gives an empty string.
				if (value.length() > 0) {
					value = value.substring(0, value.length() - 1);
				}
			} else {
				value = valueObj.toString();
			}
			returnMap.put(name, value);
		}
		return returnMap;
	}

	public String getBasePath() {
		String basePath = request.getScheme() + "://"
				+ request.getServerName() + ":" + request.getServerPort()
				+ request.getContextPath();
		return basePath;
	}
	
	  /**
	   * A found Method is cached per name. A NoSuchMethodException is not cached, so a missing
	   * name is looked up again on every call.
	   */
	  protected Method getMethod(String name) throws NoSuchMethodException {

	      synchronized (methods) {

	          Method method = (Method) methods.get(name);

	          if (method == null) {
	              method = clazz.getMethod(name, types);
	              methods.put(name, method);
	          }

	          return (method);
	      }

	  }
	  /**
	   * Calls the named no-argument method on this action and returns its String result as the
	   * result name. Its own NoSuchMethodException message is replaced by a fixed one. An
	   * exception thrown inside the method is rethrown unwrapped, so callers see the real cause.
	   * Any other Throwable is logged and wrapped in a ServletException.
	   */
	  protected String dispatchMethod(String name)throws Exception
		{
			Method method=null;
			String strReturn=null;
			try {
				method = getMethod(name);
			} catch (NoSuchMethodException e) {

				throw new NoSuchMethodException("Action NoSuchMethod!");
			}
			try {
				Object[]args=new Object[0];
				// A void method yields null, which the cast accepts. A method returning a
				// non-String fails the cast and is caught just below.
				strReturn=(String)method.invoke(this,args);
				return strReturn;
			}catch (ClassCastException e) {
				String message = "Action Method ClassCastException!";
				log.error(message, e);
				throw e;
			}  catch (IllegalAccessException e) {
				String message = e.getMessage();
				log.error(message, e);
				throw e;
			} catch (InvocationTargetException e) {
				 Throwable t = e.getTargetException();
	                if (t instanceof Exception){
	                	 throw (Exception) t;
	                }
	                String message = e.getMessage();
	                log.error(message, e);
	                throw new ServletException(t);
			}
			
		}
	
	/**
	 * Shares one PaginationDTO per request. The first call creates it with allflag 0 and stores it
	 * under Pagination, and later calls in the same request get that same object back.
	 */
	protected PaginationDTO getPagination(){
		PaginationDTO page=new PaginationDTO();
		if(request.getAttribute("Pagination")==null){
			page.setAllflag(0);
			request.setAttribute("Pagination", page);
		}
		else
		{
			page=(PaginationDTO)(request.getAttribute("Pagination"));
		}
		return page;
	}

	/**
	 * 根据json格式写入主页面
	 * 
	 * @param json
	 * @throws IOException
	 */
	public void forWrite(String json) throws IOException {
		response.setHeader("Content-Type",
				"application/json;charset=GBK");
		// The string is written as-is, without checking that it is JSON, and flushing commits the
		// response.
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清缓存
		WebUtils.clearBrowerCache(response);
	}

	public void writeExplainMainList(String name, List list) throws IOException {
		//进行摘要
		list = appendExplain(request, "MainList", list);
		// Each list is stored twice: as objects under name plus Obj, and as JSON under name. For
		// example, rows gives rowsObj and rows.
		request.setAttribute(name + "Obj", list);
		// 进行Json化
		String json = JsonUtils.ObjectToJson(list);
		request.setAttribute(name, json);
	}

	/**
	 * 进行摘要
	 * 
	 * @param name
	 * @param list
	 * @throws IOException
	 */
	public void writeExplainDetailList(String name, List list)
			throws IOException {
		// 进行摘要
		list = appendExplain(request, "DetailList", list);
		// Same as the main list, but the explain reads the DetailList section of the UI
		// configuration.
		request.setAttribute(name + "Obj", list);
		// 进行Json化
		String json = JsonUtils.ObjectToJson(list);
		request.setAttribute(name, json);

	}

	/**
	 * Needs the UIConfigElement attribute with a vouchTypeCode, and throws otherwise. The type
	 * names a section of that configuration. If the section is missing or empty, the voucher
	 * type's default explain is applied. Otherwise the fields are the section's COLID attributes,
	 * falling back to DBCOLUMNNAME, plus the default fields. The DetailList COLID attributes are
	 * passed as the detail fields.
	 */
	@SuppressWarnings("unchecked")
	protected List appendExplain(HttpServletRequest request, String type,
			List vouchers) {
		ConfigElement configElement = (ConfigElement) request
				.getAttribute("UIConfigElement");
		if (configElement.get("vouchTypeCode") == null)
			throw new RuntimeException("无法获取单据编码");
		String vouchTypeCode = (String) configElement
				.get("vouchTypeCode");
		ConfigElement mainListConfig = (ConfigElement) configElement.get(type);
		VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory
				.getBean("client.VoucherUtil");
		//根据mainlist、detaillist配置读取用于拼接摘要的字段列表
		if (mainListConfig == null || mainListConfig.size() == 0)
			return voucherUtil.appendVoucherExplain(vouchTypeCode, vouchers);

		List fields = mainListConfig.getAttributeList("COLID");
		if (fields == null || fields.size() == 0)
			fields = mainListConfig.getAttributeList("DBCOLUMNNAME");

		// The default names are appended after the configured ones, so a configured billid appears
		// in the list twice.
		fields.addAll(getDefaultFields(type));

		// The detail fields always come from DetailList, even when MainList is being explained.
		List detailfields = ((ConfigElement) configElement
				.get("DetailList")).getAttributeList("COLID");
		return voucherUtil.appendVoucherExplain(vouchTypeCode, vouchers,
				fields, detailfields);

	}

	// 获取单据模式造的编辑DTO 的 keycolumn
	public  String  getEditDTOkeyColumn()throws AppException{
		
		// Resolves the key column in three steps: UIConfigElement gives the vouchTypeCode, the
		// voucher type service gives its TableDTO, and that gives the key column. Any failure
		// along the way, such as a missing attribute, is printed and ends in a null return, not an
		// AppException.
		try {

			ConfigElement configElement = (ConfigElement) request
					.getAttribute("UIConfigElement");
			String vouchTypeCode = (String) configElement
					.get("vouchTypeCode");
			VoucherTypeDTO vouchertype = ServiceFactory.getVoucherTypeBPO().findVchTypeByVchCode(vouchTypeCode);
			
			TableDTO table = vouchertype.getTable();
			
			return table.getKeycolumn();
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
			
		}
	
		
		
	}
	
	/**
	 * Returns a new list of the same ten names on each call, so callers may add to it freely.
	 */
	protected List getDefaultFields(String type) {
		String defaultFields[] = { "billid", "userid", "vchtypeid", "wfid",
				"lastupdatetime", "fromctrlid", "fromctrltype", "details",
				"checked", "checkdisabled" };
		List list = new ArrayList();

		for (int i = 0; i < defaultFields.length; i++)
			list.add(defaultFields[i]);
		return list;
	}

	/**
	 * For submenu and mainmenu, a request parameter wins. Otherwise the existing attribute is
	 * written back unchanged, so a value set earlier in the request is kept.
	 */
	protected void setMenuAttribute() {
		if (this.request.getParameter("submenu") != null)
			this.request.setAttribute("submenu",
					this.request.getParameter("submenu"));
		else
			this.request.setAttribute("submenu",
					this.request.getAttribute("submenu"));

		if (this.request.getParameter("mainmenu") != null)
			this.request.setAttribute("mainmenu",
					this.request.getParameter("mainmenu"));
		else
			this.request.setAttribute("mainmenu",
					this.request.getAttribute("mainmenu"));
	}

	/**
	 * Returns 0 when the parameter is absent. A non-numeric value such as abc throws
	 * NumberFormatException.
	 */
	protected int getMainmenu() {
		if (request.getParameter("Mainmenu") != null) {
			return Integer.parseInt(this.request.getParameter("Mainmenu"));
		}
		return 0;
	}

	/**
	 * Same rule for submenu: 0 when absent, NumberFormatException for non-numeric text.
	 */
	protected int getSubmenu() {
		if (request.getParameter("submenu") != null)
			return Integer.parseInt(this.request.getParameter("submenu"));
		return 0;
	}

	protected  String getSqlFilter(){
		// The sql_param and DEFQUERY attributes may each be null; how they are merged is left to
		// MergeWhere.
		String sql= (String) request.getAttribute("sql_param");
		String defquery=(String) request.getAttribute("DEFQUERY");
		sql=StringUtil.MergeWhere(sql, defquery);
		return sql;
	}
	
	/**
	 * 调用业务层对象的方法并把结果以字符串形式返回到页面
	 * @param BussinesBo 业务层对象
	 * @param method 方法名
	 * @param paramClasses 参数类型
	 * @param paramValue 参数值
	 * @throws Exception
	 */
	protected void invokeBoMethod(Object BussinesBo,
			String method,Class[] paramClasses,
			Object[] paramValue) throws Exception
	{
		// Calls a public method of the business object, chosen by name and parameter types, then
		// writes its result as JSON with the MainList explain. An AppException, whether thrown by
		// the method or raised directly, is reported as it is. Any other exception becomes an
		// AppException with code 0. Either way, an error response with statuCode 100 is written
		// instead of the result.
		AppException appe = null;
		try {
			Method concatMethod = BussinesBo.getClass().getMethod(method, paramClasses);
			Object result=concatMethod.invoke(BussinesBo, paramValue);
			printResultMessage(result,"MainList");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Throwable target = e.getTargetException();
			if(target instanceof AppException){
				appe = (AppException)target;
			}
			else{
				appe = new AppException("0",e.getMessage());
			}
			printErrorMessage(appe);
		}
		catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AppException){
				appe = (AppException)e;
			}
			else{
				appe = new AppException("0",e.getMessage());
			}
			printErrorMessage(appe);
		} 
	}
	/**
	 * 以JSON形式输出结果，列表按MainList配置进行摘要
	 * @param result
	 * @throws JSONException
	 */
	protected void printResultMessage(Object result) throws JSONException,IOException {
		// Passing MainList means list results are explained against the MainList section.
		printResultMessage(result,"MainList");
	}
	
	/**
	 * The JSON form depends on the result's type. Null gives {"statuCode":200}. A Map becomes an
	 * object of its entries. A List is first explained against listsetType unless that is null,
	 * and so needs the UIConfigElement attribute. Anything else goes through JsonUtils.
	 */
	protected void printResultMessage(Object result,String listsetType) throws JSONException,IOException {
		response.setHeader("Content-Type",
				"application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		if (result == null) {
			JSONObject json = new JSONObject();
			json.put("statuCode",200);
			pw.print(json.toString());
		} else if (result instanceof Map) {
			JSONObject json = new JSONObject();
			json = new JSONObject((Map) result);
			pw.print(json.toString());
		}  else if (result instanceof List) {
			if(listsetType!=null){
				result = appendExplain(request, listsetType,
						(List) result);
			}
			
			String json = JsonUtils.ObjectToJson(result);
			pw.print(json.toString());
		} else {
			String json = JsonUtils.ObjectToJson(result);
			pw.print(json.toString());
		}
	}
	
	/**
	 * @param appException 错误信息
	 * @throws JSONException
	 */
	protected void printErrorMessage(AppException appException) throws JSONException,IOException {
		printErrorMessage(appException,null);
	}
	
	/**
	 * @param appException 错误信息
	 * @param json jsonobject 
	 * @throws JSONException
	 */
	protected void printErrorMessage(AppException appException,JSONObject json) throws JSONException,IOException {
		// Adds warnmsg and statuCode 100 to the given object, or to a new one when json is null.
		// This lets callers send extra keys with the error.
		response.setHeader("Content-Type",
				"application/json;charset=GBK");
		if(json==null){
			json = new JSONObject();
		}
		PrintWriter pw = response.getWriter();
		json.put("warnmsg",appException.getMessage());
		json.put("statuCode",100);
		pw.print(json.toString());
	}
	
	
	
	
	
	/**
	 * Collects methods annotated with ActionTag, superclass methods first.
	 */
	protected List buildActiontAnnotation(Class clazz) {
		// Walks from clazz up to, but not including, Object. A method is kept only if it is the
		// most specific version for clazz and itself carries ActionTag. So an overridden method
		// comes from the subclass, and only when the subclass declaration is annotated.
		LinkedList<ActionTagMethodElement> elements = new LinkedList<ActionTagMethodElement>();
		Class<?> targetClass = clazz;
		Annotation annotation  = null;
		do {
			LinkedList<ActionTagMethodElement> currElements = new LinkedList<ActionTagMethodElement>();
			for (Method method : targetClass.getDeclaredMethods()) {
				annotation = findActionTagAnnotation(method);
				if (annotation != null && method.equals(ClassUtils.getMostSpecificMethod(method, clazz))) {
					currElements.add(new ActionTagMethodElement(method,annotation));
				}
			}
			// Putting each level's batch at index 0 while walking upward leaves superclass batches
			// first. Within one level, the order is that of getDeclaredMethods, which is
			// unspecified.
			elements.addAll(0, currElements);
			targetClass = targetClass.getSuperclass();
		}
		while (targetClass != null && targetClass != Object.class);

		return elements;
	}
	
	// The elements are the package class ActionTagMethodElement, which BaseAction reads.
	private Annotation findActionTagAnnotation(AccessibleObject ao) {
		Annotation annotation = ao.getAnnotation(ActionTag.class);
		if(annotation!=null){
			return annotation;
		}
		return null;
	}
	/*
	 * 是否必填
	 */
	protected boolean determineRequiredStatus(Annotation annotation) {
		// Reads a Boolean member of the annotation reflectively. Any failure to find or call it
		// makes the result true, so the item counts as required.
		try {
			Method method = ReflectionUtils.findMethod(annotation.annotationType(), "");
			return (	(Boolean) ReflectionUtils.invokeMethod(method, annotation));
		}
		catch (Exception ex) {
			
			return true;
		}
	}
	
	

}
