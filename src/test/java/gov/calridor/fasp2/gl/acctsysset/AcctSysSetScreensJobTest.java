package gov.calridor.fasp2.gl.acctsysset;

import static gov.calridor.fasp2.gl.AccountCodeModeJobTest.rcp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The element lists and table save of the two other account-set configuration screens (newacctsysset, acctsyssetnew), through
 * their (+) joins to the template tables and data elements. */
public class AcctSysSetScreensJobTest {
	@Test
	public void elementListsReadTheSetOrTemplateColumnsWithTheirDataElements() throws Exception {
		String r = rcp("/fasp/gl/newacctsysset/acctsysset", "newacctsyssetservice", "getGlElementList", "[{inParam:{acctsystype:'AST01'}}]");
		assertTrue(r, r.contains("\"columncode\":\"ACCOUNT\"") && r.contains("\"tablecode\":\"FASP_T_GLRECORD000001\""));
		// BCOM_T_PLANSUB has no copy in AST01: its template columns, named by their data elements
		r = rcp("/fasp/gl/acctsyssetnew/acctsysset", "acctsyssetnewservice", "getGlElementList",
				"[{inParam:{acctsystype:'AST01',tablecode:'BCOM_T_PLANSUB'}}]");
		assertTrue(r, r.contains("\"columncode\":\"CODE\"") && r.contains("\"name\":\"编码\"") && r.contains("\"deid\":\"10002\""));
	}

	@Test
	public void savedSetTableMatchesItsDictionaryAndPhysicalColumns() throws Exception {
		StringBuilder cols = new StringBuilder();
		for (String c : new String[] { "BILLGUID", "BOOKSID", "DC", "RULEID", "ACCOUNT", "AMT", "ADMDIV", "YEAR", "PROVINCE" })
			cols.append(cols.length() == 0 ? "" : ",").append("{columncode:'").append(c).append("',name:'").append(c).append("',deid:'10002',isrecord:'1',type:'3'}");
		String page = "/fasp/gl/newacctsysset/acctsysset";
		// no error message: the template's system columns (GUID, STATUS) are added and the table agrees with the dictionary
		assertEquals("null", rcp(page, "newacctsyssetservice", "saveTable", "[{acctsystype:'AST01',tabledata:{appid:'gl',ismdtable:'0',"
				+ "tablecode:'FASP_T_GLRECORD000001',mdtablecode:'FASP_T_GLRECORD',tabletype3:'2',code:'RECORD'},coldatas:[" + cols + "]}]"));
		String r = rcp(page, "newacctsyssetservice", "getGlElementList", "[{inParam:{acctsystype:'AST01'}}]");
		assertTrue(r, r.contains("\"columncode\":\"BOOKSID\"") && r.contains("\"datatype\":\"S\""));
	}
}
