/*
 * Holds in-memory message lists under random 32-hex-character ids, all access synchronized on the
 * class; newPageLog must run before addLog, getLogs returns the live list and clear discards it.
 */
package gov.calridor.fasp2.xch.core.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

public class PageLogUtil {
	
	private static Map<String,LinkedList> datas = new HashMap<String, LinkedList>();
	
	public static synchronized String newPageLog(){
		String guid = UUID.randomUUID().toString().replace("-", "");
		datas.put(guid, new LinkedList());
		return guid;
	}
	
	@SuppressWarnings("unchecked")
	public static synchronized void addLog(String guid,Object message){
		LinkedList list = datas.get(guid);
		// An unknown or cleared guid gives null here, so add throws NullPointerException.
		list.add(message);
	}
	
	public static synchronized LinkedList getLogs(String guid){
		return datas.get(guid);
	}
	
	public static synchronized void clear(String guid){
		datas.remove(guid);
	}
}
