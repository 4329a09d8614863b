/*
 * Builds, per reflected method, a map from value keys to script strings taken from its
 * ComponentMethod or ComponentMethodValue annotations, and caches that map. On each call it
 * returns a map holding the passed value and the matching script, with &{name} placeholders filled
 * from request attributes. parseComponentMethod fills the cache on first use and hands off to
 * getParseValue, which picks the entry and passes it to parseValue. One shared instance is reached
 * through getInstance.
 */
package com.zenmelin.framework.annotation.parse;

import com.zenmelin.framework.annotation.component.ComponentMethod;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.annotation.component.ComponentMethodValue.MethodShowType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 解析ComponentMethod参数
 *
 */
public class ParseMethodAnnotation implements IParseMethodAnnotation {
	private static Logger logger = Logger.getLogger(ParseMethodAnnotation.class);
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to obtain it.
	 */
	private static ParseMethodAnnotation pma = new ParseMethodAnnotation();
	/**
	 * Scripts are built once per method and reused; the concurrent map can build the same
	 * entry twice under concurrent calls, with the same result.
	 */
	private final Map<Method, Map<String, String>> pmaCache = new ConcurrentHashMap<Method, Map<String, String>>();

	private ParseMethodAnnotation() {
	}

	public static IParseMethodAnnotation getInstance() {
		return pma;
	}

	public Map parseComponentMethod(Method m, Object value, HttpServletRequest request) {
		// A method with neither annotation caches an empty map, so the later lookup gets null for
		// every key and parseValue throws.
		if (pmaCache.get(m) == null) {
			Map<String, String> map = new HashMap<String, String>();
			/* 重复的key时后者覆盖前者 */
			if (m.isAnnotationPresent(ComponentMethod.class)) {
				ComponentMethod con = m
						.getAnnotation(ComponentMethod.class);
				ComponentMethodValue[] cmvs = con.value();
				for (ComponentMethodValue cmv : cmvs) {
					// str[0] is the key and str[1] the assembled script.
					String[] str = parseComponentMethodValue(cmv);
					map.put(str[0], str[1]);
				}

			} else if (m.isAnnotationPresent(ComponentMethodValue.class)) {
				ComponentMethodValue cmv = m
						.getAnnotation(ComponentMethodValue.class);
				String[] str = parseComponentMethodValue(cmv);
				map.put(str[0], str[1]);
			}
			pmaCache.put(m, map);
		}
		return getParseValue(m, value, request);
	}

	private String[] parseComponentMethodValue(ComponentMethodValue cmv) {
		String[] str = new String[2];
		str[0] = cmv.key();
		StringBuilder runfn = new StringBuilder();
		MethodShowType[] ro = cmv.runOrder();
		// A non-empty runOrder fixes both which parts appear and their order, and the
		// alert/runfn/refresh/forward checks below are then skipped.
		if (ro != null && ro.length != 0) {
			for (MethodShowType mst : ro) {
				runfn.append(MethodShowType.getSwitchValue(mst, cmv));
			}
			str[1] = runfn.toString();
			return str;
		}

		// Without runOrder the order is fixed as alert, runfn, refresh, forward, each appended
		// only when set.
		if (cmv.alert() != null && cmv.alert().trim().length() > 0) {
			runfn.append(MethodShowType.getSwitchValue(MethodShowType.ALTER, cmv));
		}
		if (cmv.runfn() != null && cmv.runfn().trim().length() > 0) {
			runfn.append(MethodShowType.getSwitchValue(MethodShowType.RUNFN, cmv));
		}
		if (cmv.refrsh()) {
			runfn.append(MethodShowType.getSwitchValue(MethodShowType.REFRESH, cmv));
		}
		if (cmv.forward() != null && cmv.forward().trim().length() > 0) {
			runfn.append(MethodShowType.getSwitchValue(MethodShowType.FORWARD, cmv));
		}
		str[1] = runfn.toString();
		return str;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Map getParseValue(Method m, Object value, HttpServletRequest request) {
		Map<String, String> map = pmaCache.get(m);
		Map ms = new HashMap();
		ms.put("value", value);
		// The value's toString is tried as a key first, and "" is the fallback when it is absent
		// or value is null. For example, value 3 with keys "3" and "" uses "3".
		if (value != null && map.get(value.toString()) != null) {
			ms.put("runfn", parseValue(request, map.get(value.toString())));
		} else {
			ms.put("runfn", parseValue(request, map.get("")));
		}
		return ms;
	}

	/* 将js中的&{name}替换为request中同名属性的值 */
	private String parseValue(HttpServletRequest request, String js) {
		// An empty or missing script raises NullPointerException, so a method needs a matching
		// entry or a "" entry.
		if (js == null || js.trim().length() == 0) {
			throw new NullPointerException();
		}
		js = js.trim();
		StringBuffer sb = new StringBuffer();
		if (js.indexOf("&{") != -1) {
			// For example, "a(&{id})" splits into "a(" and "id})". The name "id" runs up to the
			// first }, is replaced by request.getAttribute("id"), and ")" is appended after it. A
			// missing attribute appends "null", and a part with no } makes substring throw.
			String[] parts = js.split("\\&\\{");
			sb.append(parts[0]);
			for (int i = 1; i < parts.length; i++) {
				int hlength = parts[i].indexOf("}");
				String name = parts[i].substring(0, hlength);
				sb.append(request.getAttribute(name));
				sb.append(parts[i].substring(hlength + 1));
			}
			return sb.toString();
		} else {
			return js;
		}
	}
}
