/*
 * Implements supercode, which returns the parent prefix of a hierarchical code, given a
 * dash-separated list of segment lengths.
 */
package com.zenmelin.businessframework.common.express.functions;

import com.zenmelin.businessframework.common.express.AbstractFunction;

public class SupercodeFunction extends AbstractFunction {

	public Object call() throws RuntimeException {
		if(this._params.length!=2)throw new RuntimeException("参数个数错误，supercode函数需要2个参数");
		String target = this.getParam(1);
		if(target==null)return null;
		String format = this.getParam(2);
		int targetlenth = target.length();
		int prelength=0;
		int l =0;
		// Segment lengths are summed until they equal the code length, and the text before the
		// last segment is returned. For example, "010203" with "2-2-2" gives "0102", and "01"
		// gives "". A length that falls between two sums throws, and a length past the total
		// returns null.
		String[] formats = format.split("-");
		for(int i=0;i<formats.length;i++){
			l = Integer.parseInt(formats[i]);
			if(targetlenth==prelength+l){
				return target.substring(0,prelength);
			}
			if(targetlenth<prelength+l){
				throw new RuntimeException("代码长度不符合格式要求");
			}
			prelength+=l;
		}
		return null;
	}

	public String getDefine() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return "supercode";
	}

}
