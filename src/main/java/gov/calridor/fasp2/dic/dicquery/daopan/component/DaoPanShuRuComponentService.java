/*
 * Page component behind the 导盘 data grid. On load it fetches the input-direction and
 * output-direction registrations from DaoPanShuRuService and puts them into config under "data" as
 * one RecordSet. queryData serves filtered searches, reading name and oppositsystem from the
 * request's "data" map.
 */
package gov.calridor.fasp2.dic.dicquery.daopan.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp2.dic.dicquery.daopan.service.DaoPanShuRuService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导盘数据服务
 */
@PageComponent(serviceid = "fasp.dic.dicquery.daopanservice", viewid = "dicquery_daopanservice", jsLib = "/fasp/dicquery/daopan/daopanshuru.js", jsObjectName = "Ext.lt.daopanshuru.index")
public class DaoPanShuRuComponentService extends AbstractComponentService {
	private DaoPanShuRuService service;
	public DaoPanShuRuService getService() {
		return service;
	}
	public void setService(DaoPanShuRuService service) {
		this.service = service;
	}
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		RecordSet set=new RecordSet();
		List<Map> list=new ArrayList<Map>();
		// Input rows are added before output rows, so the grid lists all 输入方向 entries first.
		List<Map> map1=service.queryDataIn();
		List<Map> map2=service.queryDataOut();
		list.addAll(map1);
		list.addAll(map2);
		set.addAll(list);
		config.put("data",set);
		return config;
	}
	public Map queryData(HashMap m){
		Map config =new HashMap();
		// Expects m to hold a "data" map; a missing name or oppositsystem arrives as null, and the
		// service then skips that filter.
		Map map=(Map)m.get("data");
        String name=(String)map.get("name");
        String system=(String)map.get("oppositsystem");
		List l=service.queryData(name,system);

		config.put("data", new RecordSet(l));
		return config;
	}
}
