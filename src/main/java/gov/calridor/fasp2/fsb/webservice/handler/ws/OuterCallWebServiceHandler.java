/*
 * Routes a service call either to a locally registered web service or, for a remote region, into
 * an asynchronous exchange task whose reply is polled from a cache. For local calls,
 * headleWebService looks up the registration, checks its status, the caller's authorization, the
 * method name and the parameter count, then hands off to runWithTimeout. runWithTimeout runs
 * callService on a single-thread executor, bounded by the service's configured timeout in seconds.
 * callService uses SOAP 1.2 over HTTP when the URL contains ".asmx", and a CXF dynamic client
 * otherwise. Concurrency counters, logging and user checks delegate to the register, log and user
 * services, which must be injected through the setters before any call.
 */
package gov.calridor.fasp2.fsb.webservice.handler.ws;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.fsb.exception.WsAppException;
import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;
import gov.calridor.fasp2.fsb.log.service.IWebServiceLogService;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceMethodDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceParamDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceRegisterDTO;
import gov.calridor.fasp2.fsb.service.servemanage.service.ServiceRegisterService;
import gov.calridor.fasp2.fsb.webservice.handler.OuterFsbBackHandler;
import gov.calridor.fasp2.fsb.webservice.util.WebUtil;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.dto.XCHTaskDICDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.ISendTaskDICService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;

/**
 * 本地访问可用服务的中间方法，包括对异常的处理。
 */
public class OuterCallWebServiceHandler {
	/**
	 * Injected through setRegisterService and used by nearly every lookup below, so it stays null
	 * until the setter runs.
	 */
	private ServiceRegisterService registerService;

	private IUserService userService;

	/**
	 * Milliseconds outCall keeps polling for a cross-region reply; with the one-second sleep
	 * between checks this allows about sixty polls.
	 */
	private static final long ASYNCCALL_TIME = 60000L; // webservice异步请求响应时间
	private IWebServiceLogService logService;

	public void setRegisterService(ServiceRegisterService registerService) {
		this.registerService = registerService;
	}

	public void setLogService(IWebServiceLogService logService) {
		this.logService = logService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
	}

	public IUserService getUserService() {
		return this.userService;
	}

	/**
	 * 获取应用响应后台Handler
	 */
	public OuterFsbBackHandler getBackHandler() {
		return (OuterFsbBackHandler) ServiceFactory.getBean("");
	}

	/**
	 * 检查各字符串是否为空
	 * */
	public void checkStrsNull(String[] strs, String[] infos) throws AppException {
		// Each strs[i] is overwritten with WebUtil.isStrNull's result, so the caller's array
		// changes in place; infos must be at least as long as strs.
		int len = strs.length;
		for (int i = 0; i < len; i++)
			strs[i] = WebUtil.isStrNull(strs[i], infos[i]);
	}

	public void checkUser(String username, String password) throws AppException {
		// Checks run in a fixed order: missing username, unknown user, empty password, then
		// mismatch, each with its own error code; the password is examined only after the user
		// lookup succeeds.
		if (username != null) {
			UserDTO userDTO = userService.findUserDTOByCode(username);
			if (userDTO == null) throw new WsAppException("10000003", "用户不存在");
			String pwd = userDTO.getPassword();
			if ((password == null) || ("".equals(password))) throw new WsAppException("10000002", "密码为空");
			if (!password.equals(pwd)) throw new WsAppException("10000004", "密码错误");
		}
		else {
			throw new WsAppException("10000001", "用户名为空");
		}
	}

	/**
	 * 本地访问各应用WebService中间函数
	 */
	public Object outCall(String fromProvince, String fromAppid, String toProvince, String toAppid, String service, String method, List<Object> params) throws AppException {
		// Local targets are served synchronously on this thread; every other target goes through
		// the exchange path below.
		if (WebUtil.govIsLocal(toProvince)) {
			return headleWebService(fromProvince, fromAppid, toProvince, toAppid, service, method, params);
		}
		// The UUID travels in the task as "weboutguid" and is the cache key the reply is expected
		// under.
		String weboutGuid = StringUtil.createUUID();
		// 跨财政时把服务请求转换为异步，生成任务包发送，并在缓存中等待结果直到超时
		sendByXCH(fromProvince, fromAppid, toProvince, toAppid, service, method, params, weboutGuid);
		long startTime = System.currentTimeMillis();
		// The loop sleeps before each check, so even an immediate reply waits at least one second;
		// an interrupted sleep is printed and polling continues.
		while (true) {
			if (System.currentTimeMillis() - startTime >= ASYNCCALL_TIME)
				break;
			else {
				try {
					Thread.sleep(1000L);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				Object object = getWebServiceCache().get(weboutGuid);
				if (object != null) break;
			}
		}
		// The cache is read once more after the loop, so a reply stored just as the deadline
		// passed is still returned; otherwise a fixed string is returned rather than an exception.
		Object out = getWebServiceCache().get(weboutGuid);
		if (out != null) {
			return out;
		}
		else {
			return "<string>跨财政，请求时间过长</string>";
		}
	}

	/**
	 * 1、	接收WebService客户端的请求
	 * 2、	获得客户端请求的相关信息
	 * 3、	查询本单位数据库中被请求方法的相关信息
	 * 4、	对权限信息进行验证
	 * 5、	对请求的相关方法信息进行验证
	 * 6、	发送请求
	 */
	public Object headleWebService(String fromProvince, String fromAppid, String toProvince, String toAppid, String service, String method, List params) throws AppException {
		// 验证webservice的方法名
		List<ServiceRegisterDTO> srdtos;
		ServiceRegisterDTO srdto;
		boolean isMethodTrue;
		if ((service == null) || (method == null)) {
			throw new AppException("", "请求WebService的方法或服务名称不能为空！");
		}
		else {
			srdtos = registerService.getRegisteServiceDto(service);
			if ((srdtos == null) || (srdtos.isEmpty())) {
				throw new AppException("", "目标财政" + toProvince + "数据库中未发现服务名为" + service + "的记录");
			}
			else {
				// Only the first registration returned for the service name is used.
				srdto = srdtos.get(0);
				if ("0".equals(srdto.getServicestatus())) {
					throw new AppException("", "目标财政" + toProvince + "访问服务名为" + service + "的状态为：停用，请开启服务状态！");
				}
			}
		}
		// The authorization query is read as rows whose first row holds a "count(*)" column as a
		// String, and "0" means no grant.
		List auth = registerService.getServiceAuth(srdto.getGuid(), toProvince, toAppid);
		Map map2 = (Map) auth.get(0);
		String guid = (String) map2.get("count(*)");
		if ("0".equals(guid)) {
			throw new AppException("", "目标财政" + toProvince + "没有访问服务名为" + service + "的权限");
		}

		// One method name can have several registered definitions; their guids are collected so
		// the supplied parameters can be matched against each.
		List<ServiceMethodDTO> smdtos = registerService.getServiceMethodDtos(srdto.getGuid(), method);
		if ((smdtos == null) || (smdtos.isEmpty())) throw new AppException("", "目标财政" + toProvince + "数据库服务名为" + service + "不存在方法" + method);
		List<String> methodIds = new ArrayList();
		for (ServiceMethodDTO smdto : smdtos) {
			methodIds.add(smdto.getGuid());
		}
		List<ServiceParamDTO> paramList = null;
		// 验证webservice方法对应的参数个数，和参数类型是否匹配
		if ((params != null) && (params.size() >= 1)) {
			Map<String, List<ServiceParamDTO>> paramsMap = registerService.getServiceParamDtos(methodIds);
			isMethodTrue = false;
			int paramsLen = params == null ? 0 : params.size();
			int startI = 0;
			// Example: with 2 params, a definition listing 3 parameters is skipped, and the first
			// one listing exactly 2 whose types all pass isTypeOk is selected, leaving its list in
			// paramList.
			for (String methodId : methodIds) {
				paramList = paramsMap.get(methodId);
				if (((paramList == null) || (paramList.isEmpty())) && (paramsLen == 0)) {
					isMethodTrue = true;
					break;
				}
				if ((paramList != null) && (paramsLen == paramList.size())) {
					// The loop body is empty: startI advances while types match, so startI
					// reaching paramsLen means every position passed.
					for (startI = 0; (startI < paramsLen) && (isTypeOk(params.get(startI), paramList.get(startI).getParamtype())); startI++)
						;
					if (startI == paramsLen) {
						isMethodTrue = true;
						break;
					}
				}
			}

			if (isMethodTrue) {
				// paramList now holds the matched method's definitions, which callService uses to
				// name the SOAP elements.
				return runWithTimeout(srdto, method, params, paramList);
			}

			throw new AppException("", "与目标财政" + toProvince + "数据库服务名为" + service + "的" + method + "方法参数不匹配");
		}
		return runWithTimeout(srdto, method, params, paramList);
	}

	/***************************************************************************
	 * 跨财政发送
	 * @param fromProvince 发送机构
	 * @param fromAppid 发送应用
	 * @param toProvince 目标机构
	 * @param toAppid 目标应用
	 * @param service 服务名
	 * @param method 方法名
	 * @param params 参数
	 * @param weboutguid 用于在缓存中取回结果的标识
	 * @throws AppException
	 */
	private Object sendByXCH(String fromProvince, String fromAppid, String toProvince, String toAppid, String service, String method, List params, String weboutguid) throws AppException {
		// 查询ISendTaskDICService
		ISendTaskDICService sts = (ISendTaskDICService) ServiceFactory.getBean("xch.localsendtaskdicservice");
		// 额外信息
		Map<String, Object> addMap = new HashMap<>();
		// Target app, service, method and raw params travel as additional info so the receiving
		// side has what it needs to repeat the call.
		addMap.put("toAppid", toAppid);
		addMap.put("service", service);
		addMap.put("method", method);
		addMap.put("params", params);

		XCHTaskDICDTO xchtdDTO = new XCHTaskDICDTO();
		xchtdDTO.setAppId(fromAppid);
		xchtdDTO.setCreateTime();
		xchtdDTO.setProvinceCode(fromProvince);
		List<String> list = new ArrayList<>();
		list.add(toProvince);
		xchtdDTO.setProvinceInfo(list);
		xchtdDTO.setBeanId("fasp2.fsb.xch.Outerreceivehandler");
		xchtdDTO.setMessageInfo(new ArrayList<>());
		xchtdDTO.setTaskType("fsbweb");
		xchtdDTO.putAdditionalInfo(addMap);
		xchtdDTO.put("weboutguid", weboutguid);
		sts.sendDataService(xchtdDTO);
		// The return value is always null; any result arrives later through the cache under
		// weboutguid.
		return null;
	}

	// 验证webservice方法中相应的参数类型是否匹配
	private boolean isTypeOk(Object data, String wsdlType) {
		return true;
	}

	/**
	 * 设置访问超时时间
	 * @param srDto 服务注册信息
	 * @param method 调用的方法
	 * @param objs 传入参数
	 * @param spDtos 方法参数定义
	 * @return 结果对象
	 * @throws AppException
	 */
	private Object runWithTimeout(ServiceRegisterDTO srDto, String method, List objs, List<ServiceParamDTO> spDtos) throws AppException {
		// 从数据库中获取该服务的时间属性
		List list = registerService.getServicesynonum(srDto.getServicename());
		Map map2 = (Map) list.get(0);
		String serviceovertime = (String) map2.get("serviceovertime");
		long ltime = Long.parseLong(serviceovertime);
		// A new executor per call keeps a hung remote call on its own thread, so only this caller
		// waits on it.
		ExecutorService exec = Executors.newSingleThreadExecutor();
		Callable<String> call = new Callable<String>(){
			@Override
			public String call() throws Exception {
				return callService(srDto, method, objs, spDtos);
			}
		};
		FutureTask<String> t = new FutureTask(call);
		exec.execute(t);
		// 任务提交后关闭线程池，使工作线程在任务结束后退出
		exec.shutdown();
		try {
			// Example: serviceovertime "30" makes get wait at most 30 seconds; on timeout the task
			// is not cancelled and the worker keeps running until callService returns.
			String result = t.get(ltime, TimeUnit.SECONDS);
			return result;
		}
		catch (InterruptedException e) {
			// The interrupt flag is restored before converting to AppException so callers further
			// up can still see it.
			Thread.currentThread().interrupt();
			throw new AppException("", "请求WebService的方法或服务被中断！");
		}
		catch (ExecutionException e) {
			e.printStackTrace();
			// The cause's message is preferred so the AppException text raised inside callService
			// surfaces instead of the wrapper's text.
			throw new AppException("", e.getCause() == null ? e.getMessage() : e.getCause().getMessage());
		}
		catch (TimeoutException e) {
			throw new AppException("", "请求WebService的方法或服务超时！");
		}
	}

	/**
	 * Parameters appear in HashMap key order, not definition order; only values are escaped, and a
	 * null value is written as the text "null" through String.valueOf.
	 */
	private String buildRequestData(Map<String, String> patameterMap, String nameSpace, String method) {
		StringBuffer soapRequestData = new StringBuffer();
		soapRequestData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		soapRequestData.append("<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">");
		soapRequestData.append("<soap12:Body>");
		soapRequestData.append("<" + method + " xmlns=\"" + nameSpace + "\">");
		Set<String> nameSet = patameterMap.keySet();
		for (String name : nameSet) {
			soapRequestData.append("<" + name + ">" + escapeXmlText(String.valueOf(patameterMap.get(name))) + "</" + name + ">");
		}
		soapRequestData.append("</" + method + ">");
		soapRequestData.append("</soap12:Body>");
		soapRequestData.append("</soap12:Envelope>");
		return soapRequestData.toString();
	}

	/**
	 * Replaces the five XML special characters with entities, for example a<b & "c" becomes a&lt;b
	 * &amp; &quot;c&quot;.
	 */
	private static String escapeXmlText(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String callService(ServiceRegisterDTO srDto, String method, List objs, List<ServiceParamDTO> spDtos) throws AppException {
		try {
			String wsdl = srDto.getServiceurl();
			// Any ".asmx" after the first character selects the SOAP path; every other URL is
			// treated as a WSDL for the CXF client.
			if (wsdl.indexOf(".asmx") > 0) {
				// 调用VB/.NET开发的Service方式（SOAP 1.2 over HTTP）
				String nameSpace = srDto.getNamespace();
				Map<String, String> patameterMap = new HashMap();
				int colLen = spDtos == null ? 0 : spDtos.size();
				// The i-th definition's parameter name is paired with the i-th supplied value, so
				// objs must hold at least as many entries as spDtos.
				for (int i = 0; i < colLen; i++) {
					ServiceParamDTO spDto = spDtos.get(i);
					String value = spDto.getParam();
					String value1 = objs.get(i) == null ? null : objs.get(i).toString();
					patameterMap.put(value, value1);
				}
				String soapRequestData = buildRequestData(patameterMap, nameSpace, method);

				// 指定访问地址
				PostMethod postMethod = new PostMethod(wsdl);
				byte[] bytes = soapRequestData.getBytes("utf-8");
				InputStream inputStream = new ByteArrayInputStream(bytes, 0, bytes.length);
				RequestEntity requestEntity = new InputStreamRequestEntity(inputStream, bytes.length, "application/soap+xml; charset=utf-8");
				postMethod.setRequestEntity(requestEntity);
				HttpClient httpClient = new HttpClient();
				// 执行请求
				int statusCode = httpClient.executeMethod(postMethod);
				// A non-200 status is returned as a message string rather than thrown, so callers
				// see it as an ordinary result.
				if (statusCode == HttpStatus.SC_OK) return postMethod.getResponseBodyAsString();
				else
					return "调用失败！错误码：" + statusCode;
			}

			// 调用java平台开发的Service方式
			JaxWsDynamicClientFactory factory = JaxWsDynamicClientFactory.newInstance();
			Client client = factory.createClient(wsdl);

			Object[] obj = (Object[]) null;
			try {
				// If invoking with all arguments fails, the call is retried with only the first;
				// the client is destroyed after either attempt, and a failing retry propagates to
				// the outer catch.
				obj = client.invoke(method, objs.toArray());
			}
			catch (Exception e) {
				obj = client.invoke(method, new Object[] { objs.get(0) });
			}
			finally {
				client.destroy();
			}
			// Only the first element of the reply is returned, as a string.
			return obj[0].toString();
		}
		catch (Exception e) {
			e.printStackTrace();
			// Every failure, including HTTP and CXF errors, leaves as an AppException carrying the
			// original message.
			throw new AppException("", e.getMessage());
		}
	}

	/**
	 * 并发访问控制
	 * @param servicename 服务名
	 * @throws AppException
	 */
	public void getstartConcurrent(String servicename) throws AppException {
		// 从数据库中获取该服务允许的最大并发数
		List list = registerService.getServicesynonum(servicename);
		Map map2 = (Map) list.get(0);
		String servicesynonum = (String) map2.get("servicesynonum");
		String s = (String) map2.get("serviceovertime");
		int count = registerService.getConcurrentcount(servicename);
		// Example: servicesynonum "5" with count 4 gives 1 > 0, so the count rises to 5; the next
		// call sees 0 and is rejected. The check and the increment are separate service calls.
		if (Integer.parseInt(servicesynonum) - count > 0) {
			// 说明没有出现并发超标的情况，则并发数加1
			registerService.addConcurrentCount(servicename);
		}
		else
			throw new AppException("", new StringBuilder().append("数据库服务名为").append(servicename).append("的访问量过多，请稍后再试!").toString());
	}

	public void addConcurrent(String servicename) throws AppException {
		// Increments the counter without the limit check that getstartConcurrent applies.
		registerService.addConcurrentCount(servicename);
	}

	public void delConcurrent(String servicename) throws AppException {
		// Decrements through the register service, releasing a slot that getstartConcurrent or
		// addConcurrent took.
		registerService.delConcurrent(servicename);
	}

	// 保存日志
	public void saveLog(WebServiceLogDTO logDto) {
		logService.saveOne(logDto);
	}

	public ICacheService getWebServiceCache() {
		// The cache is looked up by bean name on each call; outCall expects the cross-region reply
		// to be stored here under its weboutGuid.
		return (ICacheService) ServiceFactory.getBean("fasp2.fsb.webserviceCache");
	}
}
