/*
 * Converts page-status codes between int, boolean and display forms, where 1 means enabled and 0
 * means disabled. getAllType fills one shared static list with an item map per status on its first
 * call and returns that same list afterwards.
 */
package gov.calridor.fasp2.xch.core.statics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 连接页面状态静态类
 */
public class XCHConnectionPageStatusStatics {

	/**
	 * 页面状态,默认的页面状态是启用
	 */
	public static final int DEFAULT = 1;
	
	public static final int PAGESTATUS_ENABLE = 1;
	
	public static final int PAGESTATUS_DISABLE = 0;
	
	/**
	 * 根据传入的代码返回相应名称
	 */
	public static String getPageTpye(int type) {
		StringBuilder sb = new StringBuilder();
		sb.append(type);
		sb.append("-");
		// Example: 0 gives "0-停用", 1 gives "1-启用", and any other code, such as 5, gives
		// "5-unknown".
		if (type == PAGESTATUS_DISABLE) {
			sb.append("停用");
		} else if (type == PAGESTATUS_ENABLE) {
			sb.append("启用");
		} else {
			sb.append("unknown");
		}
		return sb.toString();
	}
	
	/**
	 * 返回boolean变量的值
	 */
	public static boolean getBooleanValue(int pageStatus){
		// Only 1 maps to true; 0 and every other code, such as 2, yield false.
		if(pageStatus==PAGESTATUS_ENABLE){
			return true;
		}else{
			return false;
		}
	}
	
	public static int getIntValue(boolean pageStatus){
		if(pageStatus){
			return PAGESTATUS_ENABLE;
		}else{
			return PAGESTATUS_DISABLE;
		}
	}
	
	private final static List<Map> allType = new ArrayList<Map>();

	/**
	 * 获取所有用到的状态类型
	 */
	public static List<Map> getAllType() {
		if (allType.size() == 0) {
			Map enable = new HashMap();
			enable.put("itemid", PAGESTATUS_ENABLE);
			enable.put("code", PAGESTATUS_ENABLE);
			enable.put("superitemid", 3);
			enable.put("name", "启用");
			allType.add(enable);
			Map disable = new HashMap();
			disable.put("itemid", PAGESTATUS_DISABLE);
			disable.put("code", PAGESTATUS_DISABLE);
			disable.put("superitemid", 3);
			disable.put("name", "停用");
			allType.add(disable);
		}
		return allType;
	}
}
