package gov.calridor.fasp.client.common.utils;

import java.lang.reflect.Method;

import org.springframework.core.LocalVariableTableParameterNameDiscoverer;

/**
 * Method reflection helpers of the web client.
 */
public class MethodUtil {

	private static final LocalVariableTableParameterNameDiscoverer discoverer = new LocalVariableTableParameterNameDiscoverer();

	/** Parameter names read from the class file's debug information (empty when it has none). */
	public static String[] getMethodParamNames(Method method) {
		String[] names = discoverer.getParameterNames(method);
		return names == null ? new String[0] : names;
	}
}
