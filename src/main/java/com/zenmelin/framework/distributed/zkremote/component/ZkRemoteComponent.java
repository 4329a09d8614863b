/*
 * Lists the Dubbo registry entries in ZooKeeper for a set of interfaces and turns each entry into
 * a map of ip, port, methods and group. getProviderData and getConsumerData both call
 * getInterfaceMsg, passing "/providers" or "/consumers" as the path suffix. getInterfaceMsg reads
 * the guid of each row in the request map's "data" list, lists the child nodes under
 * "/dubbo/<guid><suffix>" through the handle from MyZooKeeper, decodes each node name as GBK and
 * pulls fields out with regular expressions.
 */
package com.zenmelin.framework.distributed.zkremote.component;

import com.alibaba.dubbo.common.logger.Logger;
import com.alibaba.dubbo.common.logger.LoggerFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.distributed.zkremote.MyZooKeeper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.zookeeper.ZooKeeper;

/**
 * @className: ZkRemoteComponent.java
 */
@PageComponent(serviceid = "zkremote.data.comp",
			   viewid = "zkremotecomp",
			   jsLib="/fasp/zooremote/zooremote.js",
			   jsObjectName="Ext.lt.common.zkremote")
public class ZkRemoteComponent extends AbstractComponentService{

	private static Logger logger = LoggerFactory.getLogger(ZkRemoteComponent.class);
	
	@Override
	public Map loadComponent(HttpServletRequest request,
							 HttpServletResponse response,
							 Map config) throws Exception {
		return config;
	}
	
	
	/*
	 * 获取接口地址
	 */
	public RecordSet getProviderData(HashMap map) throws Exception {
		// Wraps the parsed maps in a RecordSet, one record per provider entry.
		List datalist = getInterfaceMsg(map,"/providers");
		return new RecordSet(datalist);
	}
	
	/*
	 * 获取接口使用情况
	 */
	public List getConsumerData(HashMap map) throws Exception {
			List datalist = getInterfaceMsg(map,"/consumers");
			return new RecordSet(datalist);
	}
	
	
	
	/*
	 * 获取接口消息
	 */
	
	public List getInterfaceMsg(HashMap map,String commond) throws Exception {
		// A null or empty "data" list gives an empty result; each row needs a non-null "guid", or
		// toString throws.
		List list = (List)map.get("data");
		List<String> sinterfaces = new ArrayList<String>();
		if (list != null && list.size() > 0 ) {
			for( int i = 0 ; i < list.size() ; i++){
				Map dmap = (Map)list.get(i);
				sinterfaces.add(dmap.get("guid").toString());
			}
		}
		String sinterface = null;
		Map newmap = null;
		List datalist = new ArrayList();
		ZooKeeper zk= null;
		zk = MyZooKeeper.getInstatnce();
		for( int j = 0 ; j < sinterfaces.size(); j++ ){
			sinterface = sinterfaces.get(j);
			List<String> details = null;
			try {
					// If the node is missing or the call fails, the error is logged at debug level
					// and this interface adds no rows.
					details = zk.getChildren("/dubbo/"+ sinterface + commond, false);
			} catch (Exception e) {
					logger.debug("该接口不支持此查询方法!");
			}
			if( details != null && details.size() > 0 ){
				for (String detail : details) {
					newmap  = new HashMap();
					String decodedDetail = URLDecoder.decode(detail,"gbk");
					String ippattern = "(((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?))";    
					Pattern ipp = Pattern.compile(ippattern);    
					Matcher m = ipp.matcher(decodedDetail);    
					String ip = null;
					if(m.find())
						ip =  m.group(0);
					String portpattern = "\\:(.*)\\/";   
					Pattern portp = Pattern.compile(portpattern);    
					Matcher portm =  portp.matcher(decodedDetail);
					if(portm.find()){
						String portpattern1 = "\\:(.*)";   
						Pattern portp1 = Pattern.compile(portpattern1);    
						Matcher portm1 =  portp1.matcher(portm.group(1));
						if(portm1.find())
							newmap.put("port",portm1.group(1)); 
					}
					// Parameters are whatever follows the first '?'; an entry without one throws
					// here.
					String[] array = decodedDetail.split("\\?"); 
					String mapstr = array[1];
					String[] maparray = mapstr.split("&");
					for( int i = 0 ; i < maparray.length; i++){
						String param = maparray[i];
						// Any parameter whose text contains "methods" or "group" matches, and its
						// value after the first '=' is stored, so a later match overwrites an
						// earlier one.
						String methodspattern = ".*methods.*";   
						Pattern methodsp = Pattern.compile(methodspattern);    
						Matcher methodsm =  methodsp.matcher(param);
						if(methodsm.find()){
							String[] mymethod = param.split("=");
							newmap.put("methods",mymethod[1]);
						}
						String grouppattern = ".*group.*";   
						Pattern groupp = Pattern.compile(grouppattern);    
						Matcher groupm =  groupp.matcher(param);
						if(groupm.find()){
							String[] mygroup = param.split("=");
							newmap.put("group",mygroup[1]);
						}
					}
					// ip stays null when no IPv4 address was found.
					newmap.put("ip",ip);
					datalist.add(newmap);
				}
			} 
		}
		return datalist;
	}
}
