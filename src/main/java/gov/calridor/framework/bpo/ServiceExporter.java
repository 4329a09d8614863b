/*
 * Routes each remote call to a Hessian, HttpInvoker or Burlap exporter, chosen per request by the
 * "RemoteExporter" HTTP header. setService builds all three delegates and hands each the same
 * service object. setServiceInterface and afterPropertiesSet then forward to those delegates, so
 * setService must run first. handleRequest lets the chosen delegate write the response itself.
 */
package gov.calridor.framework.bpo;

import gov.calridor.fasp.Globals;

import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.caucho.BurlapServiceExporter;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * 代理对象帮助类，根据客户端的不同，代理不同的服务
 */
public class ServiceExporter extends RemoteExporter implements Controller, InitializingBean {

	/**
	 * HttpInvoker压缩方式
	 */
	public static final String HTTPINVOKER_COMPRESS = "1";

	/**
	 * HttpInvoker无压缩方式
	 */
	public static final String HTTPINVOKER_UNCOMPRESS = "0";

	/**
	 * HTTP头中压缩方式同步标志
	 */
	public static final String HTTPINVOKER_GZIPHEADER = "gzip";

	/**
	 * HTTP头中服务代理方式的名称
	 */
	public static final String REMOTE_EXPORTER = "RemoteExporter";

	/**
	 * Hessian服务代理
	 */
	public static final String HESSIAN_SERVICE_EXPORTER = "HessianServiceExporter";

	/**
	 * Hessian2服务代理
	 */
	public static final String HESSIAN2_SERVICE_EXPORTER = "Hessian2ServiceExporter";

	/**
	 * Hessian的代理对象
	 */
	HessianServiceExporter hessian;

	/**
	 * HttpInvoker服务代理
	 */
	public static final String HTTP_INVOKER_SERVICE_EXPORTER = "HttpInvokerServiceExporter";

	/**
	 * HttpInvoker的代理对象
	 */
	HttpInvokerServiceExporter httpInvoker;

	/**
	 * Burlap服务代理
	 */
	public static final String BURLAP_SERVICE_EXPORTER = "BurlapServiceExporter";

	/**
	 * Burlap的代理对象
	 */
	BurlapServiceExporter burlap;

	public void setService(Object service) {
		super.setService(service);

		hessian = new HessianServiceExporter();
		httpInvoker = new HttpInvokerServiceExporterEx();

		// Globals.BurlapServiceMode equal to 1 picks the extended Burlap exporter; any other value
		// uses the stock Spring one.
		if (Globals.BurlapServiceMode == 1) {
			burlap = new BurlapServiceExporterEx();
		} else {
			burlap = new BurlapServiceExporter();
		}

		hessian.setService(service);
		httpInvoker.setService(service);
		burlap.setService(service);
	}

	/**
	 * The delegates are created in setService, so this only works after setService has been
	 * called.
	 */
	public void setServiceInterface(Class serviceInterface) {
		super.setServiceInterface(serviceInterface);

		hessian.setServiceInterface(serviceInterface);
		httpInvoker.setServiceInterface(serviceInterface);
		burlap.setServiceInterface(serviceInterface);

	}

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// getSession() creates a session when the request has none, so this scan always has a
		// session to read.
		HttpSession session = request.getSession();
		Enumeration attributeNames = session.getAttributeNames();
		if (attributeNames != null) {
			while (attributeNames.hasMoreElements()) {
				String key = attributeNames.nextElement().toString();
				Object value = session.getAttribute(key);
				// Attributes that are not Serializable are only reported on standard output; the
				// request still goes ahead.
				if (!(value instanceof Serializable)) {
					System.out.println(new StringBuilder("未实现序列化：").append(value.getClass().getName()).toString());
				}
			}
		}

		// Header values are compared without case, so "burlapserviceexporter" also selects Burlap.
		String remoteExporter = request.getHeader(REMOTE_EXPORTER);

		// 如果客户端发送的参数为空，则默认采用Hessian
		if (remoteExporter == null) {
			// Hessian is the default both here, when the header is missing, and in the final else
			// branch, for any unrecognised value.
			hessian.handleRequest(request, response);
			return null;
		}

		if (remoteExporter.equalsIgnoreCase(HTTP_INVOKER_SERVICE_EXPORTER)) {
			httpInvoker.handleRequest(request, response);
		} else if (remoteExporter.equalsIgnoreCase(BURLAP_SERVICE_EXPORTER)) {
			burlap.handleRequest(request, response);
		} else {
			hessian.handleRequest(request, response);
		}
		// Returning null tells Spring MVC that the delegate has already written the response and
		// no view should be rendered.
		return null;

	}

	/**
	 * Each delegate checks its own service and interface here, so all three must have been given
	 * them beforehand.
	 */
	public void afterPropertiesSet() throws Exception {
		hessian.afterPropertiesSet();
		burlap.afterPropertiesSet();
		httpInvoker.afterPropertiesSet();

	}

}
