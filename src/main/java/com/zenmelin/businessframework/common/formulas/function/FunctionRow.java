/*
 * Formula function row, which returns one row of the FormulasCell held under "cell" in the
 * evaluation context.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.express.AbstractFunction;
import com.zenmelin.businessframework.common.formulas.FormulasCell;

/**
 * 取指定行
 */
public class FunctionRow extends AbstractFunction {

	@Override
	public Object call() throws RuntimeException {
		// The first parameter, as text, must parse as an int, or NumberFormatException is thrown.
		int l=Integer.parseInt(getParamObj(0).toString());
		return ((FormulasCell)_context.get("cell")).getRow(l);
	}

	@Override
	public String getDefine() {
		return "row";
	}

	@Override
	public String getDescription() {
		return "row";
	}

	@Override
	public String getName() {
		return "row";
	}

}
