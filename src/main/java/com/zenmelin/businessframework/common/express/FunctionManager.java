/*
 * Keeps a registry of expression functions keyed by upper-cased name and returns clones of them on
 * lookup. The registry is built lazily by _init from three sources in order: classes found by a
 * package scan (or a fixed fallback set when none are found), functions passed to createFunction,
 * and classes named in a database table. Later sources overwrite earlier entries with the same
 * name. A lookup miss triggers a full rebuild before failing.
 */
package com.zenmelin.businessframework.common.express;

import com.zenmelin.businessframework.common.express.functions.DecodeFunction;
import com.zenmelin.businessframework.common.express.functions.SubStringFunction;
import com.zenmelin.businessframework.common.express.functions.SupercodeFunction;
import com.zenmelin.businessframework.common.express.functions.ValidateIntegerFunction;
import com.zenmelin.businessframework.common.express.functions.ValidateStringValueFunction;
import com.zenmelin.businessframework.common.express.functions.ValidateYearFunction;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.jdkx.PackageLoader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 函数创建管理器
 * 
 * 
 */
public class FunctionManager {

	protected static final Logger _logger = Logger
			.getLogger(FunctionManager.class);

	private static Map _funcMap = null;

	private static List _funcList = new ArrayList();

	/**
	 * 根据函数名称获取函数实现
	 * 
	 * @param funName
	 *            函数名称
	 * @return 函数实现，不存在该函数返回null
	 */
	public static synchronized Function getFunction(String funName) {
		if (_funcMap == null)
			_init();
		try {
			// A null funName throws here; that exception is caught below, so the method returns
			// null.
			Function function = (Function) _funcMap.get(funName.toUpperCase());
			// A miss rebuilds the whole map, so each lookup of an unknown name repeats the package
			// scan and the database query.
			if (function == null) {
				_init();
				function = (Function) _funcMap.get(funName.toUpperCase());
			}
			if (function == null)
				throw new RuntimeException("找不到" + funName + "的实现类");
			return function.cloneFunction();
		} catch (Exception e) {
			_logger.error("创建函数" + funName + "时出错！", e);
		}
		return null;
	}
	
	/**
	 * Keys here are names as given, not upper-cased, so two registrations differing only in case
	 * are both kept and then collide under one key in _funcMap.
	 */
	private static Map _fnMap = new HashMap();

	/**
	 * 创建函数
	 * 
	 * @param fn 要注册的函数
	 */
	public static synchronized void createFunction(Function fn) {
		// Registrations are also held in _fnMap, which _init adds back to _funcMap on every
		// reload.
		_fnMap.put(fn.getName(), fn);
		if (_funcMap == null)
			_init();
		_funcMap.put(fn.getName().toUpperCase(), fn);
	}

	private static void _init() {
		if (_funcMap == null)
			_funcMap = new CaseInsensitiveMap();
		else
			_funcMap.clear();
		Object[] funcs = (Object[]) null;
		funcs = PackageLoader.ClassLoader(
				"com.zenmelin.framework.express.functions", Function.class);
		// The fixed list of six functions is used only when the scan returns null or an empty
		// array.
		if (funcs == null || funcs.length < 1) {
			_logger.info("加载函数实现是错误，转为全部创建方式进行加载");
			funcs = new Object[] { new DecodeFunction(),
					new SubStringFunction(), new SupercodeFunction(),
					new ValidateYearFunction(), new ValidateIntegerFunction(), new ValidateStringValueFunction() };
		}
		for (int i = 0; i < funcs.length; i++) {
			if (funcs[i] instanceof Function) {

				Function func = (Function) funcs[i];

				_funcMap.put(func.getName().toUpperCase(), func);

			}
		}
		// Registered functions are re-added after the scanned ones, so a registration replaces a
		// scanned function of the same name.
		Object[] fns = _fnMap.values().toArray();
		for (int i = 0; i < fns.length; i++) {
			Function func = (Function) fns[i];
			_funcMap.put(func.getName().toUpperCase(), func);
		}
		/*
		 * 添加数据库中的公式
		 * */
		initFunction();
		for (int i = 0; i < _funcList.size(); i++) {
			if (_funcList.get(i) instanceof Function) {

				Function func = (Function) _funcList.get(i);

				_funcMap.put(func.getName().toUpperCase(), func);

			}
		}
	}
	
	/**
	 * Returns the live list, which each rebuild clears and refills.
	 */
	public static List getLoadFunctions(){
		return _funcList;
	}
	
	/*
	 * 初始化数据库中的函数
	 * */

	private static void initFunction() {
		// Clearing first stops repeated rebuilds from adding duplicate entries.
		_funcList.clear();
		CommonJdbcDaoSupport.instanceDao().query("select classname from t_portalbusformulasfn", new RowMapper(){

			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				String classname = rs.getString("classname");
				try {
					// A class that fails to load or instantiate is only printed and skipped. The
					// list is filled as a side effect, since each row maps to null.
					_funcList.add(Class.forName(classname).newInstance());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
		});
	}
}
