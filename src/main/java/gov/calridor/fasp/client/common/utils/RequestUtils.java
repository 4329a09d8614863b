package gov.calridor.fasp.client.common.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Request helpers of the web client.
 */
public class RequestUtils {

	/** Sets the bean's properties from the request parameters of the same names. */
	public static void populate(Object bean, HttpServletRequest request) {
		try {
			BeanUtils.populate(bean, request.getParameterMap());
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
