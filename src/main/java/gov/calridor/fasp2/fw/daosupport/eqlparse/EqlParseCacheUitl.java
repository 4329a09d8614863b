/*
 * Holds static lookup tables that translate entity and field aliases into table and column names,
 * filled by init on first use. endityCache maps a Chinese name, short name or table name to a
 * table name; endityFieldCache maps each table name to its own alias-to-column map;
 * endityColumnCache maps a table name to the column list used for a generated select. Each getter
 * runs init if isInit is still false and then reads the shared maps, so callers need no setup
 * call.
 */
package gov.calridor.fasp2.fw.daosupport.eqlparse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 名称缓存工具
 */
public class EqlParseCacheUitl {
	public static Map<String, String> endityCache = new HashMap<String, String>();
	public static Map<String, Map<String, String>> endityFieldCache = new HashMap<String, Map<String, String>>();
	public static Map<String, List<String>> endityColumnCache = new HashMap<String, List<String>>();
	public static boolean isInit = false;
	
	public static void init()
	{
		isInit = true;
		endityCache.put("支出功能分类", "t_expfunc");
		endityCache.put("功能分类", "t_func");
		endityCache.put("expfunc", "t_expfunc");
		endityCache.put("func", "t_func");
		endityCache.put("t_expfunc", "t_expfunc");
		endityCache.put("t_func", "t_func");
		Map<String, String> expfunc = new HashMap<String, String>();
		Map<String, String> func = new HashMap<String, String>();
		List<String> funcColumn = new ArrayList<String>();
		// Only t_expfunc gets a column list, so getEndityColumnCache returns null for t_func or
		// any other key.
		endityColumnCache.put("t_expfunc", funcColumn);
		expfunc.put("编码", "code");
		expfunc.put("唯一标识", "guid");
		expfunc.put("名称", "name");
		expfunc.put("code", "code");
		expfunc.put("level", "level");
		expfunc.put("name", "name");
		expfunc.put("id", "id");
		// The same aliases map to f-prefixed columns in t_func, so one alias resolves per table:
		// 名称 gives name in t_expfunc but fname in t_func.
		func.put("编码", "fcode");
		func.put("唯一标识", "fguid");
		func.put("名称", "fname");
		func.put("code", "fcode");
		func.put("level", "flevel");
		func.put("name", "fname");
		func.put("id", "id");
		funcColumn.add("id");
		funcColumn.add("code");
		funcColumn.add("guid");
		funcColumn.add("level");
		funcColumn.add("fcode");
		funcColumn.add("fguid");
		funcColumn.add("flevel");
		funcColumn.add("fname");
		funcColumn.add("fcode");
		endityFieldCache.put("t_expfunc", expfunc);
		endityFieldCache.put("t_func", func);
	}
	/**
	 * 实体名称缓存
	 * @return 名称缓存
	 */
	public static Map<String, String> getEndityCache()
	{
		if(!isInit)
		{
			init();
		}
		return endityCache;
	}
	
	/**
	 * 字段名称缓存
	 * @param key 实体缓存
	 * @return 字段名称缓存
	 */
	public static Map<String, String> getEndityFieldCache(String key)
	{
		if(!isInit)
		{
			init();
		}
		return endityFieldCache.get(key);
	}
	
	/**
	 * 字段名称缓存
	 * @return 字段名称缓存
	 */
	public static Map<String, Map<String, String>> getEndityFieldCache()
	{
		if(!isInit)
		{
			init();
		}
		return endityFieldCache;
	}
	
	/**
	 * 实体名称根据实体编码获取实体名称
	 * @param key 实体名称缓存
	 * @return 实体名称
	 */
	public static String getEndityCache(String key)
	{
		if(!isInit)
		{
			init();
		}
		return endityCache.get(key);
	}
	
	/**
	 * 实体名称根据实体编码获取实体名称
	 * @param key 实体名称缓存
	 * @return 实体名称
	 */
	public static String getTabCodeCache(String key)
	{
		if(!isInit)
		{
			init();
		}
		return endityCache.get(key);
	}
	
	/**
	 * 获取字段名称
	 * @param key 实体名称缓存
	 * @param field 字段编码
	 * @return 字段名称
	 */
	public static String getEndityFieldCache(String key, String field)
	{
		if(!isInit)
		{
			init();
		}
		// key must be t_expfunc or t_func; any other table has no field map, so the outer get
		// yields null and the chained get throws NullPointerException, while an unknown field just
		// returns null.
		return endityFieldCache.get(key).get(field);
	}
	
	/**
	 * 获取所有字段名称
	 * @param key 实体名称缓存
	 * @return 所有字段名称
	 */
	public static Collection<String> getEndityColumnCache(String key)
	{
		if(!isInit)
		{
			init();
		}
		return endityColumnCache.get(key);
	}
}
