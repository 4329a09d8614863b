/*
 * Prepares the advanced-query page. It reads the source, normal-query and original URLs from
 * request parameters, and in the last two it turns each 【and】 placeholder back into "&". It then
 * looks up the configuration element for srcUrl, carries the submenu value forward and returns
 * "success".
 */
package gov.calridor.fasp.client.common.action;

import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.configspace.ConfigElement;

/**
 * <p>Description: 高级查询ACTION</p>
 */
public class AdvancedQueryAction extends BaseActionSupport {
	private static final long serialVersionUID = 1375504337751744106L;

	public String showAdvancedQueryUi() throws Exception{
		String srcUrl = request.getParameter("srcUrl");
		String normalQueryUrl = request.getParameter("normalQueryUrl");
		String originalUrl = request.getParameter("originalUrl");
		// Both parameters must be present, since a null here throws; for example "a=1【and】b=2"
		// becomes "a=1&b=2".
		normalQueryUrl = normalQueryUrl.replaceAll("(【and】)","&");
		originalUrl = originalUrl.replaceAll("(【and】)","&");
		// The configContext attribute must be set earlier in the request whenever srcUrl is given,
		// or find fails on null.
		ConfigContext configContext = (ConfigContext) request.getAttribute("configContext");
		if (srcUrl != null) {
			ConfigElement configElement = configContext.find(srcUrl);
			if (configElement != null) {
				request.setAttribute("advancedUIConfigElement", configElement);
			}
		}

		// An existing submenu attribute takes priority over the request parameter of the same
		// name.
		if (request.getAttribute("submenu") == null) {
			request.setAttribute("submenu", request.getParameter("submenu"));
		} else {
			request.setAttribute("submenu", request.getAttribute("submenu"));
		}
		request.setAttribute("normalQueryUrl",normalQueryUrl);
		request.setAttribute("originalUrl",originalUrl);
		return "success";
	}

}
