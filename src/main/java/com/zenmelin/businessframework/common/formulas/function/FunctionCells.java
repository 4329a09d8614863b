/*
 * Formula function cells, which looks up cells by itemid in the FormulasCell held under "cell" in
 * the evaluation context.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.express.AbstractFunction;
import com.zenmelin.businessframework.common.formulas.FormulasCell;

/**
 * 按itemid查询单元格
 */
public class FunctionCells extends AbstractFunction {

	@Override
	public Object call() throws RuntimeException {
		// Parsing the toString form accepts 5 or "5"; a value such as 5.0 throws
		// NumberFormatException.
		int itemid=Integer.parseInt(getParamObj(0).toString());
		return ((FormulasCell)_context.get("cell")).queryCell(itemid);
	}

	@Override
	public String getDefine() {
		return "cells";
	}

	@Override
	public String getDescription() {
		return "cells";
	}

	@Override
	public String getName() {
		return "cells";
	}

}
