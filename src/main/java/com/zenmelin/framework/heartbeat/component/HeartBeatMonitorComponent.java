/*
 * Page component that fills the server monitor view with server status records from the
 * fasp2.server.log service. loadComponent adds them under data to the config it receives on first
 * load. reloaddata runs the same query and returns the records in a new map for refreshes.
 */
package com.zenmelin.framework.heartbeat.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.server.dto.ServerStatusLogDTO;
import gov.calridor.fasp2.fw.log.server.service.IServerLogService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp.heartbeat.monitor.component", viewid = "fasp.monitor.view", id = "fasp.monitor.index",jsLib="/fasp/heartb/heartbeat.js",jsObjectName="Ext.lt.Heart.Monitor")
public class HeartBeatMonitorComponent extends AbstractComponentService{
    
    /**
     * Looked up once, when each component instance is created.
     */
    private IServerLogService serverlog = (IServerLogService)ServiceFactory.getBean("fasp2.server.log");

    @Override
    public Map loadComponent(HttpServletRequest request,
            HttpServletResponse response, Map config) throws Exception {
        Collection<String> servers = new ArrayList<String>();
        Collection<ServerStatusLogDTO> serverdtos = serverlog.queryServer(null, null, null);
        // The caller's config map is changed in place and returned, so any existing data entry is
        // replaced.
        config.put("data", serverdtos);
        return config;
    }
    public Map reloaddata() throws AppException{
        Map map = new HashMap();
        Collection<ServerStatusLogDTO> serverdtos = serverlog.queryServer(null, null, null);
        map.put("data", serverdtos);
        return map;
    }

}
