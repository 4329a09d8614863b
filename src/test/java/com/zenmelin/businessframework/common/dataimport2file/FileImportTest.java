/*
 * Feeds the text and Excel import services bytes built in memory and checks the rows they return,
 * each field placed by the column list from columns. The text cases use a title row and custom
 * separators, or a blank line with no line separator set; the Excel case reads a string, a number
 * and a boolean cell.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIColumn;
import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIConfig;

/** Text and Excel files read into rows by column position. */
public class FileImportTest {

	/**
	 * Gives each name a 1-based position, so columns("code", "name") maps field 1 to code and
	 * field 2 to name.
	 */
	private static List columns(String... cols) {
		List l = new ArrayList();
		for (int i = 0; i < cols.length; i++) {
			FDIColumn c = new FDIColumn();
			c.setIndex(i + 1);
			c.setCol(cols[i]);
			l.add(c);
		}
		return l;
	}

	@Test
	public void text() throws Exception {
		FileImporTxtService s = new FileImporTxtService();
		FDIConfig cfg = new FDIConfig();
		// The column separator is a regex-escaped pipe here and a bare pipe in the next test; both
		// must split "01|一" into two fields.
		cfg.setDelimitercol("\\|");
		cfg.setDelimiterline(";");
		// With a title row of 1, the first of three lines, code|name, is not a data row, which
		// leaves 2 rows.
		cfg.setTitlerow(1);
		s.setConfig(cfg);
		s.setColumns(columns("code", "name"));
		s.setFile("code|name;01|一;02|二".getBytes("UTF-8"));
		List<Map> rows = s.getData();
		assertEquals(2, rows.size());
		assertEquals("二", rows.get(1).get("NAME"));
	}

	@Test
	public void textWithBlankLineAndPipe() throws Exception {
		FileImporTxtService s = new FileImporTxtService();
		FDIConfig cfg = new FDIConfig();
		cfg.setDelimitercol("|");
		s.setConfig(cfg);
		s.setColumns(columns("code", "name"));
		// The empty line between the two rows must not become a row: three lines give 2 rows.
		s.setFile("01|一\n\n02|二".getBytes("UTF-8"));
		List<Map> rows = s.getData(0);
		assertEquals(2, rows.size());
		assertEquals("二", rows.get(1).get("NAME"));
	}

	@Test
	public void excel() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		// The only row sits at index 1, the sheet's second row.
		Row r = wb.createSheet().createRow(1);
		r.createCell(0).setCellValue("8701");
		r.createCell(1).setCellValue(12.5);
		r.createCell(2).setCellValue(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		FileImporExcelService s = new FileImporExcelService();
		s.setColumns(columns("code", "amt", "flag"));
		s.setFile(out.toByteArray());
		List<Map> rows = s.getData(1);
		assertEquals(1, rows.size());
		assertEquals("8701", rows.get(0).get("code"));
		// A numeric cell comes back as the text 12.5, and a true boolean cell comes back as Y.
		assertEquals("12.5", rows.get(0).get("amt"));
		assertEquals("Y", rows.get(0).get("flag"));
	}
}
