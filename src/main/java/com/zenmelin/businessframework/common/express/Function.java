package com.zenmelin.businessframework.common.express;

import java.util.Map;

/**
 * 公式的函数接口
 * 
 */
public interface Function {

	/**
	 * 获取函数的名称
	 * 
	 * @return 函数名称
	 */
	String getName();

	/**
	 * 获取函数的定义等信息
	 * 
	 * @return 函数的定义等信息
	 */
	String getDefine();

	/**
	 * 获取函数的描述信息
	 * 
	 * @return 函数的描述信息
	 */
	String getDescription();

	/**
	 * 动态的为函数参数赋值
	 * 
	 * @param params 函数的参数
	 */
	void setParams(String[] params);
	
	/*
	 * 动态的为上下文赋值
	 * 	@param context 上下文
	 */
	void setContext(Map context);

	/*
	 * 动态的为函数库赋值
	 * 	@param fn 函数库
	 */
	void setFunctions(Map fn);

	/**
	 * 执行函数
	 * 
	 * @return 执行函数的结果
	 * @throws RuntimeException
	 *             当执行函数出错时将抛出此异常
	 */
	Object call() throws RuntimeException;

	/**
	 * 执行函数
	 * 
	 * @param context
	 *            上下文（包括函数的参数，以及默认函数可以调用的上下文值）
	 * @return 执行函数的结果
	 * @throws RuntimeException
	 *             当执行函数出错时将抛出此异常
	 */
	Object call(Map context) throws RuntimeException;

	/**
	 * The returned instance must not share per-call state (params, context) with this one.
	 */
	Function cloneFunction() throws Exception;
	
	/**
	 * 获取函数显示名称
	 * @return 函数显示名称
	 */
	String getShowName();

	/**
	 * 获取函数所属的产品id
	 * @return 执行函数的产品id
	 */
	String getProduct();
}
