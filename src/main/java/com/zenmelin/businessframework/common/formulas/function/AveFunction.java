/*
 * Implements the formula function "ave", which averages the non-null elements of the list passed
 * as its first parameter and returns a BigDecimal.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.express.AbstractFunction;

import java.math.BigDecimal;
import java.util.List;

public class AveFunction extends AbstractFunction {

	/**
	 * 计算参数1的平均值，参数1必须是一个数组列表
	 */
	@Override
	public Object call() throws RuntimeException {
		List l=(List)getParamObj(1);
		BigDecimal d=new BigDecimal(0d);
		int n=0;
		for(int i=0;i<l.size();i++){
			// Nulls are skipped and not counted; other elements are parsed from their toString
			// text, so non-numeric text throws NumberFormatException.
			if(l.get(i)!=null){d=d.add(new BigDecimal(l.get(i).toString()));n++;}
		}
		// With no non-null elements, zero is returned.
		if(n==0)return d;
		// Division passes through double, so [1, 2] gives 1.5, but digits beyond double precision
		// are lost.
		return new BigDecimal(d.doubleValue()/n);
	}

	@Override
	public String getDefine() {
		return "ave(Array)";
	}

	@Override
	public String getDescription() {
		return "ave(Array)";
	}

	@Override
	public String getName() {
		return "ave";
	}

	@Override
	public String getShowName() {
		return "平均值";
	}

	@Override
	public String getProduct() {
		return "FCAS_VERSION";
	}

}
