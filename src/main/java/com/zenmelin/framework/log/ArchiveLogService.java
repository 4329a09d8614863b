/*
 * Exports log records to an .xlsx file and moves archived logs between the Oracle DAO and a Mongo
 * log service. down first writes an empty one-sheet workbook to a temp file. generateXML then
 * streams the header and one row per record as sheet XML into a second temp file. substitute
 * copies the workbook zip into a new output stream, swapping that sheet's entry for the generated
 * XML. The other methods delegate to orcldao or to a new MongoLogServiceImpl per call, and
 * getBetweenMonths turns a date range into yyyyMM strings.
 */
package com.zenmelin.framework.log;

import com.zenmelin.businessframework.common.reportexcel.ReportDownComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dao.OrclLogDao;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.exceptions.LogOperateException;
import com.zenmelin.framework.log.service.impl.mongo.MongoLogServiceImpl;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.PathUtil;
import com.zenmelin.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xssf.usermodel.examples.BigGridDemo;

public class ArchiveLogService extends ReportDownComponent {

	/**
	 * Only assigned through setOrcldao; the Oracle methods below throw NullPointerException if it
	 * was never set.
	 */
	private OrclLogDao orcldao;

	/**
	 * Used both as the reported file suffix and as the extension of the output file built in
	 * getOutputStream.
	 */
	public final static String SUFFIX = ".xlsx";

	@Override
	public String getFileSuffix() {
		return SUFFIX;
	}

	public void setOrcldao(OrclLogDao orcldao) {
		this.orcldao = orcldao;
	}

	public OrclLogDao getOrcldao() {
		return orcldao;
	}
    /**
     * An empty listLog yields a sheet with only the header row, and a null listLog fails in
     * generateXML on dataList.size(). The template workbook supplies every package part except the
     * sheet content.
     */
    @SuppressWarnings("deprecation")
	public void down(List<LogDTO> listLog) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("sheet1");
		// Captured before the workbook is written so the same part can be found again as a zip
		// entry; substring(1) later drops the leading slash, since zip entry names have none.
		String sheetRef = sheet.getPackagePart().getPartName().getName();

		File docFile = getPathFile();
		// Called once and reused, so the template, the XML file and their later deletion all refer
		// to the same UUID-based name.
		String filename = getFileName();

		File filePath = new File(docFile, filename + getFileSuffix());
		OutputStream os = new FileOutputStream(filePath);
		wb.write(os);
		os.close();

		List<String> headList = generateExcelHeader();
		File tmp = new File(docFile, filename + ".xml");
		// Writes UTF-8 explicitly so the non-ASCII header labels are encoded the same way on every
		// platform.
		Writer fw = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
		generateXML(headList, listLog, fw);
		fw.close();
		OutputStream out = getOutputStream();
		// replace the empty sheet part of the template workbook with the generated sheet XML
		substitute(filePath, tmp, sheetRef.substring(1), out);

		filePath.delete();
		tmp.delete();
		out.close();
	}

	/**
	 * Row 0 holds headList, and row n holds dataList element n-1. Each data row writes 49 cells in
	 * the order generateExcelHeader uses: 9 fixed fields, num0 to num19, then text0 to text19. The
	 * two methods must keep that order in step or the columns shift.
	 */
	private void generateXML(List<String> headList, List<LogDTO> dataList,
			Writer out) throws Exception {

		BigGridDemo.SpreadsheetWriter sw = new BigGridDemo.SpreadsheetWriter(out);
		sw.beginSheet();
		sw.insertRow(0);
		int i = 0, len = headList.size();
		for (i = 0; i < len; i++) {
			sw.createCell(i, headList.get(i));
		}
		sw.endRow();

		int rownum = 0, cellIndex = 0;
		// With 3 records, rownum runs 1, 2, 3 and reads indices 0, 1, 2, leaving row 0 to the
		// header.
		for (rownum = 1; rownum < dataList.size() + 1; rownum++) {
			cellIndex = 0;
			sw.insertRow(rownum);
			LogDTO dto = dataList.get(rownum - 1);

			// A null field becomes an empty cell rather than a skipped one, so every later column
			// keeps its fixed position.
			sw.createCell(cellIndex++, dto.getGuid() != null ? dto.getGuid() : "");
			sw.createCell(cellIndex++, dto.getAppid() != null ? dto.getAppid()
					: "");
			sw.createCell(cellIndex++, dto.getOperateid() != null ? dto
					.getOperateid() : "");
			sw.createCell(cellIndex++, dto.getFunction() != null ? dto.getFunction()
					: "");
			sw.createCell(cellIndex++, dto.getResult() != null ? dto.getResult()
					: "");
			sw.createCell(cellIndex++, dto.getCreatetime() != null ? dto
					.getCreatetime() : "");
			sw.createCell(cellIndex++, dto.getSystemtime() != null ? dto
					.getSystemtime() : "");
			sw.createCell(cellIndex++, dto.getOperator() != null ? dto.getOperator()
					: "");
			sw.createCell(cellIndex++, dto.getMap() != null ? dto.getMap()
					.toString() : "");
			// Numbers are passed as their toString text, so they go through the same String
			// overload of createCell as every other column.
			sw.createCell(cellIndex++,
					dto.getNum0() != null ? dto.getNum0().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum1() != null ? dto.getNum1().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum2() != null ? dto.getNum2().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum3() != null ? dto.getNum3().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum4() != null ? dto.getNum4().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum5() != null ? dto.getNum5().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum6() != null ? dto.getNum6().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum7() != null ? dto.getNum7().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum8() != null ? dto.getNum8().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum9() != null ? dto.getNum9().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum10() != null ? dto.getNum10().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum11() != null ? dto.getNum11().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum12() != null ? dto.getNum12().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum13() != null ? dto.getNum13().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum14() != null ? dto.getNum14().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum15() != null ? dto.getNum15().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum16() != null ? dto.getNum16().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum17() != null ? dto.getNum17().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum18() != null ? dto.getNum18().toString() : "");
			sw.createCell(cellIndex++,
					dto.getNum19() != null ? dto.getNum19().toString() : "");

			sw.createCell(cellIndex++, dto.getText0() != null ? dto.getText0() : "");
			sw.createCell(cellIndex++, dto.getText1() != null ? dto.getText1() : "");
			sw.createCell(cellIndex++, dto.getText2() != null ? dto.getText2() : "");
			sw.createCell(cellIndex++, dto.getText3() != null ? dto.getText3() : "");
			sw.createCell(cellIndex++, dto.getText4() != null ? dto.getText4() : "");
			sw.createCell(cellIndex++, dto.getText5() != null ? dto.getText5() : "");
			sw.createCell(cellIndex++, dto.getText6() != null ? dto.getText6() : "");
			sw.createCell(cellIndex++, dto.getText7() != null ? dto.getText7() : "");
			sw.createCell(cellIndex++, dto.getText8() != null ? dto.getText8() : "");
			sw.createCell(cellIndex++, dto.getText9() != null ? dto.getText9() : "");
			sw.createCell(cellIndex++, dto.getText10() != null ? dto.getText10() : "");
			sw.createCell(cellIndex++, dto.getText11() != null ? dto.getText11() : "");
			sw.createCell(cellIndex++, dto.getText12() != null ? dto.getText12() : "");
			sw.createCell(cellIndex++, dto.getText13() != null ? dto.getText13() : "");
			sw.createCell(cellIndex++, dto.getText14() != null ? dto.getText14() : "");
			sw.createCell(cellIndex++, dto.getText15() != null ? dto.getText15() : "");
			sw.createCell(cellIndex++, dto.getText16() != null ? dto.getText16() : "");
			sw.createCell(cellIndex++, dto.getText17() != null ? dto.getText17() : "");
			sw.createCell(cellIndex++, dto.getText18() != null ? dto.getText18() : "");
			sw.createCell(cellIndex++, dto.getText19() != null ? dto.getText19() : "");

			sw.endRow();
		}

		sw.endSheet();
	}

	/**
	 * Gives 9 fixed labels, then 数字0 to 数字19 and 文本0 to 文本19, 49 in all, matching the cells
	 * generateXML writes per row.
	 */
	private List<String> generateExcelHeader() {
		List<String> headList = new ArrayList<String>();
		headList.add("Guid");
		headList.add("Appid");
		headList.add("Operateid");
		headList.add("功能");
		headList.add("结果");
		headList.add("创建时间");
		headList.add("系统时间");
		headList.add("操作者");
		headList.add("附加信息");

		int i = 0;
		for (i = 0; i < 20; i++)
			headList.add("数字" + i);
		for (i = 0; i < 20; i++)
			headList.add("文本" + i);
		return headList;
	}

	 /**
	  * Returns a new UUID on each call, so two calls never give the same name.
	  */
	 public String getFileName() {
	        return StringUtil.createUUID();
	     }

	/**
	 * Copies every entry of zipfile except the one named entry into out, keeping their order, and
	 * appends entry last with tmpfile's content. If zipfile has no such entry, the result still
	 * gains it.
	 */
	public void substitute(File zipfile, File tmpfile, String entry,
			OutputStream out) throws IOException {
		ZipFile zip = new ZipFile(zipfile);
		ZipOutputStream zos = new ZipOutputStream(out);

		@SuppressWarnings("unchecked")
		Enumeration<ZipEntry> en = (Enumeration<ZipEntry>) zip.entries();
		while (en.hasMoreElements()) {
			ZipEntry ze = en.nextElement();
			if (!ze.getName().equals(entry)) {
				// A fresh ZipEntry carrying only the name is used, so sizes and compression data
				// from the source entry are not reused for the re-compressed copy.
				zos.putNextEntry(new ZipEntry(ze.getName()));
				InputStream is = zip.getInputStream(ze);
				FileManage.copyStream(is, zos);
				is.close();
			}
		}
		zos.putNextEntry(new ZipEntry(entry));
		InputStream ins = new FileInputStream(tmpfile);
		FileManage.copyStream(ins, zos);
		// Closing the ZipOutputStream writes the zip's central directory and also closes out, so
		// the caller's own out.close() meets a stream that is already closed.
		zos.close();
		ins.close();
		zip.close();
	}

	public void delDataByTables(String tname) throws AppException {
		orcldao.delByTables(tname);
	}

	public void delOrclDataByMonths(String operateid, String appid,
			List<String> months) throws AppException {

		// The month strings are passed to the DAO unchanged; getBetweenMonths produces them in
		// yyyyMM form.
		orcldao.delByMonths(operateid, appid, months);
	}

	public Collection<LogDTO> queryOrclData(String table) throws AppException {
		return orcldao.queryByTable(table);
	}

	public void saveOrclData(String operateid, String appid, String month,
			Collection<LogDTO> collections) throws AppException {
		orcldao.saveLogs(collections, operateid, appid, month);
	}

	public void delMongoDataByMonths(String operateid, String appid,
			List<String> months) throws AppException {

		// Nothing is cached: each Mongo method builds its own MongoLogServiceImpl for the given
		// operateid and appid.
		MongoLogServiceImpl logs = new MongoLogServiceImpl(operateid, appid);

		logs.delByMonths(operateid, appid, months);
	}

	public Collection<LogDTO> queryMongoData(String operateid, String appid,
			String month) throws AppException {

		MongoLogServiceImpl logs = new MongoLogServiceImpl(operateid, appid);
		return logs.queryByTime(null, month);
	}

	public void saveMongoData(String operateid, String appid,
			Collection<LogDTO> collections) throws LogOperateException {
		MongoLogServiceImpl logs = new MongoLogServiceImpl(operateid, appid);
		logs.save(collections);
	}

	@Override
	public List<Map> loadData(int page, Map config) {
		return null;
	}

	@Override
	public List<Map> loadData(int page, Map config, List dataList) {
		return null;
	}

	/**
	 * Start mid-January and end early March of the same year: min moves to the 1st of January, max
	 * to the 2nd of March. curr then visits the 1st of January, February and March, all before
	 * max, giving three strings. Setting day 2 on max is what includes the end month. If start
	 * falls in a later month than end, the list is empty. A date that fails to parse is printed
	 * and left at the current time, so that end of the range becomes the current month.
	 */
	public List<String> getBetweenMonths(String starttime, String endtime) {
		ArrayList<String> result = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
		Calendar min = Calendar.getInstance();
		Calendar max = Calendar.getInstance();
		try {
			min.setTime(sdf.parse(starttime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), 1);
		try {
			max.setTime(sdf.parse(endtime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		max.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH), 2);

		// curr is the same object as min, so min advances with it.
		Calendar curr = min;
		while (curr.before(max)) {
			result.add(sf.format(curr.getTime()));
			curr.add(Calendar.MONTH, 1);
		}
		return result;
	}

	/**
	 * out is still null at the check, so each call opens a new file named from the current
	 * millisecond in the temp directory. The caller owns the stream and must close it.
	 */
	public OutputStream getOutputStream() throws Exception {
		OutputStream out = null;
		if (out == null) {
			File tem = new File(getDocFile(), "tempRCPConsole"
					+ System.currentTimeMillis() + SUFFIX);
			out = new FileOutputStream(tem);
		}
		return out;
	}

    /**
     * The mkdirs result is not checked; if the directory cannot be made, the failure shows up as
     * FileNotFoundException when the output file is opened.
     */
    private File getDocFile() {
        String warpath = PathUtil.getWarPath();
        File doc = new File(warpath + "/temp");
        if (!doc.exists()) {
            doc.mkdirs();
        }
        return doc;
    }
}
