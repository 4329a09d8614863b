/*
 * Registers the CA left-tree page component under its own service id and script libraries, and
 * passes loading through unchanged to LeftTreeService.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.fw.ui.lefttree.LeftTreeService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Binds service id ca.uilefttree to the client object Ext.lt.ca.uilefttree and lists the CA script
 * ahead of the shared lefttree script.
 */
@PageComponent(
	    serviceid="ca.uilefttree",
	    viewid = "ca_uilefttree",
	    jsLib ="/fasp/ca/ca_ui_lefttree.js,/fasp/public/ui_lefttree.js",
	    jsObjectName = "Ext.lt.ca.uilefttree"
	    )
public class CaLeftTreeService extends LeftTreeService {
  public CaLeftTreeService() {
  }

  @Override
public Map loadComponent(HttpServletRequest req, HttpServletResponse response,
		Map config) throws Exception {
	config = super.loadComponent(req, response, config);
    return config;
  }
}
