/*
 * Supplies a page component with tree data that groups SQL log entries by elapsed milliseconds.
 * loadComponent puts the map from getLeftTree under "data" in the given config. getLeftTree walks
 * consecutive pairs of the bounds 0, 10, 100, 1000 and 10000, adding a top node for each pair plus
 * child nodes from getNode, then one final open-ended node.
 */
package gov.calridor.fasp2.fw.log.logsql.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SQL日志的左侧树
 *
 */
@PageComponent(serviceid = "fasp.sqllog.data.sqllefttree", viewid = "fasp.sqllog.left.view", id = "fasp.sqllog.left.index", jsLib =
		"/fasp/log/sqlloglefttree.js,/fasp/public/fasp_ui_lefttree.js,/fasp/public/ui_lefttree.js" , jsObjectName = "Ext.lt.log.left")

public class SqlLogLeftComponent extends AbstractComponentService {
	public SqlLogLeftComponent(){
	}
	
	/**
	 * Changes and returns the same config map the caller passed in.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		config.put("data", SqlLogLeftComponent.getLeftTree());
		return config;
	}

	/**
	 * 生成左侧树数据 0-10,10-100,100-1000,1000-10000,10000以上
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Map getLeftTree() throws Exception {

		List<Integer> list = new ArrayList<Integer>();
		List datas = new ArrayList();
		Map node=null;
		
		list.add(0);
		list.add(10);
		list.add(100);
		list.add(1000);
		list.add(10000);
		
		// Stops one short of the end so list.get(i + 1) stays in range, giving four pairs and four
		// top nodes.
		for (int i = 0; i < list.size() - 1; i++) {
			node = new HashMap();
			node.put("guid",  list.get(i)+"-" + list.get(i + 1));
			node.put("code",list.get(i)+"-" + list.get(i + 1));
			node.put("name","毫秒");
			node.put("isleaf", "1");
			datas.add(node);
			
			List<String> nodeslist = getNode(list.get(i),list.get(i + 1));
			for(String snode:nodeslist){
				node=new HashMap();
				node.put("guid",  snode);
				node.put("code",snode);
				node.put("name","毫秒");
				// Each child links to its parent by the parent's guid string, for example
				// "10-100".
				node.put("superguid", list.get(i)+"-" + list.get(i + 1));
				datas.add(node);
			}
		}
		
		// Open-ended node past the last bound, with no children and no superguid.
		node=new HashMap();
		node.put("guid","10000以上");
		node.put("code","10000以上");
		node.put("name","毫秒");
		
		datas.add(node);
		Map leftconfig=new HashMap();
		leftconfig.put("name", "耗时");
		leftconfig.put("showRootNode", true);
		leftconfig.put("dosearch", true);
		leftconfig.put("expandlevel", new Integer(1));
		leftconfig.put("datas", datas);
		
		
		return leftconfig;
	}
	
	/**
	 * For bet 0 returns "0" through "9"; otherwise steps by bet from bet up to but excluding num,
	 * so (10, 100) gives nine ranges, "10-20" through "90-100".
	 */
	public static List<String> getNode(int bet,int num){
		List<String> list=new ArrayList<String>();
		if(bet==0){
			for(int i=0;i<10;i++){
				list.add(String.valueOf(i));
			}
			return list;
		}else{
			for(int i=bet;i<num;i=i+bet){
				String str=String.valueOf(i)+"-"+(i+bet);
				list.add(str);
			}
			return list;
		}
	}
}
