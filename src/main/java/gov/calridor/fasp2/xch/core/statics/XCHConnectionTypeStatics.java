/*
 * Describes the connection-type codes for display. getPageTpye returns the code followed by a
 * hyphen and a label, and getAllType fills a shared static list with one item map each for codes 1
 * and 2 on its first call, then returns that same list afterwards.
 */
package gov.calridor.fasp2.xch.core.statics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XCHConnectionTypeStatics {
	/**
	 * 连接类型：RCP
	 */
	public static final int CONNECTION_TYPE_HESSIAN = 1;
	/**
	 * 连接类型：AMQ
	 */
	public static final int CONNECTION_TYPE_AMQ = 2;
	/**
	 * 连接类型：本地回路
	 */
	public static final int CONNECTION_TYPE_LOCAL = 3;
	
	
	/**
	 * 根据传入的代码返回相应名称
	 */
	public static String getPageTpye(int type) {
		StringBuilder sb = new StringBuilder();
		sb.append(type);
		sb.append("-");
		if (type == CONNECTION_TYPE_HESSIAN) {
			sb.append("RCP");
		} else if (type == CONNECTION_TYPE_AMQ) {
			sb.append("AMQ");
		} else {
			sb.append("unknown");
		}
		return sb.toString();
	}
	
	
	private final static List<Map> allType = new ArrayList<Map>();

	/**
	 * 获取所有用到的连接类型
	 */
	public static List<Map> getAllType() {
		// The list is filled only while it is empty, so repeated calls do not add duplicate
		// entries.
		if (allType.size() == 0) {
			Map hession = new HashMap();
			hession.put("itemid", CONNECTION_TYPE_HESSIAN);
			hession.put("code", CONNECTION_TYPE_HESSIAN);
			hession.put("superitemid", 3);
			hession.put("name", "RCP");
			allType.add(hession);
			Map amq = new HashMap();
			amq.put("itemid", CONNECTION_TYPE_AMQ);
			amq.put("code", CONNECTION_TYPE_AMQ);
			amq.put("superitemid", 3);
			amq.put("name", "AMQ");
			allType.add(amq);
		}
		return allType;
	}
	
}
