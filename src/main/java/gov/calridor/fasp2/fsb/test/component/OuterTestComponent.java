/*
 * Backs a page for trying out registered external services. loadComponent adds the administrative
 * division codes to the page config. The query methods walk the service registry from services to
 * methods to parameters: queryAll calls getRegisteServiceDto with a null argument, then
 * queryByService for the first service, which calls queryByMethod for that service's first method,
 * so one call fills outservice, outmenu and outparam in a single map. testWSDL sends a test
 * request through the web service bean in one of three forms, chosen by the type entry, and stores
 * the reply under back.
 */
package gov.calridor.fasp2.fsb.test.component;

import com.zenmelin.businessframework.common.cache.CommonCacheFactory;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceMethodDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceRegisterDTO;
import gov.calridor.fasp2.fsb.service.servemanage.service.ServiceRegisterService;
import gov.calridor.fasp2.fsb.webservice.service.ws.OFsbWebService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OuterTestComponent extends AbstractComponentService {

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Each cached division map adds its code value as a string, and entries with a null code
		// are skipped, so the list can be shorter than the cache.
		List<Map> localGovs = com.zenmelin.businessframework.common.cache.CommonCacheFactory
				.getAdmindiv();
		Object temp = null;
		List<String> proList = new ArrayList<String>();
		for (Map mapp : localGovs) {
			temp = mapp.get("code");
			if (temp != null) {
				proList.add(temp.toString());
			}
		}
		config.put("localpros", proList);
		return config;
	}

	/**
	 * With a non-empty service list the map also gets outmenu and outparam for the first service;
	 * otherwise only outservice is set, possibly to null.
	 */
	public Map queryAll() throws AppException {
		Map config = new HashMap();
		ServiceRegisterService registerService = (ServiceRegisterService) ServiceFactory
				.getBean("fasp2.fsb.ServiceRegisterService");
		List<ServiceRegisterDTO> dtos = registerService
				.getRegisteServiceDto(null);
		config.put("outservice", dtos);
		if (dtos != null && !dtos.isEmpty()) {
			// putAll merges the deeper lookups into this same map, so their keys sit beside
			// outservice.
			config.putAll(queryByService(dtos.get(0).getGuid()));
		}
		return config;
	}

	/**
	 * service is a registered service guid; the first method found seeds the parameter lookup, and
	 * a null or empty method list leaves outparam absent.
	 */
	public Map queryByService(String service) throws AppException {
		Map config = new HashMap();
		ServiceRegisterService registerService = (ServiceRegisterService) ServiceFactory
				.getBean("fasp2.fsb.ServiceRegisterService");
		List<ServiceMethodDTO> methodList = registerService
				.getServiceMethodDtos(service, null);
		config.put("outmenu", methodList);
		if (methodList != null && !methodList.isEmpty()) {
			config.putAll(queryByMethod(methodList.get(0).getGuid()));
		}
		return config;
	}


	public Map queryByMethod(String method) throws AppException {
		Map config = new HashMap();
		ServiceRegisterService registerService = (ServiceRegisterService) ServiceFactory
				.getBean("fasp2.fsb.ServiceRegisterService");
		// The single method guid is wrapped in a one-element list to match the registry call's
		// list argument.
		config.put("outparam",
				registerService.getServiceParamDtos(Arrays.asList(method)));
		return config;
	}

	/**
	 * Every form first reads type with toString, and each form reads its other inputs the same
	 * way, so a missing required key ends in a NullPointerException; a type other than 0, 1 or 2
	 * returns an empty map.
	 */
	public Map testWSDL(HashMap map) throws AppException {
		Map config = new HashMap();
		OFsbWebService ofsb = (OFsbWebService) ServiceFactory
				.getBean("fasp2.fsb.OFsbWebService");
		String type = map.get("type").toString();
		if ("0".equals(type)) {
			StringBuilder sb = new StringBuilder();
			String province = map.get("province").toString();
			String bean = map.get("bean").toString();
			String method = map.get("method").toString();
			String param = map.get("param").toString();
			// All values placed between tags are escaped except param, which is appended as given,
			// so any markup in it becomes part of the message body.
			String appid = escapeXml(map.get("appid").toString());
			String username = escapeXml(map.get("username").toString());
			String pwd = escapeXml(map.get("password").toString());
			province = escapeXml(province);
			bean = escapeXml(bean);
			method = escapeXml(method);
			// The envelope holds a head with a fresh UUID, a fixed source, the province as
			// destination and the credentials, then a body naming appid, service, method and gov,
			// then fixed verification settings.
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
					.append("<sbp>")
					.append("<head>")
					.append(" <guid>")
					.append(StringUtil.createUUID())
					.append("</guid>")
					.append("<src>")
					.append("pay")
					.append("</src>")
					.append("<dst>")
					.append(province)
					.append(" </dst>")
					.append("<version>1.0</version> ")
					.append("<type>query</type> ")
					.append("<timestamp> 20150305121212666</timestamp>")
					.append("<username>").append(username)
					.append("</username>").append("<password>")
					.append(pwd).append("</password>").append("</head>")
					.append("<body> ").append("<appid>").append(appid)
					.append("</appid>").append("<service>").append(bean)
					.append("</service> ").append("<method>").append(method)
					.append("</method>")
					.append(" <gov>").append(province)
					.append("</gov>").append("<year>2015</year>")
					.append("<paramters>").append(param)
					.append("</paramters>").append("</body>")
					.append("<verification>")
					.append("<ziptype>1</ziptype>")
					.append("<encrypttype>1</encrypttype>")
					.append("<ecctype>2</ecctype> ")
					.append("<ecc>1</ecc> ").append("</verification>  ")
					.append("</sbp>");

			// the password is masked in the printed message
			System.out.println("模拟的数据xml:" + sb.toString().replace(
					"<password>" + pwd + "</password>",
					"<password>******</password>"));
			// The whole XML string goes to call, and its reply is stored unchanged under back.
			String str = ofsb.call(sb.toString());
			config.put("back", str);
		} else if ("1".equals(type)) {
			String province = map.get("province").toString();
			// In this form bean and method arrive comma-separated and only the second field is
			// used, so "a,orderService" gives orderService; a value with no comma throws
			// ArrayIndexOutOfBoundsException.
			String bean = map.get("bean").toString().toString().split(",")[1];
			String method = map.get("method").toString().split(",")[1];
			String username = map.get("username").toString();
			String password = map.get("password").toString();
			List<Map> paramList = (List<Map>) map.get("param");
			List params = new ArrayList();
			// Only parameters whose paramtype is string are passed on, and the others are dropped;
			// a null inputdata becomes a null argument in its position.
			for (Map paramMap : paramList) {
				String paramtype = paramMap.get("paramtype").toString();
				if ("string".equals(paramtype)) {
					params.add(paramMap.get("inputdata") == null ? null
							: paramMap.get("inputdata").toString());
				}
			}
			// The call goes from the user's selected province to the target province and carries
			// the caller's username and password.
			String str = (String) ofsb.outerCall(
					SecureUtil.getUserSelectProvince(), "fasp", province,
					"fasp", bean, method, params, username, password);
			config.put("back", str);
		} else if ("2".equals(type)) {
			String province = map.get("province").toString();
			String method = map.get("method").toString();
			String bean = map.get("bean").toString();
			List paramObj = (List) map.get("param");
			List params = new ArrayList();
			if (paramObj != null && !paramObj.isEmpty()) {
				int len = paramObj.size();
				for (int i = 0; i < len; i++) {
					Map paramMap = (Map) paramObj.get(i);
					String paramType = paramMap.get("type").toString();
					// Each value is split on commas: one field gives a scalar and several give an
					// array, so int "7" adds Integer 7 while "1,2,3" adds an Object array of three
					// Integers; types other than string and int are skipped, and a non-numeric int
					// value throws NumberFormatException.
					String[] values = paramMap.get("value").toString()
							.split(",");
					if ("string".equals(paramType)) {
						params.add(values.length == 1 ? values[0] : values);
					} else if ("int".equals(paramType)) {
						if (values.length == 1) {
							params.add(Integer.parseInt(values[0]));
						} else {
							List<Integer> intvalue = new ArrayList<Integer>();
							for (String str : values) {
								intvalue.add(Integer.parseInt(str));
							}
							params.add(intvalue.toArray());
						}
					}
				}
			}
			// Unlike type 1, this form sends an empty username and password.
			String str = (String) ofsb.outerCall(
					SecureUtil.getUserSelectProvince(), "fasp", province,
					"fasp", bean, method, params, "", "");
			config.put("back", str);
		}
		return config;
	}

	/**
	 * Replaces the five XML special characters with entity references and copies every other
	 * character unchanged; a null value throws.
	 */
	private static String escapeXml(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
