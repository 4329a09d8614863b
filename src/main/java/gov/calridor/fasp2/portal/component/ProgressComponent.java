/*
 * Declares the progress component of the portal bottom bar, tying the progress view to its script
 * object; loading adds nothing and returns the given config as it is.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent (serviceid = "progress", viewid = "progress", jsLib = "/portal/js/portal_bottom.js", jsObjectName = "Ext.lt.portal.bottom.progress")
public class ProgressComponent extends AbstractComponentService {
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        return config;
    }
}
