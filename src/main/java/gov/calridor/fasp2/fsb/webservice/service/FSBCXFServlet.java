package gov.calridor.fasp2.fsb.webservice.service;

import com.zenmelin.framework.annotation.ServletInfo;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.springframework.context.event.ContextRefreshedEvent;

@ServletInfo(name = "CXFServlet", urlPatterns = "/fasp/services/*", initParam = {})
public class FSBCXFServlet extends CXFServlet {
	// The empty body means a Spring ContextRefreshedEvent triggers no work in this servlet.
	public void onApplicationEvent(ContextRefreshedEvent event) {
	}
}
