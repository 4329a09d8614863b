/*
 * Serves the remote-interface console page, which pairs the zkremote component with a data table
 * and a left tree. The tree lists the children of /dubbo, read from ZooKeeper on each page load.
 * Each node's guid is a child name, the kind of value getInterfaceMsg reads as an interface name.
 */
package com.zenmelin.framework.distributed.zkremote.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.distributed.zkremote.MyZooKeeper;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.zookeeper.ZooKeeper;

/**
 * Page  远程调用
 */

public class 
ZkRemotePage extends AbstractPageService {
	
	/**
	 * Fills request attributes for the page template. The "tableinfo" attribute name matches the
	 * uidatatable config "{tableinfo:'tableinfo'}".
	 */
	@PageConsole(url="/fasp/zooremote/datamsg/index",
			 	 supconsole="/fasp/titlebtnquery",
			 	 pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
			 	 appid="fasp",
			 	 config = "{main:uidatatable}",
			 	 region="maindiv",
			 	 component={@PageComponent(serviceid = "zkremote.data.comp", id = "zkremote"),
				            @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}")
				                   }
				 )
	public Map<String,Object> zkremoteMsg(
				 				HttpServletRequest request,
				 				HttpServletResponse response,
				 				Map config) throws Exception {
		request.setAttribute("fasp.title", "远程接口");
		// Any ZooKeeper error thrown while building the tree makes the whole page request fail.
		request.setAttribute("leftconfig", getLeftTree());
		Map<String,Object> tableInfoMap = new HashMap<String,Object>();
		tableInfoMap.put("checkbox", true);
		request.setAttribute("tableinfo", tableInfoMap);
		return config;
	}
	
	
	/*  
	 * 加载左侧树结构
	 */
	public static Map getLeftTree() throws Exception {
		List datas = new ArrayList();
		ZooKeeper zk = MyZooKeeper.getInstatnce();
		// No watch is set, so the tree reflects the registry only as it was at load time.
		List list = zk.getChildren("/dubbo", false);
		Map<String, String> node = null;
		for (int i = 0; i < list.size(); i++) {
			node = new HashMap<String, String>();
			// guid and code both hold the child name, and every node gets isleaf "2".
			node.put("guid", list.get(i).toString());
			node.put("code", list.get(i).toString());
			node.put("isleaf", "2");
			datas.add(node);
		}
		Map leftconfig = new HashMap();
		leftconfig.put("name", "服务域");
		leftconfig.put("showRootNode", true);
		leftconfig.put("dosearch", true);
		leftconfig.put("expandlevel", new Integer(1));
		leftconfig.put("datas", datas);
		return leftconfig;
	}
}
