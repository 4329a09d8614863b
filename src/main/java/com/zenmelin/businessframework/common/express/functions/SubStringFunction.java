/*
 * Implements the substring expression function, which cuts the first argument using numeric start
 * and end arguments. A null target yields null, except with four arguments, where the fourth
 * argument is returned as a fallback.
 */
package com.zenmelin.businessframework.common.express.functions;

import com.zenmelin.businessframework.common.express.AbstractFunction;

public class SubStringFunction extends AbstractFunction {

	public Object call() throws RuntimeException {
		String target =this.getParam(1);
		int start = 0;
		int end=0;
		
		switch(this._params.length){
		case 1:
			return target;
		case 2:
			if(target==null)return null;
			start = Integer.parseInt(this.getParam(2));
			return target.substring(start);
		case 3:
			if(target==null)return null;
			start = Integer.parseInt(this.getParam(2));
			end = Integer.parseInt(this.getParam(3));
			// An end more than one past the length is clamped to the length, so "abcdef", 1, 10
			// gives "bcdef".
			return target.substring(start,target.length()-end<-1?target.length():end);
		case 4:
			if(target==null)return this.getParam(4);
			start = Integer.parseInt(this.getParam(2));
			end = Integer.parseInt(this.getParam(3));
			// A start past the end of the text yields an empty string rather than an exception.
			if(start>target.length()){
				return "";
			}
			// A negative end means everything from start onward.
			if(end>-1)
			return target.substring(start,target.length()-end<-1?target.length():end);
			else
			return target.substring(start);
		default:
			this._logger.debug("substring函数不支持的参数个数 "+this._params.length);
		}
		return null;
	}

	public String getName() {
		return "substring";
	}

	public String getDefine() {
		return null;
	}

	public String getDescription() {
		return null;
	}

}
