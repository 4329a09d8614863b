/*
 * Implements validatestringvalue: the trimmed first argument must be one of the
 * semicolon-separated values in the third argument, and a control flag of 1 also rejects an empty
 * value. The trimmed value is returned.
 */
package com.zenmelin.businessframework.common.express.functions;

import com.zenmelin.businessframework.common.express.AbstractFunction;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ValidateStringValueFunction extends AbstractFunction {

	public Object call() throws RuntimeException {
		if(this._params.length!=3){
			throw new RuntimeException("参数个数错误，ValidateStringValue 函数只能处理3个参数！");
		}
		String checkstr=this.getParam(1);
		String controlflag=this.getParam(2);
		String stringvalue=this.getParam(3);
		if(stringvalue==null||stringvalue.length()<1){
			throw new  RuntimeException("参数值集不能为空！");
		}
		if(controlflag==null||controlflag.length()<1)
			controlflag="0";
		checkstr=StringUtils.trim(checkstr);
		// 判断值不能为空
		if("1".endsWith(controlflag)){
			if(checkstr==null||checkstr.length()<1)
				throw new  RuntimeException("数据值集存在为空的问题！");
		}
		//判断值是不是在数据集里
		List thelist=Arrays.asList(stringvalue.split(";"));
		// Membership is exact and case-sensitive against the untrimmed items, so "a;b" accepts "b"
		// but not "B" and "a; b" does not accept "b".
		if(!thelist.contains(checkstr))
			throw new  RuntimeException("数据值："+checkstr+" 不在值集里（"+stringvalue+")");
		return checkstr;
	}

	public String getDefine() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return "validatestringvalue";
	}

	/**
	 * Prints whether s11 is in a sample value set.
	 */
	public static void main(String[] args) {
		String stringvalue="sfdsfdsfds;s11";
		StringUtils.trim(stringvalue);
		List thelist=Arrays.asList(stringvalue.split(";"));
		System.out.print(thelist.contains("s11"));
	}
}
