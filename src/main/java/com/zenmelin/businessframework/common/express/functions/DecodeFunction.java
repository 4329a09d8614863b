/*
 * Implements the decode expression function: the first argument is compared, ignoring case, with
 * each if argument, and the paired then value is returned; when nothing matches, the trailing else
 * value is returned, or an empty string if there is none.
 */
package com.zenmelin.businessframework.common.express.functions;

import com.zenmelin.businessframework.common.express.AbstractFunction;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class DecodeFunction extends AbstractFunction {

	public Object call() throws RuntimeException {
		if(this._params.length<3){
			throw new RuntimeException("参数配置错误，decode函数至少有3个参数");
		}
		String condition = this.getParam(1);
		String defaultvalue ="";
		
		// 参数个数（除判断值外）为奇数时，最后一个参数为默认值
		if((this._params.length-1)%2==1){
			defaultvalue=this.getParam(this._params.length);
		}
		// Counts the if/then pairs. For example, decode(x,a,A,b,B,Z) has 6 params, giving 2 pairs
		// (a→A, b→B) with Z as the default. A later pair whose key matches an earlier one,
		// ignoring case, replaces it.
		double loop = Math.floor((this._params.length-1)/2);
		Map mapper = new CaseInsensitiveMap();
		
		for(int i=0;i<loop;i++){
			mapper.put(this.getParam(2*i+2), this.getParam(2*i+3));
		}
		Object value = mapper.get(condition);
		
		if(value==null)return defaultvalue;
		
		if(value==null)value="";
		return value==null?"":value;
	}

	public String getDefine() {
		return "String Decode(value,if1,then1,if2,then2,if3,then3,...,else)";
	}

	public String getDescription() {
		return "多分支判断函数，用法同Oracle的decode函数";
	}

	public String getName() {
		return "decode";
	}

}
