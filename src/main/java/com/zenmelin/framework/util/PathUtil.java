package com.zenmelin.framework.util;

import java.io.File;

import javax.servlet.ServletContext;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Where the web application is deployed.
 */
public class PathUtil {

	/**
	 * The web application's root folder on disk, without a trailing separator.
	 */
	public static String getWarPath() {
		WebApplicationContext ctx = ContextLoader.getCurrentWebApplicationContext();
		ServletContext sc = ctx == null ? null : ctx.getServletContext();
		String path = sc == null ? null : sc.getRealPath("/");
		if (path == null)
			throw new IllegalStateException("web application root not found");
		return new File(path).getAbsolutePath();
	}
}
