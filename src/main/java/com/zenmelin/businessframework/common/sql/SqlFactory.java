/*
 * Returns SQL text from ParseXmlCache by app id and sql id. The second overload scans that text
 * one character at a time and replaces each @{key} with the string form of param.get(key); a key
 * not present in the map is written as "null". An @ that is not followed by { is kept as it is.
 */
package com.zenmelin.businessframework.common.sql;

import com.zenmelin.businessframework.common.sql.cache.ParseXmlCache;

import java.util.Map;

/**
 * sql静态工厂
 * 
 * 
 */
public class SqlFactory {

	/**
	 * 获取到sql的配置
	 * 
	 * @param appid
	 * @param strid
	 * @return
	 */
	public static String getSQL(String appid, String strid) {
		return ParseXmlCache.getSql(appid, strid);
	}

	/**
	 * 获取sql，并将其中的 @{key} 占位符替换为参数值
	 * 
	 * @param appid
	 *            项目的id
	 * @param strid
	 *            sql的id
	 * @param param
	 *            占位参数
	 * @return 返回sql
	 */
	public static String getSQL(String appid, String strid,
			Map<String, Object> param) {
		String sql = ParseXmlCache.getSql(appid, strid);
		StringBuilder sb = new StringBuilder();
		char[] cs = sql.toCharArray();
		boolean iscontinue = false;
		boolean isAT = false;
		StringBuilder parakey = null;
		for (char c : cs) {
			// Example: "a=@{x} and b@c" with x=1 becomes "a=1 and b@c"; after "b", the @ sets the
			// flags, "c" is not "{", so "@" is appended and "c" falls through as plain text.
			if (c == '@') {
				parakey = new StringBuilder();
				iscontinue = true;
				isAT = true;
				continue;
			}
			if (isAT) {
				isAT = false;
				if (c == '{')
					continue;
				else {
					sb.append('@');
					iscontinue = false;
				}
			}
			// Characters between "{" and "}" build the key; the closing brace appends the value
			// and returns to copying text.
			if (iscontinue && c == '}') {
				sb.append(param.get(parakey.toString()));
				iscontinue = false;
				parakey = new StringBuilder();
			} else if (iscontinue) {
				parakey.append(c);
			} else {
				sb.append(c);
			}
		}

		return sb.toString();
	}

}
