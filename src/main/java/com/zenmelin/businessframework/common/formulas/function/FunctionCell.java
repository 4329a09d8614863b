/*
 * Formula function cell, which returns one value from the FormulasCell stored under "cell" in the
 * evaluation context.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.express.AbstractFunction;
import com.zenmelin.businessframework.common.formulas.FormulasCell;

/**
 * 取指定列、行的单元格值
 */
public class FunctionCell extends AbstractFunction {

	@Override
	public Object call() throws RuntimeException {
		int c=Integer.parseInt(getParamObj(0).toString());
		int l=Integer.parseInt(getParamObj(1).toString());
		// Parameter 0 is the column and parameter 1 the line, but getCell receives them in (line,
		// column) order.
		return ((FormulasCell)_context.get("cell")).getCell(l, c);
	}

	@Override
	public String getDefine() {
		return "cell";
	}

	@Override
	public String getDescription() {
		return "cell";
	}

	@Override
	public String getName() {
		return "cell";
	}

}
