/*
 * Turns formula text into Function objects. Nested calls are flattened from the innermost outward:
 * each inner call is cut out, parsed, stored in a shared map under a key such as @para1, and
 * replaced in the text by that key, until only the outermost call remains.
 */
package com.zenmelin.businessframework.common.express;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公式函数解析
 * 
 * 
 */
public class FunctionParse {

	static final String functionRegex = "^([\\d\\w]+)[\\s]*\\((.*?)\\)";

	static final Pattern funcPattern = Pattern.compile(functionRegex);

	/**
	 * 函数解析方法，将字符串解析为函数对象
	 * 
	 * @param express
	 *            将要解析的表达式
	 * @return 解析后的函数对象
	 */
	public static Function parse(String express) {
		if (express == null)
			return null;
		// The lazy match stops at the first closing parenthesis, so arguments must hold no further
		// calls, which getFunctions ensures by swapping them for keys; "f()" gives one empty
		// argument, since group 2 is the empty string.
		Matcher m = funcPattern.matcher(express.trim());
		if (m.find()) {
			String funcName = m.group(1);
			String params = null;
			try {
				params = m.group(2);
			} catch (RuntimeException e) {

			}
			Function func = FunctionManager.getFunction(funcName);
			if (func != null) {
				if (params == null)
					func.setParams(new String[] {});
				else
					func.setParams(params.split(","));
			}
			return func;
		}
		return null;
	}

	public static Function parse(String express,Map _fns) {
		Function func=parse(express);
		if (func!=null)
			func.setFunctions(_fns);
		return func;
	}

	public static Function parses(String express) {
		if (express == null)
			return null;
		StringBuffer sb=new StringBuffer(express);
		return getFunctions(0, sb,new HashMap());
	}

	/**
	 * 获取此层的函数
	 * @param index 顺序
	 * @param s 待解析的表达式
	 * @param m 已解析的子函数
	 * @return 解析后的函数对象
	 */
	private static Function getFunctions(int index, StringBuffer s,Map m) {
		int fr = s.indexOf(")");
		int fl = s.lastIndexOf("(", fr);
		int tr = s.lastIndexOf("(", fl - 1);
		int dr = s.lastIndexOf(",", fl - 1);
		int sindex = 0;
		if (tr !=-1)
			sindex = tr;
		if (dr !=-1&&dr > sindex)
			sindex = dr;
		// For substring(substring(a,c),substring(a,b)) the first pass cuts out substring(a,c) as
		// @para1, the second cuts substring(a,b) after the comma as @para2, and the third finds no
		// earlier parenthesis or comma and parses substring(@para1,@para2).
		if (sindex!=0){
			String fn = s.substring(sindex+1, fr + 1);
			String key="@para"+(++index);
			s=s.replace(sindex+1, fr + 1, key);
			Function _fn=parse(fn,m);
			m.put(key, _fn);
			return getFunctions(index,s,m);
		}
		return parse(s.toString(), m);
	}
	
	public static void main(String[] args) {
		Map m = new HashMap();
		m.put("aaa", "123");
		m.put("bbb", "456");
		m.put("ccc", "789");
		Function func=FunctionParse.parse(" substring   ( ${aaa }${bbb} ,0  ) ");
		System.out.println(func.call(m));
		Function func1=FunctionParse.parse("${ccc}");
		System.out.println(func1.call(m));
	}
}
