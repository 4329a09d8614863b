/*
 * Holds one stored formula row and evaluates its text. execution first puts the bound cell object
 * into the caller's context under "cell", when there is one. It then hands the formula and the
 * context to a new Evaluator.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.businessframework.common.express.Evaluator;

import java.util.Map;

/**
 * A stored formula (T_PORTALBUSFORMULAS). execution evaluates it, with the bound cells under
 * "cell" in the context for the cell functions.
 */
public class Formulas {
	private int itemid;
	private String code;
	private String name;
	private String formula;
	private String product;
	private String remark1;
	private String remark2;
	private String remark3;
	private FormulasCell formulasCell;

	/**
	 * This writes into the caller's map, so the "cell" entry stays after the call. When
	 * formulasCell is null, any "cell" already in the map is left as it is. A null context with a
	 * cell set throws NullPointerException.
	 */
	public Object execution(Map context) {
		if (formulasCell != null)
			context.put("cell", formulasCell);
		return new Evaluator(formula).getResult(context);
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getRemark3() {
		return remark3;
	}

	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}

	public FormulasCell getFormulasCell() {
		return formulasCell;
	}

	public void setFormulasCell(FormulasCell formulasCell) {
		this.formulasCell = formulasCell;
	}
}
