/*
 * Gathers servlet and filter classes marked with the two annotations and later registers them on
 * the web application's ServletContext. parseServer and parseFilter only record classes. finish
 * reads each annotation's name, init parameters and URL patterns, registers the class, then
 * empties both lists. All three methods synchronize on the one shared instance, so collecting and
 * finishing never interleave.
 */
package com.zenmelin.framework.annotation.parse;

import com.zenmelin.framework.annotation.FilterInfo;
import com.zenmelin.framework.annotation.FilterInitParam;
import com.zenmelin.framework.annotation.ServletInfo;
import com.zenmelin.framework.annotation.ServletInitParam;
import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;

/**
 * Collects the @ServletInfo / @FilterInfo bean classes met while the Spring XML is read and
 * registers them with the web application when the context has been refreshed.
 */
public class ParseServletAnnotation {
	private static Logger logger = Logger.getLogger(ParseServletAnnotation.class);
	private static ParseServletAnnotation psa = new ParseServletAnnotation();

	private final List<Class> servlets = new ArrayList<Class>();
	private final List<Class> filters = new ArrayList<Class>();

	private ParseServletAnnotation() {
	}

	public static ParseServletAnnotation getInstance() {
		return psa;
	}

	/**
	 * Classes without the annotation are ignored; a class passed twice is recorded twice.
	 */
	public synchronized void parseServer(Class clz) {
		if (clz.isAnnotationPresent(ServletInfo.class)) {
			servlets.add(clz);
		}
	}

	public synchronized void parseFilter(Class clz) {
		if (clz.isAnnotationPresent(FilterInfo.class)) {
			filters.add(clz);
		}
	}

	/**
	 * Registers what was collected; the servlet container accepts this only while the web
	 * application starts, so a later refresh just logs the refusal.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void finish() {
		Object ctx = IfmisInitClasspathXmlApplicationContext.getThis();
		// Outside a web context there is no ServletContext, so nothing is registered and the lists
		// are kept for a later finish.
		ServletContext sc = ctx instanceof WebApplicationContext ? ((WebApplicationContext) ctx).getServletContext() : null;
		if (sc == null) {
			return;
		}
		for (Class clz : servlets) {
			ServletInfo info = (ServletInfo) clz.getAnnotation(ServletInfo.class);
			try {
				ServletRegistration.Dynamic reg = sc.addServlet(info.name(), (Class<? extends Servlet>) clz);
				// addServlet returns null when a servlet of that name already exists, so the
				// duplicate is skipped rather than remapped.
				if (reg == null) {
					continue;
				}
				for (ServletInitParam p : info.initParam()) {
					reg.setInitParameter(p.name(), p.value());
				}
				reg.addMapping(info.urlPatterns());
			} catch (Exception e) {
				logger.warn("无法注册servlet " + clz.getName(), e);
			}
		}
		for (Class clz : filters) {
			FilterInfo info = (FilterInfo) clz.getAnnotation(FilterInfo.class);
			try {
				FilterRegistration.Dynamic reg = sc.addFilter(info.name(), (Class<? extends Filter>) clz);
				if (reg == null) {
					continue;
				}
				for (FilterInitParam p : info.initParam()) {
					reg.setInitParameter(p.name(), p.value());
				}
				// Null dispatcher types mean REQUEST only. true places these mappings after any
				// mappings declared in the web application.
				reg.addMappingForUrlPatterns(null, true, info.urlPatterns());
			} catch (Exception e) {
				logger.warn("无法注册filter " + clz.getName(), e);
			}
		}
		// Cleared even when some registrations failed, so a later finish does not retry them.
		servlets.clear();
		filters.clear();
	}
}
