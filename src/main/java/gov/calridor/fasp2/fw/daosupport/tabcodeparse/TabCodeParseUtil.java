/*
 * Rewrites SQL by replacing each bracketed table code with the view name that Fasp2DaoCacheUtil
 * returns for the current user's selected year and province. parse makes one pass over the
 * characters. A flag tracks whether the scan is inside brackets. The map it returns holds the
 * rewritten SQL and the first table code found. One shared instance is handed out by newInstance.
 */
package gov.calridor.fasp2.fw.daosupport.tabcodeparse;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.HashMap;
import java.util.Map;

public class TabCodeParseUtil {
	
	private TabCodeParseUtil() {
		
	}
	
	private static final TabCodeParseUtil tcpu = new TabCodeParseUtil();
	
	public static TabCodeParseUtil newInstance() {
		return tcpu;
	}
	/**
	 * 将存放在[]中的表编码改成视图名称
	 * @param sql sql脚本
	 * @return 解析结果，sql为解析后的sql，tableCode为第一个表编码
	 */
	public Map parse(String sql) {
		Map result = new HashMap();
		// Null, empty or all-whitespace SQL throws NullPointerException instead of returning an
		// empty result.
		if (sql == null || sql.trim().length() == 0) {
			throw new NullPointerException();
		}
		//去掉头尾空格
		sql = sql.trim();
		char[] cs = sql.toCharArray();
		StringBuilder sb = new StringBuilder(cs.length + 200);
		//用来记录出现的表编码
		StringBuilder tableCode = new StringBuilder();
		//用来记录是否在[]内，如果在[]内，这为true
		boolean type = false;
		//遍历字符串
		for(char c : cs)
		{
			//如果遇到]符号，则将type 设置为false，说明已经离开[]
			if (c == ']') {
				type = false;
				// For example, "select * from [T_A] a" becomes "select * from " plus the view name
				// plus " a", and tableCode is "T_A". The lookup uses the lower-cased code, but the
				// code is stored with its original case.
				try {
					//将tableCode名称转换成相应的视图名称
					sb.append(Fasp2DaoCacheUtil.getViewName(tableCode.toString().toLowerCase(), SecureUtil.getUserSelectYear(), SecureUtil.getUserSelectProvince()));
					//记录表编码,如果此表编码已经存在这不添加，这里只记录主表编码
					if (result.get("tableCode") == null) {
						result.put("tableCode", tableCode.toString());
					}
					// The buffer is reset so that the next bracketed code starts empty.
					tableCode = new StringBuilder();
				} catch (AppException e) {
					// The checked AppException from the view lookup is wrapped as unchecked, so
					// parse declares no exception.
					throw new RuntimeException("sql解析异常", e);
				}
				
			}
			//如果遇到[符号，设置type 为 true ，这样接下来的字符将进入tableCode
			else if (c == '[') {
				type = true;
			}
			//当type 为true时，说明已经进入[]内，那么将字符记录到tableCode里
			else if (type) {
				tableCode.append(c);
			}
			//将字符添加到sql里
			else {
				sb.append(c);
			}
		}
		//返回解析后的sql
		result.put("sql", sb.toString());
		return result;
	}
	
}
