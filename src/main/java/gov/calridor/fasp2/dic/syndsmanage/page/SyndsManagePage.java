/*
 * Serves the sync-settings page. The annotated handler puts a page title and a left-hand tree of
 * applications on the request, then returns the framework's config unchanged. The tree lists the
 * fw_t_sysapp applications whose appid has no fw_t_sysdomain row with islocal=1, ordered by appid,
 * read through the DAO bean that the service factory supplies.
 */
package gov.calridor.fasp2.dic.syndsmanage.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.syndsmanage.dao.SyndsManageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SyndsManagePage extends AbstractPageService {
	
	private SyndsManageDao syndsManageDao;

    public SyndsManageDao getSyndsManageDao() {
        return syndsManageDao;
    }



    public void setSyndsManageDao(SyndsManageDao syndsManageDao) {
        this.syndsManageDao = syndsManageDao;
    }
	
     /**
      * Registers the handler at /fasp/dic/syndsmanage/index and places an editable table with
      * checkboxes in the main region, alongside the sync component service.
      */
     @PageConsole(appid = "fasp", url = "/fasp/dic/syndsmanage/index" , supconsole = "/fasp/titlebtn", region = "maindiv", config = "{main:[uidatatable]}", component = {
        @PageComponent(id = "uidatatable", serviceid = "uidatatable", config="{title:'业务系统同步表',edit:true,checkbox:true}"),
        @PageComponent(id = "fasp2_dic_syndsmanage_syndsmanagecomponentservice", serviceid = "fasp2.dic.syndsmanage.syndsmanagecomponentservice")
    })
    public Map showCacheList(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "同步设置");
		request.setAttribute("leftconfig",getLeftTree());
        return config;
    }
	/**
	 * This method is static, so it cannot reach the injected field and looks up the DAO bean
	 * itself on every call.
	 */
	public static Map getLeftTree() throws AppException
    {	
        SyndsManageDao syndsManageDao = (SyndsManageDao) ServiceFactory.getBean("fasp2.dic.syndsmanage.dao");
        // The query selects appid twice, as guid and as code, so each node's guid equals its code.
        List<Map<String, Object>> appids = syndsManageDao.queryForList("select appid as guid,appname as name,appid as code from fw_t_sysapp where appid not in "
        		+ "(select appid from fw_t_sysdomain where islocal=1)"
        		+ "order by appid");
        List datas = new ArrayList();
        Map<String, String> node = null;
        for (Map map : appids) {
            node = new HashMap<String, String>();
            node.put("guid", (String) map.get("guid"));
            node.put("code", (String) map.get("code"));
            node.put("name", (String) map.get("name"));
            // Every application is a leaf, so the tree has no levels below the applications.
            node.put("isleaf", "1");
            datas.add(node);
        }
        Map leftconfig = new HashMap();
        // These keys configure the tree: a visible root labelled by name, search enabled, and
        // expansion to level 2.
        leftconfig.put("name", "服务域");
        leftconfig.put("showRootNode", Boolean.TRUE);
        leftconfig.put("dosearch", Boolean.TRUE);
        leftconfig.put("expandlevel", new Integer(2));
        leftconfig.put("datas", datas);
        return leftconfig;

    }
     
}
