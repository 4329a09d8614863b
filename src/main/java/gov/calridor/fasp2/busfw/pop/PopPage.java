/*
 * Handles the pop-up page's index call by returning the given config map unchanged, adding no data
 * of its own.
 */
package gov.calridor.fasp2.busfw.pop;

import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PopPage extends AbstractPageService {

	@SuppressWarnings("unchecked")
	public Map index(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		
		return config;
	}
	
}
