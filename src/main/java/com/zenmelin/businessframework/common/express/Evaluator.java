/*
 * Evaluates a formula string against a context map: the constructor parses it once into a tree of
 * functions, and getResult sets the context on the root function and calls it. When the string has
 * no function call at its head, it is evaluated as a plain EL expression instead.
 */
package com.zenmelin.businessframework.common.express;

import java.util.HashMap;
import java.util.Map;

/**
 * 公式解析
 * 
 * 
 */
public class Evaluator {

	String _express = null;

	Function _func = null;

	/**
	 * 初始化带有公式的表达式
	 * 
	 * @param express
	 *            公式表达式
	 */
	public Evaluator(String express) {
		_express = express;
		_func = FunctionParse.parses(express);
	}

	/**
	 * 根据上下文获取计算得到的结果
	 * 
	 * @param context
	 *            上下文（包括函数的参数，以及默认函数可以调用的上下文值）
	 */
	public Object getResult(Map context) {
		if (_func == null)
			// 如果函数为空，则里面没有公式，直接返回EL链接后的结果
			return ELExpress.evaluate(_express, context);
		// The context is stored on the single parsed function, so each getResult call replaces the
		// context left by the previous call.
		_func.setContext(context);
		return _func.call();
	}

	public static void main(String[] args) {
		FunctionManager.createFunction(new AbstractFunction() {

			public Object call() throws RuntimeException {
				return this.getParam(1) + "\t" + this.getParam(2);
			}

			public String getDefine() {
				return "substring";
			}

			public String getDescription() {
				return "substring";
			}

			public String getName() {
				return "substring";
			}
		});
		Map m = new HashMap();
		m.put("aaa", "123");
		m.put("bbb", "456");
		m.put("ccc", "789");
		Evaluator e = new Evaluator(
				"substring(substring(${aaa},${ccc}),substring(${aaa},${bbb}))");
		System.out.print(e.getResult(m));
	}
}
