/*
 * Page component for the portal home view; its load step puts an empty list under "data" and
 * returns the same config map it was given.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent (serviceid = "homecomponent", viewid = "homecomponent", jsLib = "/portal/js/portal_home.js", jsObjectName = "Ext.lt.portal.home")
public class HomeComponentService extends AbstractComponentService  implements Serializable, Cloneable
{
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        // Nothing is read from the request, so the front end always receives a fresh empty list
        // here.
        List list = new ArrayList();
        config.put("data", list);
        return config;
    }
}
