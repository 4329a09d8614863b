/*
 * Checks that the first parameter is an integer, optionally bounded by a minimum (second
 * parameter) and a maximum (third parameter). It returns the value as an Integer, or an empty
 * string for null or empty input. Any parse failure, including one in the bounds, is rethrown as a
 * single RuntimeException, and out-of-range values throw with the bound in the message.
 */
package com.zenmelin.businessframework.common.express.functions;

import com.zenmelin.businessframework.common.express.AbstractFunction;

public class ValidateIntegerFunction extends AbstractFunction {

	public Object call() {
		Object value = this.getParam(1);
		if(value==null||value.toString().length()==0){
			return "";
		}
		int checkint=0;
		Object startobj =this.getParam(2);
		Object endobj =this.getParam(3);
		int start=0;
		int end=0;
		
		try {
			checkint=Integer.parseInt(this.getParam(1));
			if(startobj!=null)
			start = Integer.parseInt(startobj.toString());
			if(endobj!=null)
			end = Integer.parseInt(endobj.toString());
		} catch (RuntimeException e) {
			throw new RuntimeException("数据不是整数");
		}
		
		// An end of 0, or one not above start, turns off the maximum and leaves only the lower
		// bound; e.g. with start 5 and end 0, the value 3 throws and 10 returns 10.
		if(end==0||end<=start){
			if(startobj!=null&&checkint<start){
				throw new RuntimeException(checkint+"不能小于最小数："+start );
			}
			return  new Integer(checkint);
		}
		
		if(checkint>end){
			throw new RuntimeException(checkint+"大于最大数："+end );
		}
		
		if(checkint<start){
			throw new RuntimeException(checkint+"不能小于最小数："+start );
		}
		return  new Integer(checkint);
	}

	public String getDefine() {
		return  "Integer validateinteger(String,String,String)";
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return "validateinteger";
	}

}
