/*
 * Implements validateyear, which returns its single argument as an Integer year.
 */
package com.zenmelin.businessframework.common.express.functions;

import com.zenmelin.businessframework.common.express.AbstractFunction;

import java.util.Calendar;

public class ValidateYearFunction extends AbstractFunction {

	public Object call() throws RuntimeException {
		if(this._params.length!=1)throw new RuntimeException("参数个数错误，validateyear函数只能处理一个参数！");
		int year=0;
		// An unparsable or null argument falls back to the current year from the default calendar;
		// "abc", for example, yields the current year.
		try {
		year =Integer.parseInt( this.getParam(1));
		} catch (RuntimeException e) {
			Calendar calendar = Calendar.getInstance();
			year=calendar.get(Calendar.YEAR);
		}
		return new Integer(year);
	}

	public String getDefine() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return "validateyear";
	}

}
