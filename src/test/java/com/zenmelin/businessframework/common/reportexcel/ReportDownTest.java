/*
 * Builds an xlsx report from a subclass that serves two pages of one row each and captures the
 * console stream in memory. createXml writes the sheet data for the columns in the config, and
 * createExcel packs it into the workbook sent to that stream. The test then reopens the bytes with
 * POI to read the cells.
 */
package com.zenmelin.businessframework.common.reportexcel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/** An xlsx report streamed page by page, sheet xml first, then packed into the workbook. */
public class ReportDownTest {
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

	private final ReportDown2007Component4XML report = new ReportDown2007Component4XML() {
		public List<Map> loadData(int page, Map config) {
			// Page 2 returns null, which ends the data after pages 0 and 1.
			if (page == 2)
				return null;
			List<Map> l = new ArrayList<Map>();
			Map m = new HashMap();
			m.put("code", "c" + page);
			// Page 0 puts a number in the number column and page 1 puts text there.
			m.put("amt", page == 0 ? "1.5" : "x");
			l.add(m);
			return l;
		}

		public void consolePrintln(String message) {
		}

		public void consoleSetProcess(double process) {
		}

		public OutputStream getConsoleOutputStream() {
			return sent;
		}
	};

	@Test
	public void xlsx() throws Exception {
		List cols = new ArrayList();
		cols.add(col("code", "编码", "S"));
		cols.add(col("amt", null, "N"));
		Map config = new HashMap();
		config.put("columns", cols);
		File doc = new File(System.getProperty("java.io.tmpdir"));
		String name = "rpt" + System.nanoTime();
		report.createExcel(doc, name, report.createXml(doc, name, config));
		Sheet s = new XSSFWorkbook(new ByteArrayInputStream(sent.toByteArray())).getSheetAt(0);
		// The header shows the alias, or the column name when the alias is null; the test reads
		// the two columns at cells 1 and 2.
		assertEquals("编码", s.getRow(0).getCell(1).getStringCellValue());
		assertEquals("amt", s.getRow(0).getCell(2).getStringCellValue());
		assertEquals(1.5, s.getRow(1).getCell(2).getNumericCellValue(), 0);
		// a number column holding text is written as 0
		assertEquals(0, s.getRow(2).getCell(2).getNumericCellValue(), 0);
		assertEquals("c1", s.getRow(2).getCell(1).getStringCellValue());
	}

	private static Map col(String name, String alias, String type) {
		Map m = new HashMap();
		m.put("name", name);
		m.put("alias", alias);
		m.put("datatype", type);
		return m;
	}
}
