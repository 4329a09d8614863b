/*
 * Checks stored formulas and cells through their components, and the formula engine directly. A
 * formula takes its data from a FormulasCell bound to a list of row maps with named columns, so
 * col(0) reads the first named column. The EL and Evaluator cases run expression strings against a
 * variable map.
 */
package com.zenmelin.businessframework.common.formulas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zenmelin.businessframework.common.express.ELExpress;
import com.zenmelin.businessframework.common.express.Evaluator;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Stored formulas at *.rcp, and how a formula is evaluated. */
public class FormulasTest {
	private static final String S = "/x.rcp?serverid=com.zenmelin.businessframework.common.formulas.FormulasComponent&method=";
	private static final String TEXT = "text/plain; charset=UTF-8";

	@Test
	public void saveLoadRemove() throws Exception {
		// The stored set already holds the formula sum(col(6)) before anything is saved.
		assertTrue(WebAppServer.get(S + "loadFormulas").body.contains("\"formula\":\"sum(col(6))\""));
		// save and remove are overloaded with one argument each: called on the bean
		FormulasComponent c = (FormulasComponent) ServiceFactory.getBean("com.zenmelin.businessframework.common.formulas.FormulasComponent");
		HashMap f = new HashMap();
		f.put("code", "T9");
		f.put("name", "t");
		f.put("formula", "ave(col(0))");
		assertTrue(c.saveFormulas(f));
		assertTrue(WebAppServer.post(S + "loadFormulasByCode", "['T9']", TEXT).body.contains("\"name\":\"t\""));
		assertEquals(1, c.remove("T9"));
		// Once T9 is removed, looking it up returns JSON null.
		assertEquals("null", WebAppServer.post(S + "loadFormulasByCode", "['T9']", TEXT).body);
	}

	@Test
	public void executeOverCells() throws Exception {
		WebAppServer.start();
		List<Map> rows = new ArrayList<Map>();
		for (int i = 1; i <= 4; i++) {
			Map m = new HashMap();
			m.put("a", i);
			rows.add(m);
		}
		Formulas f = new Formulas();
		f.setFormulasCell(new FormulasCell());
		f.getFormulasCell().bind(rows);
		// Names the one column, so col(0) reads key a from each row.
		f.getFormulasCell().getRs().setColNames(new String[] { "a" });
		f.setFormula("sum(col(0))");
		// The rows hold 1 to 4: the sum is 10 and the average is 10 / 4 = 2.5.
		assertEquals(10, ((Number) f.execution(new HashMap())).intValue());
		f.setFormula("ave(col(0))");
		assertEquals(2.5, ((Number) f.execution(new HashMap())).doubleValue(), 0);
	}

	@Test
	public void cellsWithAnEmptyValue() throws Exception {
		WebAppServer.start();
		List<Map> rows = new ArrayList<Map>();
		for (int i = 1; i <= 3; i++) {
			Map m = new HashMap();
			m.put("a", i == 2 ? null : i);
			rows.add(m);
		}
		FormulasCell cell = new FormulasCell();
		cell.bind(rows);
		cell.getRs().setColNames(new String[] { "a" });
		// Binds cell code c1 to column a; the query keeps the null of row 2 in its place.
		cell.setCells("c1", "a", null);
		assertEquals(Arrays.asList(1, null, 3), cell.queryCell("c1"));
		Formulas f = new Formulas();
		f.setFormulasCell(cell);
		f.setFormula("ave(col(0))");
		// The null is left out of the average: (1 + 3) / 2 = 2, whereas counting it as zero would
		// give 4 / 3.
		assertEquals(2, ((Number) f.execution(new HashMap())).doubleValue(), 0);
		// a stored cell found by its code
		FormulasCellComponent c = (FormulasCellComponent) ServiceFactory.getBean("com.zenmelin.businessframework.common.formulas.FormulasCellComponent");
		HashMap cfg = new HashMap();
		cfg.put("code", "C9");
		cfg.put("name", "c");
		assertTrue(c.saveFormulasCell(cfg));
		Map where = new HashMap();
		where.put("code", "C9");
		// A lookup by a map of field values finds the one saved C9 entry.
		assertEquals(1, c.loadFormulasCellByOther(where).size());
		assertEquals(1, c.remove("C9"));
	}

	@Test
	public void expressions() throws Exception {
		WebAppServer.start();
		Map m = new HashMap();
		m.put("a", "12345");
		m.put("b", "x");
		assertEquals("12345x", ELExpress.evaluate("${a}${b}", m));
		// A variable not in the map yields null, and text without ${} comes back as given.
		assertNull(ELExpress.evaluate("${none}", m));
		assertEquals("7", ELExpress.evaluate("7", m));
		// From "12345", positions 1 to 3 give "23", so the end index is not included.
		assertEquals("23", new Evaluator("substring(${a},1,3)").getResult(m));
		// decode compares b, which is x, with each pair x→B and y→C, with D as the value when none
		// match; x matches, giving B.
		assertEquals("B", new Evaluator("decode(${b},x,B,y,C,D)").getResult(m));
	}
}
