/*
 * Turns JSON text into lists of maps and into filled beans for the web client. parse reads either
 * one object or an array of objects into HashMaps, with JSON null turned into Java null; populate
 * then copies the simple entries of a map onto a bean through BeanUtils. buildRuScopeMainDTO walks
 * three levels, main rule, sub rules and items, filling each level with populate and reading child
 * rows through rows, which accepts a collection or JSON text.
 */
package gov.calridor.fasp.client.common.utils;

import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON conversions of the web client. Object/JSON mapping goes through the framework JsonUtils;
 * plain maps and the scope-rule tree are read with org.json.
 */
public class JsonUtils {

	public static String ObjectToJson(Object obj) throws IOException {
		// The package-qualified name is needed because this class has the same simple name as the
		// framework helper it calls.
		return com.zenmelin.framework.util.JsonUtils.ObjectToJson(obj);
	}

	public static Object JsonToObject(String json, Object template) throws IOException, Exception {
		return com.zenmelin.framework.util.JsonUtils.JsonToObject(json, template);
	}

	/** A JSON object or array as a list of maps; nested objects and arrays keep their JSON text. */
	public static List JsonToMap(String json) {
		// Malformed JSON comes out as an unchecked IllegalArgumentException carrying the
		// JSONException as cause, so callers need no throws clause.
		try {
			return parse(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static List parse(String json) throws JSONException {
		List list = new ArrayList();
		// Null or blank text gives an empty list, so the methods that take get(0) need non-blank
		// input.
		if (json == null || json.trim().length() == 0) {
			return list;
		}
		String s = json.trim();
		if (s.startsWith("[")) {
			// A leading bracket selects array parsing; every element must be an object, so text
			// such as [1,2] fails in getJSONObject.
			JSONArray array = new JSONArray(s);
			for (int i = 0; i < array.length(); i++) {
				list.add(toMap(array.getJSONObject(i)));
			}
		} else {
			list.add(toMap(new JSONObject(s)));
		}
		return list;
	}

	public static List JsonToArrayList(String json) {
		return JsonToMap(json);
	}

	public static Map ObjectToHashMap(String json) {
		// Only the first map is returned; for array input the later elements are dropped.
		return (Map) JsonToMap(json).get(0);
	}

	public static List ObjectToHashMapList(String json) {
		return JsonToMap(json);
	}

	public static JSONObject MapToJSONObject(Map map) {
		return new JSONObject(map);
	}

	public static RuScopeMainDTO JsonToRuScopeMainDTO(String json) throws Exception {
		// Blank text gives null here instead of failing on get(0) of an empty list.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		return buildRuScopeMainDTO((Map) JsonToMap(json).get(0));
	}

	/** Main rule from a map; "scopesubruleset" and each sub's "scopeitemset" give the child rows. */
	public static RuScopeMainDTO buildRuScopeMainDTO(Map ru) {
		try {
			RuScopeMainDTO main = new RuScopeMainDTO();
			// The sub-rule entry is left out here and built as child rows below.
			populate(main, ru, "scopesubruleset");
			// Sub rules are added to the set the DTO returns, so that getter must give a non-null,
			// modifiable set; the same holds for each sub's getScopeitemset.
			Set subs = main.getScopesubruleset();
			for (Iterator it = rows(ru.get("scopesubruleset")).iterator(); it.hasNext();) {
				Map subMap = (Map) it.next();
				RuScopeSubDTO sub = new RuScopeSubDTO();
				populate(sub, subMap, "scopeitemset");
				for (Iterator items = rows(subMap.get("scopeitemset")).iterator(); items.hasNext();) {
					RuScopeItemDTO item = new RuScopeItemDTO();
					// basevalueset is skipped and not built, so items come back without base
					// values.
					populate(item, (Map) items.next(), "basevalueset");
					sub.getScopeitemset().add(item);
				}
				subs.add(sub);
			}
			return main;
		} catch (Exception e) {
			// Any failure, including a bean property that cannot be set, becomes an unchecked
			// exception with the original cause.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static DataRightSubDTO JsonToDataRightSubDTO(String json) throws Exception {
		DataRightSubDTO dto = new DataRightSubDTO();
		// A null skip key matches no entry, so every simple value is copied.
		populate(dto, (Map) JsonToMap(json).get(0), null);
		return dto;
	}

	public static List JsonToImportFormatItemDTO(String json) throws Exception {
		List result = new ArrayList();
		for (Iterator it = JsonToMap(json).iterator(); it.hasNext();) {
			ImportFormatItemDTO dto = new ImportFormatItemDTO();
			populate(dto, (Map) it.next(), null);
			result.add(dto);
		}
		return result;
	}

	private static Map toMap(JSONObject obj) throws JSONException {
		Map map = new HashMap();
		for (Iterator it = obj.keys(); it.hasNext();) {
			String key = (String) it.next();
			Object value = obj.get(key);
			// JSONObject.NULL is replaced by Java null so populate drops it instead of handing the
			// sentinel to a bean.
			map.put(key, value == JSONObject.NULL ? null : value);
		}
		return map;
	}

	/**
	 * Child rows may come as a collection, copied into a new list, or as a nested JSONArray or
	 * JSON text, which is not a Collection and so is turned to text and parsed again into maps;
	 * null gives no rows.
	 */
	private static List rows(Object value) {
		if (value == null) {
			return new ArrayList();
		}
		if (value instanceof Collection) {
			return new ArrayList((Collection) value);
		}
		return JsonToMap(value.toString());
	}

	/** Copies the simple values of the map; empty strings are skipped so numbers keep their default. */
	private static void populate(Object bean, Map map, String skip) throws Exception {
		Map simple = new HashMap();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object v = e.getValue();
			// Nested objects, arrays, maps and collections are left out because they are child
			// rows, not simple properties; e.g. {"a":1,"b":"","c":[{}]} copies only a.
			if (v == null || e.getKey().equals(skip) || v instanceof JSONObject || v instanceof JSONArray
					|| v instanceof Collection || v instanceof Map || "".equals(v)) {
				continue;
			}
			simple.put(e.getKey(), v);
		}
		// BeanUtils converts each value to the type of the matching property while setting it.
		BeanUtils.populate(bean, simple);
	}
}
