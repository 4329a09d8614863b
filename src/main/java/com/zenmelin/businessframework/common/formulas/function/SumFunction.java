/*
 * Formula function sum, which totals the list passed as its parameter at index 1, using
 * BigDecimal.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.express.AbstractFunction;

import java.math.BigDecimal;
import java.util.List;

public class SumFunction  extends AbstractFunction {

	/**
	 * 计算参数1的总和，参数1必须是一个数组列表
	 */
	@Override
	public Object call() throws RuntimeException {
		List l=(List)getParamObj(1);
		BigDecimal d=new BigDecimal(0d);
		for(int i=0;i<l.size();i++){
			// Nulls are skipped, and each other element is parsed from its toString, so 1.5 and
			// "1.5" both work. An empty list gives 0.
			if(l.get(i)!=null)d=d.add(new BigDecimal(l.get(i).toString()));
		}
		return d;
	}

	@Override
	public String getDefine() {
		return "sum(Array)";
	}

	@Override
	public String getDescription() {
		return "sum(Array)";
	}

	@Override
	public String getName() {
		return "sum";
	}

	@Override
	public String getShowName() {
		return "合计";
	}

}
