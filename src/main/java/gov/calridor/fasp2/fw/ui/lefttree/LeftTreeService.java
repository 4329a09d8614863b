/*
 * Builds the parameter map for the left tree page component by merging request-scoped tree
 * settings into the incoming config and recording which node to select.
 */
package gov.calridor.fasp2.fw.ui.lefttree;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.fw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 功能描述：左树组件.
 */
@PageComponent(serviceid = "lefttree", viewid = "lefttree", jsLib = "/fasp/public/ui_lefttree.js", jsObjectName = "Ext.lt.ui.lefttree")
public class LeftTreeService extends AbstractUIComponentService implements Serializable, Cloneable {

    /**
     * 加载组件返回参数.
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @param config
     *            左树配置
     * @return Map
     * @throws Exception
     *             查询失败
     **/
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        // map is the same object as config, so the caller's config is changed in place and then
        // returned.
        Map map = config;
        // A dataid entry names the request attribute to merge, with no null check; only without
        // dataid is the fixed leftconfig attribute used, and it is skipped if missing.
        if (config.get("dataid") != null) {
            map.putAll((Map) request.getAttribute(config.get("dataid").toString()));
        } else {
            if (request.getAttribute("leftconfig") != null) {
                map.putAll((Map) request.getAttribute("leftconfig"));
            }
        }
        String guid = request.getParameter("guid");
        // Overwrites any merged selectNode and holds null when the request has no guid parameter.
        map.put("selectNode", guid);
        return map;
    }

    @Override
    public IUIComponetconfig getComponetCfg() {
        return null;
    }

}
