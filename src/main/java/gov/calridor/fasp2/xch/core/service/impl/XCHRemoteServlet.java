package gov.calridor.fasp2.xch.core.service.impl;

import com.zenmelin.framework.annotation.ServletInfo;

import org.springframework.web.context.support.HttpRequestHandlerServlet;

/**
 * The node's entry for the other exchange nodes: their HTTP invoker calls of IXCHRemoteService,
 * answered by the bean named as this servlet (xch.remoteservice.exporter).
 */
@ServletInfo(name = "xch.remoteservice.exporter", urlPatterns = "/xch/XCHRemoteService", initParam = {})
public class XCHRemoteServlet extends HttpRequestHandlerServlet {
	private static final long serialVersionUID = 4419532816703342283L;
}
