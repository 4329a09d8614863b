/*
 * Decodes a fixed set of upper-case percent escapes in a request string, then wraps the result in
 * square brackets, turning one JSON object into a one-element array.
 */
package com.zenmelin.framework.util;

public class AjaxStrUtil {
	public static String repalceRequestStr(String jsonstr) {
		jsonstr = jsonstr.replaceAll("%20", " ");
		jsonstr = jsonstr.replaceAll("%3D", "=");
		jsonstr = jsonstr.replaceAll("%26", "&");
		jsonstr = jsonstr.replaceAll("%23", "#");
		jsonstr = jsonstr.replaceAll("%3F", "?");
		jsonstr = jsonstr.replaceAll("%2F", "/");
		jsonstr = jsonstr.replaceAll("%2B", "+");
		// %25 is decoded last so that "%2520" ends as "%20" rather than as a space.
		jsonstr = jsonstr.replaceAll("%25", "%");
		jsonstr = new StringBuilder("[").append(jsonstr).append("]").toString();
		return jsonstr;
	}
}
