/*
 * Names the data-encryption codes: 0 means no encryption and is also the default, and 1 means DES.
 * getPageTpye turns a code into a "code-label" string, and getAllType returns a shared list of
 * item maps built once on first use.
 */
package gov.calridor.fasp2.xch.core.statics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XCHDataEncyptTypeStatics {
	/**
	 * 默认加密方式是不加密
	 */
	public static final int DEFAULT_ENCRYPTTYPE = 0;
	/**
	 * 不加密
	 */
	public static final int ENCRYPT_NO = 0;
	/**
	 * DES算法
	 */
	public static final int ENCRYPT_DES = 1;

	/**
	 * 根据传入的代码返回相应名称
	 */
	public static String getPageTpye(int type) {
		StringBuilder sb = new StringBuilder();
		sb.append(type);
		sb.append("-");
		// ENCRYPT_NO is checked first, so code 0 yields "0-不加密"; codes other than 0 and 1 end in
		// "unknown".
		if (type == ENCRYPT_NO) {
			sb.append("不加密");
		} else if (type == ENCRYPT_DES) {
			sb.append("DES算法");
		} else {
			sb.append("unknown");
		}
		return sb.toString();
	}

	private final static List<Map> allType = new ArrayList<Map>();

	/**
	 * 获取所有用到的加密类型
	 */
	public static List<Map> getAllType() {
		if (allType.size() == 0) {
			Map no = new HashMap();
			no.put("itemid", ENCRYPT_NO);
			no.put("code", ENCRYPT_NO);
			no.put("superitemid", 3);
			no.put("name", "不加密");
			allType.add(no);
			Map des = new HashMap();
			des.put("itemid", ENCRYPT_DES);
			des.put("code", ENCRYPT_DES);
			des.put("superitemid", 3);
			des.put("name", "DES算法");
			allType.add(des);
		}
		return allType;
	}

}
