/*
 * Builds the business-level tree shown in the left panel: top-level menus of the shared "bcom" app
 * and the current app become root nodes, and each level record is hung under the root of its app.
 * Levels owned by "bcom" are copied under every root and placed at the front of the list.
 */
package gov.calridor.fasp2.buspa.businessmould;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class BusinessMouldBO {
	
	/**
	 * 注入BusinessMouldDAO
	 */
	@Resource(name = "pa.businessmould.businessMouldDAO")
	private BusinessMouldDAO businessMouldDAO;

	/**
	 * @param businessMouldDAO the businessMouldDAO to set
	 */
	public void setBusinessMouldDAO(BusinessMouldDAO businessMouldDAO) {
		this.businessMouldDAO = businessMouldDAO;
	}
	
	/**
	 * 获取级别树
	 * @return
	 * @throws Exception 
	 */
	public List<Map> getBusinessMouldTree() throws Exception{
		// The current app comes from the security context, so the tree always includes bcom plus
		// that app.
		String appid = SecureUtil.getApp();
		return getBusinessMouldTreeByAppid(appid);
	}
	
	/**
	 * 根据应用获取级别树<br>
	 * 适用于跨应用
	 * @param appid
	 * @return
	 * @throws Exception 
	 */
	public List<Map> getBusinessMouldTreeByAppid(String appid) throws Exception{
		List treedatas = new ArrayList();
		// Maps each app id to the guid of its top-level menu; if two root menus share an app id,
		// the later one wins.
		Map appMenuMap = new HashMap();
		List<Map> appMenu = businessMouldDAO.getAppMenu(new String[]{"bcom",appid});
		for (Map map : appMenu) {
			Map treeMap = new HashMap();
			treeMap.put("guid", map.get("guid"));
			treeMap.put("code", map.get("code"));
			treeMap.put("name", map.get("name"));
			treeMap.put("superguid", map.get("parentid"));
			treeMap.put("isleaf", map.get("isleaf"));
			treeMap.put("levelno", map.get("levelno"));
			treeMap.put("appid", map.get("appid"));
			treedatas.add(treeMap);
			// Keys are built with +"" so a null appid becomes the string "null" rather than
			// failing.
			appMenuMap.put(map.get("appid")+"", map.get("guid")+"");
		}
		
		List<Map> list = businessMouldDAO.getBusinessMouldByAppids(new String[]{"bcom",appid});
		// Counts front inserts so bcom copies stay in query order ahead of all other nodes.
		int index = 0;
		for (Map map : list) {
			//公用的级次增加到各个应用的菜单中，不挂到自己的应用下
			if("bcom".equalsIgnoreCase(map.get("appid")+"")){
				//向所有的节点挂载公用的级次
				for (Iterator it = appMenuMap.keySet().iterator();it.hasNext();) {
					Object obj = it.next();
					Map treeMap = new HashMap();
					treeMap.put("guid", map.get("guid"));
					treeMap.put("code", map.get("code"));
					treeMap.put("name", map.get("name"));
					treeMap.put("superguid", appMenuMap.get(obj+""));//应用的guid
					treeMap.put("isleaf", 1);
					treeMap.put("levelno", 2);
					treeMap.put("appid", map.get("appid"));
					//级次插入最顶部
					treedatas.add(index++, treeMap);
				}
			}else{
				Map treeMap = new HashMap();
				treeMap.put("guid", map.get("guid"));
				treeMap.put("code", map.get("code"));
				treeMap.put("name", map.get("name"));
				// A level whose app has no root menu gets a null superguid.
				treeMap.put("superguid", appMenuMap.get(map.get("appid")+""));
				treeMap.put("isleaf", 1);
				treeMap.put("levelno", 2);
				treeMap.put("appid", map.get("appid"));
				treedatas.add(treeMap);
			}
		}
		return treedatas;
	}
	
	/**
	 * 获取所有级次信息
	 * @return
	 * @throws Exception 
	 */
	public List<Map> getBusinessMould() throws Exception{
		return businessMouldDAO.getBusinessMould();
	}
	
	/**
	 * 根据级次guid获取级次信息
	 * @param guid
	 * @return
	 * @throws Exception 
	 */
	public List getBusinessMouldByGuid(String guid) throws Exception{
		return businessMouldDAO.getBusinessMouldByGuid(guid);
	}

}
