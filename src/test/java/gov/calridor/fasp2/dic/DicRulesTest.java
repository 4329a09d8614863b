/*
 * Checks the request-XML parser and two checks that the save services run. The parser test needs
 * no server, while the two save tests log in first and then expect the save to throw an
 * AppException with a given code. The expect helper fails with "accepted" whenever the save
 * returns normally.
 */
package gov.calridor.fasp2.dic;

import static gov.calridor.fasp2.dic.DicTestUser.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.componentservice.DataSetBrowseComponentService;
import gov.calridor.fasp2.dic.table.componentservice.DicTableRegComponetService;
import gov.calridor.fasp2.fw.parsexml.ParseXmlForMap;

/** Rules the dictionary jobs rest on: request XML of the web services, checks before tables and data sets are saved. */
public class DicRulesTest {

	@Test
	public void requestXmlOfNamedParameters() {
		// The root's child elements become map entries with String values, a repeated element
		// becomes a list in document order, and an element with children becomes a nested map.
		Map m = (Map) ParseXmlForMap.ReadXML("<?xml version=\"1.0\"?><r><province>87</province><year>2024</year>"
				+ "<code>A</code><code>B</code><range><guid>1</guid></range></r>");
		// The year stays the string "2024" and is not turned into a number.
		assertEquals("2024", m.get("year"));
		assertEquals(Arrays.asList("A", "B"), m.get("code"));
		assertEquals("1", ((Map) m.get("range")).get("guid"));
	}

	@Test
	public void tableColumnsNeedADataElement() throws Exception {
		// This class has no @Before, so each save test logs in for itself.
		DicTestUser.login();
		HashMap<String, Object> reg = new HashMap<String, Object>();
		HashMap<String, Object> t = new HashMap<String, Object>();
		t.put("tablecode", "GL_T_NODE");
		t.put("code", "GL_T_NODE");
		t.put("name", "x");
		reg.put("dictable", t);
		reg.put("objecttype", "1");
		HashMap<String, Object> col = new HashMap<String, Object>();
		col.put("columncode", "GUID");
		// An empty deid leaves the column bound to no data element, which has to be refused with
		// code 11001068.
		col.put("deid", "");
		reg.put("columns", Arrays.asList(col));
		expect("11001068", reg, null);
	}

	@Test
	public void aNewDataSetNeedsItsColumns() throws Exception {
		DicTestUser.login();
		HashMap<String, Object> ds = new HashMap<String, Object>();
		ds.put("elementcode", "NOCOLS");
		ds.put("code", "NOCOLS");
		ds.put("name", "x");
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("ds", ds);
		// A data set with an empty data list and no columns has to be refused with code 11003213.
		m.put("allData", Arrays.asList());
		expect("11003213", null, m);
	}

	/**
	 * Exactly one payload is used: a non-null reg always goes to table registration and ds is then
	 * ignored; otherwise ds goes to the data-set save.
	 */
	private static void expect(String code, HashMap<String, Object> reg, HashMap<String, Object> ds) throws Exception {
		try {
			if (reg != null)
				((DicTableRegComponetService) bean("fasp2.dic.table.regservice")).savereg(reg);
			else
				((DataSetBrowseComponentService) bean("fasp2.dic.dataset.browsecomponentservice")).saveDataSet(ds);
			// fail throws an AssertionError, which the catch below does not take, so an accepted
			// save fails the test.
			fail("accepted");
		} catch (AppException e) {
			// Any other exception type propagates unchanged, and only a matching code passes.
			assertEquals(code, e.getCode());
		}
	}
}
