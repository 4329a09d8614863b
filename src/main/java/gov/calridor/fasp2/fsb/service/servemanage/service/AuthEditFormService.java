/*
 * Component service whose load step hands back the configuration map it receives, without touching
 * the request or response.
 */
package gov.calridor.fasp2.fsb.service.servemanage.service;

import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthEditFormService extends AbstractComponentService
{

    public AuthEditFormService()
    {
    }

    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
        throws Exception
    {
        // The same map object that was passed in is returned.
        return config;
    }
}
