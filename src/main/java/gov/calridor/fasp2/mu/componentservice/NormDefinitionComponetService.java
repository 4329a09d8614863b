package gov.calridor.fasp2.mu.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid = "fasp2.mu.normdefinitionservice", viewid = "normdefinitionview", id = "normdefinitionid", componentid = "normdefinitioncomponet", jsLib = "/mu/normdefinition/normdefinitionindex.js",jsObjectName = "Ext.lt.mu.normdefinition")
public class NormDefinitionComponetService extends AbstractComponentService {
	
	/**
	 * The logger is not used in this class.
	 */
	private Logger logger = Logger.getLogger(NormDefinitionComponetService.class);

	@SuppressWarnings({ "rawtypes"})
	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception{
		
		// Returns config unchanged; the annotation supplies the script and ids.
		return config;
	}
}
