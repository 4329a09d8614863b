/*
 * Extends DatatableService so that editing of the user table depends on whether CaUtil reports the
 * current user as a leaf. It sets the flags and then delegates loading to the parent.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.fw.ui.datatable.DatatableService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
	    serviceid="ca.datatable",
	    viewid = "cadatatable",
	    jsLib ="/fasp/ltext/datatable3.0.js,/fasp/ltext/editdatatable.js,/fasp/public/ui_datatable.js",
	    jsObjectName = "Ext.lt.ui.datatable"
	    )
public class CaDatatableService extends DatatableService{
  public CaDatatableService() {
  }

  @Override
public Map loadComponent(HttpServletRequest req, HttpServletResponse response,
		Map config) throws Exception {
    CaUtil caUtil = CaUtil.getInstance();
    boolean isleaf = caUtil.checkUserIsLeaf();
    // Leaf users get edit, checkbox and a title. Others get only edit set to false, so checkbox
    // and title stay as the incoming config had them.
    if (isleaf) {
      config.put("edit",true);
      config.put("checkbox",true);
      config.put("title", "用户列表");
    }
    else {
      config.put("edit",false);
    }
    // The flags are placed in config before delegating, so the parent loader receives them.
    return super.loadComponent(req,response,config);
  }
}
