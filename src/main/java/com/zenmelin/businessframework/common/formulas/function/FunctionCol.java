/*
 * Formula function col, which returns one column of the bound rows as a list, so it can be passed
 * to sum or ave.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.express.AbstractFunction;
import com.zenmelin.businessframework.common.formulas.FormulasCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 接口返回为一个数组列
 */
public class FunctionCol extends AbstractFunction {

	@Override
	public Object call() throws RuntimeException {
		
		// The parameter at index 1 is a position in getColNames. An out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		int c=Integer.parseInt(getParamObj(1).toString());
		FormulasCell fc=(FormulasCell)_context.get("cell");
		
		ArrayList l=new ArrayList();
		String cname=fc.getColNames()[c];
		List list=fc.getRs();
		for(int i=0;i<list.size();i++){
			// Values are collected in row order. A row without that key contributes null, which
			// sum and ave skip.
			l.add(((Map)list.get(i)).get(cname));
			
		}
		return l;
	}

	@Override
	public String getDefine() {
		return "col";
	}

	@Override
	public String getDescription() {
		return "col";
	}

	@Override
	public String getName() {
		return "col";
	}

}
