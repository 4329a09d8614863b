/*
 * Backs the shortcut management page for common menu entries kept in PORTAL_T_COMMONMENU. All
 * reads and writes go through the injected CommonMenuService. loadComponent fills the page with
 * every common menu and passes on several request attributes. getVodSql builds the listing query,
 * with an optional name filter. The other public methods take maps sent by the page and delegate
 * to the service. saveCommonMenu applies adds, then updates, then removals.
 */
package gov.calridor.fasp2.portal.component.shortcut;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.portal.dto.CommonMenuDTO;
import gov.calridor.fasp2.portal.service.CommonMenuService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "portal.shortcut",
		viewid = "portal.shortcut.viewID", 
		id = "portal.shortcut.index",
		jsLib = "/portal/js/portal_shortcut.js",
		jsObjectName="Ext.lt.portal.shortcut"
		)
public class ShortCutManagerCompent  extends AbstractComponentService implements IDatatableQueryData{

	/**
	 * Set only through the setter. Every method below dereferences it, so it must be injected
	 * before any call.
	 */
	private  CommonMenuService commonMenuService;
	
	public void setCommonMenuService(CommonMenuService commonMenuService) {
		this.commonMenuService = commonMenuService;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,
			Map config) throws Exception {
		// When the service returns null or an empty list, the RecordSet stays empty, but config
		// still receives a RecordSet.
		List shorcuts=commonMenuService.getMenus(null);
		RecordSet rs=new RecordSet();
		if(shorcuts!=null&&shorcuts.size() >0){
			rs.addAll(shorcuts);
		}
		config.put("shortcuts", rs);
		// These are passed through unchanged and are null when the request lacks them.
		config.put("needcolumn", request.getAttribute("needcolumn"));
		config.put("ds", request.getAttribute("datasetdto"));
		config.put("regcols", request.getAttribute("regcols"));
		return config;
	}

	@Override
	public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException {
		return null;
	}

	@Override
	public String getVodSql(Map sqlmap) throws AppException {
		// "where 1=1" lets the optional condition below be appended with a leading " and".
		String sql="select t.guid,t.menuguid,t.cname,t.classname from PORTAL_T_COMMONMENU t where 1=1";
		Map data = (Map)sqlmap.get("data");
		// The filter is added only when the data map exists and its cname is non-null and
		// non-empty. For example, cname abc yields "like '%abc%'".
		if(data != null && data.get("cname") != null && !"".equals(data.get("cname"))) {
			// escape single quotes so the search text stays inside the literal
			sql += " and t.cname like '%"+String.valueOf(data.get("cname")).replace("'", "''")+"%' ";
		}
		
		return sql.toString();
	}
	
	
	public  String  delCommonMenuByGuid(HashMap<String,Object> map){
		// The "data" key carries the guid to delete, and the same guid is returned to the page.
		String guid=(String)map.get("data");
		commonMenuService.delCommonMenuByGuid(guid);
		return guid;
	}
	
	public List getmenus(HashMap<String,Object> map){
		return commonMenuService.getMenus(null);
	}

	
	/**
	 * Each menu row becomes a four-element list: guid, guid again, name, then parentid.
	 */
	public List<List<String>> getAllMenus(Integer type) throws AppException{
		Map<String,Object> map2 = new HashMap<String, Object>();
		List<Map<String, Object>> clist = null;
		clist = commonMenuService.queryFaspMenu(type);
		List<List<String>> ndetList = new ArrayList<List<String>>();
		for(int i=0;i<clist.size();i++) {
			Map<String,Object> cmt = clist.get(i);
			List<String> detList = new ArrayList<String>();
			detList.add((String) cmt.get("guid"));
			detList.add((String) cmt.get("guid"));
			detList.add((String) cmt.get("name"));
			if("0".equals(cmt.get("parentid"))) {
				detList.add("0");
			} else {
				detList.add((String) cmt.get("parentid"));
			}
			ndetList.add(detList);
		}
		return ndetList;
	}

	
	public Map<String,Object> findMenu(HashMap hm){
		String guid = (String) hm.get("guid");
		// The text up to the first dash is dropped. "node-123" becomes "123", and "a-b-c" becomes
		// "b-c". With no dash, indexOf gives -1, the start becomes 0, and the whole string is
		// kept.
		guid = guid.substring(guid.indexOf("-")+1,guid.length());
		List<Map<String, Object>> deList = commonMenuService.getFindMenu(guid);
		Map<String, Object> m = new HashMap<String, Object>();
		// Only the first match is returned, under "m". An empty map means no menu was found.
		if(deList.size()>0) {
			  m.put("m", deList.get(0));
		};
		return m;
	}

	
	public Map<String,Object> saveCommonMenu(HashMap hm) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> addList = (List<Map<String, Object>>) hm.get("addData");
		List<Map<String, Object>> updateList = (List<Map<String, Object>>) hm.get("updateData");
		List<Map<String, Object>> removeList = (List<Map<String, Object>>) hm.get("removeData");
		// One DTO is reused for every row. setDto rewrites all four fields each time, so no value
		// carries over from a previous row.
		CommonMenuDTO cmt = new CommonMenuDTO();
		if(addList != null && addList.size() != 0) {
			for(Map<String, Object> add: addList) {
				setDto(cmt,add);
				commonMenuService.addCommonMenu(cmt);
			}
		}
		
		if(updateList != null && updateList.size() != 0) {
			for(Map<String,Object> update: updateList) {
				// Each update row carries its new values under "nowData".
				Map<String,Object> update2 = (Map<String, Object>) update.get("nowData");
				setDto(cmt, update2);
				commonMenuService.updateCommonMenu(cmt);
			}
		}
		
		if(removeList != null && removeList.size() != 0) {
			for(Map<String,Object> del: removeList) {
				commonMenuService.delCommonMenuByGuid((String) del.get("guid"));
			}
		}
		// This status entry is returned however many rows were processed.
		map.put("struts", "100");
		

		return map;
		
	}

	private void setDto(CommonMenuDTO cmt, Map<String, Object> add) {
		// A supplied guid is kept. Otherwise the no-argument setGuid() is called.
		if(add.get("guid") != null) {
			cmt.setGuid((String)add.get("guid"));
		} else {
			cmt.setGuid();
		}
		cmt.setCname((String)add.get("cname"));
		cmt.setClassName((String)add.get("classname"));
		cmt.setMenuGuid((String)add.get("menuguid"));
	}
}
