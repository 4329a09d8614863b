/*
 * Spring MVC controller that exports a bean as a Hessian service. afterPropertiesSet builds the
 * skeleton once by reflection. Each POST request then reads a Hessian call from the request body
 * and writes the reply straight to the response stream, with no buffering or recoding. Non-POST
 * requests raise ServletException, and any failure during invocation is wrapped in
 * NestedServletException.
 */
package gov.calridor.framework.bpo;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.server.HessianSkeleton;

import java.io.IOException;
import java.lang.reflect.Constructor;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;
import org.springframework.web.util.NestedServletException;

public class HessianServiceExporter extends RemoteExporter implements Controller, InitializingBean
{
	private HessianSkeleton skeleton;

	/**
	 * Initialize the service, which is loaded automatically by the bean factory.
	 */
	public void afterPropertiesSet() throws Exception
	{
		// Only NoSuchMethodException leads to the one-argument fallback. A failed checkService or
		// checkServiceInterface propagates out of afterPropertiesSet and stops bean
		// initialization.
		try
		{
			Constructor ctor = HessianSkeleton.class
					  .getConstructor(new Class[] { Object.class, Class.class });

			checkService();
			checkServiceInterface();
			this.skeleton = (HessianSkeleton) ctor.newInstance(new Object[] { getProxyForService(),
					  getServiceInterface() });
		}
		catch (NoSuchMethodException e)
		{
			Constructor ctor = HessianSkeleton.class
					  .getConstructor(new Class[] { Object.class });
			this.skeleton = (HessianSkeleton) ctor.newInstance(new Object[] { getProxyForService() });
		}
	}

	/**
	 * Perform a raw exchange: reading a parameter list via the input and
	 * writing a reply to the output.
	 */
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response)
			  throws ServletException, IOException
	{
		if (!"POST".equals(request.getMethod()))
		{
			throw new ServletException("HessianServiceExporter only supports POST requests");
		}

		HessianInput in = new HessianInput(request.getInputStream());
		HessianOutput out = new HessianOutput(response.getOutputStream());

		try
		{
			this.skeleton.invoke(in, out);
			// Returning null tells Spring MVC the response is already written, so no view is
			// rendered.
			return null;
		}
		catch (Throwable ex)
		{
			throw new NestedServletException("Hessian skeleton invocation failed", ex);
		}
	}

}
