/*
 * Backs the system info query page. loadComponent passes config through untouched, and the two
 * public methods wrap results from the SysinfoService bean in RecordSets: queryDataForAll asks for
 * everything, and query forwards a condition map.
 */
package gov.calridor.fasp2.dic.dicquery.sysinfo.componet;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dicquery.sysinfo.service.SysinfoService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
    serviceid = "dic_dicquery_SysInfo",
    viewid = "dic_dicquery_SysInfo",
    jsLib = "/fasp/dicquery/sysinfo/sysinfo.js",
    jsObjectName = "Ext.lt.dicquery.SysInfoService"
)
public class SysinfoComponet extends AbstractComponentService {


    @SuppressWarnings("rawtypes")
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        return config;
    }
    /**
     * Fetched by bean id when the instance is created, even though it is declared after
     * loadComponent; a wrong bean type fails the cast.
     */
    private SysinfoService service = (SysinfoService) ServiceFactory.getBean("fasp2.dicquery.sysinInfoService");
   
    /**
     * 查询全列表
     * @return 查询结果
     */
    public RecordSet queryDataForAll() {
    	RecordSet rs = new RecordSet();
    	rs.addAll(service.queryDataForAll());
    	return rs;
    	
    }
    /**
     * 根据查询条件查询所有
     * @param m 查询条件
     * @return 查询结果
     */
    public RecordSet query(HashMap m){
    	// The map's keys go to the service unchanged, so they must use the filter names the query
    	// expects.
    	RecordSet rs = new RecordSet();
    	rs.addAll(service.queryDataForAll(m));
    	return rs;
    }
    
}
