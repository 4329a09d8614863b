/*
 * Names the data-compression codes: 0 means no compression and is also the default, and 1 means
 * ZIP. getPageTpye yields a "code-label" string, and getAllType hands back one shared list of two
 * item maps.
 */
package gov.calridor.fasp2.xch.core.statics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XCHDataZipTypeStatics {
	/**
	 * 默认是不压缩
	 */
	public static final int DEFAULT_ZIPTYPE = 0;
	/**
	 * 不压缩
	 */
	public static final int ZIPTYPE_NOZIP = 0;
	/**
	 * ZIP算法
	 */
	public static final int ZIPTYPE_ZIP = 1;

	/**
	 * 根据传入的代码返回相应名称
	 */
	public static String getPageTpye(int type) {
		StringBuilder sb = new StringBuilder();
		sb.append(type);
		sb.append("-");
		if (type == ZIPTYPE_NOZIP) {
			sb.append("不压缩");
		} else if (type == ZIPTYPE_ZIP) {
			sb.append("ZIP算法");
		} else {
			sb.append("unknown");
		}
		return sb.toString();
	}

	private final static List<Map> allType = new ArrayList<Map>();

	/**
	 * 获取所有用到的压缩类型
	 */
	public static List<Map> getAllType() {
		// Entries are built only when the list is empty; each map stores the code under both
		// "itemid" and "code", with "superitemid" fixed at 3.
		if (allType.size() == 0) {
			Map nozip = new HashMap();
			nozip.put("itemid", ZIPTYPE_NOZIP);
			nozip.put("code", ZIPTYPE_NOZIP);
			nozip.put("superitemid", 3);
			nozip.put("name", "不压缩");
			allType.add(nozip);
			Map zip = new HashMap();
			zip.put("itemid", ZIPTYPE_ZIP);
			zip.put("code", ZIPTYPE_ZIP);
			zip.put("superitemid", 3);
			zip.put("name", "ZIP算法");
			allType.add(zip);
		}
		return allType;
	}

}
