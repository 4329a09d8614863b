/*
 * Builds the data for the topology chart component. It asks the injected ITopoService for system
 * rows and relation rows, turns each system row into a node, and puts both lists into the page
 * config under nodes and links. setService must be called before loadComponent runs.
 */
package gov.calridor.fasp2.dic.dicquery.echarts.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp2.dic.dicquery.echarts.service.ITopoService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.echart.topo", viewid = "fasp2.echart.topo", id = "fasp2.echart.topo", jsLib = "/fasp/dicquery/topo.js", jsObjectName = "Ext.lt.echart.topo")
public class TopoComponent extends AbstractComponentService {
    private ITopoService service;
    public void setService(ITopoService service) {
        this.service = service;
    }
    public ITopoService getService() {
        return service;
    }

    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        List<Map> nodes = service.getSysname();
        if (nodes != null && nodes.size() > 0) {
            // Each row is changed in place: name is copied from SYSFULLNAME (null when that column
            // is null) and category is fixed at 1.
            for (Map m : nodes) {
                String sysname = m.get("SYSFULLNAME") != null ? m.get("SYSFULLNAME").toString() : null;
                m.put("name", sysname);
                m.put("category", 1);
            }
        }
        List<Map> links = service.getRelation();
        config.put("nodes", nodes);
        config.put("links", links);
        return config;
    }
}
